/*
 * Shows a paged list of clinical notes in a tab, using the view model owned by the parent
 * fragment. When the view is created, it sets up the recycler and its endless-scroll listener and
 * then asks the view model for the first page. Scrolling near the end asks for more. Results
 * arrive as a pair of load type and list: a fresh load replaces the list, a later page is
 * appended, and a page shorter than the view model's limit marks the end. Tapping a note opens a
 * detail screen chosen by its note type and remembers the row, so that updateReadItem can later
 * mark that note read.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.clinical.ClinicalNoteAdapter
import com.zaldezo.patient.mvvm.LoadType
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNote
import com.zaldezo.patient.mvvm.model.record.clinical.NOTE_TYPE
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.OverlapDecoration
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.MedRecordsViewModel

class ClinicalNotesTabFragment : BaseTabFragment<MedRecordsViewModel>(),
    OnRecyclerViewItemClickListener {

    /**
     * The adapter holds this same list, so it is changed in place and followed by notify calls
     * rather than reassigned.
     */
    protected var mClinicalNotes = mutableListOf<ClinicalNote>()
    protected val mClinicalNotesAdapter by unsafeLazy {
        ClinicalNoteAdapter(requireContext(), mClinicalNotes)
    }

    companion object {

        /**
         * Means no note has been tapped yet, and updateReadItem does nothing while the position
         * holds it.
         */
        private const val NO_POSITION = -1
        protected const val LIMIT_CLINICAL_NOTE = 10
        fun newInstance(): ClinicalNotesTabFragment {

            val args = Bundle()
            val fragment = ClinicalNotesTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mSelectedItemPosition = NO_POSITION

    override fun initViewModel(): MedRecordsViewModel {


        // Scoped to the parent fragment, so this tab gets the parent's instance instead of one of
        // its own.
        return ViewModelProvider(requireParentFragment()).get(
            getViewModelClass()
        )
    }

    protected val scrollRecyclListener: EndlessScrollRecyclListener by unsafeLazy {
        object : EndlessScrollRecyclListener() {
            /**
             * The flags raised here are cleared by the observer in observeLiveData once the next
             * page arrives.
             */
            override fun onLoadMore(current_page: Int) {
                showLoading()
                scrollRecyclListener.setLoading(true)
                scrollRecyclListener.setIsloadingMore(true)
                viewModel.loadMoreClinicalNotes()
            }
        }
    }

    override fun getTrackingScreenName(): String? {
        return "ClinicalNoteListScr"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tab_clinical_note, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        refreshData()
    }

    private fun initViews() {


        mClinicalNotesAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_image)?.apply {


            addOnScrollListener(scrollRecyclListener)
            setLayoutManager(
                LinearLayoutManager(
                    this@apply.context
                )
            )
            adapter = mClinicalNotesAdapter

            addItemDecoration(
                OverlapDecoration(
                    requireContext(),
                    1, -1, R.dimen.space_3
                )
            )

        }
        // The view starts in the loading-more state; the first result delivered to the observer
        // clears it.
        scrollRecyclListener.setIsloadingMore(true)


    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.newAddedClinicalNotesLiveData.observe(
            this,
            androidx.lifecycle.Observer { success ->
                if ( success!= null) {
                    // LoadNew replaces the whole list; any other load type appends the page to
                    // what is already shown.
                    if (success.first is LoadType.LoadNew) {
                        mClinicalNotes.clear()
                    }
                    val success = success.second as List<ClinicalNote>
                    mClinicalNotes.addAll(success)

                    mClinicalNotesAdapter.notifyDataSetChanged()

                    scrollRecyclListener.setIsloadingMore(false)
                    // For example, with a limit of 10, a page of 7 notes marks the end and stops
                    // further load-more calls. A page of exactly 10 leaves paging open, so one
                    // more request may come back empty.
                    if (success.size < viewModel.limit)
                        scrollRecyclListener.setEndData(true)

                    // The empty state depends on the whole list, not on this page, so an empty
                    // later page keeps the existing notes visible.
                    if (mClinicalNotes.isNullOrEmpty()) {
                        requireView().findViewById<Group>(R.id.ftcc_empty_state_group)
                            ?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<Group>(R.id.ftcc_empty_state_group)
                            ?.visibility =
                            View.GONE
                    }
                    viewModel.newAddedClinicalNotesLiveData.value = null
                    scrollRecyclListener.setLoading(false)
                }

            }
        )
    }


    override fun onUpdate() {
        super.onUpdate()
        refreshData()
    }

    /**
     * Hides the empty state and clears the end flag so that a new first load can page again from
     * the start.
     */
    private fun refreshData() {
        requireView().findViewById<Group>(R.id.ftcc_empty_state_group)?.visibility =
            View.GONE
        showLoading()
        scrollRecyclListener.setLoading(true)
        scrollRecyclListener.setIsloadingMore(true)
        scrollRecyclListener.setEndData(false)

        launch {
            viewModel.loadNewClinicalNotes()

        }
    }


    override fun onRecyclerViewItemClick(
        recyclerViewHolder: RecyclerView.ViewHolder,
        view: View,
        position: Int,
        isLongClick: Boolean
    ) {
        if (!isValidContinueClick()) return
        // The row is stored before navigating, so updateReadItem knows which note to mark after
        // returning.
        mSelectedItemPosition = position
        // Notes are matched on the string form of NOTE_TYPE; any other value, including null,
        // falls through to the generic clinical note detail.
        when (mClinicalNotes[position].noteType) {
            NOTE_TYPE.MEDICAL_EXAMINATION.toString() -> {
                // If the id needed for this type is null, the tap opens nothing, but the position
                // is still recorded.
                mClinicalNotes[position].corporateCheckUpUserID?.let { corporateCheckUpUserID ->
                    ActivityNavigator.goToMedicalExamDetail(
                        this,
                        corporateCheckUpUserID
                    )
                }

            }
            NOTE_TYPE.VITALS.toString() -> {
                mClinicalNotes[position].appointmentID?.let { appointmentId ->
                    ActivityNavigator.goToMedicalVitalsDetail(
                        this,
                        appointmentId
                    )
                }

            }
            else -> {
                mClinicalNotes[position].clinicalNoteID?.let { clinicalNoteID ->
                    ActivityNavigator.goToClinicalNoteDetail(this, clinicalNoteID)
                }
            }
        }
    }

    fun updateReadItem() {
        // The stored index points into mClinicalNotes as it stood when the note was tapped.
        if (mSelectedItemPosition != NO_POSITION) {
            mClinicalNotes[mSelectedItemPosition].unread = false
            mClinicalNotesAdapter.notifyItemChanged(mSelectedItemPosition)
        }
    }

    override fun getViewModelClass(): Class<MedRecordsViewModel> {
        return MedRecordsViewModel::class.java
    }

    override fun onKeyBackPress() {
        // Hides the loading indicator before the base class handles the back press.
        hideLoading()
        super.onKeyBackPress()
    }
}
