/*
 * Shows one user's dependents in a swipe-to-refresh list. It loads them through
 * ListOfDependentViewModel.getDependentList and redraws each time listOfDependentLiveData emits.
 * The fragment owns mDependentUserList; the adapter receives that same list once, and each
 * emission clears and refills it in place, so later updates need only notifyDataSetChanged. An
 * empty list swaps the add-dependent row for an empty-state layout. Tapping a row opens
 * DependentProfileFragment for that dependent, the add buttons go to the create-dependent page,
 * and an OK result for request code 11 reloads the list.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoCreateDependentPage
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.viewModel.ListOfDependentViewModel
import com.zaldezo.patient.nonUS.widget.adapter.DependentAccountListAdapter

class ListOfDependentsFragment : BaseLifeCycleFragment<ListOfDependentViewModel>(),
    View.OnClickListener, OnRecyclerViewItemClickListener {

    companion object {

        fun newInstance(userId: Long): ListOfDependentsFragment {
            val fragment = ListOfDependentsFragment()
            fragment.mUserId = userId
            return fragment
        }
    }

    /**
     * Id of the user whose dependents are listed; it is handed to the view model in onViewCreated.
     */
    private var mUserId: Long = 0
    /**
     * The list shared with the adapter. It is null only until onViewCreated creates it.
     */
    private var mDependentUserList: ArrayList<UserProfile>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_non_us_dependent_account_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.btnBack).setOnClickListener { finishFragment() }
        view.findViewById<RecyclerView>(R.id.rv_dependent).layoutManager =
            LinearLayoutManager(context)
        // Created before getDependentList runs, so the observer and onUpdateLoadingUI work on a
        // non-null list.
        mDependentUserList = ArrayList()
        view.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener { viewModel.getDependentList() }
        view.findViewById<LinearLayout>(R.id.tv_add_dependent).setOnClickListener(this)
        view.findViewById<TextView>(R.id.iv_frag_add_dependent_empty).setOnClickListener(this)
        // userId must be set on the view model before getDependentList is called.
        viewModel.userId = mUserId
        viewModel.getDependentList()

        EventUtil.subscribeToBackPressEvent(activity, this) { finishFragment() }
    }

    override fun onClick(v: View) {

        if (!isValidContinueClick()) return
        when (v.id) {
            R.id.tv_add_dependent, R.id.iv_frag_add_dependent_empty -> gotoCreateDependentPage()
            R.id.btnBack -> finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT)
            else -> {
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        // The full loader shows only when no dependents are on screen, so a reload does not cover
        // existing rows. For example, isShowLoader true with 3 listed dependents passes false.
        super.onUpdateLoadingUI(isShowLoader && (mDependentUserList?.isEmpty() == true))
        // Once loading ends, the swipe indicator is stopped whether or not the user swiped.
        if (!isShowLoader) terminateRefreshing(view?.findViewById(R.id.swipe))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.listOfDependentLiveData.observe(this) {
            // Clearing first means a null emission leaves an empty list, which then shows the
            // empty state.
            mDependentUserList?.clear()
            it?.let {
                mDependentUserList?.addAll(it)
                // The adapter is built on the first non-null data only. Because it keeps a
                // reference to mDependentUserList, later emissions just notify it.
                if (view?.findViewById<RecyclerView>(R.id.rv_dependent)?.adapter == null) {
                    val adapter = DependentAccountListAdapter(
                        baseActivity,
                        mDependentUserList
                    )
                    view?.findViewById<RecyclerView>(R.id.rv_dependent)?.adapter = adapter
                    adapter.setOnItemClickListener(this@ListOfDependentsFragment)
                } else {
                    view?.findViewById<RecyclerView>(R.id.rv_dependent)?.adapter?.notifyDataSetChanged()
                }
            }
            // Null data has already emptied the shared list, so an existing adapter must still be
            // told.
            if (it == null) view?.findViewById<RecyclerView>(R.id.rv_dependent)?.adapter?.notifyDataSetChanged()
            if (mDependentUserList?.isEmpty() == true) {
                view?.findViewById<LinearLayout>(R.id.ll_add_dependent_when_empty)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.tv_add_dependent)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_add_dependent_when_empty)?.visibility =
                    View.GONE
                view?.findViewById<LinearLayout>(R.id.tv_add_dependent)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Accepts null so callers can pass view?.findViewById, which is null once the view is gone.
     */
    fun terminateRefreshing(pSwipeRefreshLayout: SwipeRefreshLayout?) {
        if (pSwipeRefreshLayout != null) {
            pSwipeRefreshLayout.isRefreshing = false
            pSwipeRefreshLayout.destroyDrawingCache()
            pSwipeRefreshLayout.clearAnimation()
        }
    }

    override fun onRecyclerViewItemClick(
        recyclerViewHolder: RecyclerView.ViewHolder,
        view: View,
        position: Int,
        isLongClick: Boolean
    ) {
        // position indexes mDependentUserList, the same list the adapter displays.
        val dependentUserList = mDependentUserList ?: return
        // Dropped before switching, so this fragment no longer finishes on back press while the
        // profile is shown.
        EventUtil.unsubscribeFromBackPressEvent(activity, this)
        val fragment = DependentProfileFragment()
        fragment.parentStack = parentStack
        fragment.userId = dependentUserList[position].id
        switchFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An OK result for request code 11 reloads the dependents; any other result goes to the
        // superclass.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            viewModel.getDependentList()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
    }

    override fun getTrackingScreenName(): String {
        return "NonUSDEPENTAccListScr"
    }

    override fun getViewModelClass(): Class<ListOfDependentViewModel> {
        return ListOfDependentViewModel::class.java
    }
}
