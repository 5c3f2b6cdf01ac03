/*
 * Shows the reviews of the provider passed to newInstance, with a title that holds that provider's
 * review count. Each time the fragment becomes the current one, it shows a loading indicator and
 * asks AccountService for the reviews. The callback then fills a new adapter, shows the
 * empty-state text, or shows the server's error message, and it hides loading on every path. A
 * scroll listener on the list drives the header divider, and the close button ends the screen.
 */
package com.zaldezo.patient._US.fragments.home.physician;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseTrackedFragment;
import com.zaldezo.patient._US.view.adapter.physician.PhysicianReviewAdapter;
import com.zaldezo.patient.mvvm.utils.DividerDecorations;
import com.zaldezo.patient.share.data.session.SessionManager;
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse;
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview;
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse;
import com.zaldezo.patient.share.service.AccountService;

import java.util.ArrayList;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

// USReviewDrScr
public class PhysicianReviewV2Fragment extends BaseTrackedFragment {

    @BindView(R.id.fpr2_doctor_rating_content_tv)
    TextView mTvTitle;

    @BindView(R.id.fpr2_header_divider)
    View mHeaderDivider;

    @BindView(R.id.fpr2_rating_rv)
    RecyclerView mRcReviewList;

    @BindView(R.id.fpr2_rating_empty_tv)
    TextView mTvEmptyReviews;

    /**
     * Replaced with a new instance on every successful, non-empty load.
     */
    PhysicianReviewAdapter reviewAdapter;
    private GetProviderProfileResponse providerProfile;


    public static PhysicianReviewV2Fragment newInstance(final GetProviderProfileResponse providerProfile) {
        PhysicianReviewV2Fragment fragment = new PhysicianReviewV2Fragment();
        // Kept only in a field, and onCreateView and onVisibilityChanged dereference it, so the
        // fragment must be created through this factory with a non-null profile.
        fragment.providerProfile = providerProfile;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateView(inflater, container, R.layout.fragment_physician_review_v2);
        ButterKnife.bind(this, root);
        GetProviderProfileResponse.Review review = providerProfile.getReview();
        // Falls back to 0 when the profile has no review block, so the title still shows a number.
        int numbOfReview = 0;
        if (review != null) {
            numbOfReview = review.getNumberOfReviews();
        }
        // Substitutes the literal "%s" in the string resource instead of formatting it, so any
        // other placeholder in that resource stays unchanged.
        String sNumberOfReview = getString(R.string.doctor_rating_value).replace("%s", String.valueOf(numbOfReview));
        mTvTitle.setText(sNumberOfReview);
        return root;
    }

    @Override
    protected void onVisibilityChanged(boolean currentFragment) {
        super.onVisibilityChanged(currentFragment);
        // Runs on every return to this fragment, so reviews are fetched again each time it becomes
        // current.
        if (currentFragment) {
            showLoading();
            // Fails immediately if accountService is null instead of failing later inside callApi.
            AccountService.ResponseCallback<PhysicianReviewResponse> callback = Objects.requireNonNull(accountService).new ResponseCallback<PhysicianReviewResponse>() {
                @Override
                public void onSuccess(PhysicianReviewResponse physicianReviewResponse, Response response) {
                    if (physicianReviewResponse.getSuccess()) {
                        ArrayList< PhysicianReview > ratingList = physicianReviewResponse.getRatingList();
                        // A null list and an empty list are both treated as no reviews.
                        if (ratingList != null && !ratingList.isEmpty()) {
                            mTvEmptyReviews.setVisibility(View.GONE);
                            mTvTitle.setVisibility(View.VISIBLE);
                            mRcReviewList.setVisibility(View.VISIBLE);

                            reviewAdapter = new PhysicianReviewAdapter(PhysicianReviewV2Fragment.this, ratingList);
                            mRcReviewList.setLayoutManager(new LinearLayoutManager(getContext()));
                            mRcReviewList.setAdapter(reviewAdapter);
                        } else {
                            mTvEmptyReviews.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the title's and the list's layout
                            // space while the empty message shows.
                            mTvTitle.setVisibility(View.INVISIBLE);
                            mRcReviewList.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        showErrorMessage(physicianReviewResponse.getMessage());
                    }
                    // Runs after both the success and the error branches, so the loading indicator
                    // never stays on after a response.
                    hideLoading();
                }

                @Override
                public void onFailure(RetrofitError retrofitError) {
                    handleRetrofitError(retrofitError);
                    hideLoading();
                }
            };

            // The same callback object goes to callApi and to the request, together with the
            // provider's user id and the session's token and user id.
            callApi(callback).getProviderReviews(providerProfile.getUserID(),
                    40, 0, SessionManager.INSTANCE.getTokenValue(), SessionManager.INSTANCE.getUserId(), callback);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added once, when the view is created, so the header divider follows the list's scroll
        // position.
        mRcReviewList.addOnScrollListener(DividerDecorations.forHeaderDivider(mHeaderDivider));
    }

    @OnClick(R.id.fpr2_close_button)
    public void onClick(View view) {
        // Drops the click entirely when isClickAllowed refuses it.
        if (!isClickAllowed()) return;
        if (view.getId() == R.id.fpr2_close_button) {
            closeScreen();
        }
    }

    @Override
    protected String getTrackingName() {
        // Screen name reported by BaseTrackedFragment.
        return "USReviewDrScr";
    }
}
