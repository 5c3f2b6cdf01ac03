/*
 * Lists the meal photos of one food-log day as text. newInstance puts the day item and user into
 * fields, onCreateView keeps the text view, and onViewCreated requests that date's photos and
 * writes one image address per line. Answers are ignored after the fragment is detached, and
 * failures alert only while it is attached.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoResponse;
import com.zaldezo.patient.share.service.ServiceManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Photos tab of a food-log day: loads the day's meal photos and lists their addresses.
 */
public class DetailFoodLogTabPhotosFragment extends BaseHomeFragment {

    private FoodLogDataValues mItem;
    private long mUserId;
    private boolean mAllowUpdate;
    private TextView tvContent;

    public static DetailFoodLogTabPhotosFragment newInstance(FoodLogDataValues item, long userId, boolean allowUpdate) {
        DetailFoodLogTabPhotosFragment fragment = new DetailFoodLogTabPhotosFragment();
        fragment.mItem = item;
        fragment.mUserId = userId;
        fragment.mAllowUpdate = allowUpdate;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_log_tab, container, false);
        tvContent = view.findViewById(R.id.tv_food_log_tab_content);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no day item no request is made.
        if (mItem == null) return;
        ServiceManager.INSTANCE().getMealPhotosOfDay(mItem.getDateFor(), JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<DataFoodLogPhotoResponse>() {
                    @Override
                    public void success(DataFoodLogPhotoResponse r, Response response) {
                        // A detached fragment or a null photo list leaves the text untouched,
                        // while an empty list ends up setting empty text.
                        if (!isAdded() || r.getPhotos() == null) return;
                        StringBuilder text = new StringBuilder();
                        for (DataFoodLogPhotoResponse.Photo photo : r.getPhotos()) {
                            // A newline follows every address; the trim below removes the last
                            // one, so two photos a and b give "a\nb".
                            text.append(photo.getImageUrl()).append('\n');
                        }
                        tvContent.setText(text.toString().trim());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected String getTrackingScreenName() {
        return getClass().getSimpleName();
    }
}
