/*
 * Supplies the rows for a phone-country-code spinner. The closed spinner shows the chosen
 * country's flag, and the opened drop-down shows the flag with the country name. Rows come from
 * mPhoneCountries rather than from ArrayAdapter's own store, so the overridden getCount and
 * getItem decide what appears. Both view methods inflate the same layout and reuse recycled rows
 * through a ViewHolder kept in the view tag. They load the flag image with Glide.
 */
package com.zaldezo.patient._US.view.adapter;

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
import java.util.List;

public class ItemCountryCodeAdapter extends ArrayAdapter<PhoneCountry> {

    private static final String TAG = "ItemCountryCodeAdapter";
    // Your sent context
    Context mContext;
    // Countries shown in the spinner
    List<PhoneCountry> mPhoneCountries;

    public ItemCountryCodeAdapter(Context context, List<PhoneCountry> phoneCountries) {
        // Only the layout id is passed up, so ArrayAdapter's internal list stays empty, and
        // getCount and getItem below stand in for it.
        super(context, R.layout.adapter_list_country_code);
        this.mContext = context;
        mPhoneCountries = new ArrayList<>();
        // The field now refers to the caller's list itself. If the caller edits that list, the
        // adapter sees the change and shows it after notifyDataSetChanged.
        mPhoneCountries = phoneCountries;
    }

    @Override
    public PhoneCountry getItem(int position) {
        return mPhoneCountries.get(position);
    }

    @Override
    public int getCount() {
        // The spinner asks for exactly this many rows; an empty list gives a spinner with no
        // entries.
        return mPhoneCountries.size();
    }

    // Row of the opened drop-down list: flag and country name
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // A new row is built only when there is no view to recycle. Otherwise the holder stored in
        // the tag gives the child views without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_list_country_code, parent, false);
            holder.ivItem = view.findViewById(R.id.iv_adp_country);
            holder.tvItem = view.findViewById(R.id.tv_adp_country);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PhoneCountry phoneCountry = mPhoneCountries.get(position);
        // The flag is cropped to a circle. The placeholder drawable shows while the image loads,
        // and the same drawable stays if the load fails.
        Glide.with(getContext())
                .load(phoneCountry.getFlagImageUrl())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_no_photo_active)
                        .error(R.drawable.ic_no_photo_active)
                ).into(holder.ivItem);
        holder.tvItem.setText(phoneCountry.getCountryName());
        return view;
    }

    // Selected item of the closed spinner: flag only
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // The same row layout as the drop-down is inflated here, but its text view is looked up
        // and never filled in this method.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_list_country_code, parent, false);
            holder.ivItem = view.findViewById(R.id.iv_adp_country);
            holder.tvItem = view.findViewById(R.id.tv_adp_country);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PhoneCountry phoneCountry = mPhoneCountries.get(position);

        // The flag is loaded into the recycled ImageView on every bind, so a reused view shows the
        // newly selected country's flag.
        Glide.with(getContext())
                .load(phoneCountry.getFlagImageUrl())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_no_photo_active)
                        .error(R.drawable.ic_no_photo_active)
                ).into(holder.ivItem);
        return view;
    }

    class ViewHolder {
        ImageView ivItem;
        TextView tvItem;
    }
}
