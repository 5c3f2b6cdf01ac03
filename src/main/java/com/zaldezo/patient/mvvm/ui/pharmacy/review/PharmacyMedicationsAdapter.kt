/*
 * Shows medications in a RecyclerView, one row per item, with its name, a quantity description and
 * the direction split into checkmarked lines. Rows are bound by position from the list the adapter
 * holds. Each holder sets its click listener once and passes the item it last bound to the
 * optional callback.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.MedicationInfo
import com.zaldezo.patient.mvvm.model.prescription.OrderMedicationItemData

class PharmacyMedicationsAdapter(private var dataList: ArrayList<MedicationInfo>, val onItemClicked: ((MedicationInfo) -> Unit)?) :
    RecyclerView.Adapter<PharmacyMedicationsAdapter.MedicationsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicationsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pharmacy_medications_item_view, parent, false)
        return MedicationsViewHolder(view)
    }

    override fun onBindViewHolder(holder: MedicationsViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Clears and refills the same ArrayList object instead of assigning a new one, so the list
     * passed to the constructor changes too.
     */
    fun updateData(data: List<MedicationInfo>) {
        dataList.clear()
        dataList.addAll(data)
    }

    


    inner class MedicationsViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set on every bind, so the single listener from init reports the item currently shown in
         * this row.
         */
        private lateinit var data: MedicationInfo

        init {
            view.setOnClickListener { onItemClicked?.invoke(data) }
        }


        fun bindData(data: MedicationInfo) {
            this.data = data

            // Order items show their exDescription instead of the medication name.
            if (data is OrderMedicationItemData)
                view.findViewById<TextView>(R.id.tvMedicationName).text = data.exDescription
            else
                view.findViewById<TextView>(R.id.tvMedicationName).text = data.medicationName



            view.findViewById<TextView>(R.id.tvTotalTake).text = data.quantityDescription

            // Each " x "-separated part of the direction becomes a checkmarked line
            view.findViewById<TextView>(R.id.tvDescription)
                .text = run {
                var temp: String = ""
                data.direction?.split(" x ")?.forEach {
                    temp += "\n✓ " + it
                }
                // Each part is prefixed with a newline, and trim drops the leading one: "1 tab x 5
                // days" becomes "✓ 1 tab" with "✓ 5 days" on the next line. A null direction
                // leaves the text empty.
                temp.trim()
            }
        }
    }
}
