/*
 * Loads the users returned by the clinical-note badge request for the stored user and shows them
 * as a pickable list, then writes the picked entries back into a list handed in by the caller.
 * Loading starts when the enter animation ends and runs again on each swipe-to-refresh. Every load
 * replaces mDependentUsers, marks entries whose user ID matches an earlier selection, and installs
 * a fresh adapter. Item clicks leave only the clicked entry selected. The continue button copies
 * the selected entries into the caller's list before closing the screen.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener;
import com.zaldezo.base.widget.CustomSwipeRefreshLayout;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.nonUS.entity.models.GetClinicalNoteDependentResponse;
import com.zaldezo.patient.nonUS.widget.adapter.SelectDependentAccountListAdapter;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.fragment.base.BaseConsumerHeaderFragment;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.service.Simplified2Callback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPatientFragment extends BaseConsumerHeaderFragment implements View.OnClickListener, OnRecyclerViewItemClickListener {
    @BindView(R.id.rcDependent)
    RecyclerView mRCDependent;
    @BindView(R.id.swipeRefreshLayout)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Recreated on each successful load, so item clicks reach whichever adapter currently shows
     * mDependentUsers.
     */
    private SelectDependentAccountListAdapter mSelectDependentAdapter;
    /**
     * Holds the badges from the latest load; the adapter is given this same list, so selection
     * flags set here are what the rows render.
     */
    private List<ClinicalNoteUserBadge> mDependentUsers = new ArrayList<>();
    /**
     * The caller's list, kept by reference: the continue click clears and refills it in place, so
     * it must be non-null and mutable, and each load reads it to pre-mark rows.
     */
    private List<ClinicalNoteUserBadge> mSelectedDependentUsers;

    /**
     * The selection list is stored on the instance rather than in the empty arguments Bundle.
     */
    public static SelectPatientFragment newInstance(List<ClinicalNoteUserBadge> selectedDependentUsers) {
        SelectPatientFragment fragment = new SelectPatientFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.mSelectedDependentUsers = selectedDependentUsers;
        return fragment;
    }


    @Override
    protected int getContentResId() {
        return R.layout.fragment_select_dependent_account_list;
    }

    @Override
    protected void onCreateFragment(View pContentView) {
        ButterKnife.bind(this, mRootViewContainer);
        getRight1IconHeaderView().setVisibility(View.GONE);
        getRight2IconHeaderView().setVisibility(View.GONE);
        getTitleHeaderView().setText(R.string.frag_select_patient);

        // The back icon is routed to onClick, where its id is handled next to the continue button.
        getLeftIconHeaderView().setOnClickListener(this);

        mRCDependent.setLayoutManager(new LinearLayoutManager(getContext()));


        // A pull reloads the whole list; both outcomes of the request stop the refresh spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserDependent();
            }
        });
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
        // Loading waits for the enter animation and is skipped on exit.
        if (pIsEnter) {
            getUserDependent();
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return null;
    }

    private void getUserDependent() {
        showLoading();
        ServiceManager.INSTANCE2().getBadgeForClinicalNotes(JioAppPreferences.INSTANCE.getTokenValue(),
                JioAppPreferences.INSTANCE.getUserId(), "ALL")
                .enqueue(new Simplified2Callback<GetClinicalNoteDependentResponse>() {
                    // Replaces the rows with data.getUsers(), sets the selected flag on any badge
                    // whose user ID equals one in mSelectedDependentUsers, then binds a new
                    // adapter; e.g. loaded IDs 1, 2, 3 with 2 previously selected leave only row 2
                    // marked.
                    @Override
                    public void success(GetClinicalNoteDependentResponse data, String message) {
                        hideLoading();
                        terminateRefreshing(mSwipeRefreshLayout);
                        List<ClinicalNoteUserBadge> dependentUserList = data.getUsers();
                        mDependentUsers.clear();
                        mDependentUsers.addAll(dependentUserList);
                        // Mark users that were already selected before opening this screen
                        for (ClinicalNoteUserBadge badge : mDependentUsers) {

                            // The break stops at the first match, since one match is enough to
                            // mark the row.
                            for (ClinicalNoteUserBadge selected : mSelectedDependentUsers) {
                                if (badge.getUserID() == selected.getUserID()) {
                                    badge.setSelected(true);
                                    break;
                                }
                            }
                        }
                        mSelectDependentAdapter = new SelectDependentAccountListAdapter(getBaseActivity(), mDependentUsers);
                        mSelectDependentAdapter.setOnItemClickListener(SelectPatientFragment.this);
                        mRCDependent.setAdapter(mSelectDependentAdapter);
                    }

                    // Clears the loading and refresh state the same way as success, then reports
                    // the error; the current rows stay as they were.
                    @Override
                    public void failure(Throwable t) {
                        hideLoading();
                        terminateRefreshing(mSwipeRefreshLayout);
                        showErrorAPI(t);
                    }
                });
    }

    /**
     * Wraps the dependent-user request in a Bolts Task: a successful response with a true success
     * flag and non-null data resolves it, while an HTTP error, a false flag, null data or a
     * transport failure completes it with an Exception carrying the response or throwable message.
     */
    private Task<List<UserProfile>> getUserDependentListTask(long userId) {
        final TaskCompletionSource<List<UserProfile>> taskCompletionSource = new TaskCompletionSource<>();
        String authToken = JioAppPreferences.INSTANCE.getTokenValue();
        manageCall(ServiceManager.INSTANCE2().getDependentUserList(authToken, userId, false)).enqueue(new Callback<DataResponse<List<UserProfile>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<UserProfile>>> call, Response<DataResponse<List<UserProfile>>> response) {
                if (response.isSuccessful()) {

                    if (response.body().getSuccess()) {
                        List<UserProfile> result = response.body().getData();
                        if (result != null) {
                            taskCompletionSource.trySetResult(result);
                        } else {
                            taskCompletionSource.trySetError(new Exception(response.message()));
                        }
                    } else {
                        taskCompletionSource.trySetError(new Exception(response.message()));
                    }
                } else {
                    taskCompletionSource.trySetError(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<DataResponse<List<UserProfile>>> call, Throwable t) {
                taskCompletionSource.trySetError(new Exception(t.getMessage()));
            }
        });

        return taskCompletionSource.getTask();
    }

    /**
     * Annotated for the continue button and also attached to the back icon; any click rejected by
     * isValidContinueClick is dropped before the id is checked.
     */
    @OnClick({R.id.btn_continue})
    @Override
    public void onClick(View v) {
        if (!isValidContinueClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
            case R.id.btn_continue:
                // Rebuilds the caller's list from the rows flagged selected, in row order, then
                // appends one default-constructed badge after them before closing.
                mSelectedDependentUsers.clear();
                for (ClinicalNoteUserBadge source : mDependentUsers) {
                    if (source.isSelected()) {
                        mSelectedDependentUsers.add(source);
                    }
                }
                mSelectedDependentUsers.add(new ClinicalNoteUserBadge());
                finishFragment();
                break;
            default:
                break;
        }
    }


    /**
     * Clears every flag, then selects the clicked row; e.g. clicking index 2 of four rows leaves
     * rows 0, 1 and 3 unselected.
     */
    @Override
    public void onRecyclerViewItemClick(RecyclerView.ViewHolder recyclerViewHolder, View pItemView, int pIndex, boolean isLongClick) {
        for (ClinicalNoteUserBadge dependentUserProfile : mDependentUsers) {
            dependentUserProfile.setSelected(false);
        }
        mDependentUsers.get(pIndex).setSelected(true);
        mSelectDependentAdapter.notifyDataSetChanged();
    }

}
