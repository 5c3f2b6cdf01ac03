package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

/**
 * "My prescriptions" in PharmacyHistoryActivity: the signed-in user's prescriptions, shown by the
 * same list as the medical records tab (PrescriptionTabFragment), under a back header.
 */
class PrescriptionHistoryFragment : BaseLifeCycleFragment<BaseViewModel>() {

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prescription_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.fprh_back_iv).setOnClickListener {
            onKeyBackPress()
        }
        // The list is added once; a recreated view finds it again in the child manager.
        if (childFragmentManager.findFragmentById(R.id.fprh_list_container) == null) {
            val listFragment = PrescriptionTabFragment.newInstance(JioAppPreferences.INSTANCE.userId).apply {
                // Detail screens opened from the list go on this fragment's stack.
                parentFragment = this@PrescriptionHistoryFragment
                parentStack = this@PrescriptionHistoryFragment.parentStack
            }
            childFragmentManager.beginTransaction()
                .add(R.id.fprh_list_container, listFragment)
                .commit()
        }
    }
}
