/*
 * Backs a spinner-style list of phone countries, showing the country name both in the closed view
 * and in the drop-down, plus a circle-cropped flag image loaded with Glide in the closed view
 * only. Rows come from the mPhoneCountries list rather than from ArrayAdapter's own storage, so
 * getItem and getCount are overridden to read that list. Inflated rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.zaldezo.patient.mvvm.ui.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.entity.response.PhoneCountry;
import com.zaldezo.patient.R;

import java.util.ArrayList;

public class ItemCountryCodeAdapterCircle extends ArrayAdapter<PhoneCountry> {
    private static final String TAG = "ItemCountryCodeAdapter";
    ArrayList<PhoneCountry> mPhoneCountries;
    Context mContext;

    /**
     * The caller's list is kept by reference, so later changes to it, including those made through
     * addData, change the adapter's rows.
     */
    public ItemCountryCodeAdapterCircle(final Context context, final ArrayList<PhoneCountry> pCountries){
        super(context, R.layout.adapter_list_country_code_circle);
        mContext = context;
        mPhoneCountries = new ArrayList<>();
        mPhoneCountries = pCountries;
    }

    @Override
    public PhoneCountry getItem(int position) {
        return mPhoneCountries.get(position);
    }

    @Override
    public int getCount() {
        return mPhoneCountries.size();
    }


    /**
     * With isRemove true the list is emptied before appending; with false the new countries follow
     * the existing rows. A null isRemove throws when unboxed, and because the list is shared with
     * the caller, both see the change.
     */
    public void addData(final ArrayList<PhoneCountry> pCountries, Boolean isRemove){
        if(isRemove) {
            mPhoneCountries.clear();
        }
        mPhoneCountries.addAll(pCountries);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // only when a row is first inflated.
        ViewHolder myViewHolder = null;
        if (convertView == null) {
            myViewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.adapter_list_country_code_circle, parent, false);
            myViewHolder.ivItem = convertView.findViewById(R.id.iv_adp_country);
            myViewHolder.tvItem = convertView.findViewById(R.id.tv_adp_country);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name is set here; drop-down rows leave the flag ImageView as it was inflated.
        final PhoneCountry country = mPhoneCountries.get(position);
        myViewHolder.tvItem.setText(country.getCountryName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same reuse pattern as the drop-down: lookups happen only on first inflation.
        ViewHolder myViewHolder = null;
        if (convertView == null) {
            myViewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.adapter_list_country_code_circle, parent, false);
            myViewHolder.ivItem = convertView.findViewById(R.id.iv_adp_country);
            myViewHolder.tvItem = convertView.findViewById(R.id.tv_adp_country);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (ViewHolder) convertView.getTag();
        }
        final PhoneCountry country = mPhoneCountries.get(position);
        // The placeholder shows while loading, the same image shows if loading fails, and the
        // result is cropped to a circle.
        Glide.with(getContext()).load(country.getFlagImageUrl()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_no_photo_active).error(R.drawable.ic_no_photo_active)).into(myViewHolder.ivItem);
        myViewHolder.tvItem.setText(country.getCountryName());
        return convertView;
    }
    class ViewHolder{
        ImageView ivItem;
        TextView tvItem;
    }
}
