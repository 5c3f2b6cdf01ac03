/*
 * Fetches membership details and adds membership cards through the repository, publishing the
 * results as LiveData. The detail fetch also works out which document links to show from the term
 * and FAQ URLs. Adding a card writes the returned membership id into the global user profile
 * before publishing it.
 */
package com.zaldezo.patient.mvvm.viewModel.membership

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.membership.MembershipDetail
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class MembershipViewModel(application: Application) : BaseViewModel(application) {

	val membershipDetailLiveData: MutableLiveData<MembershipDetail> by lazy { MutableLiveData() }
	val showTargetLiveData: MutableLiveData<ShowTarget> by lazy { MutableLiveData() }

	/**
	 * A null id does nothing: no request is made and no LiveData changes.
	 */
	fun getMembershipDetail(membershipID: String?){
		if(membershipID != null){
			isLoadingLiveData.value = true
			CommonRepository.instance.getMembershipDetail(membershipID)
				.subscribe({
					isLoadingLiveData.value = false
					if (it.success) {
						val termURL = it.data.termURL
						val faqURL = it.data.faqURL
						val hasTerms = !termURL.isNullOrEmpty()
						val hasFaq = !faqURL.isNullOrEmpty()

						// Example: a term URL with an empty FAQ URL gives TERMS_AND_CONDITION.
						// When both are null or empty, showTargetLiveData keeps its previous
						// value.
						if(hasTerms && hasFaq){
							showTargetLiveData.value = ShowTarget.BOTH
						}else if(hasTerms){
							showTargetLiveData.value = ShowTarget.TERMS_AND_CONDITION
						}else if(hasFaq){
							showTargetLiveData.value = ShowTarget.FAQ
						}
						// The show target is set before the detail, so its observers are notified
						// first.
						membershipDetailLiveData.value = it.data
					} else {
						errorLiveData.postValue(ErrorResponse(it))
					}
				}, {
					isLoadingLiveData.value = false
					errorLiveData.postValue(ErrorResponse(it))
				})
		}
	}

	val memberShipIDLiveData: MutableLiveData<String> by lazy { MutableLiveData() }

	fun addMembershipCard(membershipID: String){
		isLoadingLiveData.value = true
		CommonRepository.instance.addMembershipCard(membershipID)
			.subscribe({
				isLoadingLiveData.value = false
				if (it.success) {
					// If no profile is loaded, the global update is skipped, but the LiveData
					// still receives the id.
					JioGlobalVariables.INSTANCE.userProfile?.membershipID = it.data.membershipID
					memberShipIDLiveData.value = it.data.membershipID
				} else {
					errorLiveData.postValue(ErrorResponse(it))
				}
			}, {
				isLoadingLiveData.value = false
				errorLiveData.postValue(ErrorResponse(it))
			})
	}

	enum class ShowTarget{
		TERMS_AND_CONDITION, FAQ, BOTH
	}
}
