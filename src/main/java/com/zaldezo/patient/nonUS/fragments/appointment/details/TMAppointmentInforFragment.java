/*
 * Shows the details of a telemedicine or home-visit appointment and offers chat and cancellation
 * from the header icons. onViewInflated sets up the back, chat and cancel actions and the title,
 * then bindAppointment fills every view from the appointment field. The payment method field is
 * read only for card payments. Cancelling goes through a yes/no dialog and then a CANCEL update
 * request, which leaves the screen on success or shows the server message or network error
 * otherwise.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.util.DateUtils;
import com.zaldezo.base.util.DimenUtils;
import com.zaldezo.base.util.TextUtils2;
import com.zaldezo.patient.ChatNavigator;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.fragment.base.BaseAppointmentFragment;
import com.zaldezo.patient.share.service.AccountService;
import com.zaldezo.patient.share.utils.CardIconUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TMAppointmentInforFragment extends BaseAppointmentFragment {
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.iv_doctor)
    ImageView ivDoctor;
    @BindView(R.id.iv_patient)
    ImageView ivPatient;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_appointment_type)
    TextView tvAppointmentType;
    @BindView(R.id.tv_service_name)
    TextView tvServiceName;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_payment_info)
    TextView tvPaymentInfo;

    @BindView(R.id.btn_leave_review)
    RoundTextView leaveReviewBtn;

    /**
     * appointment is dereferenced without a null check in onViewInflated, so it must be assigned
     * before the view is inflated; paymentMethod must be non-null whenever the payment type is
     * CARD.
     */
    Appointment appointment;
    PaymentMethodResponse paymentMethod;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_non_us_tm_appointemnt_infor;
    }

    @Override
    protected void onViewInflated(View view) {
        ButterKnife.bind(this, view);

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // 7 dp converted to pixels, used as horizontal padding on both header icons so they line
        // up.
        int padding = DimenUtils.dpToPx(getContext(), 7.0f);

        ImageView left = getLeftActionView();
        left.setImageResource(R.drawable.ic_message_to_doctor);
        left.setColorFilter(ContextCompat.getColor(getContext(), R.color.fancy_blue));

        left.setPadding(padding, 0, padding, 0);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        ImageView right = getRightActionView();
        right.setImageResource(R.drawable.ic_cancel_appointment);
        right.setColorFilter(ContextCompat.getColor(getContext(), R.color.fancy_blue));
        // The cancel icon is drawn at 85% scale next to the chat icon.
        right.setScaleX(0.85f);
        right.setScaleY(0.85f);

        right.setPadding(padding, 0, padding, 0);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        // The literal is the receiver, so a null type falls through safely; any value other than
        // HOMEVISIT, compared case-insensitively, is titled as telemedicine.
        if ("HOMEVISIT".equalsIgnoreCase(appointment.getAppointmentType())) {
            getTitleView().setText(R.string.fragment_hv_confirm_type_home_visit);
        } else {
            getTitleView().setText(R.string.fragment_hv_confirm_type_telemed);
        }
        // Hidden first; updateReviewButton, called from bindAppointment, shows it again when the
        // appointment has a review key.
        leaveReviewBtn.setVisibility(View.GONE);

        bindAppointment();
    }

    void bindAppointment() {
        // With no ECP the doctor name keeps its layout text.
        if (appointment.getEcp() != null) {
            tvDoctorName.setText(appointment.getEcp().getFullNameWithFallbackBasedOnRole(tvDoctorName.getContext()));
        }
        String url = appointment.getImageURL();

        // An empty or missing URL gets the default avatar directly; the placeholder only covers
        // the time Picasso spends loading a real URL.
        if (!TextUtils2.isEmpty(url)) {
            Picasso.with(ivDoctor.getContext())
                    .load(url)
                    .placeholder(R.drawable.ic_avatar_default_circle)
                    .fit()
                    .into(ivDoctor);
        } else {
            ivDoctor.setImageResource(R.drawable.ic_avatar_user_default_blue);
        }

        String patientUrl = appointment.getPatientImageURL();
        if (!TextUtils2.isEmpty(patientUrl)) {
            Picasso.with(ivPatient.getContext())
                    .load(patientUrl)
                    .fit()
                    .placeholder(R.drawable.ic_avatar_default_circle)
                    .into(ivPatient);
        } else {
            ivPatient.setImageResource(R.drawable.ic_avatar_user_default_blue);
        }
        tvPatientName.setText(appointment.getPatientFirstName() + " " + appointment.getPatientLastName());

        updateReviewButton();

        if ("HOMEVISIT".equalsIgnoreCase(appointment.getAppointmentType())) {
            tvAppointmentType.setText(R.string.fragment_hv_confirm_type_home_visit);
        } else {
            tvAppointmentType.setText(R.string.fragment_hv_confirm_type_telemed);
        }
        tvServiceName.setText(appointment.getServiceName());

        // Date and time use the context's formats while the server string is parsed with a fixed
        // server format, then the two are joined with " - ".
        SimpleDateFormat date = DateUtils.getDateFormat(getContext());
        SimpleDateFormat time = DateUtils.getTimeFormat(getContext());
        try {
            Date parse = DateUtils.SERVER_DATE_FORMAT.parse(appointment.getApptTime());
            tvDateTime.setText(date.format(parse) + " - " + time.format(parse));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvLocation.setText(appointment.getAddress());
        tvPrice.setText(appointment.getFormattedPrice(tvPrice.getContext()));

        // A null payment type, or a value matching no case, leaves the payment row as it was.
        if (appointment.getPaymentType() != null) {
            String paymentMethodType = appointment.getPaymentType();
            switch (paymentMethodType) {
                case "CASH":
                    tvPaymentInfo.setText(R.string.payment_infor_cash);
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case "SUBSCRIPTION":
                    tvPaymentInfo.setText(R.string.fragment_hv_payment_method_subscriber);
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case "CARD":
                    // Card shows the last four digits and a brand icon from paymentMethod; every
                    // other case clears the compound drawables so no card icon lingers.
                    tvPaymentInfo.setText(getString(R.string.frag_appointment_detail_ending_card, paymentMethod.getLast4()));
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(CardIconUtils.getCardIcon(paymentMethod.getCardType()), 0, 0, 0);
                    break;
                case "PROMO":
                    tvPaymentInfo.setText(R.string.payment_infor_promo);
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Visible only with a review key. A rated appointment gets the reviewed label with purple
     * passed to the delegate and white text; an unrated one gets the rating title with those two
     * colours swapped.
     */
    void updateReviewButton() {
        if (!TextUtils2.isEmpty(appointment.getReviewKey())) {
            leaveReviewBtn.setVisibility(View.VISIBLE);
            if (appointment.getRated()) {
                leaveReviewBtn.setText(R.string.fragment_non_us_appointment_info_reviewed);
                leaveReviewBtn.getDelegate().a(ContextCompat.getColor(getContext(), R.color.purple));
                leaveReviewBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.basic_white));
            } else {
                leaveReviewBtn.setText(R.string.frag_appointment_rating_title);
                leaveReviewBtn.getDelegate().a(ContextCompat.getColor(getContext(), R.color.basic_white));
                leaveReviewBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
            }
        } else {
            leaveReviewBtn.setVisibility(View.GONE);
        }
    }

    void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.frag_appointment_list_confirm_cancel_appointment)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAppointment();
                    }
                })
                .setNegativeButton(R.string.dialog_no, null).setCancelable(false).show();
    }

    void cancelAppointment() {
        AccountService.ResponseCallback<ResultResponse> callback = accountService.new ResponseCallback<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    TMAppointmentInforFragment.this.goBack();
                } else {
                    TMAppointmentInforFragment.this.showMessage(result.getMessage());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                TMAppointmentInforFragment.this.handleNetworkError(error);
            }
        };
        // The appointment is cancelled by sending a single action=CANCEL entry for its ID; goBack
        // runs only when the server reports success.
        requestAccount(callback).updateAppointment(appointment.getAppointmentID(), Collections.singletonMap("action", "CANCEL"), callback);
    }


    void openChat() {
        // Loading is shown before navigation; any exception from opening the chat, including one
        // from a null ECP, is caught and printed.
        showLoading();
        try {
            ChatNavigator.openDoctorChat(this, appointment.getEcp().getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Empty body: the system back key does nothing here, and leaving goes through the header back
     * button.
     */
    @Override
    protected void onBackPressed() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
