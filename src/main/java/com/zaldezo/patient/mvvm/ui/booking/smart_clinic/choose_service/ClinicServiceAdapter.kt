/*
 * Shows clinic services in a RecyclerView, one adapter_clinic_service_item row per service, and
 * passes the click callback to each holder as it is bound. The callback must be set before binding
 * for rows to respond.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService

class ClinicServiceAdapter(private var services: ArrayList<SmartClinicService>)
    : RecyclerView.Adapter<ClinicServiceViewHolder>() {

    private var onServiceItemClicked: ((SmartClinicService) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicServiceViewHolder {
        return ClinicServiceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_clinic_service_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ClinicServiceViewHolder, position: Int) {
        // Marks every bound holder non-recyclable, so RecyclerView inflates new rows rather than
        // reusing these, and no row keeps state from an earlier service.
        holder.setIsRecyclable(false)
        holder.bindData(services[position], onServiceItemClicked)
    }

    override fun getItemCount(): Int = services.size


    /**
     * Rows bound before this call keep the old callback, or none, until rebound.
     */
    fun setServiceItemClickListener(listener:((SmartClinicService)->Unit)){
        this.onServiceItemClicked = listener
    }
}
