/*
 * Shows a patient's medical test results as a paged, scrolling list inside a tab. A
 * LivePagedListBuilder feeds the list; its factory builds a MedicalTestResultDataSource from the
 * view model shared with the parent fragment. Each emitted list updates both the adapter and the
 * empty-state group. refresh() invalidates the current source, which makes the factory create a
 * new one and emit a fresh list. Tapping an item opens its detail screen.
 */
package com.zaldezo.patient.mvvm.ui.document.medical_test_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultSummary
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.OverlapDecoration
import com.zaldezo.patient.mvvm.ui.adapter.medical_test_result.MedicalTestResultAdapter
import com.zaldezo.patient.mvvm.ui.datasource.MedicalTestResultDataSource
import com.zaldezo.patient.mvvm.viewModel.MedRecordsViewModel
import kotlinx.android.synthetic.main.fragment_medical_test_result_tab.*

class MedicalTestResultTabFragment : BaseTabFragment<MedRecordsViewModel>() {

    // Scoped to the parent fragment, so every tab under that parent gets the same
    // MedRecordsViewModel instance and its patientId.
    override fun initViewModel(): MedRecordsViewModel =
        ViewModelProvider(requireParentFragment() as ViewModelStoreOwner).get(getViewModelClass())

    override fun getViewModelClass(): Class<MedRecordsViewModel> =
        MedRecordsViewModel::class.java

    // Lazy, so onItemClicked, declared below, is already set when initializeList first builds the
    // adapter. An eager initializer would read it while it is still null.
    private val adapter by lazy { MedicalTestResultAdapter(onItemClicked) }
    // Items without an id are ignored, and the id is converted to Long for the navigator.
    private val onItemClicked: (itemClicked: MedicalTestResultSummary) -> Unit = {
        it.medicalTestResultId?.let { id ->
            ActivityNavigator.gotoMedicalTestResultDetail(
                this,
                id.toLong()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_medical_test_result_tab,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeList()
    }

    // Set each time the factory creates a source. Calling refresh() before the first creation
    // throws UninitializedPropertyAccessException.
    private lateinit var dataSource: PageKeyedDataSource<Int, MedicalTestResultSummary>
    // One paged list per fragment, not per view: the pager recreates this view on each refresh, and a
    // second list would leave dataSource at a source of a list no view shows any more.
    private var pagedList: LiveData<PagedList<MedicalTestResultSummary>>? = null

    private fun initializeList() {
        fmtrt_recycler_view.layoutManager =
            LinearLayoutManager(context)
        fmtrt_recycler_view.adapter = adapter
        fmtrt_recycler_view?.addItemDecoration(
            OverlapDecoration(
                requireContext(),
                RecyclerView.VERTICAL,
                overlapSizeRes = R.dimen.space_10
            )
        )
        // The first load asks for 20 items and later loads ask for 10. With placeholders off, the
        // list holds only loaded items, so an empty list means no results.
        val config: PagedList.Config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(20)
            .setPageSize(10)
            .setEnablePlaceholders(false)
            .build()

        val pageListBuilder = pagedList ?: initializedPagedListBuilder(config).build().also { pagedList = it }
        // Tied to the view lifecycle, so the observer is removed when the pager destroys this
        // view, and a recreated view adds exactly one new observer.
        pageListBuilder.observe(viewLifecycleOwner) {
            checkAndHandleEmptyList(it)
            adapter.submitList(it)
        }
    }

    private fun initializedPagedListBuilder(
        config: PagedList.Config
    ): LivePagedListBuilder<Int, MedicalTestResultSummary> {

        val dataSourceFactory = object : DataSource.Factory<Int, MedicalTestResultSummary>() {
            // Called once for the first list and again after every invalidate(), so dataSource
            // always points at the newest source.
            override fun create(): DataSource<Int, MedicalTestResultSummary> {

                dataSource =
                    MedicalTestResultDataSource(viewModel.patientId, viewModel)

                return dataSource
            }
        }

        return LivePagedListBuilder(dataSourceFactory, config)
    }

    fun refresh() {
        dataSource.invalidate()
    }


    private fun checkAndHandleEmptyList(it: List<Any>?) {
        // A null list also shows the no-result group.
        if (it.isNullOrEmpty()) {
            fmtrt_no_result_group.visibility = View.VISIBLE
        } else {
            fmtrt_no_result_group.visibility = View.GONE
        }
    }

    companion object {

        fun newInstance(): MedicalTestResultTabFragment {
            return MedicalTestResultTabFragment()
        }

    }
}
