/*
 * Shows a dialog with a doctor's name and avatar and three tap areas, close, doctor profile and
 * media, each running a caller callback and then dismissing. newInstance stores the user and
 * callbacks in plain fields; onCreateView inflates into _view, which onViewCreated then reads, so
 * inflation must come first. If the fields are null, as after creation through the empty
 * constructor, the views stay unfilled and taps only dismiss.
 */
package com.zaldezo.patient.mvvm.ui.chatV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.zaldezo.messageuikit.data.ConversationUser
import com.zaldezo.messageuikit.util.loadDoctorAvatar
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import de.hdodenhof.circleimageview.CircleImageView

class DoctorProfileDialogFragment : BaseDialogFragment() {
    private lateinit var _view: View
    private var conversationUser: ConversationUser? = null

    private var onDoctorProfileClicked: (() -> Unit)? = null

    private var onMediasClicked: (() -> Unit)? = null
    private var onCloseClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Back press cancels the dialog but outside taps do not; if dialog is null the
        // outside-touch setting is skipped.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(false)
        _view =
            inflater.inflate(R.layout.dialog_fragment_view_doctor, container, false)
        return _view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivClose = _view.findViewById<AppCompatImageView>(R.id.iv_close)
        ivClose?.apply {
            // The callback runs before dismiss, and a null callback just dismisses.
            setOnSingleClickListener {
                onCloseClicked?.invoke()
                dismiss()
            }
        }
        val drLayout = _view.findViewById<ConstraintLayout>(R.id.cl_dr)
        drLayout?.apply {
            setOnSingleClickListener {
                onDoctorProfileClicked?.invoke()
                dismiss()
            }
        }
        val clMedia = _view.findViewById<ConstraintLayout>(R.id.cl_media)
        clMedia?.apply {
            setOnSingleClickListener {
                onMediasClicked?.invoke()
                dismiss()
            }
        }
        // Skipped when no user is set, leaving the layout's own name and avatar.
        conversationUser?.apply {
            val drNameT = _view.findViewById<TextView>(R.id.tvDoctorName)
            drNameT.text = name
            val ivAvatar: ImageView = _view.findViewById<CircleImageView>(R.id.ivAvatar)
            // A null thumbnail becomes an empty string; gender is null when custom_attributes is
            // absent.
            loadDoctorAvatar(
                thumbnail ?: "",
                ivAvatar,
                custom_attributes?.gender,
                userInitials
            )
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // When show() refuses (IllegalStateException after the state is saved), the dialog is
        // added allowing state loss. The caller gets no signal either way.
        try {
            super.show(manager, tag)
        } catch (exception: IllegalStateException) {
            // The fallback uses the same manager and tag, so a lookup by tag finds the dialog
            // either way.
            manager.beginTransaction().apply {
                add(this@DoctorProfileDialogFragment, tag)
                commitAllowingStateLoss()
            }
        }


    }

    companion object {

        /**
         * All three callbacks are required; a caller needing no action passes an empty lambda.
         */
        fun newInstance(
            conversationUser: ConversationUser,
            onDoctorProfileClicked: () -> Unit,
            onMediasClicked: () -> Unit,
            onCloseClicked: () -> Unit,
        ) =
            DoctorProfileDialogFragment().also {
                it.conversationUser = conversationUser
                it.onDoctorProfileClicked = onDoctorProfileClicked
                it.onMediasClicked = onMediasClicked
                it.onCloseClicked = onCloseClicked
            }

        const val TAG = "DoctorProfileDialogFragment"
    }

}
