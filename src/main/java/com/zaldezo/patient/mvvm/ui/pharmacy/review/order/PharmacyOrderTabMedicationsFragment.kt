/*
 * Shows the medications of a pharmacy order in a list, taking the order from the view model shared
 * with its PharmacyOrderDetailFragment parent. Once the view is inflated, the RecyclerView gets
 * its layout manager and decoration. observeLiveData then passes each non-null order from
 * orderLiveData to updateData, which picks one data source and sets the adapter. Loading and error
 * callbacks from the base fragment drive the loader and an OK dialog. parentFragment must be set
 * before initViewModel runs, because the view model is scoped to it.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.model.prescription.OrderMedicationItemData
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.ItemOffsetDecoration
import com.zaldezo.patient.mvvm.ui.PopupImageFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.PrescriptionMedicationDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.PharmacyMedicationsAdapter
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_medications_tab.*

class PharmacyOrderTabMedicationsFragment: BaseLifeCycleFragment<PharmacyOrderViewModel>() {
    override fun getViewModelClass(): Class<PharmacyOrderViewModel> = PharmacyOrderViewModel::class.java
    // Scoping to the parent fragment lets this tab observe the same orderLiveData as the detail
    // screen. Because the property is lateinit, reading parentFragment before it is assigned
    // throws.
    override fun initViewModel(): PharmacyOrderViewModel = ViewModelProviders.of(parentFragment).get(getViewModelClass())

    // Fragment already has a final getParentFragment(), so this property gets its own JVM names.
    @get:JvmName("getOrderDetailParentFragment")
    @set:JvmName("setOrderDetailParentFragment")
    lateinit var parentFragment: PharmacyOrderDetailFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_medications_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    // This runs from onViewCreated, so each newly created view gets exactly one decoration instead
    // of decorations piling up on the same RecyclerView.
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        val itemDecoration =
            ItemOffsetDecoration(
                R.dimen.space_15,
                1
            )
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        super.onUpdateLoadingUI(isShowLoader)
        if(isShowLoader){
            showLoading()
        }else{
            hideLoading()
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        // The dialog is only shown while the fragment still has a context; once it is detached,
        // the error produces no dialog.
        context?.let { ctx->
            DialogFactory.createSimpleOkDialog(ctx,
                "",
                errorResponse.message, resources.getString(R.string.alert_ok_button), null).show()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.orderLiveData.observe(this) {
            it?.let { updateData(it) }
        }
    }

    fun updateData(order: Order) {
        // The list is built only once: after an adapter is set, later order emissions are ignored.
        // If no source had data, the adapter stays null, so a later emission can still fill the
        // list.
        if (recyclerView?.adapter != null) return
        recyclerView.let {
            var adapter: RecyclerView.Adapter<*>? = null
            var listOfMedications: List<OrderMedicationItemData>? = order.items

            // Sources are tried in this order: order items, prescription medications, order
            // images, then prescription images. For example, an order with no items but 3
            // prescription medications gets a medication list with the photo group hidden.
            if (listOfMedications != null && listOfMedications.isNotEmpty()) {
                llMedicationPhotoGrp.visibility = View.GONE
                // The items are copied into a new ArrayList for the adapter. Tapping a row opens a
                // detail dialog through childFragmentManager, so the dialog belongs to this tab.
                adapter = PharmacyMedicationsAdapter(ArrayList(order.items!!)) { item ->
                    val fragment =
                        PrescriptionMedicationDialogFragment.newInstance(item)
                    fragment.show(childFragmentManager, "fragment_dialog")
                }
            } else {
                val prescriptionMedications = order.prescription?.prescriptionMedications
                if (prescriptionMedications != null && prescriptionMedications.isNotEmpty()) {
                    llMedicationPhotoGrp.visibility = View.GONE
                    adapter = PharmacyMedicationsAdapter(ArrayList(prescriptionMedications)) { item ->
                        val fragment =
                            PrescriptionMedicationDialogFragment.newInstance(item)
                        fragment.show(childFragmentManager, "fragment_dialog")
                    }
                } else {
                    val images = order.images
                    if (images != null && images.isNotEmpty()) {
                        // Photo sources show the photo group with a count; for example, 4 order
                        // images set tvNumOfPhotos to "4".
                        llMedicationPhotoGrp.visibility = View.VISIBLE
                        tvNumOfPhotos.text = images.size.toString()
                        adapter = PharmacyMedicationsPhotoAdapter(images) { url ->
                            val fragment = PopupImageFragment.newInstance(url)
                            fragment.show(childFragmentManager, "fragment_dialog")
                        }
                    } else {
                        val prescriptionImages = order.prescription?.images
                        if (prescriptionImages != null && prescriptionImages.isNotEmpty()) {
                            llMedicationPhotoGrp.visibility = View.VISIBLE
                            tvNumOfPhotos.text = prescriptionImages.size.toString()
                            adapter = PharmacyMedicationsPhotoAdapter(prescriptionImages) { url ->
                                val fragment = PopupImageFragment.newInstance(url)
                                fragment.show(childFragmentManager, "fragment_dialog")
                            }
                        } else {
                            // Nothing to show, so the adapter stays null and the photo group is
                            // hidden.
                            llMedicationPhotoGrp.visibility = View.GONE
                        }
                    }
                }
            }
            it.adapter = adapter
        }
    }
}
