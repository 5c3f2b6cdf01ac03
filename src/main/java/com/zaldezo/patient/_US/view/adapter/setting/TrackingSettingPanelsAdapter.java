/*
 * Shows a list of tracking settings, one row per item with a title, an icon, a strip of small
 * icons, a checked indicator and a description, and lets the user toggle a row on or off with a
 * tap. A tap maps the row position to a tracking type id and calls the add or remove endpoint on
 * ServiceManager, depending on the item's current checked flag. On a successful response the
 * callback flips that flag, adds or removes matching entries in the adapter's TrackingData list,
 * publishes that list to JioGlobalVariables and redraws all rows on the UI thread. A rejected
 * response or a transport failure shows an alert instead and leaves the flag unchanged. Both lists
 * are the caller's own objects, held by reference and changed in place.
 */
package com.zaldezo.patient._US.view.adapter.setting;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.BaseActivityAlertExtKt;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.service.ErrorCode;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.TrackingData;
import com.zaldezo.patient.share.entity.models.TrackingSettingItem;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackingSettingPanelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrackingPanelsAdapter";
    /**
     * Rows to display; remove and add change this list directly and then notify the view of the
     * changed position.
     */
    private ArrayList<TrackingSettingItem> mTrackingSettingList;
    private BaseActivity mCallback;
    /**
     * Tracking entries kept in step with the checked flags; it is rewritten on each successful
     * toggle and pushed to the global store.
     */
    private List<TrackingData> mTrackingDataList;
    /**
     * Time of the last accepted tap, taken from elapsedRealtime; one value shared by every row, so
     * the debounce spans the whole list.
     */
    private long mLastClickTimeListViewItem = 0;
    /**
     * Set by each add or remove call just before its request and read in that request's success
     * callback to flip the checked flag.
     */
    private TrackingSettingItem mItem;

    public TrackingSettingPanelsAdapter(BaseActivity callback, List<TrackingData> trackingDataList,
                                        ArrayList<TrackingSettingItem> trackingSettingList) {
        mCallback = callback;
        mTrackingDataList = trackingDataList;
        mTrackingSettingList = trackingSettingList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tracking_setting_item_listview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {
        // The item is captured as final so that the click listener bound below acts on the item
        // shown in this row.
        final TrackingSettingItem item = mTrackingSettingList.get(position);
        ViewHolder holder = (ViewHolder) holder_;
        holder.txtHeader.setText(item.getTitle());
        holder.ivIcon.setImageResource(item.getmImage());
        //Remove and add icons line.
        holder.llTrackingSettingIcons.removeAllViews();
        for (int i = 0; i < item.getArrIcons().size(); i++) {
            // With a null parent the attach flag has no effect, so the inflated icon layout is
            // returned and then added to the strip by hand.
            View iconView = LayoutInflater.from(mCallback).inflate(R.layout.fragment_tracking_setting_image, null, true);
            holder.llTrackingSettingIcons.addView(iconView);
            ImageView ivItemTrackingVote = (ImageView) iconView.findViewById(R.id.iv_tracking_icon);
            ivItemTrackingVote.setImageResource(item.getArrIcons().get(i));
        }

        switchCycleImage(holder, item.isChecked());

        // A new listener replaces the old one on every bind, so a recycled holder never acts on
        // the item it showed before.
        holder.setClickListener(new ViewHolder.ClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (!isLongClick) { //single click
                    //ignore repeated clicks within 250 ms
                    if ((SystemClock.elapsedRealtime() - mLastClickTimeListViewItem) < 250) {
                        return;
                    }
                    mLastClickTimeListViewItem = SystemClock.elapsedRealtime();
                    // The position comes from getAdapterPosition at the moment of the click, not
                    // from the position passed to onBindViewHolder.
                    int trackingTypeID = getTrackingTypeIDFromPosition(position);
                    // The flag changes only in a success callback, so a failed call leaves the row
                    // in its old state and the next tap tries the same action again.
                    if (item.isChecked()) {
                        removeUserTracking(item, trackingTypeID);
                    } else {
                        addUserTracking(item, trackingTypeID);
                    }
                }
            }
        });
        holder.txtFooter.setText(item.getDescription());
    }

    /**
     * Remove tracking setting item
     *
     * @param item
     */
    public void remove(TrackingSettingItem item) {
        // The item must be in the list, because indexOf gives -1 for a missing item and remove(-1)
        // throws.
        int position = mTrackingSettingList.indexOf(item);
        mTrackingSettingList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Insert tracking setting item
     *
     * @param position
     * @param item
     */
    public void add(int position, TrackingSettingItem item) {
        // The position must lie between 0 and the list size inclusive, or the insert throws.
        mTrackingSettingList.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return mTrackingSettingList.size();
    }

    /**
     * Switch cycle image
     *
     * @param viewHolder
     * @param isChecked
     */
    private void switchCycleImage(ViewHolder viewHolder, boolean isChecked) {
        // The checked state is shown through the CheckedTextView rather than by swapping images.
        viewHolder.ivCycle.setChecked(isChecked);
    }

    /**
     * call api add user tracking
     *
     * @param item
     */
    private void addUserTracking(final TrackingSettingItem item, final int trackingDataTypeID) {
        // The loading indicator shown here is hidden at the start of both the success and the
        // failure callback.
        mCallback.showLoading();
        String deviceDate = JioDateUtils.getCurrentDateStringByAPI();
        // The offset is always sent as the string "0".
        int timeZoneOffset = 0;
        final String token = JioAppPreferences.INSTANCE.getTokenValue();
        final long userID = JioAppPreferences.INSTANCE.getUserId();
        mItem = item;
        // The type id is sent as a string, built by concatenation with an empty string.
        ServiceManager.INSTANCE().addUserTracking(deviceDate, timeZoneOffset + "", token,
                trackingDataTypeID + "", userID, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse resultResponse, Response response) {
                        mCallback.hideLoading();
                        // A response can arrive but still report failure; the server's message is
                        // then shown under the unknown error code.
                        if (resultResponse.getSuccess()) {
                            mItem.setChecked(true);
                            //Update tracking list
                            addTrackingDataFromTrackingTypeID(trackingDataTypeID);
                            //Update global data
                            JioGlobalVariables.INSTANCE.setTrackingDatas(mTrackingDataList);
                            // The adapter is refreshed through runOnUiThread so that the redraw
                            // happens on the UI thread, and the rebind shows the new checked
                            // state.
                            mCallback.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TrackingSettingPanelsAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } else {
                            ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(),
                                    resultResponse.getMessage());
                            BaseActivityAlertExtKt.showErrorAPI(mCallback, errorResponse);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCallback.hideLoading();
                        // A network or HTTP error reaches this callback instead of success; only
                        // the alert is shown and no state changes.
                        BaseActivityAlertExtKt.showAlert(mCallback, error);
                    }
                });
    }

    /**
     * Remove tracking
     *
     * @param trackingDataTypeID
     */
    private void removeTrackingDataFromTrackingTypeID(int trackingDataTypeID) {
        if (mTrackingDataList != null && mTrackingDataList.size() > 0) {
            // The loop runs from the end so that removing an entry does not shift entries not yet
            // visited. For ids "2", "9", "2" and type 2, index 2 goes first and then index 0,
            // leaving only "9". An id that is not numeric makes parseInt throw.
            for (int i = mTrackingDataList.size() - 1; i >= 0; i--) {
                if (Integer.parseInt(mTrackingDataList.get(i).getTrackingDataTypeID()) == trackingDataTypeID) {
                    mTrackingDataList.remove(i);
                }
            }
        }
    }

    /**
     * Add tracking
     *
     * @param trackingDataTypeID
     */
    private void addTrackingDataFromTrackingTypeID(int trackingDataTypeID) {
        // The id is stored as a string, which is the form that the parse in
        // removeTrackingDataFromTrackingTypeID reads back.
        TrackingData trackingData = new TrackingData(String.valueOf(trackingDataTypeID));
        mTrackingDataList.add(trackingData);
    }

    /**
     * call api
     *
     * @param item
     */
    private void removeUserTracking(final TrackingSettingItem item, final int trackingDataTypeID) {
        mCallback.showLoading();
        String deviceDate = JioDateUtils.getCurrentDateStringByAPI();
        int timeZoneOffset = 0;
        final String token = JioAppPreferences.INSTANCE.getTokenValue();
        final long userID = JioAppPreferences.INSTANCE.getUserId();
        mItem = item;
        ServiceManager.INSTANCE().removeUserTracking(deviceDate, timeZoneOffset + "", token,
                trackingDataTypeID + "", userID, new Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse resultResponse, Response response) {
                        mCallback.hideLoading();
                        if (resultResponse.getSuccess()) {
                            // Mirrors the add path: the flag is cleared, every entry with this
                            // type id is dropped, and the list is published again.
                            mItem.setChecked(false);
                            removeTrackingDataFromTrackingTypeID(trackingDataTypeID);
                            //Update global data
                            JioGlobalVariables.INSTANCE.setTrackingDatas(mTrackingDataList);
                            //Notify changed
                            mCallback.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TrackingSettingPanelsAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } else {
                            ErrorResponse errorResponse = new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(),
                                    resultResponse.getMessage());
                            BaseActivityAlertExtKt.showErrorAPI(mCallback, errorResponse);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCallback.hideLoading();
                        BaseActivityAlertExtKt.showAlert(mCallback, error);
                    }
                });
    }


    /**
     * Get tracking type id from position
     *
     * @param pos
     */
    private int getTrackingTypeIDFromPosition(final int pos) {
        // The mapping is fixed and not sequential; for example position 1 gives type 9 and
        // position 2 gives type 2. Any position outside 0 to 5 falls through to -1, and -1 is
        // still passed to the request.
        switch (pos) {
            case 0:
                return 1;
            case 1:
                return 9;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                break;
        }
        return -1;
    }

    /**
     * The whole row is clickable and forwards each click with its current adapter position;
     * isLongClick is always false, so the single-click branch in onBindViewHolder handles every
     * tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtHeader;
        public TextView txtFooter;
        public ImageView ivIcon;
        public CheckedTextView ivCycle;
        public LinearLayout llTrackingSettingIcons;
        private ClickListener clickListener;


        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.tv_step);
            txtFooter = (TextView) v.findViewById(R.id.tv_value);
            ivIcon = (ImageView) v.findViewById(R.id.iv_frag_tracking_settting_icon);
            ivCycle = (CheckedTextView) v.findViewById(R.id.iv_frag_tracking_setting_cycle);
            llTrackingSettingIcons = (LinearLayout) v.findViewById(R.id.ll_tracking_setting_icons);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The listener must already be set when a click arrives; onBindViewHolder sets it on
            // every bind.
            this.clickListener.onClick(v, getAdapterPosition(), false);

        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface ClickListener {
            public void onClick(View v, int position, boolean isLongClick);
        }
    }


}
