/*
 * Renders one voucher card from a list of UserVoucher objects. The factory stores the list, an
 * index and a Context on the instance. onCreateView inflates the card layout, prepares a shared
 * display date format, binds the views and calls updateUI. updateUI picks the voucher at the
 * stored index and sets a description label from its promotion type. It then colours and labels
 * the card by voucher type and reformats the expiry date from the API format into the display
 * format.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.util.DateUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.mvvm.model.reward.UserVoucher;
import com.zaldezo.patient.mvvm.model.reward.VoucherType;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AppointmentVoucherFragment extends BaseHomeFragment {

    /**
     * Promotion type IDs matched against getPromotionTypeID() in updateUI; any other value leaves
     * the description text as inflated from XML.
     */
    private static final int PREMIUM_PROMOTION = 8;
    private static final int VOUCHER_PROMOTION = 9;
    private Context mContext;
    private int mCurrentPosition;
    private ArrayList<UserVoucher> upcomingAppointmentList;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_expire_date)
    TextView tvExpireDate;
    @BindView(R.id.left_view)
    View leftView;

    @BindView(R.id.tv_voucher_type)
    TextView tvVoucherType;

    @BindView(R.id.voucher_des)
    TextView tvVoucherDes;
    private UserVoucher voucherDetail;
    /**
     * Static and built once by initialize, so the first context that reaches it fixes its pattern
     * and locale for every later instance in the process.
     */
    private static SimpleDateFormat DATE_FORMAT;


    /**
     * position must be a valid index into the list whenever the list is non-empty, since updateUI
     * reads it with get; context is kept for initialize during onCreateView.
     */
    public static AppointmentVoucherFragment newInstance(int position, ArrayList<UserVoucher> upcomingAppointmentList, Context context) {
        Bundle args = new Bundle();
        AppointmentVoucherFragment fragment = new AppointmentVoucherFragment();
        fragment.mCurrentPosition = position;
        fragment.upcomingAppointmentList = upcomingAppointmentList;
        fragment.mContext = context;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onKeyBackPress() {

    }

    /**
     * Picks a day-first or month-first pattern from the device preference; the null check means
     * later calls with another context change nothing.
     */
    private static void initialize(Context context) {
        if (DATE_FORMAT == null) {

            String pattern = JioDateUtils.isDayBeforeMonth(context) ? "dd MMM, yyyy" : "MMM dd, yyyy";

            JioDateUtils.getSystemTimePattern(context);

            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            // Month names in the display format follow this primary locale of the configuration.
            Locale locale = config.locale;
            DATE_FORMAT = new SimpleDateFormat(pattern, locale);
        }
    }

    /**
     * A null or empty time leaves the TextView untouched; otherwise the string is parsed with the
     * API format and shown in the document display format.
     */
    public static void fillDate(String time, TextView textview) {
        if (!TextUtils.isEmpty(time)) {
            Date date = DateUtils.parseDateFromString(time, DateUtils.FORMAT_API);
            textview.setText(DateUtils.getStringTime(date, JioDateUtils.DISPLAY_DOCUMENT_IMAGE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adapter_item_home_visit_voucher, container, false);
        // Must run before updateUI, which formats the expiry date with DATE_FORMAT.
        initialize(mContext);
        // Binding has to happen before updateUI writes to the views, or the bound fields would
        // still be null.
        ButterKnife.bind(this, view);
        updateUI();
        return view;
    }

    private void updateUI() {
        // With an empty list no view is touched and the card keeps its inflated content.
        if (upcomingAppointmentList.size() > 0) {
            voucherDetail = upcomingAppointmentList.get(mCurrentPosition);
            if (voucherDetail != null) {
                switch (voucherDetail.getPromotionTypeID()) {
                    case PREMIUM_PROMOTION:
                        tvVoucherDes.setText(R.string.premium_promotion_label);
                        break;
                    case VOUCHER_PROMOTION:
                        tvVoucherDes.setText(R.string.referral_reward_label);
                        break;
                }

                // Any voucher type other than HOMEVISIT gets the purple ticket, purple text and
                // the tele label.
                if (VoucherType.HOMEVISIT == voucherDetail.getVoucherType()) {
                    leftView.setBackgroundResource(R.drawable.green_ticket);
                    tvVoucherDes.setTextColor(JioViewUtils.getColor(getContext(), R.color.sea_foam_blue));
                    tvVoucherType.setText(getString(R.string.free_home_label));

                } else {
                    leftView.setBackgroundResource(R.drawable.purple_ticket);
                    tvVoucherDes.setTextColor(JioViewUtils.getColor(getContext(), R.color.purple_color));
                    tvVoucherType.setText(getString(R.string.free_tele_label));
                }


                // The expiry string is parsed with the shared API format; a ParseException is
                // caught and printed, leaving the expiry text as inflated.
                SimpleDateFormat dateFrormat =JioDateUtils.FORMAT_API;
                try {
                    Date date = dateFrormat.parse(voucherDetail.getDateExpired());
                    String expireDate = getString(R.string.expire_date_label) + " " + DATE_FORMAT.format(date);
                    tvExpireDate.setText(expireDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null, so this screen supplies no tracking name.
     */
    @Override
    protected String getTrackingScreenName() {
        return null;
    }
}
