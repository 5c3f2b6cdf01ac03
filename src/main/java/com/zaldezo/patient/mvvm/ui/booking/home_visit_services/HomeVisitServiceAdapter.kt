/*
 * Shows a list of ServiceCountry items in a RecyclerView, inflating one
 * adapter_clinic_service_item card per item and handing the binding to HomeVisitServiceViewHolder.
 * The stored click callback and tele-service flag are passed to each bind, so a listener set after
 * an item is bound only reaches that card once it is bound again.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

class HomeVisitServiceAdapter(
    private var services: ArrayList<ServiceCountry>,
    private var isTeleService: Boolean = false
) : RecyclerView.Adapter<HomeVisitServiceViewHolder>() {
    private var onServiceItemClicked: ((ServiceCountry) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeVisitServiceViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_clinic_service_item, parent, false)
        return HomeVisitServiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeVisitServiceViewHolder, position: Int) {
        // Marking the holder non-recyclable keeps RecyclerView from putting it back in its pool
        // for reuse by another position.
        holder.setIsRecyclable(false)
        holder.bindData(services[position], onServiceItemClicked, isTeleService)
    }

    override fun getItemCount(): Int {
        return services.size
    }

    /**
     * Only replaces the stored callback; cards already bound keep the callback they received at
     * bind time.
     */
    fun setServiceItemClickListener(listener: (ServiceCountry) -> Unit) {
        onServiceItemClicked = listener
    }
}
