/*
 * Shows a full-screen dialog for picking a partner-pharmacy district and reports the pick through
 * a listener. newInstance passes the current division code in the arguments. onCreate reads that
 * code and asks the view model for districts. onViewCreated wires up the toolbar, the list and the
 * observers. Loaded districts that match the code are marked selected before they reach the
 * adapter. A row click or the close button dismisses the dialog, and onDismiss hands the adapter's
 * selection to the listener.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.district_selection

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyDistrictItem
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyDistrictViewModel
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.wang.avi.AVLoadingIndicatorView

class PartnerPharmacyDistrictSelectionDialogFragment : BaseDialogFragment() {

    companion object {

        private const val KEY_CURRENT_DIVISION_CODE = "current_division_code"

        fun newInstance(currentDivisionCode: String): PartnerPharmacyDistrictSelectionDialogFragment {
            val fragment = PartnerPharmacyDistrictSelectionDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_CURRENT_DIVISION_CODE, currentDivisionCode)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var onDistrictChangeListener: ((PartnerPharmacyDistrictItem) -> Unit)? = null

    /**
     * The view model is scoped to this fragment, so the request made in onCreate and the observers
     * set in onViewCreated share one instance.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PartnerPharmacyDistrictViewModel::class.java) }

    /**
     * The adapter is created together with the fragment, so onDismiss can read it even if no view
     * was built. A row click only dismisses the dialog; the chosen district is reported from
     * onDismiss.
     */
    private val districtAdapter: PartnerPharmacyDistrictAdapter = PartnerPharmacyDistrictAdapter().apply {
        setOnDistrictItemClickListener {
            dismiss()
        }
    }

    private var currentDivisionCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        currentDivisionCode = arguments?.getString(KEY_CURRENT_DIVISION_CODE, "") ?: ""
        // This is requested in onCreate rather than onViewCreated, so it runs once per fragment
        // instance and not again each time the view is recreated.
        viewModel.getDistricts()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_partner_pharmacy_districts_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        setupRecyclerView()
        observeDataChanged()
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists only after the dialog has been created, which is why its flags
        // are adjusted here. Clearing the dim flag and setting the dim amount to zero removes the
        // darkened backdrop.
        dialog?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the close button, so the listener also gets the
        // unchanged selection when the user picks nothing. Before the list has loaded there is no
        // selection to report.
        if (districtAdapter.itemCount > 0) onDistrictChangeListener?.invoke(districtAdapter.districtSelected)
    }

    private fun setupToolbar(view: View) {

        // The toolbar becomes the host activity's support action bar. When the host is not an
        // AppCompatActivity, none of this runs, and the toolbar gets no close icon and no close
        // handler.
        if (requireActivity() is AppCompatActivity) {

            val activity = requireActivity() as AppCompatActivity

            val toolbar: Toolbar? = view.findViewById(R.id.toolbar_partner_pharmacy_districts)

            toolbar?.let {

                activity.setSupportActionBar(toolbar)

                activity.supportActionBar?.run {

                    setDisplayShowHomeEnabled(true)
                    setDisplayHomeAsUpEnabled(true)
                }
            }

            toolbar?.setNavigationIcon(R.drawable.ic_close_black)

            toolbar?.setNavigationOnClickListener {
                dismiss()
            }
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_districts)?.apply {
            adapter = districtAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                SimpleVerticalDividerItemDecoration(
                    requireContext(),
                    R.dimen.space_16,
                    R.drawable.border_box_vertical_divider
                )
            )
        }
    }

    private fun observeDataChanged() {
        // A null loading value hides the indicator, the same as false.
        viewModel.isLoadingLiveData().observe(viewLifecycleOwner) { isLoading ->
            requireView().findViewById<AVLoadingIndicatorView>(R.id.loading_view)?.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }
        viewModel.districts.observe(viewLifecycleOwner) {
            // Marks every item whose divisionCode equals the code from the arguments. If none
            // match, updateData selects the all-districts entry. If several match,
            // districtSelected reports the first of them.
            districtAdapter.updateData(it.map { item ->
                if (item.divisionCode == currentDivisionCode) item.isSelected = true
                item
            })
        }
    }

    /**
     * The caller must set this after newInstance. It is held only in this field, not in the
     * arguments.
     */
    fun setOnDistrictChangeListener(listener: (PartnerPharmacyDistrictItem) -> Unit) {
        this.onDistrictChangeListener = listener
    }
}
