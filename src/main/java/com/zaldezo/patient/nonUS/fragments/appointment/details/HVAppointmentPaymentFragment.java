/*
 * Shows the price, payment method and promotion of an Appointment, taking card details from
 * PaymentMethodResponse. initViews runs right after binding in onCreateView. It branches first on
 * whether the appointment carries a promotion with a non-empty code, then on price or payment
 * type. The appointment must be set through newInstnace before the view is created.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.utils.CurrencyUtil;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.utils.JioUtils;

public class HVAppointmentPaymentFragment extends Fragment {
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_payment_info)
    TextView tvPaymentInfo;
    @BindView(R.id.tv_payment_promotion)
    TextView tvPaymentPromotion;

    PaymentMethodResponse paymentMethod;
    Appointment appointment;

    public static HVAppointmentPaymentFragment newInstnace(Appointment appointment, PaymentMethodResponse paymentMethod) {
        HVAppointmentPaymentFragment fr = new HVAppointmentPaymentFragment();
        fr.appointment = appointment;
        fr.paymentMethod = paymentMethod;
        return fr;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_non_us_hv_appointment_payment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    void initViews() {
        // Promotion branch: a positive price shows the card (last four digits and brand icon) or
        // cash, plus the price formatted in the promotion's currency. A price of exactly zero
        // shows covered and hides the payment row, and a negative price sets neither text. The
        // promotion code is shown in every case.
        if (appointment.getPromotion() != null && !TextUtils.isEmpty(appointment.getPromotion().getPromotionCode())) {
            if (appointment.getPrice() > 0) {
                if ("CARD".equalsIgnoreCase(appointment.getPaymentType())) {   // PAYMENT METHOD CARD
                    // Card details come from paymentMethod, so it must be non-null whenever the
                    // payment type is CARD.
                    tvPaymentInfo.setText(getString(R.string.frag_appointment_detail_card_ending_with, paymentMethod.getLast4()));
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(JioUtils.getCardImageRes(paymentMethod.getCardType()), 0, 0, 0);
                } else {
                    tvPaymentInfo.setText(R.string.payment_infor_cash);
                    tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                tvPrice.setText(CurrencyUtil.formatCurrencyForLocale(tvPrice.getContext(), appointment.getPromotion().getCurrencyCode(), appointment.getPrice()));
            } else if (appointment.getPrice() == 0) {
                tvPrice.setText(R.string.covered);
                tvPaymentInfo.setVisibility(View.GONE);
            }
            tvPaymentPromotion.setText(getString(R.string.payment_infor_telemed_promo, appointment.getPromotion().getPromotionCode()));
            tvPaymentPromotion.setVisibility(View.VISIBLE);
        } else {
            // Without a promotion, SUBSCRIPTION or VOUCHER in any case show covered, and any other
            // type, null included, shows the appointment's own formatted price; e.g. voucher gives
            // covered, CASH gives the formatted price. tvPaymentPromotion is left as the layout
            // sets it.
            if (appointment.getPaymentType() != null && "SUBSCRIPTION".equalsIgnoreCase(appointment.getPaymentType())) {
                tvPrice.setText(R.string.covered);
            } else if ("VOUCHER".equalsIgnoreCase(appointment.getPaymentType())) {
                tvPrice.setText(R.string.covered);
            } else {
                tvPrice.setText(appointment.getFormattedPrice(tvPrice.getContext()));
            }
            if (appointment.getPaymentType() != null) {
                // Unlike the price checks, this switch matches types case-sensitively, so a type
                // outside the five listed, or one in lower case, leaves tvPaymentInfo with its
                // layout text.
                switch (appointment.getPaymentType()) {
                    case "CARD":
                        tvPaymentInfo.setText(getString(R.string.frag_appointment_detail_card_ending_with, paymentMethod.getLast4()));
                        tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(JioUtils.getCardImageRes(paymentMethod.getCardType()), 0, 0, 0);
                        break;
                    case "CASH":
                        tvPaymentInfo.setText(R.string.payment_infor_cash);
                        tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case "VOUCHER":
                        tvPaymentInfo.setText(R.string.fragment_hv_payment_method_voucher);
                        tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case "SUBSCRIPTION":
                        tvPaymentInfo.setText(R.string.fragment_hv_payment_method_subscriber);
                        tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case "PROMO":
                        tvPaymentInfo.setText(R.string.payment_infor_promo);
                        tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
