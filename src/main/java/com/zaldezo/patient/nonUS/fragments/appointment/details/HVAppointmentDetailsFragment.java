/*
 * Fills a read-only appointment summary from an Appointment set through newInstnace: patient name,
 * visit type, service, localized date and time, reason and address. A review block is added only
 * for rated appointments. The views are bound in onCreateView and filled right away by initViews,
 * so the appointment must be set before the view is created.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.util.DateUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HVAppointmentDetailsFragment extends BaseFragment {
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_appointment_type)
    TextView tvAppointmentType;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    @BindView(R.id.review)
    RelativeLayout reviewLayout;
    @BindView(R.id.tv_doctor_name)
    TextView doctorName;

    @BindView(R.id.tv_review_for_doctor)
    TextView reviewForDoctor;
    @BindView(R.id.rb_review)
    RatingBar ratingBar;

    PaymentMethodResponse paymentMethod;
    /**
     * Supplied through newInstnace and read by initViews; every access there assumes it is
     * non-null.
     */
    Appointment appointment;

    public static HVAppointmentDetailsFragment newInstnace(Appointment appointment, PaymentMethodResponse paymentMethod) {
        HVAppointmentDetailsFragment fr = new HVAppointmentDetailsFragment();
        fr.appointment = appointment;
        fr.paymentMethod = paymentMethod;
        return fr;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_non_us_hv_appointment_details, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public void initViews() {
        tvPatientName.setText(appointment.getPatientFirstName() + " " + appointment.getPatientLastName());
        // Only an apptType equal to HOMEVISIT, ignoring case, shows the home-visit title; any
        // other value, null included, shows the telemedicine label.
        if ("HOMEVISIT".equalsIgnoreCase(appointment.getApptType())) {
            tvAppointmentType.setText(R.string.frag_get_care_home_visit_title_text);
        } else {
            tvAppointmentType.setText(R.string.fragment_hv_confirm_type_telemed);
        }
        tvServiceName.setText(appointment.getServiceName());
        SimpleDateFormat sformat = DateUtils.getLocalizedDateFormatEEE_MMM_dd(getContext());
        SimpleDateFormat sformat_time = DateUtils.getLocalizedTimeFormat(getContext());
        try {
            // The API timestamp is parsed with DateUtils.FORMAT_API and shown as localized date
            // and time joined by a dash; if parsing fails the trace is printed and tvDateTime
            // keeps its layout text.
            Date date = DateUtils.FORMAT_API.parse(appointment.getApptTimeClient());
            tvDateTime.setText(sformat.format(date) + " - " + sformat_time.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvReason.setText(appointment.getApptReason());
        tvLocation.setText(appointment.getAddress());

        // For a rated appointment the review block becomes visible with the doctor name (left as
        // the layout sets it when there is no ECP), the rating, and the comment, whose row is
        // hidden when the comment is empty.
        if (appointment.getRated()) {
            reviewLayout.setVisibility(View.VISIBLE);
            if (appointment.getEcp() != null) {
                doctorName.setText(appointment.getEcp().getFullNameWithFallbackBasedOnRole(doctorName.getContext()));
            }
            ratingBar.setRating(appointment.getRating());
            if (!TextUtils.isEmpty(appointment.getComment())) {
                reviewForDoctor.setText(appointment.getComment());
            } else {
                reviewForDoctor.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onKeyBackPress() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Uses the fully qualified class name as the tracking name.
     */
    @Override
    protected String getTrackingScreenName() {
        return getClass().getName();
    }
}
