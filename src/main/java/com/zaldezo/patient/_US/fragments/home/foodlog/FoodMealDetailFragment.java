/*
 * Shows one meal, labelled by its type, and adds a photo to it. The add button starts the image
 * chooser, and an OK result for request code 10 is downsampled and passed to CropImageFragment.
 * callAPIaddPhoto takes the bitmap back: it registers a photo for the meal, uploads two copies in
 * parallel, and only after both succeed calls finishPhotoUpload, which confirms the photo id and
 * shows the image address. Loading stays visible through the whole chain, and each end of it,
 * success or failure, hides it.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.bolts.Task;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.util.BitmapUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.profile.documentimage.CropImageFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoUploadResponse;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.tasks.JioCommonTask;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One meal of a food-log day; a photo picked from the gallery is cropped by CropImageFragment, which
 * hands it back to add to the meal.
 */
public class FoodMealDetailFragment extends BaseHomeFragment {

    /**
     * Set only through newInstance; together with the date and meal type it identifies the meal
     * for addMealPhoto and the crop screen.
     */
    private long mUserId;
    private String mDateFor;
    private String mMealType;
    private TextView tvContent;

    public static FoodMealDetailFragment newInstance(long userId, String dateFor, String mealType) {
        FoodMealDetailFragment fragment = new FoodMealDetailFragment();
        fragment.mUserId = userId;
        fragment.mDateFor = dateFor;
        fragment.mMealType = mealType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_meal_detail, container, false);
        tvContent = view.findViewById(R.id.tv_food_meal_detail_content);
        // At first only the meal type; after a finished upload the image address is added below
        // it.
        tvContent.setText(mMealType);
        view.findViewById(R.id.btn_food_meal_detail_add_photo).setOnClickListener(v -> startChooseImage());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10 that came back OK are handled; a cancelled pick does
        // nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // The picked image is decoded through getDownSampledBitmap with 1024 and 1024 before
            // being handed on.
            Bitmap bitmap = BitmapUtils.getDownSampledBitmap(getActivity(), getDataImage(data), 1024, 1024);
            // The crop screen gets this user and the bitmap; its other arguments are fixed values.
            switchFragmentBottomIn(CropImageFragment.newInstance(true, mUserId, false, 6, bitmap, null));
        }
    }

    /**
     * Records a photo for this meal. The answer gives the addresses to upload it to: the bitmap
     * goes there as thumbnail and as full image, and the photo is then marked finished.
     */
    public void callAPIaddPhoto(Bitmap pBitmap) {
        // A null bitmap sends nothing and shows no loading.
        if (pBitmap == null) return;
        showLoading();
        // The token is read once, so the register call and the finish call use the same value.
        final String token = JioAppPreferences.INSTANCE.getTokenValue();
        ServiceManager.INSTANCE().addMealPhoto(mDateFor, mMealType, "", token, mUserId,
                new Callback<DataFoodLogPhotoUploadResponse>() {
                    @Override
                    public void success(DataFoodLogPhotoUploadResponse r, Response response) {
                        // A false body flag stops the chain before any upload starts.
                        if (!r.getSuccess()) {
                            hideLoading();
                            showAlert(r.getMessage());
                            return;
                        }
                        // Both uploads start together and whenAll waits for both; if either fails
                        // the combined task is faulted and the finish call is skipped.
                        Task.whenAll(Arrays.asList(
                                JioCommonTask.starUploadImageBackGround(getActivity(), r.getThumbUrl(), pBitmap, 465, "zaldezo-meal-thumb.png"),
                                JioCommonTask.starUploadImageBackGround(getActivity(), r.getImageUrl(), pBitmap, 2500, "zaldezo-meal-image.png")
                        )).continueWith(task -> {
                            if (task.isFaulted() || task.isCancelled()) {
                                hideLoading();
                                // Uses the error's message, or null when the task has no error, as
                                // with a cancelled task.
                                showAlert(task.getError() != null ? task.getError().getMessage() : null);
                            } else {
                                // Runs only after both copies are uploaded, so the photo is
                                // confirmed after its files are in place.
                                finishPhotoUpload(token, r);
                            }
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    private void finishPhotoUpload(String token, DataFoodLogPhotoUploadResponse r) {
        // Confirms the photo by the id the register answer returned.
        ServiceManager.INSTANCE().uploadPhotoFinish(token, r.getPhotoID(), mUserId, new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse result, Response response) {
                hideLoading();
                if (!result.getSuccess()) {
                    showAlert(result.getMessage());
                } else if (tvContent != null) {
                    tvContent.setText(mMealType + "\n" + r.getImageUrl());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showAlert(error);
            }
        });
    }

    @Override
    protected String getTrackingScreenName() {
        return "FoodMealDetail";
    }
}
