/*
 * Renders the food items of a meal as rows with a name and brand header, a servings-times-size
 * quantity line, a calorie total and a macro split bar. A flag fixed at construction switches a
 * transparent mode that turns on the split bar and repaints the text and background. getView
 * caches the row's views in a Holder kept as the view tag and binds the item at the given
 * position; the item list can be read and replaced through its getter and setter.
 */
package com.zaldezo.patient._US.view.adapter.foodlog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.foodlog.FoodLogUtils;
import com.zaldezo.patient.share.views.widgets.ProgressFoodLogItem;

import java.util.List;

public class FoodLogFavoriteMealAdapter extends BaseAdapter {
    public static final String CLOSE_BRACKET = ")";
    private static final String TRANSPARENT_COLOR = "#00000000";
    private static final String WHITE_COLOR = "#F1F1F1";
    public static final String OPEN_BRACKET = " (";
    /**
     * Separator placed between the servings count and the serving size in the quantity line.
     */
    private static final String X = " x ";
    /**
     * Value of getIsFraction that selects fraction formatting of the servings count.
     */
    private static final int FRACTION = 1;
    private Context mContext;
    private List<DataFoodLogJournalResponse.FoodItem> mListDataChild;
    /**
     * Turns on the split bar and the light text on a transparent background; the two-argument
     * constructor leaves it false.
     */
    private boolean isTransParent;


    public FoodLogFavoriteMealAdapter(Context pContext,
                                      List<DataFoodLogJournalResponse.FoodItem> pListDataChild) {
        this.mContext = pContext;

        this.mListDataChild = pListDataChild;
    }

    public FoodLogFavoriteMealAdapter(Context pContext,
                                      List<DataFoodLogJournalResponse.FoodItem> pListDataChild, boolean pIsTransParent) {
        this.mContext = pContext;

        this.mListDataChild = pListDataChild;
        this.isTransParent = pIsTransParent;
    }

    public List<DataFoodLogJournalResponse.FoodItem> getmListDataChild() {
        return mListDataChild;
    }

    public void setmListDataChild(List<DataFoodLogJournalResponse.FoodItem> mListDataChild) {
        // Only swaps the reference; the adapter is not notified, so callers must call
        // notifyDataSetChanged for the list to redraw.
        this.mListDataChild = mListDataChild;
    }

    @Override
    public int getCount() {
        // Count reads the list directly, so it must be non-null.
        return mListDataChild.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDataChild.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        Holder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row must carry the
        // Holder tag set here.
        if (mView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(
                    R.layout.fragment_insight_food_log_journal_item_listview,
                    null, false);
            holder.progress = (ProgressFoodLogItem) mView
                    .findViewById(R.id.progress);
            holder.parentView = mView
                    .findViewById(R.id.parent);
            holder.tvCal = (TextView) mView
                    .findViewById(R.id.tv_item_number_of_cal);
            holder.tvHeader = (TextView) mView
                    .findViewById(R.id.tv_item_title);
            holder.tvQuantity = (TextView) mView
                    .findViewById(R.id.tv_quantity);
            mView.setTag(holder);
        } else {
            holder = (Holder) mView.getTag();
        }
        DataFoodLogJournalResponse.FoodItem dataMealAddResponseRequest = mListDataChild.get(position);
        // A null entry skips all binding and the row is returned as inflated or recycled.
        if (dataMealAddResponseRequest != null) {
            // An empty or null brand shows the food name alone; otherwise the brand follows in
            // brackets, as "Rice (House)".
            if (TextUtils.isEmpty(dataMealAddResponseRequest.getBrandName())) {
                holder.tvHeader.setText(dataMealAddResponseRequest.getFoodName());
            } else
                holder.tvHeader.setText(dataMealAddResponseRequest.getFoodName() + OPEN_BRACKET + dataMealAddResponseRequest.getBrandName() + CLOSE_BRACKET);
            // In fraction mode the servings count comes from FoodLogUtils and the whole line is
            // parsed as HTML; otherwise both numbers go through the same decimal formatter, giving
            // a line shaped like count, " x ", size, space, unit.
            if (dataMealAddResponseRequest.getIsFraction() == FRACTION) {
                holder.tvQuantity.setText(Html.fromHtml(FoodLogUtils.getFractionValue(dataMealAddResponseRequest.getNumberOfServings()) + X
                        + JioCalculatorUtil.getValueFormattedStandard2(dataMealAddResponseRequest.getServingSizeQty()) + " " + dataMealAddResponseRequest.getServingSizeUnit()));
            } else
                holder.tvQuantity.setText(JioCalculatorUtil.getValueFormattedStandard2(dataMealAddResponseRequest.getNumberOfServings()) + X
                        + JioCalculatorUtil.getValueFormattedStandard2(dataMealAddResponseRequest.getServingSizeQty()) + " " + dataMealAddResponseRequest.getServingSizeUnit());
            if (dataMealAddResponseRequest.getMacronutrients() != null) {
                DataFoodLogJournalResponse.Macronutrients macro = dataMealAddResponseRequest.getMacronutrients();
                // Calories are servings times total calories, cut to an int before formatting, so
                // 1.5 servings of 101 calories gives 151.5 and shows 151.
                holder.tvCal.setText(JioCalculatorUtil.getValueFormattedStandard2((int) (dataMealAddResponseRequest.getNumberOfServings() * macro.getTotalCalories()))
                        + " " + mContext.getString(R.string.frag_food_log_journal_unit));

                // Shares are taken against the sum of the three macro calorie fields, not
                // getTotalCalories, so they add up to 1 unless all three are zero, which gives 0
                // shares. Values of 40, 20 and 40 give 0.4, 0.2 and
                // 0.4.
                float total = macro.getCarbCalories() + macro.getProteinCalories() + macro.getFatCalories();
                float carbPer = total > 0 ? macro.getCarbCalories() / total : 0f;
                float proteinPer = total > 0 ? macro.getProteinCalories() / total : 0f;
                float fatPer = total > 0 ? macro.getFatCalories() / total : 0f;
                holder.progress.setPercen(carbPer, proteinPer, fatPer);
                // The split bar appears only in transparent mode, even when macros exist.
                holder.progress.setVisibility(this.isTransParent ? View.VISIBLE : View.GONE);

            } else {
                // Without macros the calorie text is cleared and the bar hidden, so a recycled row
                // shows neither.
                holder.tvCal.setText("");
                holder.progress.setVisibility(View.GONE);
            }

            // Colours are set only in transparent mode; since the flag is fixed per adapter, every
            // row of one adapter is painted the same way and normal mode keeps the layout's
            // colours.
            if (this.isTransParent) {
                holder.tvHeader.setTextColor(Color.parseColor(WHITE_COLOR));
                holder.tvQuantity.setTextColor(Color.parseColor(WHITE_COLOR));
                holder.tvCal.setTextColor(Color.parseColor(WHITE_COLOR));
                holder.parentView.setBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
            }
        }


        return mView;
    }

    public class Holder {

        TextView tvHeader,

                tvQuantity,

                tvCal;
        ProgressFoodLogItem progress;
        View parentView;

    }

}
