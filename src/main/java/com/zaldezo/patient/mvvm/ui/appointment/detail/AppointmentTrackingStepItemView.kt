/*
 * Renders one step of an appointment's tracking timeline as a PlaceHolderView item. The library
 * inflates widget_tracking_item, injects the @View fields and then calls onResolved, which draws
 * the connector lines, icon, time, label and description from the Change. positionNode picks the
 * node's look: 1 hides the line below it, and -1 highlights the node with colours chosen by its
 * status string. An ADDED_NOTE step swaps its label for a button, and a click on that button
 * passes the step's clinical note id to the owner's callback.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.appointment.v433.Change
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.share.views.widgets.ShadowButton
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.NonReusable
import com.mindorks.placeholderview.annotations.Position
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@NonReusable
@Layout(R.layout.widget_tracking_item)
class AppointmentTrackingStepItemView(val trackingStepInfo: Change,
                                      val appointment: Appointment,
                                      val positionNode: Int,
                                      val onClinicalNoteAddedClicked: (clinicalNoteId: Long) -> Unit) {

    @JvmField
    @Position
    var position: Int = -1

    @View(R.id.lineAbove)
    lateinit var lineAbove: android.view.View

    @View(R.id.lineUnder)
    lateinit var lineUnder: android.view.View

    @View(R.id.ivStatusIcon)
    lateinit var ivStatusIcon: ImageView

    @View(R.id.ivStatusIconBackground)
    lateinit var ivStatusIconBackground: ImageView

    @View(R.id.orderStatus)
    lateinit var orderStatus: TextView

    @View(R.id.tvOrderTime)
    lateinit var tvOrderTime: TextView

    @View(R.id.orderDescription)
    lateinit var tvStatusDescription: TextView

    @View(R.id.btn_added_clinical_note)
    lateinit var btnAddedClinicalNote: ShadowButton

    @View(R.id.wti_content_wrapper)
    lateinit var contentWrapper: LinearLayout


    @Resolve
    fun onResolved() {
        // Both lines are reset to visible first, so each bind starts from the same state before
        // the last-node check hides one.
        this.lineAbove.visibility = android.view.View.VISIBLE
        this.lineUnder.visibility = android.view.View.VISIBLE

        // The last node has no line below it
        if (positionNode == 1) {
            this.lineUnder.visibility = android.view.View.GONE
        }

        // The context comes from an injected view. If it is null, none of the text or icon fields
        // below are filled.
        val context = this.ivStatusIconBackground.getContext()

        val trackingStepInfo = this.trackingStepInfo
        if (context != null) {
            // Highlighted node: colored by its status
            if (positionNode == -1) {
                this.ivStatusIconBackground.setImageResource(R.drawable.bg_circle_green)

                this.orderStatus.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_next_bold), Typeface.BOLD)

                // ADDED_NOTE and COMPLETED share the processing tint and headline colour, and
                // CANCELLED uses red for both. Any other status keeps the green circle with
                // whatever tint and text colour the layout already gives.
                when (trackingStepInfo.status) {
                    "ADDED_NOTE" -> {
                        this.ivStatusIconBackground.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.status_processing))
                        this.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.headline))
                    }
                    "COMPLETED" -> {
                        this.ivStatusIconBackground.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.status_processing))
                        this.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.headline))
                    }
                    "CANCELLED" -> {
                        val red = ContextCompat.getColor(context, R.color.main_red)
                        this.ivStatusIconBackground.imageTintList = ColorStateList.valueOf(red)
                        this.orderStatus.setTextColor(red)
                    }
                }

            } else {
                // Nodes that are not highlighted get the neutral timeline circle and keep the
                // layout's default font.
                this.ivStatusIconBackground.setImageResource(R.drawable.bg_circle_timeline)
            }

            this.ivStatusIcon.loadImage(trackingStepInfo.iconURL, 0, 0)

            this.tvOrderTime.let {
                // updateAt is shown as 24-hour time through DateUtil.
                it.text = DateUtil.formatTimestampTo24H(trackingStepInfo.updateAt)
            }

            this.orderStatus.let {
                it.text = this.trackingStepInfo.label
            }

            this.tvStatusDescription.let {
                it.text = trackingStepInfo.description
            }

            // Only ADDED_NOTE steps replace the status label with the clinical note button.
            if (trackingStepInfo.status == "ADDED_NOTE") displayAddedClinicalNoteButton(context)
        }
    }

    @Click(R.id.btn_added_clinical_note)
    fun onAddedClinicalNoteClicked() {
        // The status is checked again on click. The callback runs only when getClinicalNoteId
        // returns a non-null id.
        if ("ADDED_NOTE" == trackingStepInfo.status) {
            trackingStepInfo.getClinicalNoteId()?.let {
                onClinicalNoteAddedClicked(it)
            }
        }
    }

    private fun displayAddedClinicalNoteButton(context: Context) {
        this.orderStatus.visibility = android.view.View.GONE
        this.btnAddedClinicalNote.visibility = android.view.View.VISIBLE
        this.tvStatusDescription.let {
            // The cast requires the description's parent to be a LinearLayout.
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            // Pull the description up beside the button
            layoutParams.topMargin =
                    context.resources.getDimensionPixelOffset(R.dimen.space_20) * (-1)
            it.layoutParams = layoutParams
        }
    }
}
