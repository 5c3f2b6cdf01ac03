package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment

/**
 * A centred card dialog with a close button on top. Subclasses give the layout shown inside the
 * card and, optionally, the largest width the card may take on wide screens.
 */
abstract class BaseDialogWithCloseButton : BaseDialogFragment() {

    @LayoutRes
    abstract fun provideContentLayoutResId(): Int

    /**
     * A dimension resource capping the card width; 0 means the card is only kept inside the
     * screen's side margins.
     */
    @DimenRes
    open fun provideMaxWidthResId(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_base_with_close_button, container, false)
        val contentContainer = root.findViewById<FrameLayout>(R.id.dbwcb_content_container)
        inflater.inflate(provideContentLayoutResId(), contentContainer, true)
        root.findViewById<View>(R.id.dbwcb_btn_close)?.setOnClickListener { dismiss() }
        return root
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The card fills the screen width less a margin on each side, and no more than the
        // subclass's maximum width when it gives one.
        val metrics = resources.displayMetrics
        val sideMargin = resources.getDimensionPixelOffset(R.dimen.space_20)
        var width = metrics.widthPixels - 2 * sideMargin
        val maxWidthResId = provideMaxWidthResId()
        if (maxWidthResId != 0) {
            width = minOf(width, resources.getDimensionPixelSize(maxWidthResId))
        }
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
