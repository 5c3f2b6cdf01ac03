/*
 * Screen where the user picks metric or imperial units and saves the choice. When the view is
 * created, the back icon and the system back press are both wired to finishFragment, and the save
 * button is wired to onSaveUnitClicked. Saving reads the adapter's selection. If the unit is
 * unchanged, the screen closes without a request. Otherwise the view model sends the unit to the
 * server, and only after a successful reply is it written locally and the screen closed. A failed
 * reply leaves the screen open and shows the server's message.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.widget.AdjustableImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class UnitSettingFragment : BaseLifeCycleFragment<UnitSettingViewModel>() {
    private val unitAdapter = UnitSettingAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_unit_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        EventUtil.subscribeToBackPressEvent(requireActivity(),
            this@UnitSettingFragment,
            ::finishFragment)
    }

    private fun initView() {
        setupUnitRecyclerView()
        requireView().findViewById<AdjustableImageView>(R.id.imv_back)?.setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_save_unit)?.setOnClickListener {
            onSaveUnitClicked()
        }
    }

    private fun setupUnitRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_unit)?.apply {
            adapter = unitAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SimpleVerticalDividerItemDecoration(requireContext()))
        }
    }

    private fun onSaveUnitClicked() {
        // With nothing selected, because no option matched the stored unit and none was clicked,
        // the button does nothing.
        val unitSelected = unitAdapter.getUnitSelected() ?: return
        if (unitSelected.unitName == JioAppPreferences.INSTANCE.unitDisplay) {
            finishFragment()
        } else {
            updateUnit(unitSelected)
        }
    }

    private fun updateUnit(unit: UnitEnum) {
        // The unit code goes out under the attribute name "DisplayUnit", e.g. "E" when imperial is
        // picked.
        viewModel.saveUnitSetting("DisplayUnit", unit.unitName) { resultResponse ->
            if (resultResponse?.success == true) {
                viewModel.saveUnitToLocal(unit.unitName)
                finishFragment()
            } else {
                showAlert(resultResponse?.message)
            }
        }
    }

    override fun getViewModelClass(): Class<UnitSettingViewModel> {
        return UnitSettingViewModel::class.java
    }
}
