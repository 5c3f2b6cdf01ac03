package com.zaldezo.patient._US.fragments.home.foodlog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldezo.base.util.BitmapUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.profile.documentimage.CropImageFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoUploadResponse;
import com.zaldezo.patient.share.service.ServiceManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One meal of a food-log day; a photo picked from the gallery is cropped by CropImageFragment, which
 * hands it back to add to the meal.
 */
public class FoodMealDetailFragment extends BaseHomeFragment {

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
        tvContent.setText(mMealType);
        view.findViewById(R.id.btn_food_meal_detail_add_photo).setOnClickListener(v -> startChooseImage());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = BitmapUtils.getDownSampledBitmap(getActivity(), getDataImage(data), 1024, 1024);
            switchFragmentBottomIn(CropImageFragment.newInstance(true, mUserId, false, 6, bitmap, null));
        }
    }

    /** Records a photo for this meal; the answer says where it is stored. */
    public void callAPIaddPhoto(Bitmap pBitmap) {
        if (pBitmap == null) return;
        showLoading();
        ServiceManager.INSTANCE().addMealPhoto(mDateFor, mMealType, "", JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<DataFoodLogPhotoUploadResponse>() {
                    @Override
                    public void success(DataFoodLogPhotoUploadResponse r, Response response) {
                        hideLoading();
                        if (!r.getSuccess()) {
                            showAlert(r.getMessage());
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
