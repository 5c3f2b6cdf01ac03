/*
 * Shows a list of SmartClinic items in a RecyclerView, inflating one item layout per row and
 * handing each row its clinic plus two optional click callbacks. The callbacks sit in fields and
 * are read only when a row binds. setServiceItemClickListener therefore affects only rows bound
 * after it is called, so it should run before the list is shown or be followed by a rebind.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic

class ClinicAdapter(private var clinics: ArrayList<SmartClinic>) :
    RecyclerView.Adapter<ClinicViewHolder>() {

    private var onCallClickListener: ((supportPhoneNumber: String) -> Unit)? = null
    private var onBookClickListener: ((smartClinic: SmartClinic) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_clinic_item, parent, false)
        return ClinicViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ClinicViewHolder, position: Int) {
        val item = clinics[position]
        holder.bindData(item, onCallClickListener, onBookClickListener)
    }

    override fun getItemCount(): Int {
        return clinics.size
    }

    /**
     * Both parameters default to null, so passing only one listener clears the other.
     */
    fun setServiceItemClickListener(
        onCallClickListener: ((supportPhoneNumber: String) -> Unit)? = null,
        onBookClickListener: ((smartClinic: SmartClinic) -> Unit)? = null
    ) {
        this.onCallClickListener = onCallClickListener
        this.onBookClickListener = onBookClickListener
    }

}
