/*
 * Shows one upcoming appointment card inside the pager: doctor and patient photos, visit type,
 * caregiver label and names, and the appointment date and time. When the list is empty it shows a
 * booking layout instead. newInstance stores the page index and the shared list on the instance,
 * and onCreateView builds the date and time formats, binds the views, then fills them through
 * updateUI. The formats are static fields shared by every instance and replaced each time a view
 * is created.
 */
package com.zaldezo.patient.mvvm.ui.appointment.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.util.DateUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel;
import com.zaldezo.patient.mvvm.utils.DateUtil;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This fragment displays appointment details like doctor name, patient name and appointment type.
 */
@Deprecated
public class UpcomingAppointmentItemFragment extends BaseHomeFragment {


    @BindView(R.id.tv_appointment_type)
    TextView tvAppointmentType;

    @BindView(R.id.iv_appt_type)
    ImageView imgAppointmentType;

    @BindView(R.id.tv_appointment_time)
    TextView tvAppointmentTime;

    @BindView(R.id.tv_appointment_date)
    TextView tvAppointmentDate;

    @BindView(R.id.iv_doctor)
    ImageView ivDoctor;

    @BindView(R.id.iv_patient)
    ImageView ivPatient;

    @BindView(R.id.tv_doctor_label)
    TextView tvDoctorLabel;

    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;

    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;

    @BindView(R.id.card_layout)
    View cardLayout;

    @BindView(R.id.upcoming_empty_layout)
    View emptyLayout;

    @BindView(R.id.btn_book_home_visit)
    TextView btnBookHomeVisit;

    @BindView(R.id.btn_telemed)
    TextView btnBookTelemedicine;

    private Appointment appointment;
    /**
     * Index into upcomingAppointmentList that updateUI reads, so it must be below the list size
     * whenever the list is non-empty.
     */
    private int mCurrentPosition;
    private ArrayList<Appointment> upcomingAppointmentList;

    public UpcomingAppointmentItemFragment() {
    }

    public static UpcomingAppointmentItemFragment newInstance(int position, ArrayList<Appointment> listUpcomingAppointments) {

        // The arguments Bundle stays empty; position and list are set directly on the fields, so
        // only this instance holds them.
        Bundle args = new Bundle();

        UpcomingAppointmentItemFragment fragment = new UpcomingAppointmentItemFragment();
        fragment.mCurrentPosition = position;
        fragment.upcomingAppointmentList = listUpcomingAppointments;

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by initialize and read by updateUI, so initialize must run before updateUI.
     */
    private static SimpleDateFormat DATE_FORMAT;
    private static SimpleDateFormat TIME_FORMAT;

    private static void initialize(Context context) {
        // Day-before-month locales get "EEE, dd MMM", which gives for example "Tue, 05 Mar";
        // others get "EEE, MMM  dd" with two spaces, which gives "Tue, Mar  05". The time pattern
        // follows the system setting, and both formats use the configuration locale.
        String pattern = JioDateUtils.isDayBeforeMonth(context) ? "EEE, dd MMM" : "EEE, MMM  dd";
        String timeFormatPattern = JioDateUtils.getSystemTimePattern(context);
        Locale myLocale = context.getResources().getConfiguration().locale;

        DATE_FORMAT = new SimpleDateFormat(pattern, myLocale);
        TIME_FORMAT = new SimpleDateFormat(timeFormatPattern, myLocale);
    }

    public static void fillDate(String birthdate, TextView tvBirthDate) {
        // Parses the API-format string and writes it in the document-image display format; a null
        // or empty string leaves the view's text untouched.
        if (!TextUtils.isEmpty(birthdate)) {
            tvBirthDate.setText(DateUtils.getStringTime(DateUtils.parseDateFromString(birthdate,
                    DateUtils.FORMAT_API), JioDateUtils.DISPLAY_DOCUMENT_IMAGE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adapter_upcoming_appointment_card, container, false);
        // The formats are built before updateUI uses them, and binding must come before updateUI
        // because updateUI writes to the bound views.
        initialize(getContext());
        ButterKnife.bind(this, view);
        updateUI();
        return view;
    }

    private void updateUI() {


        //Check if appointment list size is greater than 0 else display layout for booking appointment
        if (upcomingAppointmentList.size() > 0) {
            // The card is shown and the empty layout hidden before the card is filled.
            cardLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            appointment = upcomingAppointmentList.get(mCurrentPosition);

            // A null entry at this index leaves the card visible with the layout's default
            // content.
            if (appointment != null) {

                // Both photos are circle-cropped, and the default avatar shows while loading and
                // when the URL fails to load.
                Glide.with(ivDoctor.getContext())
                        .load(appointment.getImageURL())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.ic_avatar_doctor_default_male)
                                .error(R.drawable.ic_avatar_doctor_default_male))
                        .into(ivDoctor);

                Glide.with(ivPatient.getContext())
                        .load(appointment.getPatientImageURL())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.ic_avatar_user_default_blue)
                                .error(R.drawable.ic_avatar_user_default_blue))
                        .into(ivPatient);

                // Type text and icon come from two separate flags: the text follows isHomeVisit
                // and the icon follows isTelemedicine.
                if (appointment.isHomeVisit()) {

                    tvAppointmentType.setText(getString(R.string.frag_get_care_home_visit_title_text));
                } else {
                    tvAppointmentType.setText(getString(R.string.frag_get_care_tele_title_text));
                }


                if (appointment.isTelemedicine()) {
                    imgAppointmentType.setImageResource(R.drawable.telemed_card_icon);
                } else {
                    imgAppointmentType.setImageResource(R.drawable.home_visit_appointment_card);
                }

                // Only the NURSE role, compared ignoring case, gets the nurse label;
                // LAB_TECHNICIAN and any other role, including null, get the doctor label.
                if ("NURSE".equalsIgnoreCase(appointment.getEcpRole())) {
                    tvDoctorLabel.setText(R.string.fragment_hv_confirm_nurse);
                } else if ("LAB_TECHNICIAN".equalsIgnoreCase(appointment.getEcpRole())) {
                    tvDoctorLabel.setText(R.string.fragment_hv_confirm_doctor);
                } else {
                    tvDoctorLabel.setText(R.string.fragment_hv_confirm_doctor);
                }

                // Without a caregiver object the name view keeps its previous text.
                if (appointment.getEcp() != null) {
                    tvDoctorName.setText(appointment.getEcp().getFullNameWithFallbackBasedOnRole(tvDoctorName.getContext()));
                }
                // A null first or last name is left out of the displayed name.
                String patientName = ((appointment.getPatientFirstName() != null ? appointment.getPatientFirstName() : "")
                        + " " + (appointment.getPatientLastName() != null ? appointment.getPatientLastName() : "")).trim();
                // For first name "Ana" and a null last name the joined text is "Ana ", and
                // trimming yields "Ana"; two null names give an empty string.
                tvPatientName.setText(patientName);

                // The appointment's UTC time, shown in the device's zone with the formats above.
                Date apptDate = appointment.getApptTimeUTC() == null ? null : DateUtil.INSTANCE.parseIfPossible(
                        appointment.getApptTimeUTC(), DateUtil.PATTERN_DEFAULT, TimeZone.getTimeZone("UTC"));
                // If the time string is null or no date is parsed, the date and time views keep
                // their previous text.
                if (apptDate != null) {
                    tvAppointmentDate.setText(DATE_FORMAT.format(apptDate));
                    tvAppointmentTime.setText(TIME_FORMAT.format(apptDate));
                }

            }


        } else {
            // With no appointments the card is hidden and the booking layout with its two buttons
            // is shown.
            cardLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            btnBookHomeVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookPhysicianModel bookingData = new BookPhysicianModel();
                    bookingData.setOfficeType("HOMEVISIT");
                }
            });
            btnBookTelemedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookPhysicianModel telemedBookingData = new BookPhysicianModel();
                    telemedBookingData.setOfficeType("TELEMEDICINE");

                }
            });

        }
    }

    @OnClick(R.id.card_layout)
    public void onClick(View v) {
        if (!isValidContinueClick()) return;

        switch (v.getId()) {
            case R.id.card_layout:
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getTrackingScreenName() {
        return null;
    }

    @Override
    protected void onKeyBackPress() {

    }


}
