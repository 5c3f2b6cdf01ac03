/*
 * Holds one review's raw fields and derives display values from them on demand. It reports whether
 * the review is anonymous, decodes the stored image string into a Bitmap, joins the names and
 * turns the creation date string into a friendly label.
 */
package com.zaldezo.patient.share.entity.response.physician;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaldezo.base.util.ImageUtil;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.JioStringUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.util.Date;

public class PhysicianReview {

    private String dateCreated;
    private long userID;
    private String firstName;
    private String lastName;
    private String image;
    private String imageURL;
    private String comment;
    private float rating;

    /**
     * True only when JioStringUtils.isNullOrEmpty holds for both firstName and lastName; one
     * non-empty name makes it false.
     */
    public boolean isAnonymous() {
        return JioStringUtils.isNullOrEmpty(firstName) && JioStringUtils.isNullOrEmpty(lastName);
    }

    public long getUserID() {
        return userID;
    }

    /**
     * Converts on every call through ImageUtil.convertStringToBitMap, so callers that reuse the
     * Bitmap should keep it rather than call again.
     */
    public Bitmap getImage() {
        return ImageUtil.convertStringToBitMap(image);
    }

    /**
     * Joins the names with one space, so "Ana" and "Li" give "Ana Li".
     */
    public String getFullName(){
        return firstName + " " + lastName;
    }

    public String getComment() {
        return comment;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Parses dateCreated with FORMAT_API, then picks a label. Without a context it always uses
     * DISPLAY_INSIGHT_YY. With one, a same-day date gives the today string, yesterday gives the
     * yesterday string, and any other date is formatted.
     */
    public String getFriendlyDateCreated(Context context) {
        try {
            Date date = JioDateUtils.FORMAT_API.parse(dateCreated);
            Date      today = new Date();

            if (context == null) {
                return JioDateUtils.DISPLAY_INSIGHT_YY.format(date);
            }

            // Checked before isYesterday, so a date that is today never falls through to the
            // yesterday label.
            if (JioDateUtils.isSameDay(date, today)) {
                return context.getString(R.string.format_date_today);
            }

            if (JioDateUtils.isYesterday(date)) {
                return context.getString(R.string.format_yesterday);
            }

            return JioDateUtils.DISPLAY_INSIGHT_YY.format(date);
        } catch (ParseException e) {
            // A parse failure is only printed, and the method then falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
