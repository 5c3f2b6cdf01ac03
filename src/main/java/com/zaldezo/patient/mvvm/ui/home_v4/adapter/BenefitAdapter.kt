/*
 * Feeds a list of benefits into a RecyclerView. Each item gets one inflated reward-credit row, and
 * each row receives its benefit plus the click callback stored at bind time. Callers register the
 * callback with setOnBenefitClicked and replace the whole list through loadBenefits. Rows bound
 * before a callback is registered keep a null callback until they are rebound.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.condition.Benefit

class BenefitAdapter : RecyclerView.Adapter<BenefitViewHolder>() {

    private val benefits = mutableListOf<Benefit>()
    private var onBenefitClickListener: ((Benefit) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_item_reward_credit,
            parent, false
        )
        return BenefitViewHolder(view)
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        holder.bindData(benefits[position], onBenefitClickListener)
    }

    override fun getItemCount(): Int {
        return benefits.size
    }

    fun setOnBenefitClicked(listener: (Benefit) -> Unit) {
        onBenefitClickListener = listener
    }

    /**
     * The caller's elements are copied into the adapter's own list, so later edits to newBenefits
     * stay hidden until the next load.
     */
    fun loadBenefits(newBenefits: List<Benefit>) {
        benefits.clear()
        benefits.addAll(newBenefits)
        // Every row is redrawn, because no per-item difference is computed.
        notifyDataSetChanged()
    }
}
