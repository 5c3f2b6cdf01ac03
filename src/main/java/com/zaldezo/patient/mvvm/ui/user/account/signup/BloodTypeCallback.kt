package com.zaldezo.patient.mvvm.ui.user.account.signup

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.record.info.BloodType

import kotlinx.android.synthetic.main.fragment_registration.*

/**
 * Opens the blood type list. The picked type is kept in the view model for account creation; a
 * null pick clears it.
 */
internal class BloodTypeCallback(private val fragment: RegistrationFragment) : (DataResponse<List<BloodType>>?) -> Unit {
    override fun invoke(response: DataResponse<List<BloodType>>?) {
        val list = response?.data ?: return
        fragment.switchFragment(
            ListSelectFragmentDialog.newInstance(
                fragment.resources.getString(R.string.blood_type),
                list,
                fragment.viewModel.bloodType?.code
            ) { type ->
                fragment.viewModel.bloodType = type
                fragment.edt_blood_type?.text = type?.name
            }, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT
        )
    }
}
