/*
 * Shows the payment section of an appointment: the price, the payment method, any promotion and
 * the per-minute call charges. The factory stores the appointment and the payment method on
 * fields. onCreateView inflates the layout, binds the views and calls initViews, which must run
 * after binding. initViews first splits on whether a promotion exists. Without a promotion, the
 * call info and the completion state choose which of the three detail blocks (1, 2 and 4) are
 * visible and what they say.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.utils.CurrencyUtil;
import com.zaldezo.patient.share.entity.models.appointment.TelApptCallInfo;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.utils.JioUtils;

public class TMAppointmentPaymentFragment extends Fragment {

    /**
     * Drives every text and visibility choice; it is read without a null check, so it must be
     * non-null when the view is created.
     */
    Appointment appointment;
    /**
     * May be null; every card-info path checks it before reading the card type or the last four
     * digits.
     */
    PaymentMethodResponse paymentMethod;
    BaseFragment parentFragment;

    @BindView(R.id.tv_payment_info)
    TextView tvPaymentInfo;
    @BindView(R.id.tv_payment_promotion)
    TextView tvPaymentPromotion;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.cost_title)
    TextView tvCostTitle;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.ll_cost)
    View costLayout;
    @BindView(R.id.first_bloc_min_layout)
    View firstBlockMinLayout;
    @BindView(R.id.total_layout)
    View totalLayout;
    @BindView(R.id.ll_payment_details_2)
    LinearLayout llPaymentDetails2;
    @BindView(R.id.ll_payment_detail_2_1
    )
    View tvPaymentDetail21;
    @BindView(R.id.tv_first_mins_title)
    TextView tvFirstMinsTitle;
    @BindView(R.id.tv_first_mins_value)
    TextView tvFirstMinsValue;
    @BindView(R.id.ll_plus_minutes)
    LinearLayout llPlusMinutes;
    @BindView(R.id.tv_subsequent_mins_title)
    TextView tvSubsequentMinsTitle;
    @BindView(R.id.tv_subsequent_mins_value)
    TextView tvSubsequentMinsValue;

    /**
     * Detail blocks 1, 2 and 4 are shown or hidden together in initViews depending on promotion,
     * completion and payment type.
     */
    @BindView(R.id.ll_payment_details_1)
    LinearLayout ll_payment_details_1;

    @BindView(R.id.ll_payment_details_4)
    LinearLayout llPaymentDetails4;
    @BindView(R.id.tv_first_mins_title_4)
    TextView tv_first_mins_title_4;
    @BindView(R.id.tv_first_mins_value_4)
    TextView tv_first_mins_value_4;
    @BindView(R.id.tv_continue_value_4)
    TextView tv_continue_value_4;
    @BindView(R.id.tv_continue_title_4)
    TextView tv_continue_title_4;

    /**
     * Assigns the values directly onto a new instance; initViews later reads them from these
     * fields.
     */
    public static TMAppointmentPaymentFragment newInstnace(final Appointment appointment, final PaymentMethodResponse paymentMethod, final BaseFragment parentFragment) {
        TMAppointmentPaymentFragment fragment = new TMAppointmentPaymentFragment();
        fragment.appointment = appointment;
        fragment.paymentMethod = paymentMethod;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_non_us_tm_appointment_payment, container, false);

        // The bound view fields are null before this call, and initViews would throw without it.
        ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    void initViews() {

        // The promotion line starts hidden; only the promotion branch makes it visible again.
        tvPaymentPromotion.setVisibility(View.GONE);

        // Promotion branch: block 2 and the extra-minutes row are hidden, and the price uses the
        // promotion's currency.
        if (appointment.getPromotion() != null) {

            llPaymentDetails2.setVisibility(View.GONE);
            llPlusMinutes.setVisibility(View.GONE);

            // A positive price is formatted with the promotion's currency code; a price of 0 or
            // below shows the "covered" text, so a fully discounted visit reads as covered.
            if (appointment.getPrice() > 0) {
                tvPrice.setText(CurrencyUtil.formatCurrencyForLocale(tvPrice.getContext(),
                        appointment.getPromotion().getCurrencyCode(), appointment.getPrice()));
            } else {
                tvPrice.setText(R.string.covered);
            }

            // The promotion code is substituted into the promo message before the line is shown.
            tvPaymentPromotion.setText(getString(R.string.payment_infor_telemed_promo, appointment.getPromotion().getPromotionCode()));
            tvPaymentPromotion.setVisibility(View.VISIBLE);

            // Card details appear only when something is actually charged and the payment method
            // exists and is not invalid; otherwise the payment line is hidden.
            if (appointment.getPrice() > 0 && paymentMethod != null && !paymentMethod.isInvalid()) {
                tvPaymentInfo.setVisibility(View.VISIBLE);
                tvPaymentInfo.setText(String.format(getString(R.string.frag_book_office_appointment_card_ending_with), paymentMethod.getLast4()));
                tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(JioUtils.getCardImageRes(paymentMethod.getCardType()), 0, 0, 0);
            } else {
                tvPaymentInfo.setVisibility(View.GONE);
            }

            // For a subscription or a promotion, block 1 is shown and block 4 hidden.
            if ("SUBSCRIPTION".equalsIgnoreCase(appointment.getPaymentType())) {
                ll_payment_details_1.setVisibility(View.VISIBLE);

                llPaymentDetails4.setVisibility(View.GONE);
            } else if (appointment.getPromotion() != null) {
                ll_payment_details_1.setVisibility(View.VISIBLE);

                llPaymentDetails4.setVisibility(View.GONE);
            } else {
                ll_payment_details_1.setVisibility(View.GONE);

                llPaymentDetails4.setVisibility(View.VISIBLE);
            }

        } else {

            // No promotion: a subscription shows "covered", and a price of exactly 0 uses the
            // appointment's own formatted price. A positive non-subscription price leaves the text
            // untouched here; the completed-call path below may set it later.
            if ("SUBSCRIPTION".equalsIgnoreCase(appointment.getPaymentType())) {
                tvPrice.setText(R.string.covered);
            } else if (appointment.getPrice() == 0) {
                tvPrice.setText(appointment.getFormattedPrice(tvPrice.getContext()));
            }

            // Switching on a null String would throw NullPointerException, hence the guard. The
            // cases are case-sensitive, unlike the equalsIgnoreCase checks, so "card" in lower
            // case hits default and leaves the payment text unchanged.
            if (appointment.getPaymentType() != null) {
                switch (appointment.getPaymentType()) {
                    case "CARD":
                        // A card payment with no payment method object leaves the payment line as
                        // it was in the layout.
                        if (paymentMethod != null) {
                            tvPaymentInfo.setText(String.format(getString(R.string.frag_book_office_appointment_card_ending_with), paymentMethod.getLast4()));
                            tvPaymentInfo.setCompoundDrawablesWithIntrinsicBounds(JioUtils.getCardImageRes(paymentMethod.getCardType()), 0, 0, 0);
                        }
                        break;
                    case "CASH":
                        tvPaymentInfo.setText(R.string.payment_infor_cash);
                        // All-zero resources remove any left drawable that a card icon may have
                        // set.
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
                    default:
                        break;
                }
            }

            // The call info decides the layout: none hides all blocks, a completed call shows
            // final charges and an upcoming call shows the rate plan.
            TelApptCallInfo telApptCallInfo = appointment.getTelApptCallInfo();
            if (telApptCallInfo == null) {
                llPaymentDetails2.setVisibility(View.GONE);

                ll_payment_details_1.setVisibility(View.GONE);

                llPaymentDetails4.setVisibility(View.GONE);
            } else if (appointment.isCompleted()) {
                ll_payment_details_1.setVisibility(View.VISIBLE);

                llPaymentDetails2.setVisibility(View.VISIBLE);

                llPaymentDetails4.setVisibility(View.GONE);

                totalLayout.setVisibility(View.GONE);
                // A completed subscription call: the cost title names the time-block minutes, and
                // the price and the first block read "covered" with no extra-minutes row.
                if (appointment.getPaymentType() != null && appointment.getPaymentType().equalsIgnoreCase("SUBSCRIPTION")) {

                    tvCostTitle.setText(getString(R.string.frag_configure_call_first_mins, telApptCallInfo.getTimeBlockMinutes()));
                    tvPrice.setText(R.string.covered);
                    llPlusMinutes.setVisibility(View.GONE);
                    tvFirstMinsTitle.setText(getString(R.string.free_telemedicine_call_continue_price, telApptCallInfo.getTimeBlockMinutes()));
                    tvFirstMinsValue.setText(getString(R.string.covered));
                    costLayout.setVisibility(View.VISIBLE);
                    firstBlockMinLayout.setVisibility(View.VISIBLE);
                } else {
                    // A completed pay-per-use call: the first time block is priced at the
                    // appointment price, then extra minutes, then the total. The extra charge and
                    // the total come directly from the call info fields and are not summed here.
                    tvPaymentDetail21.setVisibility(View.GONE);

                    tvCostTitle.setText(getString(R.string.call_complete_total_price));
                    llPlusMinutes.setVisibility(View.VISIBLE);
                    tvFirstMinsTitle.setText(getString(R.string.frag_configure_call_first_mins, telApptCallInfo.getTimeBlockMinutes()));
                    tvFirstMinsValue.setText(CurrencyUtil.formatCurrencyForLocaleWithDefault(getContext(),
                            telApptCallInfo.getInvoiceCurrencyCode(), appointment.getPrice()));
                    // With zero extra minutes the row shows the extend-call message and an
                    // upper-cased label. Otherwise the title holds the minute count and the
                    // per-minute rate, and the value holds the extra charge.
                    if (telApptCallInfo.getExtraMinutes() == 0) {
                        tvSubsequentMinsTitle.setText(R.string.frag_appointment_detail_msg_extend_call);
                        tvSubsequentMinsValue.setText(getString(R.string.frag_appointment_detail).toUpperCase());
                    } else {
                        tvSubsequentMinsTitle.setText(getString(R.string.fragment_non_us_appointment_info_call_details_subsequent_minutes,
                                telApptCallInfo.getExtraMinutes(), CurrencyUtil.formatCurrencyForLocale(tvSubsequentMinsTitle.getContext(),
                                        telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getPricePerMinute())));
                        tvSubsequentMinsValue.setText(CurrencyUtil.formatCurrencyForLocaleWithDefault(getContext(),
                                telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getExtraAmountCharge()));
                    }

                    // The price view is overwritten with the call's total price in the invoice
                    // currency, replacing anything set earlier in this method.
                    tvPrice.setText(CurrencyUtil.formatCurrencyForLocaleWithDefault(getContext(),
                            telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getTotalPrice()));
                }
            } else {

                // Call not completed yet: block 4 shows the first-block and continuation prices.
                // For a subscription both read "covered" and the cost row is hidden.
                if ("SUBSCRIPTION".equalsIgnoreCase(appointment.getPaymentType())) {
                    ll_payment_details_1.setVisibility(View.VISIBLE);

                    llPaymentDetails4.setVisibility(View.VISIBLE);

                    tv_first_mins_title_4.setText(getString(R.string.frag_configure_call_first_mins, telApptCallInfo.getTimeBlockMinutes()));
                    tv_first_mins_value_4.setText(getString(R.string.covered));
                    tv_continue_title_4.setText(getString(R.string.free_telemedicine_call_continue_price, telApptCallInfo.getTimeBlockMinutes()));
                    tv_continue_value_4.setText(getString(R.string.covered));
                    costLayout.setVisibility(View.GONE);
                } else {
                    // Pay-per-use: block 4 shows the appointment price for the first time block
                    // and the per-minute price for continuing, both in the invoice currency.
                    ll_payment_details_1.setVisibility(View.GONE);

                    llPaymentDetails4.setVisibility(View.VISIBLE);

                    tv_first_mins_title_4.setText(getString(R.string.frag_configure_call_first_mins, telApptCallInfo.getTimeBlockMinutes()));
                    tv_first_mins_value_4.setText(CurrencyUtil.formatCurrencyForLocaleWithDefault(getContext(),
                            telApptCallInfo.getInvoiceCurrencyCode(), appointment.getPrice()));
                    tv_continue_title_4.setText(getString(R.string.free_telemedicine_call_continue_price, telApptCallInfo.getTimeBlockMinutes()));
                    tv_continue_value_4.setText(CurrencyUtil.formatCurrencyForLocaleWithDefault(getContext(),
                            telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getPricePerMinute()));
                }

                // Block 2 holds charges of a finished call, so it is hidden in both not-completed
                // cases.
                llPaymentDetails2.setVisibility(View.GONE);


            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
