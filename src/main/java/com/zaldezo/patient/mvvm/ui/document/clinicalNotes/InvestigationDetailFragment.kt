/*
 * Shows the detail of one investigation: the fragment reads an ID from its arguments, asks
 * InvestigationViewModel to load it, and binds each emitted Investigation into the layout. Binding
 * fills the title and diagnosis, shows the note only when it has text, and lists each
 * specification through an ExpandableAdapter. Card backgrounds come from a five-step cycle held in
 * curColor, so the diagnosis, note and specification cards get successive colours, and each
 * specification's divider is picked to match its card. The back icon and the system back press
 * both close the fragment.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.zaldezo.patient.mvvm.model.shared.ComplexExpandableDataType
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.clinical_note.ExpandableAdapter
import com.zaldezo.patient.mvvm.ui.adapter.clinical_note.ExpandableViewHolderType
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.viewModel.clinical_note.InvestigationViewModel

class InvestigationDetailFragment : BaseLifeCycleFragment<InvestigationViewModel>() {

    companion object {
        /**
         * Stores the possibly null ID in the arguments through BundleBuilder; onViewCreated reads
         * it back with BundleBuilder.getInvestigationID.
         */
        fun newInstance(id: Long?) = InvestigationDetailFragment()
            .apply {
                arguments = BundleBuilder.createInvestigationDetailBundle(id)
            }
    }

    /**
     * Index of the next entry of colors to hand out, kept within 0..4; it is never reset between
     * binds, so a second emission continues the cycle where the first stopped.
     */
    private var curColor: Int = 0
    private var colors: Array<Int> = arrayOf(
        R.drawable.bg_specialties,
        R.drawable.bg_schools,
        R.drawable.bg_degrees,
        R.drawable.bg_language,
        R.drawable.bg_practice,
    )

    /**
     * Gradient counterpart of each entry of colors at the same index; the two arrays must keep the
     * same length and order for dividers to match their cards.
     */
    private var gradientColors: Array<Int> = arrayOf(
        R.drawable.bg_gradient_specialties,
        R.drawable.bg_gradient_schools,
        R.drawable.bg_gradient_degrees,
        R.drawable.bg_gradient_language,
        R.drawable.bg_gradient_practice,
    )


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_investigation_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The result arrives through investigationDetailLiveData, which observeLiveData binds.
        viewModel.getInvestigationDetail(
            BundleBuilder.getInvestigationID(
                arguments
            )
        )

        requireView().findViewById<AppCompatImageView>(R.id.fid_back_iv)
            .setOnClickListener { finishFragment() }

        EventUtil.subscribeToBackPressEvent(activity as Activity, viewLifecycleOwner) {
            finishFragment()
        }
    }

    override fun getViewModelClass(): Class<InvestigationViewModel> {
        return InvestigationViewModel::class.java
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.investigationDetailLiveData.observe(viewLifecycleOwner) {
            bindInvestigation(it)
        }
    }

    /**
     * Returns colors[curColor] and then advances curColor, wrapping from 4 back to 0: starting at
     * 0, five calls yield entries 0, 1, 2, 3, 4 and the sixth yields entry 0 again.
     */
    private fun getBackgroundByOrder(): Drawable? {

        return if (curColor == 4) {
            curColor = 0
            ContextCompat.getDrawable(requireContext(), colors[4])
        } else {
            ContextCompat.getDrawable(requireContext(), colors[++curColor - 1])
        }
    }

    /**
     * Does not advance the cycle; it looks one step back to the entry getBackgroundByOrder just
     * returned, so curColor 3 gives gradientColors[2] and curColor 0 (just wrapped after entry 4)
     * gives gradientColors[4]. It must therefore be called after getBackgroundByOrder for the same
     * card.
     */
    private fun getDividerBackgroundByOrder(): Drawable? {

        return if (curColor == 0)
            ContextCompat.getDrawable(requireContext(), gradientColors[4])
        else ContextCompat.getDrawable(requireContext(), gradientColors[curColor - 1])
    }

    private fun bindInvestigation(data: Investigation?) {
        // With no data the whole investigation group is hidden and no colours are consumed.
        if (data == null) {
            requireView().findViewById<Group>(R.id.fid_investigation_group).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.fid_title_tv).text = data.title
            requireView().findViewById<AppCompatTextView>(R.id.tv_diagnosis).text =
                data.diagnosticOrder?.diagnosis
            requireView().findViewById<ConstraintLayout>(R.id.cl_diagnosis).background =
                getBackgroundByOrder()

            // A missing or empty note hides its card without consuming a colour, so the
            // specification cards each shift one step earlier in the cycle.
            if (data.diagnosticOrder?.note.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_note).text =
                    data.diagnosticOrder?.note
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).background =
                    getBackgroundByOrder()
            }

            // With no specifications the list is given no adapter and stays empty.
            if (!data.diagnosticOrder?.specification.isNullOrEmpty()) {
                val listData = ArrayList<ExpandableData>()
                data.diagnosticOrder?.specification?.let {
                    // Arguments are evaluated left to right, so the card colour is taken and
                    // curColor advanced before the divider looks back to it; with a note and three
                    // specifications, the items get entries 2, 3 and 4.
                    it.forEach { item ->
                        listData.add(
                            ExpandableData(
                                ComplexExpandableDataType.INVESTIGATION,
                                item, backgroundCard = getBackgroundByOrder() , backgroundDivider = getDividerBackgroundByOrder()
                            )
                        )
                    }
                }
                val adapter = ExpandableAdapter(ExpandableViewHolderType.COMPLEX, listData)
                requireView().findViewById<RecyclerView>(R.id.fid_investigation_list_rc)
                    .layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.fid_investigation_list_rc)
                    .adapter = adapter
            }
        }

    }


}
