/*
 * Shows the summary screen after a telemedicine call: the physician's name and avatar, prompts to
 * review the physician and rate call quality, and a price breakdown for the appointment. Each time
 * the fragment becomes visible it fetches the appointment from the API as a Bolts task, then binds
 * it to the views. For card payments, binding also waits on a second request for the card details.
 * The final continuation reports any error, optionally opens the rating dialog, and hides the
 * loading indicator. Closing the screen first strips WebRtcFragment pages from the host's fragment
 * stack.
 */
package com.zaldezo.patient._US.fragments.home.physician.call;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.base.ui.common.ParentFragment;
import com.zaldezo.base.ui.common.TaskErrors;
import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.ui.appointment.detail.PhysicianRatingDialog;
import com.zaldezo.patient.mvvm.ui.user.account.profile.ContactSupportDialog;
import com.zaldezo.patient.mvvm.utils.PriceFormatter;
import com.zaldezo.patient.share.data.session.SessionManager;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.share.entity.models.appointment.TelApptCallInfo;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.fragment.base.BaseFragment;
import com.zaldezo.patient.share.service.AccountService;
import com.zaldezo.patient.share.webrtc.jio.JioCallSession;
import com.zaldezo.patient._US.fragments.home.webrtc.WebRtcFragment;

import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * newInstance supplies the appointment id and call session. onVisibilityChanged reloads and binds
 * the appointment whenever the screen is shown. onClick drives the review, support, call-quality
 * and close actions.
 */
public class CallCompleteFragment extends BaseFragment {

    /**
     * Read from the session once, when the fragment is constructed; fetchAppointment and
     * fetchCardInfo send both with every request.
     */
    protected final long userId = SessionManager.INSTANCE.getUserId();
    protected final String tokenValue = SessionManager.INSTANCE.getTokenValue();

    /**
     * Set only by newInstance; every visibility change refetches this appointment.
     */
    private long appointmentId;
    /**
     * Used only to get the messaging call id for the call-quality screen.
     */
    private JioCallSession callSession;
    /**
     * Read inside bindAppointment, so setCallRated must run before the fragment becomes visible to
     * affect what is shown.
     */
    private boolean callRated;
    /**
     * Null until the first bindAppointment runs; the rating dialog and the call-quality screen
     * both read it.
     */
    private Appointment appointment;

    /**
     * These views are filled by ButterKnife in onCreateView and may only be touched after that
     * bind.
     */
    @BindView(R.id.tv_doctor_name) TextView tvDoctorName;
    @BindView(R.id.iv_avatar) ImageView imgAvatar;
    @BindView(R.id.tv_payment_info) TextView tvPaymentInfo;
    @BindView(R.id.review_layout) View layoutRating;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.total_price) TextView totalPrice;
    @BindView(R.id.call_extend_total_price) TextView callExtendTotalPrice;
    @BindView(R.id.initial_block_min_value) TextView initiallBockinValue;
    @BindView(R.id.initial_block_min) TextView initiallBockMin;
    @BindView(R.id.extend_min) View extendMin;
    @BindView(R.id.call_extend_price) TextView callxEtendPrice;
    @BindView(R.id.paid_with) TextView pairWith;
    @BindView(R.id.ending_card) TextView endingaCrdValue;
    @BindView(R.id.paid_card_image) ImageView pairCardImage;
    @BindView(R.id.paid_card_image_promo) ImageView imgCardPromo;
    @BindView(R.id.paid_card_promo) View paidCardPromo;
    @BindView(R.id.ending_card_promo) TextView tvEndingCardPromo;
    @BindView(R.id.paid_card) LinearLayout paidCard;
    @BindView(R.id.tv_close) TextView tvClose;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.divider) View divider;
    @BindView(R.id.call_quality_rate_layout) View callQualityRate;
    @BindView(R.id.init_min) View initMin;
    @BindView(R.id.tv_review) TextView reviewText;
    @BindView(R.id.ll_call_detail) View llCallDetail;
    @BindView(R.id.ll_call_detail_free) View llCallDetailFree;

    /**
     * Created on the first showRatingDialog call and reused afterwards, so only one dismiss
     * listener is ever attached.
     */
    private PhysicianRatingDialog ratingDialog;

    /**
     * The arguments bundle stays empty; the id and the session are stored directly in fields.
     */
    public static CallCompleteFragment newInstance(long appointmentId, JioCallSession callSession) {
        Bundle args = new Bundle();
        CallCompleteFragment fragment = new CallCompleteFragment();
        fragment.appointmentId = appointmentId;
        fragment.callSession = callSession;
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallRated(boolean callRated) {
        this.callRated = callRated;
    }

    /**
     * One-shot request: the next completed load opens the rating dialog, then clears this flag.
     */
    public void setShowRatingDialog(boolean showRatingDialog) {
        this.shouldShowRatingDialog = showRatingDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    protected String getScreenName() {
        return "CallCompletedScr";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_complete, container, false);
        // Must follow the inflate, because the bindings need the inflated view tree.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Showing the screen again repeats the whole fetch-and-bind chain, so the views always
        // reflect the latest server data.
        if(visible){
            showLoading();
            fetchAppointment(appointmentId).continueWithTask(new Continuation<DataResponse<Appointment>, Task<Void>>() {
                @Override
                public Task<Void> then(Task<DataResponse<Appointment>> task) throws Exception {
                    // Passing the fetch error forward skips binding and carries the failure to the
                    // final continuation.
                    if (TaskErrors.hasError(task)) return Task.forError(task.getError());
                    return bindAppointment(task.getResult().getData());
                }
            }).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    // Collects failures from the appointment fetch, from binding and from the
                    // card-info request alike.
                    if(TaskErrors.hasError(task)){
                        showError(new ErrorResponse(task.getError()));
                    }
                    if(shouldShowRatingDialog) {
                        // The flag is cleared before the dialog opens, so later visibility changes
                        // do not reopen it.
                        shouldShowRatingDialog = false;
                        showRatingDialog();
                    }
                    // Runs on both success and failure, so the loading indicator never stays up
                    // after the chain ends.
                    hideLoading();
                    return null;
                }
            });
        }
    }

    /**
     * Returns a task that completes once every view is bound. Each branch must complete taskSource
     * exactly once, because a Bolts TaskCompletionSource throws if setResult is called a second
     * time. Branches that pay by card hand completion over to loadPaymentInfo.
     */
    private Task<Void> bindAppointment(Appointment appointment) {
        this.appointment = appointment;
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The same default avatar appears for an empty URL, while the image loads, and when
        // loading fails. Loaded images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(500))
                .showImageForEmptyUri(R.drawable.ic_avatar_user_default_blue).showImageOnFail(R.drawable.ic_avatar_user_default_blue)
                .showImageOnLoading(R.drawable.ic_avatar_user_default_blue).build();
        imageLoader.displayImage(appointment.getImageURL(), imgAvatar, options);
        if (this.appointment.getEcp() != null) {
            tvDoctorName.setText(this.appointment.getEcp().getFullNameWithFallbackBasedOnRole(tvDoctorName.getContext()));
        }
        // An appointment with no call session id gets no rating prompts or pricing; its task
        // completes right away.
        if(!StringUtils.isEmpty(appointment.getCallSessionId())){
            // The physician review prompt and its divider appear only while the appointment is
            // still unrated.
            if(appointment.getRated()){ //rated
                layoutRating.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                layoutRating.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                if (this.appointment.getEcp() != null) {
                    reviewText.setText(getString(R.string.frag_appointment_detail_review_description,
                        this.appointment.getEcp().getFullNameWithFallbackBasedOnRole(reviewText.getContext())));
                }
            }

            // if call rated
            if(callRated){
                // This also hides the divider. So when the appointment is unrated but callRated is
                // true, the review prompt shows without a divider.
                callQualityRate.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                callQualityRate.setVisibility(View.VISIBLE);
            }

            final TelApptCallInfo info = appointment.getTelApptCallInfo();
            // The branches are checked in order: promotion, then subscription, then a priced call.
            // An appointment with both a promotion and a positive subscription id is therefore
            // shown as a promotion.
            if (appointment.getPromotion() != null) {//promotion
                // A positive displayed price means the promotion only partly covers the call, so
                // the remaining price is shown.
                if(appointment.getPriceDisplayed()>0){
                    if ("CARD".equalsIgnoreCase(appointment.getPaymentType())) {
                        // Passing promo=true fills the promo card row. taskSource is completed
                        // later by loadPaymentInfo rather than here.
                        loadPaymentInfo(appointment, taskSource, true);
                    }
                    tvPrice.setText(PriceFormatter.format(getContext(), appointment.getPromotion().getCurrencyCode(), appointment.getPriceDisplayed()));
                    llCallDetail.setVisibility(View.GONE);
                    llCallDetailFree.setVisibility(View.VISIBLE);
                    tvPaymentInfo.setText(getString(R.string.payment_infor_telemed_promo, appointment.getPromotion().getName()));
                    // Without a card payment there is nothing more to fetch, so the task completes
                    // now.
                    if (!"CARD".equalsIgnoreCase(appointment.getPaymentType())) {
                        taskSource.setResult((Void) null);
                    }
                } else {
                    //promo is free
                    llCallDetail.setVisibility(View.GONE);
                    llCallDetailFree.setVisibility(View.VISIBLE);

                    // A fully free promotion shows the price as covered and makes no card request.
                    tvPrice.setText(R.string.covered);
                    tvPaymentInfo.setText(getString(R.string.payment_infor_telemed_promo, appointment.getPromotion().getName()));
                    taskSource.setResult((Void) null);
                }
            } else if(appointment.getSubscriptionID() > 0 ) {
                //free call by subcription
                llCallDetail.setVisibility(View.VISIBLE);
                // Subscription calls show the itemised block with its price formatted as zero and
                // the total as covered. The card row is replaced by a fixed text, and its label
                // and icon are hidden.
                llCallDetailFree.setVisibility(View.GONE);

                if (info != null) {
                    initiallBockMin.setText(getString(R.string.frag_appointment_detail_free_block_min, info.getTimeBlockMinutes() + ""));
                    initiallBockinValue.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), 0.0d));
                }

                totalPrice.setText(R.string.covered);

                callxEtendPrice.setText(R.string.frag_appointment_detail_msg_extend_call);
                callExtendTotalPrice.setVisibility(View.GONE);
                pairWith.setVisibility(View.GONE);
                endingaCrdValue.setText(R.string.subscription_telemedicine_call_pair_with);
                pairCardImage.setVisibility(View.GONE);
                taskSource.setResult((Void) null);

            } else if(info!=null && info.getTotalPrice() > 0d) {
                // This branch runs only when call info exists and its total price is above zero;
                // any other case falls through to the final else with nothing priced.
                llCallDetail.setVisibility(View.VISIBLE);
                llCallDetailFree.setVisibility(View.GONE);

                long initBlockMin = info.getTimeBlockMinutes();
                double initBlockMinPrice = info.getPricePerMinute();
                long extendMin = info.getExtraMinutes();
                double extendPrice = info.getExtraAmountCharge();

                // check if we are eligible for FREE call :
                long freeBlockMinutes = appointment.getFreeCallingMinutes();
                // Free calling minutes replace the initial block. Both the block line and the
                // total then show the discounted price instead of the full one.
                if(freeBlockMinutes > 0l){
                    initiallBockMin.setText(getString(R.string.frag_appointment_detail_free_block_min, freeBlockMinutes + ""));
                    initiallBockinValue.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), info.getTotalDiscountedPrice()));

                    totalPrice.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), info.getTotalDiscountedPrice()));
                } else {
                    initiallBockMin.setText(getString(R.string.frag_appointment_detail_initial_block_min, initBlockMin + ""));
                    // The block price is the per-minute rate times the block length; for example,
                    // 10 minutes at 2.50 gives 25.00.
                    initiallBockinValue.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), initBlockMinPrice * initBlockMin));

                    totalPrice.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), info.getTotalPrice()));
                }
                // The guard keeps the per-minute division off zero. For example, 5 extra minutes
                // charged 10.00 show 2.00 per minute and 10.00 in total.
                if (extendMin > 0) {
                    // price per extra minute, then the total for the extension
                    callxEtendPrice.setText(getString(R.string.frag_appointment_detail_extend_call,
                            extendMin + "",
                            PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), extendPrice / extendMin)));
                    callExtendTotalPrice.setText(PriceFormatter.format(getContext(), info.getInvoiceCurrencyCode(), extendPrice));
                } else {
                    callxEtendPrice.setText(R.string.frag_appointment_detail_msg_extend_call);
                    callExtendTotalPrice.setVisibility(View.GONE);
                }

                // Priced calls always fetch card info; the total set above may be replaced there
                // by the invoice amount.
                loadPaymentInfo(appointment, taskSource, false);
            } else {
                taskSource.setResult((Void) null);
            }
        } else {
            taskSource.setResult((Void) null);
        }
        return taskSource.getTask();
    }

    /**
     * Completes taskSource with the fetch error, or with the server message when the response is
     * unsuccessful. Otherwise it updates the card and total views and then sets the result. The
     * promo flag chooses between the promo card row and the standard card and total rows.
     */
    private void loadPaymentInfo(final Appointment appointment, final TaskCompletionSource<Void> taskSource, final boolean promo) {
        fetchCardInfo(appointment.getAppointmentID()).continueWith(new Continuation<PaymentMethodResponse, Void>() {
            @Override
            public Void then(Task<PaymentMethodResponse> task) throws Exception {
                if (TaskErrors.hasError(task)) {
                    taskSource.setError(task.getError());
                } else {
                    PaymentMethodResponse response = task.getResult();
                    if (response.getSuccess()){
                        if(promo) {
                            paidCardPromo.setVisibility(View.VISIBLE);
                            // An empty last-4 leaves the promo card text and icon unset, although
                            // the row itself is still shown.
                            if(!TextUtils.isEmpty(response.getLast4())) {
                                tvEndingCardPromo.setText(getString(R.string.frag_book_office_appointment_card_ending_with, response.getLast4()));
                                showCardIcon(imgCardPromo, response);
                                tvPaymentInfo.setText(getString(R.string.payment_infor_telemed_promo, appointment.getPromotion().getName()));
                            }
                        } else {
                            // This sets a provisional card-or-total visibility from last-4, which
                            // the invoice check below then overrides in every case.
                            if(!TextUtils.isEmpty(response.getLast4())) {
                                showCardIcon(pairCardImage, response);
                                paidCard.setVisibility(View.VISIBLE);
                                // bound total- it will change later
                                total.setVisibility(View.GONE);
                            } else {
                                paidCard.setVisibility(View.GONE);
                                total.setVisibility(View.VISIBLE);
                            }

                            // A null invoice shows the estimated label, and a zero invoice shows
                            // the total as covered. Any other amount replaces the total with the
                            // invoice figure; for example, 12.5 is formatted as 12.50 in the
                            // invoice currency.
                            if(appointment.getInvoiceAmount() == null){
                                total.setVisibility(View.VISIBLE);
                                paidCard.setVisibility(View.GONE);
                                total.setText(R.string.frag_invoice_detail_invoice_estimated);
                            } else if(appointment.getInvoiceAmount().floatValue() == 0f)  { //not paid because free
                                paidCard.setVisibility(View.GONE);
                                total.setVisibility(View.VISIBLE);
                                total.setText(R.string.frag_invoice_detail_invoice_estimated);
                                totalPrice.setText(R.string.covered);
                            } else {
                                paidCard.setVisibility(View.VISIBLE);
                                total.setVisibility(View.GONE);
                                totalPrice.setText(PriceFormatter.format(getContext(), appointment.getInvoiceCurrencyCode(),
                                        Double.valueOf(appointment.getInvoiceAmount().floatValue())));
                            }
                        }
                        taskSource.setResult((Void) null);
                    } else {
                        taskSource.setError(new Exception(response.getMessage()));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Writes the card-ending text to endingaCrdValue, then picks an icon from the brand, ignoring
     * case. A brand not listed leaves the ImageView's current image unchanged.
     */
    private void showCardIcon(ImageView iv, PaymentMethodResponse response) {
        endingaCrdValue.setText(getString(R.string.frag_appointment_detail_ending_card, response.getLast4()));
        String brand = response.getCardType();
        if ("Visa".equalsIgnoreCase(brand)) {
            iv.setImageResource(R.drawable.visa_card_icon);
        } else if ("AmericanExpress".equalsIgnoreCase(brand)) {
            iv.setImageResource(R.drawable.card_amex);
        } else if ("Discover".equalsIgnoreCase(brand)) {
            iv.setImageResource(R.drawable.card_discover);
        } else if ("JCB".equalsIgnoreCase(brand)) {
            iv.setImageResource(2131231934);
        } else if ("MasterCard".equalsIgnoreCase(brand)) {
            iv.setImageResource(R.drawable.master_card_icon);
        }
    }

    /**
     * Turns the callback-style API call into a Bolts task. An unsuccessful response becomes an
     * Exception carrying the server message, and a transport failure passes through as the
     * RetrofitError.
     */
    private Task<DataResponse<Appointment>> fetchAppointment(long appointmentId) {
        final TaskCompletionSource<DataResponse<Appointment>> taskSource = new TaskCompletionSource<>();
        // requireNonNull throws at once, outside the task, if apiService is null.
        AccountService.ResponseCallback<DataResponse<Appointment>> callback = Objects.requireNonNull(apiService)
                .new ResponseCallback<DataResponse<Appointment>>() {
            @Override
            public void onSuccess(DataResponse<Appointment> response, Response response2) {
                if (response.getSuccess()) {
                    taskSource.setResult(response);
                } else {
                    taskSource.setError(new Exception(response.getMessage()));
                }
            }
            @Override
            public void onFailure(RetrofitError error) {
                taskSource.setError(error);
            }
        };
        // The device's default time zone id is sent with the request.
        callApi(callback).getAppointmentDetail(tokenValue, userId, appointmentId, TimeZone.getDefault().getID(), callback);
        return taskSource.getTask();
    }

    /**
     * Follows the same callback-to-task pattern as fetchAppointment, this time for the card used
     * to pay the appointment.
     */
    private Task<PaymentMethodResponse> fetchCardInfo(long appointmentId) {
        final TaskCompletionSource<PaymentMethodResponse> taskSource = new TaskCompletionSource<>();
        AccountService.ResponseCallback<PaymentMethodResponse> callback = Objects.requireNonNull(apiService)
                .new ResponseCallback<PaymentMethodResponse>() {
            @Override
            public void onSuccess(PaymentMethodResponse response, Response response2) {
                if (response.getSuccess()) {
                    taskSource.setResult(response);
                } else {
                    taskSource.setError(new Exception(response.getMessage()));
                }
            }
            @Override
            public void onFailure(RetrofitError error) {
                taskSource.setError(error);
            }
        };
        callApi(callback).getCardInfoFromAppointment(tokenValue, userId, appointmentId, callback);
        return taskSource.getTask();
    }

    @Override
    protected void onBackPressed() {
        // Routing back through the close button gives the back key the same stack cleanup and exit
        // animation.
        tvClose.performClick();
    }

    @OnClick({R.id.tv_leave_review, R.id.tv_contact_support, R.id.tv_close, R.id.tv_rate_call_quality})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_leave_review:
                showRatingDialog();
                break;
            case R.id.tv_contact_support:
                new ContactSupportDialog().showDialog(getChildFragmentManager(), "contact");
                break;
            case R.id.tv_rate_call_quality:
                try {
                    // Needs a bound appointment and a call session that has messaging call info.
                    pushFragment(RateCallQualityFragment.newInstance(appointment, callSession.getMessagingCallInfo().getMessagingCallId()));
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
                break;
            case R.id.tv_close:
                // drop any call screens left in the stack before leaving
                Stack<ParentFragment> stackTmp = getHostActivity().getFragmentStack();
                FragmentTransaction fragmentTransaction = getHostActivity().getContentFragmentManager().beginTransaction();
                if(stackTmp!=null && stackTmp.size()>0) {
                    // Removing through the iterator allows entries to be dropped during iteration
                    // without a ConcurrentModificationException.
                    Iterator<ParentFragment> it = stackTmp.iterator();
                    while (it.hasNext()) {
                        ParentFragment page = it.next();
                        if (page instanceof WebRtcFragment) {
                            // Every WebRtcFragment leaves the stack, but only those currently
                            // added are removed from the fragment manager.
                            if (page.isAdded()) {
                                fragmentTransaction.remove(page);
                            }
                            it.remove();
                        }
                    }
                    // The transaction is committed only when the stack had entries; closeScreen
                    // runs either way.
                    fragmentTransaction.commit();
                }
                closeScreen(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
                break;
        }
    }

    /**
     * Set through setShowRatingDialog and consumed in the final continuation of
     * onVisibilityChanged.
     */
    private boolean shouldShowRatingDialog = false;
    /**
     * Opens the physician rating dialog for the bound appointment, creating it on first use. On
     * dismissal, the review prompt and divider are hidden only if appointment.getRated() now
     * reports true. Any exception raised during that update is printed rather than rethrown.
     */
    private void showRatingDialog() {
        if(ratingDialog == null) {
            ratingDialog = new PhysicianRatingDialog(this, appointment);
            ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        if (appointment.getRated()) { //rated
                            layoutRating.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if(!ratingDialog.isShowing()) {
            // The appointment is passed again before each show, so a dialog built during an
            // earlier load gets the most recently bound appointment.
            ratingDialog.setAppointment(appointment);
            ratingDialog.show();
            // Applied on each show, so tapping outside the dialog cancels it.
            ratingDialog.setCanceledOnTouchOutside(true);
        }
    }
}
