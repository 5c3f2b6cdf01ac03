package com.zaldezo.patient._US.view.adapter.foodlog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodSearchResponse;

import java.util.List;

/**
 * Lists food search results, one row per item with a title built from name and brand and a
 * description line. getView reuses a cached ViewHolder or inflates a new row, composes the title,
 * and in search mode marks favourite items with a star icon. Row count comes from the list given
 * at construction, not from ArrayAdapter's own storage, which stays empty.
 */
public class AddFoodAdapter extends ArrayAdapter<DataFoodSearchResponse.FoodSearchItem> {
    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";
    private Context mContext;
    private List<DataFoodSearchResponse.FoodSearchItem> mTrackDataValues;
    private boolean isSearchMode;

    /**
     * Leaves isSearchMode false, so the star drawable is never touched.
     */
    public AddFoodAdapter(Context pContext, List<DataFoodSearchResponse.FoodSearchItem> pTrackDataValues) {
        super(pContext, R.layout.fragment_add_food_item_listview);
        mContext = pContext;
        mTrackDataValues = pTrackDataValues;
    }

    public AddFoodAdapter(Context pContext, List<DataFoodSearchResponse.FoodSearchItem> pTrackDataValues, boolean pIsSearchMode) {
        super(pContext, R.layout.fragment_add_food_item_listview);
        mContext = pContext;
        mTrackDataValues = pTrackDataValues;
        isSearchMode = pIsSearchMode;
    }

    @Override
    public int getCount() {

        // Count reads the supplied list directly, so that list must be non-null.
        return mTrackDataValues.size();

    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(
                    R.layout.fragment_add_food_item_listview,
                    viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tvItemTitle = (TextView) view
                    .findViewById(R.id.tv_item_title);
            mViewHolder.tvItemDes = (TextView) view
                    .findViewById(R.id.tv_item_description);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        final DataFoodSearchResponse.FoodSearchItem mDataTrack = mTrackDataValues.get(position);
        String itemContent = "";
        // Title rules: name "Oats" with brand "House" gives "Oats (House)", name "Oats" with empty
        // brand gives "Oats", and an empty name gives an empty title even when a brand is present.
        if (!TextUtils.isEmpty(mDataTrack.getName())) {
            if (!TextUtils.isEmpty(mDataTrack.getBrandName()))
                itemContent = mDataTrack.getName() + " " + OPEN_BRACKET + mDataTrack.getBrandName() + CLOSE_BRACKET;
            else itemContent = mDataTrack.getName();

        }
        // Outside search mode the compound drawables are left as the layout or an earlier bind set
        // them.
        if (this.isSearchMode) {
            // The reference source must equal "FAVORITE" exactly, with matching case, to get the
            // star at the right edge; any other value, including null, clears all four drawables.
            if ("FAVORITE".equals(mDataTrack.getReferenceSource())) {
                mViewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_green, 0);
            } else {
                mViewHolder.tvItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        mViewHolder.tvItemTitle.setText(itemContent);
        mViewHolder.tvItemDes.setText(mDataTrack.getDescription());


        return view;
    }


    public static class ViewHolder {
        private TextView tvItemTitle,
                tvItemDes;


    }

}
