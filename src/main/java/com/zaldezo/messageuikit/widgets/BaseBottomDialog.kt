/*
 * A base bottom-sheet dialog fragment that applies the bottom-sheet theme and builds its dialog
 * from the nested BottomSheetDialog subclass. Any show call within one second of the last accepted
 * one is dropped, so a double tap opens one sheet.
 */
package com.zaldezo.messageuikit.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.NonNull
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaldezo.messageuikit.R

open class BaseBottomDialog : BottomSheetDialogFragment() {

  /**
   * Uptime of the last accepted show call, kept per fragment instance.
   */
  private var mLastClickTime = 0L

  override fun getTheme() = R.style.BottomSheetDialogTheme

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Passes the theme from getTheme so the dialog gets the bottom-sheet style.
    return BottomSheetDialog(requireContext(), theme)
  }

  override fun show(manager: FragmentManager, tag: String?) {
    //use this to prevent click twice
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000
    ) {
      return
    }
    mLastClickTime = SystemClock.elapsedRealtime()

    super.show(manager, tag)
  }

  @SuppressLint("PrivateResource")
  open class BottomSheetDialog : com.google.android.material.bottomsheet.BottomSheetDialog {
    constructor(@NonNull context: Context) : super(context)
    protected constructor(
      @NonNull context: Context,
      cancelable: Boolean,
      cancelListener: DialogInterface.OnCancelListener
    ) :
        super(context, cancelable, cancelListener)

    constructor(@NonNull context: Context, @StyleRes theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {

      super.onCreate(savedInstanceState)
    }
  }

  companion object {

    /**
     * Lives on the companion, so one mutable value is shared by every instance.
     */
    var tabletSize: Boolean = false
  }
}
