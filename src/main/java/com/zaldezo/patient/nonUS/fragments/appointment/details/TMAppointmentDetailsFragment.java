/*
 * Shows a read-only summary of one appointment: the patient's name, the visit kind, the service, a
 * localized date and time, the reason and, for rated appointments, the doctor, the star rating and
 * the written review. The static factory puts the data on fields. onCreateView then inflates the
 * layout, binds the annotated views with ButterKnife and calls initViews, which reads the
 * appointment and fills the views. The appointment must therefore be set before the view is
 * created, and binding must happen before initViews runs.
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

public class TMAppointmentDetailsFragment extends BaseFragment {
    /**
     * Source of every value shown; initViews reads it without a null check, so it must be set
     * through the factory.
     */
    Appointment appointment;
    PaymentMethodResponse paymentMethod;
    BaseFragment parentFragment;

    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_appointment_type)
    TextView tvAppointmentType;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.review)
    RelativeLayout reviewLayout;
    @BindView(R.id.tv_doctor_name)
    TextView doctorName;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_review_for_doctor)
    TextView reviewForDoctor;
    @BindView(R.id.rb_review)
    RatingBar ratingBar;

    /**
     * Builds the fragment by assigning the three values straight onto its fields and returning it.
     */
    public static TMAppointmentDetailsFragment newInstnace(final Appointment appointment, final PaymentMethodResponse paymentMethod, final BaseFragment parentFragment) {
        TMAppointmentDetailsFragment fragment = new TMAppointmentDetailsFragment();
        fragment.appointment = appointment;
        fragment.paymentMethod = paymentMethod;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_non_us_tm_appointment_details, container, false);

        // The @BindView fields stay null until this call, so initViews has to come after it.
        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    public void initViews() {

        // First and last name are joined with one space, so "Ana" and "Ruiz" display as "Ana
        // Ruiz".
        tvPatientName.setText(appointment.getPatientFirstName() + " " + appointment.getPatientLastName());

        // Calling equalsIgnoreCase on the literal means a null type does not throw and falls
        // through to the tele title; "homevisit" in any letter case selects the home-visit title.
        if ("HOMEVISIT".equalsIgnoreCase(appointment.getApptType())) {
            tvAppointmentType.setText(R.string.frag_get_care_home_visit_title_text);
        } else {
            tvAppointmentType.setText(R.string.frag_get_care_tele_title_text);
        }

        tvServiceName.setText(appointment.getServiceName());

        // Both formats come from DateUtils for the current context, so the day and time texts
        // follow the device's locale.
        SimpleDateFormat simpleDateFormat = DateUtils.getLocalizedDateFormatEEE_MMM_dd(getContext());
        SimpleDateFormat timeFormat = DateUtils.getLocalizedTimeFormat(getContext());

        try {
            // The API timestamp is parsed once and then shown as "<day text> - <time text>"; if
            // parsing fails, the stack trace is printed, the date view keeps its layout text and
            // the remaining views are still filled.
            Date date = DateUtils.FORMAT_API.parse(appointment.getApptTimeClient());
            tvDateTime.setText(simpleDateFormat.format(date) + " - " + timeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvReason.setText(appointment.getApptReason());

        // The review block is made visible only for rated appointments; otherwise it keeps the
        // visibility set in the layout.
        if (appointment.getRated()) {
            reviewLayout.setVisibility(View.VISIBLE);

            // Without an ecp object the doctor name view keeps its layout text instead of being
            // set.
            if (appointment.getEcp() != null)
                doctorName.setText(appointment.getEcp().getFullNameWithFallbackBasedOnRole(doctorName.getContext()));

            ratingBar.setRating(appointment.getRating());
            // TextUtils.isEmpty treats both null and "" as empty, and either one hides the review
            // text entirely instead of showing a blank line.
            if (!TextUtils.isEmpty(appointment.getComment())) {
                reviewForDoctor.setText(appointment.getComment());
            } else {
                reviewForDoctor.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Back presses are deliberately ignored by this fragment.
     */
    @Override
    protected void onKeyBackPress() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The fully qualified class name is used as the tracking screen name.
     */
    @Override
    protected String getTrackingScreenName() {
        return getClass().getName();
    }
}
