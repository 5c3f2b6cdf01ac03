/*
 * Screen with a back button and a vertical RecyclerView of addresses. After the layout is
 * inflated, onViewCreated wires the back click and then builds the list. Both steps reach views
 * through requireView(), so they only work once the view exists. The list is built locally as
 * twelve identical Address entries and handed to a PharmacyPreviousAddressesAdapter; no view model
 * data is read.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Address
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PharmacyPreviousAddressesFragment :
    BaseLifeCycleFragment<BaseViewModel>() {

    /**
     * Set only in initRecyclerView, so reading it before onViewCreated throws.
     */
    private lateinit var adapter: PharmacyPreviousAddressesAdapter

    companion object {
        fun newInstance() = PharmacyPreviousAddressesFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_previous_addresses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRecyclerView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Calls the base class's back handling explicitly through super.
            super.onKeyBackPress()
        }
    }

    private fun initRecyclerView() {
        // A LinearLayoutManager with default settings lays rows out vertically, one under another.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this.context)
        val list = ArrayList<Address>()
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        list.add(Address("456 Street Rd", "City, ST 12345", "", "", 1.0, 1.0))
        // The adapter keeps this list object, so later changes to it need a notify call to be
        // shown.
        adapter = PharmacyPreviousAddressesAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
