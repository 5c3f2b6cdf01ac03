/*
 * Holds one prescription order for a list row and draws it into views that a binder assigns. The
 * read state sets the text colour, the background and the unseen badge, and the creation date is
 * formatted for the current locale. The header shows either the doctor's name and avatar or a
 * generic label and icon. A tap marks the order read, redraws the row and reports the order and
 * its position to the callback given at construction.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import java.util.Date

/**
 * Either argument may be null: a null mInfo makes drawing and clicking do nothing, and a null
 * itemClicked only skips the report.
 */
class PrescriptionItemView (val mInfo: OrderPrescription?, internal var itemClicked: ((OrderPrescription, Int) -> Unit)?) {
    lateinit var prescriptionDrName: TextView

    lateinit var time: TextView

    lateinit var avatar: ImageView

    lateinit var frameIcon: FrameLayout

    lateinit var imvPrescriptionIcon: ImageView

    lateinit var constraintContainer: ConstraintLayout

    lateinit var cardUnseen: CardView

    // Item position, assigned by the view binders
    @JvmField
    var position: Int = -1

    fun onResolved() {
        mInfo?.let {
            // Reading this lateinit view first means an unbound row throws
            // UninitializedPropertyAccessException before anything is drawn.
            val context = this.prescriptionDrName.context
            context?.run {
                // A null unread flag counts as read.
                updateRead(it.unread ?: false, context)
                time?.text =
                    DateUtil.formatDateForCurrentLocale(Date(it.dateCreated), this, null)

                // userID is forced non-null, so a doctor with a null userID throws
                // NullPointerException; a userID of 0 falls through to the generic label.
                if (it.doctor != null && it.doctor?.userID!! > 0) {
                    it.doctor?.run {
                        prescriptionDrName.text = (this.fullNameWithFallback)
                    }
                    avatar.loadCircleDoctorAvatar(it.doctor?.imageURL, it.doctor?.gender)
                    avatar.visibility = (android.view.View.VISIBLE)
                    frameIcon.visibility = (android.view.View.GONE)
                } else {
                    prescriptionDrName.text =
                        (this.resources.getText(R.string.pharmacy_prescription))
                    avatar.visibility = (android.view.View.GONE)
                    frameIcon.visibility = (android.view.View.VISIBLE)
                    Glide.with(this)
                        .load(R.drawable.ic_prescription_empty)
                        .into(imvPrescriptionIcon)
                }
            }
        }
    }

    // Unread items get the highlighted colour, background and badge
    private fun updateRead(unread: Boolean, context: Context) {
        if (unread) {
            prescriptionDrName.setTextColor(ContextCompat.getColor(context, R.color.main_blue))
            constraintContainer.setBackgroundResource(R.drawable.bg_white_right_radius_10)
            cardUnseen.visibility = android.view.View.VISIBLE
        } else if (!unread) {
            prescriptionDrName.setTextColor(ContextCompat.getColor(context, R.color.headline))
            constraintContainer.setBackgroundResource(R.drawable.bg_white_radius_10)
            cardUnseen.visibility = android.view.View.GONE
        }
    }

    fun onClick() {
        mInfo?.let {
            // The order object itself is changed, so every holder of the same instance sees it as
            // read.
            it.unread = false
            updateRead(false, avatar.context)
            // This redraws the whole row, including the date and the header, from the updated
            // order.
            onResolved()
            // position is -1 if no binder has set it yet.
            itemClicked?.invoke(it, position)
        }
    }
}
