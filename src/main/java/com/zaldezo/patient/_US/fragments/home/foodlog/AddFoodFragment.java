/*
 * Lets the user search foods by typed text and log a picked result to today's food journal.
 * onCreate reads the user id and an update flag from the arguments, and onCreateView wires the
 * result list and the three buttons. search and scanQRCode both refill the one mFoods list that
 * the adapter shows, so each new answer replaces what was listed. A list click passes the item at
 * that position to addFood, which posts it and closes the screen once the server confirms. The
 * scan path goes through the generated permission dispatcher, and onRequestPermissionsResult has
 * to forward to it for the granted call to run.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.view.adapter.foodlog.AddFoodAdapter;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogNutritionResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodSearchResponse;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.utils.foodlog.FoodLogUtils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Food search for the food log: the typed text is searched, a picked food is logged as one
 * serving of today's snack; the scan button looks the typed code up as a UPC (camera permission
 * first, through AddFoodFragmentPermissionsDispatcher).
 */
@RuntimePermissions
public class AddFoodFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Sent with every addFood call, so each logged food goes into the same meal.
     */
    private static final String MEAL_TYPE = "Snack";

    /**
     * User whose journal is searched and written; stays 0 when no arguments bundle was given.
     */
    private long mUserId;
    /**
     * When false, addFood returns at once; it stays true when there are no arguments.
     */
    private boolean mAllowUpdate = true;
    private EditText edtSearch;
    /**
     * Handed to mAdapter at creation, then cleared and refilled in place rather than replaced,
     * each time followed by notifyDataSetChanged.
     */
    private final List<DataFoodSearchResponse.FoodSearchItem> mFoods = new ArrayList<>();
    private AddFoodAdapter mAdapter;

    public AddFoodFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getLong(FoodLogUtils.ARG_USER_ID);
            // Updates stay allowed only when the allow flag is true (default true) and the halo
            // friend flag is false (default false); for example allow=true with friend=true gives
            // false.
            mAllowUpdate = args.getBoolean(FoodLogUtils.ARG_ALLOW_UPDATE, true)
                    && !args.getBoolean(FoodLogUtils.ARG_HALO_FRIEND, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_food, container, false);
        edtSearch = view.findViewById(R.id.edt_add_food_search);
        ListView listView = view.findViewById(R.id.lv_add_food);
        mAdapter = new AddFoodAdapter(getActivity(), mFoods);
        listView.setAdapter(mAdapter);
        // The clicked position is used directly as an index into mFoods, the list given to the
        // adapter.
        listView.setOnItemClickListener((parent, v, position, id) -> addFood(mFoods.get(position)));
        view.findViewById(R.id.btn_add_food_search).setOnClickListener(this);
        view.findViewById(R.id.btn_add_food_scan).setOnClickListener(this);
        view.findViewById(R.id.iv_add_food_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_food_search:
                search(edtSearch.getText().toString().trim());
                break;
            case R.id.btn_add_food_scan:
                // The dispatcher calls scanQRCode only when camera permission is held; otherwise
                // it asks for it and routes the outcome to the annotated handlers below.
                AddFoodFragmentPermissionsDispatcher.scanQRCodeWithPermissionCheck(this);
                break;
            default:
                // Any other clicked view, here only the close icon, slides the screen out.
                finishFragmentBottomOut();
                break;
        }
    }

    private void search(String query) {
        // Blank input (the caller trims it) sends no request and keeps the current results.
        if (TextUtils.isEmpty(query)) return;
        showLoading();
        // The call is asynchronous; loading stays visible until one of the two callbacks hides it.
        ServiceManager.INSTANCE().searchFood(50, 0, query, JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<DataFoodSearchResponse>() {
                    @Override
                    public void success(DataFoodSearchResponse r, Response response) {
                        hideLoading();
                        // A successful answer always replaces earlier results; a null food list
                        // leaves the list empty rather than failing.
                        mFoods.clear();
                        if (r.getFoods() != null) mFoods.addAll(r.getFoods());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    private void addFood(DataFoodSearchResponse.FoodSearchItem item) {
        // With updates disabled, tapping a result does nothing and shows no message.
        if (!mAllowUpdate) return;
        showLoading();
        // Uses today's date from JioDateUtils, sends the food id as a string, and passes along the
        // reference source the search answer gave for this item.
        ServiceManager.INSTANCE().addMealFood(JioDateUtils.getCurrentDateStringByAPI(), 0, MEAL_TYPE, "", 1f,
                String.valueOf(item.getFoodID()), item.getReferenceSource(), JioAppPreferences.INSTANCE.getTokenValue(),
                mUserId, new Callback<DataFoodLogJournalResponse>() {
                    @Override
                    public void success(DataFoodLogJournalResponse r, Response response) {
                        hideLoading();
                        // The screen closes only after a successful answer; on failure it stays
                        // open so another result can be picked.
                        finishFragmentBottomOut();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    /** Looks the typed code up as a product UPC. */
    @NeedsPermission(Manifest.permission.CAMERA)
    void scanQRCode() {
        // The code is read from the same search box that search uses, so empty text sends no
        // lookup.
        String upc = edtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(upc)) return;
        showLoading();
        ServiceManager.INSTANCE().getFoodItemFromUpc(upc, JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<DataFoodLogNutritionResponse>() {
                    @Override
                    public void success(DataFoodLogNutritionResponse r, Response response) {
                        hideLoading();
                        // The body's success flag is checked apart from HTTP success; false shows
                        // the server message and leaves the list as it was.
                        if (!r.getSuccess()) {
                            showAlert(r.getMessage());
                        } else {
                            // The product found is listed like a search result, to be picked and logged.
                            DataFoodSearchResponse.FoodSearchItem item = new DataFoodSearchResponse.FoodSearchItem();
                            item.setFoodID(r.getFoodItem().getFoodItemID());
                            item.setName(r.getFoodItem().getFoodName());
                            item.setBrandName(r.getFoodItem().getBrandName());
                            item.setReferenceSource(r.getReferenceSource());
                            // Replaces any earlier search results with this single product.
                            mFoods.clear();
                            mFoods.add(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        showAlert(error);
                    }
                });
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationale(final PermissionRequest request) {
        // No rationale is shown; the request goes straight on to the system dialog.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDenied() {
        // A plain denial and a never-ask-again denial both show this same message.
        showAlert(R.string.tracking_camera_permission_denied);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAsk() {
        showAlert(R.string.tracking_camera_permission_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher would never learn the result, and neither
        // scanQRCode nor the denial handlers would run.
        AddFoodFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected String getTrackingScreenName() {
        return "AddFood";
    }
}
