/*
 * Renders SmartClinic entries as cards, choosing one of three item layouts and holder classes by
 * how many clinics the list holds: exactly one, exactly two, or any other count.
 * onCreateViewHolder and onBindViewHolder both switch on itemCount, so the holder created and the
 * holder cast to while binding match as long as the size stays in the same case. Each holder's
 * bindData sizes the card from the display width, fills in the name and short address, then shows
 * either an available-time row when forAnotherClinic is true or a book button or closed notice
 * otherwise. It routes taps to the callbacks passed into the adapter and posts the image load to
 * run after binding.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadImageForClinic
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

import java.util.Date

/**
 * The callbacks and the forAnotherClinic flag are stored here and passed unchanged to every bind.
 * A null callback makes its tap do nothing, and a null flag acts like false because the holders
 * test it with == true.
 */
class HomeClinicAdapter(
    private var clinics: ArrayList<SmartClinic>,
    private var onBookClickListener: ((clinic: SmartClinic) -> Unit)? = null,
    private var onClinicClosedClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
    private var onClinicDetailClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
    private var forAnotherClinic: Boolean? = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder for the single-clinic layout: the card spans the display width less space_40, and its
     * image comes from imageURL.
     */
    class HomeClinicViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val context = view.context

        /**
         * Views are looked up once when the holder is built and kept nullable, so an id missing
         * from the inflated layout only skips the calls made through it.
         */
        private val tvClinicName: TextView? = view.findViewById(R.id.tv_clinic_name)
        private val tvClinicLocation: TextView? = view.findViewById(R.id.tv_clinic_location)
        private val cmbBook: CustomMaterialButton? = view.findViewById(R.id.cmb_book)
        private val llClinicClose: LinearLayout? = view.findViewById(R.id.ll_clinic_close)
        private val ivClinic: ImageView? = view.findViewById(R.id.iv_clinic)
        private val flRoot: FrameLayout? = view.findViewById(R.id.root_view)
        private val llAvailableTime: LinearLayout? = view.findViewById(R.id.ll_available_time)
        private val tvAvailableTime: TextView? = view.findViewById(R.id.tv_available_time)
        private val clClinic: ConstraintLayout? = view.findViewById(R.id.cl_clinic)

        /**
         * Runs on every bind, including for recycled holders, so it sets size, texts, visibility
         * and click listeners each time. Each listener lambda captures the smartClinic of this
         * bind, not one from an earlier bind.
         */
        fun bindData(
            smartClinic: SmartClinic,
            onBookClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicClosedClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicDetailClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            forAnotherClinic: Boolean? = false,
        ) {
            val width = DeviceDimensionUtils.getDisplayWidth(context) - context.resources.getDimensionPixelOffset(R.dimen.space_40)
            // Height follows the card's 335:230 / 335:190 aspect ratio
            val ratioHeight = if (forAnotherClinic == true) 230 else 190
            // Multiplying before dividing keeps integer precision, and the fraction is truncated.
            // For example, a 670 px width gives 670 * 190 / 335 = 380 px, or 670 * 230 / 335 = 460
            // px for another clinic.
            val cardHeight = width * ratioHeight / 335
            val params = FrameLayout.LayoutParams(width, cardHeight)
            // The root view gets this exact width and height, with space_12 of margin after its
            // end edge.
            params.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.space_12)
            itemView.findViewById<FrameLayout>(R.id.root_view)?.layoutParams = params
            // The inner ConstraintLayout is given the same ratio as the outer card, and the H
            // prefix makes its height follow from its width.
            clClinic?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = if (forAnotherClinic == true) "H,335:230" else "H,335:190"
            }
            tvClinicName?.text = smartClinic.shortName
            tvClinicLocation?.text = smartClinic.office?.shortAddress
            // In forAnotherClinic mode both booking controls are hidden and the time row becomes
            // the way to book.
            if (forAnotherClinic == true) {
                cmbBook?.isVisible = false
                llClinicClose?.isGone = true
                llAvailableTime?.isVisible = true
                // A null timestamp gives null text, which leaves the row blank. Otherwise the
                // value is wrapped in Date as epoch milliseconds and formatted for the current
                // locale with AM/PM.
                tvAvailableTime?.text = smartClinic.nearestAvailableTimestamp?.let {
                    DateUtil.formatDateForCurrentLocaleAmPm(Date(it), context, null)
                }
                llAvailableTime?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            } else {
                llAvailableTime?.isVisible = false
                // Outside that mode, any non-null closedNotice swaps the book button for the
                // closed notice, so only one of the two shows.
                if (smartClinic.closedNotice != null) {
                    cmbBook?.isVisible = false
                    llClinicClose?.isVisible = true
                } else {
                    cmbBook?.isVisible = true
                    llClinicClose?.isGone = true
                }
                // Both listeners are set whichever view is visible, so each is ready if a later
                // bind of this holder shows it.
                llClinicClose?.setOnSingleClickListener {
                    onClinicClosedClickListener?.invoke(smartClinic)
                }
                cmbBook?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            }
            tvClinicName?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            // Tapping the image forwards to the name view's click and reaches the same detail
            // callback when tvClinicName exists. With no name view the tap does nothing.
            ivClinic?.setOnSingleClickListener {
                tvClinicName?.callOnClick()
            }
            // The card root also sends taps to the detail callback, reusing the same root_view id
            // that flRoot holds.
            itemView.findViewById<FrameLayout>(R.id.root_view)?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            // The image load is queued with post, so it runs after bindData returns and after the
            // size changes requested above. A null imageURL starts no load.
            flRoot?.post {
                if (ivClinic != null) {
                    smartClinic.imageURL?.let { ivClinic.loadImageForClinic(it) }
                }
            }
        }
    }

    /**
     * Holder for the two-clinic layout: two cards share the display width less space_52, and the
     * image comes from homeFeaturedSmallImageURL instead of imageURL. Apart from the sizes and
     * that field, its binding matches HomeClinicViewHolder.
     */
    class HomeClinicViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

        private val context = view.context

        private val tvClinicName: TextView? = view.findViewById(R.id.tv_clinic_name)
        private val tvClinicLocation: TextView? = view.findViewById(R.id.tv_clinic_location)
        private val cmbBook: CustomMaterialButton? = view.findViewById(R.id.cmb_book)
        private val llClinicClose: LinearLayout? = view.findViewById(R.id.ll_clinic_close)
        private val ivClinic: ImageView? = view.findViewById(R.id.iv_clinic)
        private val flRoot: FrameLayout? = view.findViewById(R.id.root_view)
        private val llAvailableTime: LinearLayout? = view.findViewById(R.id.ll_available_time)
        private val tvAvailableTime: TextView? = view.findViewById(R.id.tv_available_time)
        private val clClinic: ConstraintLayout? = view.findViewById(R.id.cl_clinic)

        fun bindData(
            smartClinic: SmartClinic,
            onBookClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicClosedClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicDetailClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            forAnotherClinic: Boolean? = false,
        ) {
            // For example, if the display width less space_52 is 800 px, each card is 400 px wide
            // and 200 * 400 / 162 = 493 px tall (80000 / 162 truncated), or 518 px with the 210
            // height used for another clinic.
            val width = (DeviceDimensionUtils.getDisplayWidth(context) - context.resources.getDimensionPixelOffset(R.dimen.space_52)) / 2
            val ratioHeight = if (forAnotherClinic == true) 210 else 200
            val cardHeight = ratioHeight * width / 162
            val params = FrameLayout.LayoutParams(width, cardHeight)
            params.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.space_12)
            itemView.findViewById<FrameLayout>(R.id.root_view)?.layoutParams = params
            // These ratios use the same 162 base and heights as cardHeight, so the inner layout
            // keeps the card's shape.
            clClinic?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = if (forAnotherClinic == true) "H,162:210" else "H,162:200"
            }
            tvClinicName?.text = smartClinic.shortName
            tvClinicLocation?.text = smartClinic.office?.shortAddress
            if (forAnotherClinic == true) {
                cmbBook?.isVisible = false
                llClinicClose?.isGone = true
                llAvailableTime?.isVisible = true
                tvAvailableTime?.text = smartClinic.nearestAvailableTimestamp?.let {
                    DateUtil.formatDateForCurrentLocaleAmPm(Date(it), context, null)
                }
                llAvailableTime?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            } else {
                llAvailableTime?.isVisible = false
                // A closed clinic shows its notice in place of the book button, as in the
                // single-clinic holder.
                if (smartClinic.closedNotice != null) {
                    cmbBook?.isVisible = false
                    llClinicClose?.isVisible = true
                } else {
                    cmbBook?.isVisible = true
                    llClinicClose?.isGone = true
                }
                llClinicClose?.setOnSingleClickListener {
                    onClinicClosedClickListener?.invoke(smartClinic)
                }
                cmbBook?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            }
            tvClinicName?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            ivClinic?.setOnSingleClickListener {
                tvClinicName?.callOnClick()
            }
            itemView.findViewById<FrameLayout>(R.id.root_view)?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            // This layout loads the small featured image, not imageURL, and skips the load when
            // that field is null.
            flRoot?.post {
                if (ivClinic != null) {
                    smartClinic.homeFeaturedSmallImageURL?.let { ivClinic.loadImageForClinic(it) }
                }
            }
        }
    }

    /**
     * Holder used when the list holds any count other than one or two. Each card is half of the
     * display width less space_64 on a 150-unit base, with the same image field as
     * HomeClinicViewHolder2.
     */
    class HomeClinicViewHolder3(view: View) : RecyclerView.ViewHolder(view) {

        private val context = view.context

        private val tvClinicName: TextView? = view.findViewById(R.id.tv_clinic_name)
        private val tvClinicLocation: TextView? = view.findViewById(R.id.tv_clinic_location)
        private val cmbBook: CustomMaterialButton? = view.findViewById(R.id.cmb_book)
        private val llClinicClose: LinearLayout? = view.findViewById(R.id.ll_clinic_close)
        private val ivClinic: ImageView? = view.findViewById(R.id.iv_clinic)
        private val flRoot: FrameLayout? = view.findViewById(R.id.root_view)
        private val llAvailableTime: LinearLayout? = view.findViewById(R.id.ll_available_time)
        private val tvAvailableTime: TextView? = view.findViewById(R.id.tv_available_time)
        private val clClinic: ConstraintLayout? = view.findViewById(R.id.cl_clinic)

        fun bindData(
            smartClinic: SmartClinic,
            onBookClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicClosedClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            onClinicDetailClickListener: ((smartClinic: SmartClinic) -> Unit)? = null,
            forAnotherClinic: Boolean? = false,
        ) {
            val width = (DeviceDimensionUtils.getDisplayWidth(context) - context.resources.getDimensionPixelOffset(R.dimen.space_64)) / 2
            val ratioHeight = if (forAnotherClinic == true) 200 else 192
            // For example, a 300 px width gives 192 * 300 / 150 = 384 px, or 200 * 300 / 150 = 400
            // px for another clinic.
            val cardHeight = ratioHeight * width / 150
            val params = FrameLayout.LayoutParams(width, cardHeight)
            params.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.space_12)
            itemView.findViewById<FrameLayout>(R.id.root_view)?.layoutParams = params
            clClinic?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The 150-based ratios here track the two heights chosen above.
                dimensionRatio = if (forAnotherClinic == true) "H,150:200" else "H,150:192"
            }
            tvClinicName?.text = smartClinic.shortName
            tvClinicLocation?.text = smartClinic.office?.shortAddress
            if (forAnotherClinic == true) {
                cmbBook?.isVisible = false
                llClinicClose?.isGone = true
                llAvailableTime?.isVisible = true
                tvAvailableTime?.text = smartClinic.nearestAvailableTimestamp?.let {
                    DateUtil.formatDateForCurrentLocaleAmPm(Date(it), context, null)
                }
                llAvailableTime?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            } else {
                llAvailableTime?.isVisible = false
                // The same closed-notice rule applies: a non-null closedNotice hides the book
                // button.
                if (smartClinic.closedNotice != null) {
                    cmbBook?.isVisible = false
                    llClinicClose?.isVisible = true
                } else {
                    cmbBook?.isVisible = true
                    llClinicClose?.isGone = true
                }
                llClinicClose?.setOnSingleClickListener {
                    onClinicClosedClickListener?.invoke(smartClinic)
                }
                cmbBook?.setOnSingleClickListener {
                    onBookClickListener?.invoke(smartClinic)
                }
            }
            tvClinicName?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            ivClinic?.setOnSingleClickListener {
                tvClinicName?.callOnClick()
            }
            itemView.findViewById<FrameLayout>(R.id.root_view)?.setOnSingleClickListener {
                onClinicDetailClickListener?.invoke(smartClinic)
            }
            // The image is loaded after binding returns, from homeFeaturedSmallImageURL when it is
            // non-null.
            flRoot?.post {
                if (ivClinic != null) {
                    smartClinic.homeFeaturedSmallImageURL?.let { ivClinic.loadImageForClinic(it) }
                }
            }
        }
    }

    // The item layout depends on how many clinics are shown
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The class is final and does not override getItemViewType, so viewType is always the
        // default and only the list size at creation time decides the holder. A size of 1 gives
        // the full card, 2 gives the half card, and any other value gives HomeClinicViewHolder3.
        return when (itemCount) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_clinic_item, parent, false)
                HomeClinicViewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_clinic_item_2, parent, false)
                HomeClinicViewHolder2(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_clinic_item_3, parent, false)
                HomeClinicViewHolder3(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The case taken here must match the one taken when the holder was created. The cast below
        // throws ClassCastException if the holder is of another class, and both methods read
        // itemCount.
        when (itemCount) {
            1 -> {
                holder as HomeClinicViewHolder
                // position is used directly as an index into clinics, which is valid from 0 up to
                // clinics.size minus one.
                val smartClinic = clinics[position]
                holder.bindData(
                    smartClinic = smartClinic,
                    onBookClickListener = onBookClickListener,
                    onClinicClosedClickListener = onClinicClosedClickListener,
                    onClinicDetailClickListener = onClinicDetailClickListener,
                    forAnotherClinic = forAnotherClinic,
                )
            }

            2 -> {
                holder as HomeClinicViewHolder2
                val smartClinic = clinics[position]
                holder.bindData(
                    smartClinic = smartClinic,
                    onBookClickListener = onBookClickListener,
                    onClinicClosedClickListener = onClinicClosedClickListener,
                    onClinicDetailClickListener = onClinicDetailClickListener,
                    forAnotherClinic = forAnotherClinic,
                )
            }

            else -> {
                holder as HomeClinicViewHolder3
                val smartClinic = clinics[position]
                holder.bindData(
                    smartClinic = smartClinic,
                    onBookClickListener = onBookClickListener,
                    onClinicClosedClickListener = onClinicClosedClickListener,
                    onClinicDetailClickListener = onClinicDetailClickListener,
                    forAnotherClinic = forAnotherClinic,
                )
            }
        }
    }

    /**
     * Read on every call, so the current list size also picks the layout case in
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return clinics.size
    }
}
