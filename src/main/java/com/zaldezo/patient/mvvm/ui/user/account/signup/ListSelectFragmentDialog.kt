/*
 * Full-screen list picker for GenericListItemData items. newInstance stores the title, items,
 * preselected code and callback as plain fields. onViewCreated renders one row per item and marks
 * the one whose code equals preselectValue. Tapping a row hands that item to the callback and
 * closes the screen.
 */
package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.GenericListItemData
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.user.account.PatientBloodTypeItemView
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.mindorks.placeholderview.PlaceHolderView

class ListSelectFragmentDialog<T : GenericListItemData> :
        BaseLifeCycleFragment<BaseViewModel>() {

    var title=""
    lateinit var listData: List<T>
    /**
     * Receives the tapped item; when null, taps only close the screen.
     */
    var callback: ((T) -> Unit)? = null
    var preselectValue: String? = null
    companion object {
        fun <T : GenericListItemData> newInstance(
                title: String,
                listData: List<T>,
                preselectValue: String? = null,
                callback: ((T) -> Unit)? = null
        ): ListSelectFragmentDialog<T> {
            val fragment = ListSelectFragmentDialog<T>()
            fragment.title = title
            fragment.listData = listData
            fragment.preselectValue = preselectValue
            fragment.callback = callback
            return fragment
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_patient_list_select, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            finishFragment()
        }
        this.view!!.findViewById<TextView>(R.id.tvTitle).text = title
        // Cleared before the divider and rows are added so each build starts from an empty list.
        this.view!!.findViewById<PlaceHolderView>(R.id.placeHolderView).removeAllViews()
        this.view!!.findViewById<PlaceHolderView>(R.id.placeHolderView)
            .addItemDecoration(SimpleVerticalDividerItemDecoration(context))

        listData?.forEach { bloodTypeData ->
            bloodTypeData.setSelected(preselectValue != null && preselectValue!!.equals(bloodTypeData.getCode()))
            this.view!!.findViewById<PlaceHolderView>(R.id.placeHolderView).addView(
                PatientBloodTypeItemView(
                    bloodTypeData,
                    {
                        // Unselects the row chosen before, then records the tapped one so at most
                        // one row stays marked.
                        selectItem?.setSelect(false)
                        selectItem = it
                        // The row's bloodType is cast back to T before being handed on.
                        callback?.invoke(it.bloodType as T)
                        finishFragment()
                    })
            )
        }

    }

    /**
     * Last tapped row, read and replaced by the row click handler.
     */
    var selectItem: PatientBloodTypeItemView? = null


    /**
     * Slides in from and out to the bottom.
     */
    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT


    }

}
