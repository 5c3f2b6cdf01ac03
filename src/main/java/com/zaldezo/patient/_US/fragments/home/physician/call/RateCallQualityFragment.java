/*
 * Collects a star rating and optional text about a finished call and posts them to the account
 * service. The view wires the rating bar and the review field to listeners that set a modified
 * flag and track edits. Submit, back and skip clicks pass through a rating check or an exit
 * confirmation. Submitting wraps the callback-based API call in a Bolts task and shows loading
 * while it runs. On success it marks a call-complete parent as rated and leaves; on error it shows
 * the failure.
 */
package com.zaldezo.patient._US.fragments.home.physician.call;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.ui.common.ParentFragment;
import com.zaldezo.base.ui.common.TaskErrors;
import com.zaldezo.base.widget.TextChangeTracker;
import com.zaldezo.base.widget.ToggleButtonJio;
import com.zaldezo.base.widget.dialog.ConfirmDialog;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseTrackedFragment;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.share.data.local.UserSession;
import com.zaldezo.patient.share.service.AccountService;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RateCallQualityFragment extends BaseTrackedFragment implements
        RatingBar.OnRatingBarChangeListener, ToggleButtonJio.ToggleListener{

    @BindView(R.id.edt_review)
    EditText edtReview;
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.tv_review)
    TextView mTvReview;

    private TextChangeTracker textChangeTracker;

    private long appointmentId;
    /**
     * Maps whole-star counts 1 to 5 to label string resources; onRatingChanged truncates the float
     * rating before the lookup, so 3.5 stars shows the label stored for 3.
     */
    private static HashMap<Integer, Integer> ratingLabels;
    /**
     * Built the first time confirmExit needs it and reused afterwards, so its listener is created
     * only once per fragment instance.
     */
    private AlertDialog dialog;


    static {
        ratingLabels = new HashMap<>();
        ratingLabels.put(1, R.string.poor);
        ratingLabels.put(2, R.string.fair);
        ratingLabels.put(3, R.string.average);
        ratingLabels.put(4, R.string.good);
        ratingLabels.put(5, R.string.excellent);
    }

    /**
     * Provide a new instance of {@link RateCallQualityFragment}
     */
    public static RateCallQualityFragment newInstance(Appointment app, long callId) {
        RateCallQualityFragment fragment = new RateCallQualityFragment();
        // Only callId is stored; it becomes the appointmentId sent with the review in
        // submitReview.
        fragment.appointmentId=callId;
        return fragment;
    }
    @Override
    protected View createHeader(LayoutInflater inflater, ViewGroup owner) {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "RateQualityCallScr";
    }

    /**
     * Becomes true on any rating or toggle change and is never reset; together with the text
     * tracker it decides whether leaving asks for confirmation.
     */
    private boolean modified = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_quality_review, container, false);
        ButterKnife.bind(this, view);
        ratingBar.setOnRatingBarChangeListener(this);
        edtReview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the review field, the parent is told not to intercept
                // touches, so the field scrolls its own text instead of the enclosing container.
                // ACTION_UP hands interception back, and returning false leaves focus and cursor
                // handling to the field.
                if (v.getId() == R.id.edt_review) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // confirmExit asks this tracker whether the review text was edited.
        textChangeTracker = new TextChangeTracker(edtReview);
        edtReview.addTextChangedListener(textChangeTracker);
        // Starts with no label and zero stars, so isRatingValid blocks submission until the user
        // picks at least one star.
        mTvReview.setText("");
        ratingBar.setRating(0);
        return view;
    }



    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pan mode shifts the window so the focused review field stays visible above the keyboard
        // without resizing the layout.
        getActivityWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @OnClick({R.id.fmas_back_iv, R.id.btn_skip, R.id.btn_submit_review})
    public void onClick(View view) {
        if (!isClickAllowed()) {
            return;
        }

        switch (view.getId()) {
            // The back icon and the skip button share one exit path, the same one used by
            // onBackPressed.
            case R.id.fmas_back_iv:
            case R.id.btn_skip:
                confirmExit();
                break;

            case R.id.btn_submit_review:
                if(isRatingValid()) {
                    submit();
                }
                break;
        }
    }
    /**
     * Bridges the callback API to a Task: a response whose success flag is false becomes an error
     * carrying the server message, and a transport failure becomes the RetrofitError itself. Text
     * and rating are read when this method runs, not when the task completes.
     */
    private Task<ResultResponse> submitReview() {
        final TaskCompletionSource<ResultResponse> source = new TaskCompletionSource<>();
        AccountService.ResponseCallback<ResultResponse> callback = accountService.new ResponseCallback<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    source.setResult(result);
                } else {
                    source.setError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                source.setError(error);
            }
        };
        String message=edtReview.getText().toString();
        // The float rating is truncated to an int, so 4.5 stars is sent as 4.
        callApi(callback).addCallQualityReview(UserSession.INSTANCE.getTokenValue(), UserSession.INSTANCE.getUserId(), appointmentId, (int) ratingBar.getRating(),
                message,callback);
        return source.getTask();
    }

    @Override
    protected void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onToggleChanged(ToggleButtonJio toggleButton, ToggleButtonJio.ToggleListener.ToggleEvent event) {
        // The toggle's state is flipped here by toggle, and the change counts as an unsaved edit.
        modified = true;
        toggle(toggleButton);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        modified = true;
        // Zero has no entry in ratingLabels, so the label is cleared instead of looked up.
        if (rating == 0) {
            mTvReview.setText("");
        } else {
            mTvReview.setText(ratingLabels.get((int) rating));
        }
    }

    private void toggle(ToggleButtonJio button) {
        boolean checked = button.getState();
        button.setToggleState(!checked);
    }

    private boolean isRatingValid(){
        // Shared by both submit paths; a zero rating shows a toast and stops the request.
        if (ratingBar.getRating() == 0) {
            showToast(R.string.frag_appointment_rating_error_empty_star);
            return false;
        }
        return true;
    }

    private void confirmExit() {
        // Leaves at once when nothing changed; otherwise the user chooses between submitting and
        // discarding.
        if (modified || textChangeTracker.isChanged()) {
            if (dialog == null) {
                dialog = ConfirmDialog.create(getContext(),
                        R.string.frag_appointment_rating_dialog_button_submit,
                        R.string.frag_appointment_rating_dialog_button_not_submit,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onButtonClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Positive still needs a valid rating, so confirming with zero
                                // stars only shows the toast and stays on screen; negative
                                // discards and leaves; any other button just closes the dialog.
                                if(which == DialogInterface.BUTTON_POSITIVE) {
                                    if(isRatingValid()) {
                                        submit();
                                    }
                                } else  if(which == DialogInterface.BUTTON_NEGATIVE) {
                                    goBack();
                                }
                            }
                        });

            }

            // Prevents a second show when back or skip is pressed while the dialog is already
            // open.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            goBack();
        }
    }

    private void submit() {
        showLoading();
        this.submitReview().continueWith(new Continuation<ResultResponse, Void>() {
            @Override
            public Void then(Task<ResultResponse> task) throws Exception {
                hideLoading();
                if (TaskErrors.hasError(task)) {
                    RateCallQualityFragment.this.showErrorResponse(new ErrorResponse(task.getError()));
                } else {
                    // The parent is flagged before goBack so the call-complete screen records that
                    // a rating was sent; for any other parent the fragment simply leaves.
                    ParentFragment parent = getParentScreen();
                    if(parent instanceof CallCompleteFragment) {
                        ((CallCompleteFragment) parent).setCallRated(true);
                    }
                    goBack();
                }
                return null;
            }
        });
    }
}
