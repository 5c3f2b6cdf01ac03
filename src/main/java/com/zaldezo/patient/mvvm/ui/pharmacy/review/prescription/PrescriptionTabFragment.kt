/*
 * Shows a paged list of prescription orders in a tab, using a MedRecordsViewModel shared with the
 * parent fragment when there is one. A refresh resets the endless-scroll listener's flags and asks
 * the view model for the first page, and scrolling near the end asks for the next page. Each page
 * arrives through newAddedPrescriptionsLiveData and is added as PrescriptionItemView rows, which
 * are cleared first on LoadNew. The first load and the order button happen only when userId was
 * given through newInstance(userId).
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.LoadType
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.OverlapDecoration
import com.zaldezo.patient.mvvm.viewModel.MedRecordsViewModel
import kotlinx.android.synthetic.main.fragment_prescription_tab.*

class PrescriptionTabFragment : BaseTabFragment<MedRecordsViewModel>() {


	companion object {
		fun newInstance() : PrescriptionTabFragment {
			return PrescriptionTabFragment()
		}

		fun newInstance(userId: Long): PrescriptionTabFragment {
			val prescriptionTabFragment = PrescriptionTabFragment()
			prescriptionTabFragment.userId = userId
			return prescriptionTabFragment
		}

		private const val NO_POSITION = -1
	}

	var userId: Long? = null

	// Set by onItemClicked to the tapped row's position; stays NO_POSITION until a row is tapped.
	private var selectedItemPosition = NO_POSITION

	override fun getViewModelClass() = MedRecordsViewModel::class.java

	override fun initViewModel(): MedRecordsViewModel {
		// Scoping to the parent fragment lets sibling tabs share one view model and its
		// accumulated list; it falls back to this fragment when there is no parent.
		return ViewModelProvider(parentFragment ?: this).get(getViewModelClass())
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
		viewRoot = inflater.inflate(R.layout.fragment_prescription_tab, container, false)

		return viewRoot
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Hidden by default, and shown only when userId is known, which also sets the view model's
		// patientId before any load.
		fpt_empty_state_desc_2_tv.visibility = View.GONE
		fpt_order_btn.visibility = View.GONE
		userId?.let {
			viewModel.patientId = it
			fpt_empty_state_desc_2_tv.visibility = View.VISIBLE
			fpt_order_btn.visibility = View.VISIBLE
		}
		fpt_order_btn.setOnClickListener {
			ActivityNavigator.gotoCreatePrescription(this)
		}


		placeHolderView.addOnScrollListener(scrollRecycleListener)
		placeHolderView.addItemDecoration(OverlapDecoration(requireContext(), overlapSizeRes = R.dimen.space_10))

		userId?.let {
			refreshData()
		}
	}

	override fun onUpdate() {
		super.onUpdate()
		refreshData()
	}

	internal var scrollRecycleListener: EndlessScrollRecyclListener =
		object : EndlessScrollRecyclListener() {
			override fun onLoadMore(current_page: Int) {
				loadMore()
			}
		}

	private fun refreshData() {
		fpt_empty_state_group.visibility = View.GONE
		// The loading flags hold back onLoadMore until the page arrives, and clearing endData lets
		// paging resume after an earlier list ran out.
		scrollRecycleListener.setLoading(true)
		scrollRecycleListener.setIsloadingMore(true)
		scrollRecycleListener.setEndData(false)
		launch {
			viewModel.loadNewPrescriptions()
		}
	}

	override fun onUpdateLoadingUI(isShowLoader: Boolean) {
		super.onUpdateLoadingUI(isShowLoader)

		if (isShowLoader) {
			showLoading()
		} else {
			hideLoading()
		}
	}

	private fun loadMore() {
		scrollRecycleListener.setLoading(true)
		viewModel.loadMorePrescriptions()
	}

	private val onItemClicked: (prescription: OrderPrescription, position: Int) -> Unit =
		{ prescription, position ->
			this.selectedItemPosition = position
			prescription.prescriptionID?.let {
				ActivityNavigator.goToPrescriptionDetail(requireContext(), it)
			}
		}

	override fun observeLiveData() {
		super.observeLiveData()

		viewModel.newAddedPrescriptionsLiveData.observe(this) { pair ->
			pair?.let {
				// LoadNew replaces the rows, and any other load type appends to them.
				if (it.first is LoadType.LoadNew) {
					placeHolderView.removeAllViews()
				}
				val list = it.second as List<OrderPrescription>
				list.forEach { prescription ->
					placeHolderView.addView(PrescriptionItemView(prescription, onItemClicked))
				}
				scrollRecycleListener.setIsloadingMore(false)
				// A page shorter than the limit means there is nothing more to load
				if (list.size < viewModel.limit) {
					// With a limit of 20, a 7-item page stops paging, while a full 20-item page
					// keeps it going until a shorter page arrives.
					scrollRecycleListener.setEndData(true)
				}
				// This checks the view model's whole list rather than this page, so an empty later
				// page does not show the empty state.
				fpt_empty_state_group.visibility =
					if (viewModel.listOfPrescription.isEmpty()) View.VISIBLE else View.GONE

				// Clearing the value stops a later re-observe from adding the same page twice, and
				// the null is skipped by pair?.let.
				viewModel.newAddedPrescriptionsLiveData.value = null
				scrollRecycleListener.setLoading(false)
			}
		}
	}
}
