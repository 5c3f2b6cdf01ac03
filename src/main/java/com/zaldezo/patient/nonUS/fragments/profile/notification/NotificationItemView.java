/*
 * Holds one notification and renders it into a row whose views are supplied by one of the binders.
 * A binder sets the public view fields and the position first. onResolved then writes the title,
 * description, time, background and image from the NotificationItem, and onClick reports the
 * notification and its position to the listener given at construction. Unseen notifications get
 * the noti_blue_light background and seen ones basic_white, and a null or empty info string hides
 * the description.
 */
package com.zaldezo.patient.nonUS.fragments.profile.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.utils.DateUtil;
import com.zaldezo.patient.mvvm.model.notification.NotificationItem;
import com.zaldezo.patient.share.utils.JioUtils;

import java.util.Date;

public class NotificationItemView {

    public View markUnread;
    public View notification_layout;
    /**
     * Stays -1 until a binder records the row position, and that value is what onClick passes on.
     */
    public int position = -1;
    public ImageView image;
    public TextView title;
    public TextView time;
    public TextView description;
    /**
     * Package-private so the binders in this package can null these references in unbind.
     */
    NotificationItem data;
    OnItemClickListener itemClickListener;
    Typeface typeface;

    public NotificationItemView(NotificationItem data, Typeface typeface, OnItemClickListener listener) {
        this.data = data;
        this.itemClickListener = listener;
        this.typeface = typeface;
    }

    public void onClick() {
        // With no listener, for example after unbind has cleared it, the tap is ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(data, position);
        }
    }

    public void onResolved() {
        // With null data nothing is written, so the row's views keep whatever they showed before.
        if (data != null) {

            // title must already be set by a binder; its context supplies the resources for
            // colors, date formatting and Glide.
            Context context = title.getContext();
            time.setTextColor(context.getResources().getColor(R.color.text_color_light));
            // The HTML message is styled with the item's typeface and set as spannable so the
            // formatting spans are kept.
            title.setText(JioUtils.fromHtml(data.getMessage(), false, typeface), TextView.BufferType.SPANNABLE);
            description.setText(JioUtils.fromHtml(data.getInfo(), false, typeface), TextView.BufferType.SPANNABLE);
            if (data.isSeen()) {
                notification_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.basic_white));
            } else {
                notification_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.noti_blue_light));
            }
            // A null or empty info hides the description; any other text shows it again, which
            // matters when the view previously displayed an empty notification.
            if (StringUtils.isNullOrEmpty(data.getInfo()))
                description.setVisibility(View.GONE);
            else {
                description.setVisibility(View.VISIBLE);
                description.setText(JioUtils.fromHtml(data.getInfo(), false, typeface), TextView.BufferType.SPANNABLE);
            }


            // getDateCreated is passed to Date(long), so it is read as milliseconds since the
            // epoch.
            time.setText(DateUtil.formatDateForCurrentLocale(new Date(data.getDateCreated()), context, null));
            // Glide loads the image with a cross-fade and fit-center scaling, and shows the
            // bg_circle_grey drawable if the load fails.
            Glide.with(context).load(data.getImageURL())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.fitCenterTransform().error(R.drawable.bg_circle_grey)).into(image);
        }
    }

    /**
     * Receives the clicked notification and its row position, which is -1 if no binder has
     * recorded one.
     */
    public interface OnItemClickListener {
        void onItemClicked(NotificationItem item, int position);
    }
}
