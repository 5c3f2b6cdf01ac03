/*
 * Builds the rows of the physician menu list, each with an icon, a title and an optional counter
 * badge taken from an ItemPhysician. getCount and getView read the list passed to the constructor,
 * and a null list yields no rows. Rows are recycled through a ViewHolder kept in the view tag, so
 * each row is inflated and searched only once.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.physician.ItemPhysician;

import java.util.ArrayList;
import java.util.List;

public class PhysicianAdapter extends ArrayAdapter<ItemPhysician> {
  private List<ItemPhysician>  mItemPhysicians;
  private LayoutInflater       mLayoutInflater;

  private static class ViewHolder {
    ImageView ivIcon;
    TextView  tvTitle;
    TextView  tvDescription;
    TextView  tvCounter;
  }

  public PhysicianAdapter(Context context, ArrayList<ItemPhysician> itemPhysicians) {
    // The base class gets the row layout but no items; rows come only from mItemPhysicians.
    super(context, R.layout.fragment_physician_custom_listview_item);
    this.mItemPhysicians = itemPhysicians;
    this.mLayoutInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // A null list is treated as empty instead of throwing.
    return mItemPhysicians != null ? mItemPhysicians.size() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();

      convertView = mLayoutInflater.inflate(R.layout.fragment_physician_custom_listview_item,
          parent, false);
      holder.ivIcon = (ImageView) convertView.findViewById(R.id.ic_icon_physician);
      holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_physician);
      holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description_physician);
      holder.tvCounter = (TextView) convertView.findViewById(R.id.tv_physician_counter);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ItemPhysician itemPhysician = mItemPhysicians.get(position);
    // Entries may be null; the row's views are filled only for non-null entries.
    if (itemPhysician != null) {
      // The icon is a drawable resource ID carried on the item, set directly rather than loaded.
      holder.ivIcon.setImageResource(itemPhysician.getResourceID());
      holder.tvTitle.setText(itemPhysician.getTitle());
      // The badge shows only for positive counts: 3 shows "3", while 0 or a negative count hides
      // it. INVISIBLE keeps the badge's space in the layout, so the row does not shift when it is
      // hidden.
      if (itemPhysician.getCounter() > 0) {
        holder.tvCounter.setVisibility(View.VISIBLE);
        holder.tvCounter.setText(String.valueOf(itemPhysician.getCounter()));
      } else {
        holder.tvCounter.setVisibility(View.INVISIBLE);
      }
    }

    return convertView;
  }
}
