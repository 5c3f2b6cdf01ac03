package com.zaldezo.patient.mvvm.ui.adapter.clinical_note

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.clinical_note.Allergy
import com.zaldezo.patient.mvvm.model.clinical_note.ChiefComplaint
import com.zaldezo.patient.mvvm.model.clinical_note.Diagnosis
import com.zaldezo.patient.mvvm.model.clinical_note.MedicalTest
import com.zaldezo.patient.mvvm.model.clinical_note.MedicalTestCategory
import com.zaldezo.patient.mvvm.model.clinical_note.MedicalTestGroup
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.shared.BasicExpandableDataType
import com.zaldezo.patient.mvvm.model.shared.ComplexExpandableDataType
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.model.shared.TimelineExpandableDataType
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.BasicItemView
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ComplexItemView
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.TimelineItemView
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.mindorks.placeholderview.PlaceHolderView

/**
 * An adapter class responsible for displaying data in an expandable RecyclerView, supporting
 * different types of data such as basic, timeline, or complex.
 *
 * @property viewHolderType The type of expandable ViewHolder to be used.
 * @property dataList The list of expandable data to be displayed.
 */
class ExpandableAdapter(
    private val viewHolderType: ExpandableViewHolderType,
    private val dataList: List<ExpandableData>
) :
    RecyclerView.Adapter<BaseExpandableViewHolder>() {
    /**
     * viewType is ignored. Every row gets the holder chosen by viewHolderType in the constructor,
     * so one adapter instance never mixes basic, timeline and complex rows.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseExpandableViewHolder {
        return when (viewHolderType) {
            ExpandableViewHolderType.BASIC ->
                BasicViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_expandable_view_basic,
                        parent,
                        false
                    )
                )
            ExpandableViewHolderType.TIMELINE ->
                TimelineViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_expandable_view_timeline,
                        parent,
                        false
                    )
                )
            ExpandableViewHolderType.COMPLEX ->
                ComplexViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_expandable_view_complex,
                        parent,
                        false
                    )
                )
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Timeline rows learn their place from the position. With 3 items, position 0 is the header
     * and position 2 is the footer. A single-item list makes that row both header and footer.
     */
    override fun onBindViewHolder(
        holder: BaseExpandableViewHolder,
        position: Int
    ) {
        // The holder class is fixed by viewHolderType, so only one of these branches ever runs for
        // a given adapter.
        when (holder) {
            is BasicViewHolder -> holder.bindData(dataList[position])
            is TimelineViewHolder -> holder.bindData(
                position == 0,
                position == dataList.size - 1,
                dataList[position]
            )

            is ComplexViewHolder -> holder.bindData(dataList[position])
        }
    }

    /**
     * View holder class for basic expandable items.
     *
     * @param itemView The view representing the basic expandable item.
     */
    inner class BasicViewHolder(itemView: View) : BaseExpandableViewHolder(itemView) {
        /**
         * The listener is registered once per holder when it is created, not on each bind, so
         * rebinding a recycled holder does not stack listeners. The whole dataList is handed over,
         * not the bound item.
         */
        init {
            // Set a click listener for toggling the expansion state
            itemView.findViewById<CardView>(R.id.ievb_header_background).setOnClickListener {
                toggleExpandCollapse(dataList)
            }
        }

        /**
         * Binds the data of an ExpandableData item to the UI
         * elements of the BasicViewHolder for display.
         *
         * @param item The ExpandableData item to be bound to the UI.
         */
        fun bindData(item: ExpandableData) {
            // Types not listed here skip content binding, leaving the header and body from the
            // last bind.
            when (item.type) {
                BasicExpandableDataType.ALLERGY -> bindAllergyData(item.data)
                BasicExpandableDataType.CHIEF_COMPLAINT -> bindChiefComplaintData(item.data)
            }

            // The expand state is reapplied on every bind, so a recycled holder shows the bound
            // item's state rather than the previous row's.
            changeExpandCollapseState(
                isExpand = item.isExpanded,
                placeHolder = itemView.findViewById<PlaceHolderView>(
                    R.id.ievb_body_phv
                ),
                icon = itemView.findViewById<CardView>(R.id.ievb_expand_icon_cv)
            )
        }

        /**
         * Binds allergy data to the UI elements of the BasicViewHolder for display.
         *
         * @param data The allergy data to be bound to the UI.
         */
        private fun bindAllergyData(data: Any?) {
            if (data is Allergy) {
                itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).text =
                    if (data.code.isNullOrEmpty()) {
                        data.text
                    } else {
                        "${data.code} - ${data.text}"
                    }

                // Add a BasicItemView to the PlaceHolderView for displaying the allergy note
                itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv).removeAllViews()
                // The body is cleared first so a recycled holder shows only this allergy's note.
                itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv)
                    .addView(BasicItemView(data.note))
            }
        }

        /**
         * Binds chief complaint data to the UI elements of the BasicViewHolder for display.
         *
         * @param data The chief complaint data to be bound to the UI.
         */
        private fun bindChiefComplaintData(data: Any?) {
            if (data is ChiefComplaint) {
                itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).text =
                    data.code

                // Add a BasicItemView to the PlaceHolderView for displaying the chief complaint content
                itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv).removeAllViews()
                // The body is cleared first so a recycled holder shows only this complaint's
                // content.
                itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv)
                    .addView(BasicItemView(data.content))
            }
        }
    }

    /**
     * View holder class for timeline expandable items.
     *
     * @param itemView The view representing the timeline expandable item.
     */
    inner class TimelineViewHolder(itemView: View) : BaseExpandableViewHolder(itemView) {
        /**
         * The timeline layout reuses the ievb_ view ids of the basic layout, so both holders look
         * up the same ids.
         */
        init {
            // Set a click listener for toggling the expansion state
            itemView.findViewById<CardView>(R.id.ievb_header_background).setOnClickListener {
                toggleExpandCollapse(dataList)
            }
        }

        /**
         * Binds the data of a timeline expandable item to the UI elements of the
         * TimelineViewHolder for display.
         *
         * @param isHeader Indicates if the item is the first item in the list.
         * @param isFooter Indicates if the item is the last item in the list.
         * @param item The timeline expandable item to be bound to the UI.
         */
        fun bindData(
            isHeader: Boolean,
            isFooter: Boolean,
            item: ExpandableData
        ) {
            // PAST_MEDICAL_HISTORY and DIAGNOSIS share one binder, which expects Diagnosis data.
            // Any other data class leaves the views untouched.
            when (item.type) {
                TimelineExpandableDataType.PAST_MEDICAL_HISTORY -> bindCommonDiagnosisData(item.data)
                TimelineExpandableDataType.PRESCRIPTION -> bindPrescriptionData(
                    item.data,
                    item.isOTC
                )

                TimelineExpandableDataType.DIAGNOSIS -> bindCommonDiagnosisData(item.data)
            }

            // As with basic rows, the expand state is reapplied on each bind. It runs even when
            // the type matched no branch above.
            changeExpandCollapseState(
                isExpand = item.isExpanded,
                placeHolder = itemView.findViewById<PlaceHolderView>(
                    R.id.ievb_body_phv
                ),
                icon = itemView.findViewById<CardView>(R.id.ievb_expand_icon_cv)
            )
        }

        /**
         * Binds common diagnosis data to the UI elements of the TimelineViewHolder for display.
         *
         * @param data The common diagnosis data to be bound to the UI.
         */
        private fun bindCommonDiagnosisData(data: Any?) {
            if (data is Diagnosis) {
                itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).text =
                    if (data.code.isNullOrEmpty()) {
                        data.text
                    } else {
                        "${data.code} - ${data.text}"
                    }

                // Add TimelineItemView instances to the PlaceHolderView
                itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv).removeAllViews()
                // Null notes leave the body empty, since it was already cleared. Each
                // TimelineItemView receives the total note count along with its note.
                data.notes?.let { diagnosisNotes ->
                    for (item in diagnosisNotes) {
                        itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv)
                            .addView(TimelineItemView(item, diagnosisNotes.size))
                    }
                }
            }
        }

        /**
         * Binds prescription data to the UI elements of the TimelineViewHolder
         * for display, with an optional flag indicating whether the prescription is an over-the-counter (OTC) item.
         *
         * @param data The prescription data to be bound to the UI.
         * @param isOTC Optional flag indicating if the prescription is an OTC item.
         */
        private fun bindPrescriptionData(
            data: Any?,
            isOTC: Boolean? = false
        ) {
            if (data is OrderPrescription) {
                // A null isOTC is treated like false, so the item is shown as a normal
                // prescription.
                if (isOTC == true) {
                    itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).text =
                        itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).context.getString(
                            R.string.clinical_note_supplement
                        )

                    // Add TimelineItemView instances to the PlaceHolderView for dietary supplement prescriptions
                    itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv).removeAllViews()
                    // Null dietarySupplement leaves the body empty after the clear above.
                    data.dietarySupplement?.let { dietarySupplement ->
                        for (item in dietarySupplement) {
                            itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv)
                                .addView(TimelineItemView(item, dietarySupplement.size))
                        }
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).text =
                        itemView.findViewById<AppCompatTextView>(R.id.ievb_header_tv).context.getString(
                            R.string.clinical_note_prescription
                        )

                    // Add TimelineItemView instances to the PlaceHolderView for normal prescriptions
                    itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv).removeAllViews()
                    // Null prescriptionMedications leaves the body empty after the clear above.
                    data.prescriptionMedications?.let { prescriptionMedications ->
                        for (item in prescriptionMedications) {
                            itemView.findViewById<PlaceHolderView>(R.id.ievb_body_phv)
                                .addView(TimelineItemView(item, prescriptionMedications.size))
                        }
                    }
                }
            }
        }
    }

    /**
     * View holder class for complex expandable items.
     *
     * @param itemView The view representing the complex expandable item.
     */
    inner class ComplexViewHolder(itemView: View) : BaseExpandableViewHolder(itemView) {
        init {
            // Set a click listener for the header background to toggle expand/collapse
            itemView.findViewById<CardView>(R.id.ievc_header_background).setOnClickListener {
                toggleExpandCollapse(dataList)
            }
        }

        /**
         * Binds data to the views in the ComplexViewHolder based on the provided ExpandableData item.
         *
         * @param item The ExpandableData item containing the data to be bound.
         */
        fun bindData(item: ExpandableData) {
            // Only INVESTIGATION items bind their content. For any other type the views keep what
            // they last showed, and only the expand state below is applied.
            if (item.type == ComplexExpandableDataType.INVESTIGATION) {
                bindInvestigationData(
                    item.data,
                    item.backgroundCard,
                    item.backgroundDivider
                )
            }

            // Set the expand/collapse state based on whether the category has any test group
            if (hasAnyTestGroup(item.data)) {
                // With test groups, the placeholder list is the part that expands and collapses.
                changeExpandCollapseState(
                    isExpand = item.isExpanded,
                    placeHolder = itemView.findViewById<PlaceHolderView>(
                        R.id.ievc_body_phv
                    ),
                    icon = itemView.findViewById<CardView>(R.id.ievc_expand_icon_cv)
                )
            } else {
                // Without test groups, the content text view takes the placeholder's role in the
                // expand/collapse call.
                changeExpandCollapseState(
                    isExpand = item.isExpanded,
                    placeHolder = itemView.findViewById<AppCompatTextView>(R.id.ievc_content_tv),
                    icon = itemView.findViewById<CardView>(R.id.ievc_expand_icon_cv)
                )
            }
        }

        /**
         * Binds the investigation data to the UI elements of the ComplexViewHolder for display.
         *
         * @param data The investigation data to be bound to the UI.
         * @param backgroundCard Optional background card drawable.
         * @param backgroundDivider Optional background divider drawable.
         */
        private fun bindInvestigationData(
            data: Any?,
            backgroundCard: Drawable? = null,
            backgroundDivider: Drawable? = null
        ) {
            if (data is MedicalTestCategory) {
                itemView.findViewById<AppCompatImageView>(R.id.ievc_header_icon_tv)
                    .loadImageWithTransparentPixels(
                        data.iconUrl,
                        R.drawable.ic_medical_test_results
                    )

                // The header background changes only when a drawable is given. With null, the
                // header keeps whatever background it already has.
                backgroundCard?.apply {
                    itemView.findViewById<CardView>(R.id.ievc_header_background)
                        .setBackgroundDrawable(backgroundCard)
                }

                itemView.findViewById<AppCompatTextView>(R.id.ievc_header_tv).text =
                    data.name

                // The badge count covers standalone tests plus all child tests. The body built
                // next lists one view per group instead.
                bindTotalNumberOfTest(data.children)

                bindTestContent(data)
            }
        }

        /**
         * Displays the total number of medical tests in the investigation data.
         *
         * @param testGroupList The list of MedicalTestGroup containing the tests.
         */
        private fun bindTotalNumberOfTest(testGroupList: List<MedicalTestGroup>?) {
            // List to store all the tests from the investigation data
            val totalTest = ArrayList<Any>()

            // A null or empty group list gives a total of zero, which hides the badge.
            if (!testGroupList.isNullOrEmpty()) {
                for (item in testGroupList) {
                    // Check if this test group has child tests, and if not, it's a standalone test
                    if (item.children.isNullOrEmpty() && item.price != null) {
                        totalTest.add(item)
                    } else {
                        item.children?.let { totalTest.addAll(it as List<MedicalTest>) }
                    }
                }
            }

            // The badge is set to VISIBLE or GONE on every bind, so a recycled holder never keeps
            // the badge from an earlier row.
            if (totalTest.size > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv).visibility =
                    View.VISIBLE

                // items_2 is used when the count is above one and items_1 when it is exactly one.
                // The count is prefixed, giving "4 " followed by the items_2 string.
                if (totalTest.size > 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv).text =
                        "${totalTest.size} ${
                            itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv)
                                .context.getString(
                                    R.string.items_2
                                )
                        }"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv).text =
                        "${totalTest.size} ${
                            itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv)
                                .context.getString(
                                    R.string.items_1
                                )
                        }"
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.ievc_header_badge_tv).visibility =
                    View.GONE
            }
        }

        /**
         * Shows the content of the investigation data, either in the content view or in the expandable part of the layout.
         *
         * @param data The investigation data to be displayed.
         */
        private fun bindTestContent(data: MedicalTestCategory) {
            // Every visibility is set in both branches, because a recycled holder may come from a
            // row of the other kind.
            if (hasAnyTestGroup(data)) {
                itemView.findViewById<AppCompatTextView>(R.id.ievc_content_tv).visibility =
                    View.GONE
                itemView.findViewById<PlaceHolderView>(R.id.ievc_body_phv).visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
                itemView.findViewById<CardView>(R.id.ievc_expand_icon_cv).visibility =
                    View.VISIBLE

                // The body is cleared before children are added. Without this, a recycled holder
                // would keep the previous row's test groups and add the new ones after them.
                itemView.findViewById<PlaceHolderView>(R.id.ievc_body_phv).removeAllViews()
                data.children?.let { testGroupList ->
                    for (item in testGroupList) {
                        // Each ComplexItemView receives the total group count along with its own
                        // group.
                        itemView.findViewById<PlaceHolderView>(R.id.ievc_body_phv)
                            .addView(ComplexItemView(item, testGroupList.size))
                    }
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.ievc_content_tv).visibility =
                    View.VISIBLE
                itemView.findViewById<PlaceHolderView>(R.id.ievc_body_phv).visibility =
                    View.GONE
                itemView.findViewById<View>(R.id.v_divider).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.ievc_expand_icon_cv).visibility =
                    View.GONE

                // The text is the clinical_note_dr_suggest_test string formatted with the category
                // name. This path is used when the category has no test groups.
                itemView.findViewById<AppCompatTextView>(R.id.ievc_content_tv).context?.let {
                    itemView.findViewById<AppCompatTextView>(R.id.ievc_content_tv).text =
                        it.getString(
                            R.string.clinical_note_dr_suggest_test,
                            data.name
                        )
                }
            }
        }

        /**
         * Checks whether the given data is a MedicalTestCategory with at least one test group.
         *
         * @param data The object to check for test groups.
         * @return Boolean indicating whether the category has test groups or not.
         */
        private fun hasAnyTestGroup(data: Any?): Boolean {
            // Data that is not a MedicalTestCategory counts as having no groups, so it takes the
            // content-text path.
            if (data is MedicalTestCategory) {
                // A null or empty children list counts as no groups.
                return !data.children.isNullOrEmpty()
            }
            return false
        }
    }
}
