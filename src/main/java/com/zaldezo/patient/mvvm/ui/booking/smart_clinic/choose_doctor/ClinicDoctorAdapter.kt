/*
 * Shows provider profiles in a RecyclerView, one item_select_doctor row per profile, and hands
 * each holder the click callback at bind time. The list is read live by getItemCount and
 * onBindViewHolder, so changes to it appear only when rows are counted or bound again.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse

class ClinicDoctorAdapter(private var pProviderProfileList: ArrayList<GetConnectedCPListResponse.ProviderProfile>)
    : RecyclerView.Adapter<ClinicDoctorViewHolder>() {

    private var onDoctorItemClicked: ((GetConnectedCPListResponse.ProviderProfile) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicDoctorViewHolder {
        return ClinicDoctorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_doctor, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ClinicDoctorViewHolder, position: Int) {
        holder.bindData(pProviderProfileList[position], onDoctorItemClicked)
    }

    override fun getItemCount(): Int = pProviderProfileList.size


    /**
     * The callback is read on each bind, so set it before rows are bound; rows bound earlier keep
     * the previous callback, or none, until they are rebound.
     */
    fun setDoctorItemClickListener(listener:((GetConnectedCPListResponse.ProviderProfile)->Unit)){
        this.onDoctorItemClicked = listener
    }
}
