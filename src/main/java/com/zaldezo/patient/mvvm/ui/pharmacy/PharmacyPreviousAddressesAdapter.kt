/*
 * Shows a list of Address items in a RecyclerView, one row per entry, filling each row's street
 * and city text views. The adapter keeps the passed ArrayList object itself, so later edits to
 * that list appear only after the adapter is notified.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Address

class PharmacyPreviousAddressesAdapter(private var dataList: ArrayList<Address>) :
    RecyclerView.Adapter<PharmacyPreviousAddressesAdapter.AddressesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pharmacy_previous_addresses_item_view, parent, false)
        return AddressesViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressesViewHolder, position: Int) {
        val data = dataList[position]
        holder.bindData(data)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class AddressesViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val view = v

        init {
            // A row click only writes a log line; nothing about the tapped address is passed back
            // out.
            v.setOnClickListener { Log.e("DEBUG", "item clicked") }
        }

        fun bindData(address: Address) {
            // Views are looked up again on every bind because the holder keeps only the row's root
            // view.
            view.findViewById<TextView>(R.id.tvStreet).text = address.street
            view.findViewById<TextView>(R.id.tvCity).text = address.city
        }

    }
}
