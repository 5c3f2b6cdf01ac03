/*
 * Lists every PharmacyServiceEnum constant in declaration order, one row each, and forwards a row
 * click as the tapped constant. The listener is handed to each holder at bind time.
 * setServiceItemClickListener must therefore run before rows bind, or those rows stay without a
 * listener and ignore clicks.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class PharmacyServiceAdapter : RecyclerView.Adapter<PharmacyServiceViewHolder>() {

    private var onServiceItemClicked: ((PharmacyServiceEnum) -> Unit)? = null
    private val services = PharmacyServiceEnum.values()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PharmacyServiceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_pharmacy_service_item, parent, false)
        return PharmacyServiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PharmacyServiceViewHolder, position: Int) {
        holder.bindData(services[position], onServiceItemClicked)
    }

    override fun getItemCount() = services.size

    fun setServiceItemClickListener(listener: (PharmacyServiceEnum) -> Unit) {
        onServiceItemClicked = listener
    }

}
