/*
 * Shows the opening screen of prescription ordering, with a back icon, a button that starts the
 * order and a button that opens the pharmacy shop at the prescription drug list. Starting the
 * order does not navigate from here; it posts a Photo screen request into a view model scoped to
 * the host activity, which is how the request reaches that activity.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.createViewModelLazy

import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.PharmacyShopActivity
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel

class OrderPrescriptionIntroFragment : BaseLifeCycleFragment<BaseViewModel>() {
	override fun getViewModelClass(): Class<BaseViewModel> =
		BaseViewModel::class.java

	// Shared with the hosting activity so screen requests reach it.
	private val activityViewModel: PrescriptionCreationViewModel by createViewModelLazy(
		viewModelClass = PrescriptionCreationViewModel::class,
		storeProducer = { requireActivity().viewModelStore },
		factoryProducer = { requireActivity().defaultViewModelProviderFactory }
	)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Passing false lets the fragment manager attach the returned view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_order_prescription_intro, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<AppCompatImageView>(R.id.fopi_back_iv)
			.setOnClickListener { finishFragment() }
		requireView().findViewById<AppCompatButton>(R.id.fopi_start_order_btn).setOnClickListener {
			// postValue hands the value to the main thread later, and each click posts a new Photo
			// request.
			activityViewModel.requestScreenLiveData.postValue(PharmacyCreatePrescriptionActivity.ScreenRequest.Photo())
		}
		requireView().findViewById<AppCompatButton>(R.id.fopi_view_drug_list_btn).setOnClickListener{
			// The starting screen argument makes the shop open on the prescription drug list.
			ActivityNavigator.goToPharmacyShop(this, PharmacyShopActivity.StartingScreen.PRESCRIPTION_DRUG_LIST)
		}
	}

	companion object {
		fun newInstance(): OrderPrescriptionIntroFragment {
			return OrderPrescriptionIntroFragment()
		}
	}
}
