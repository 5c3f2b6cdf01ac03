/*
 * Shows a dialog for rating the appointment's physician with stars, an optional review and an
 * anonymous flag, then posts the rating through CommonRepository. Every dismiss goes through
 * checkShowDialogUnSave. If the stars changed, or the review watcher reports edits, it shows an
 * unsaved-changes alert; otherwise it closes through systemDismissPhysicianRatingDialog, which
 * calls the base dismiss. Submitting needs at least one star. On success the shared Appointment is
 * updated in place and the dialog closes; on failure an error dialog is built and the inputs stay.
 * onCreateContent must bind the views before setupAvatar, validation or submission touch them.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.util.KeyboardUtils;
import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.dialogs.BaseDialog;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.base.widget.dialogs.ProgressDialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.service.repository.CommonRepository;
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory;
import com.zaldezo.patient.mvvm.utils.ViewUtilsKt;
import com.zaldezo.patient.share.utils.JioViewUtils;
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil;

import io.reactivex.functions.BiConsumer;

@Deprecated
public class PhysicianRatingDialog extends BaseDialog implements RatingBar.OnRatingBarChangeListener {

    @BindView(R.id.ratingBar_dialog) RatingBar ratingBar;
    @BindView(R.id.anonymousCheckbox) CheckBox anonymousCheckbox;
    @BindView(R.id.edt_review) EditText edt_review;
    @BindView(R.id.iv_profile) ImageView ivDoctor;
    @BindView(R.id.tv_profile_name) TextView tvDoctorName;

    /**
     * Created lazily; read it only through getProgressDialogUtils so it is never null.
     */
    private ProgressDialogUtils mProgressDialogUtils;
    private Appointment mAppointment;
    /**
     * Set by any rating-bar change, including ones made in code, and cleared only by the discard
     * branch of the unsaved alert.
     */
    private boolean mIsUnSave = false;
    /**
     * Built on first need and then reused, so repeated dismiss attempts reshow one alert instead
     * of stacking new ones.
     */
    private Dialog mAlertDialogUnSave;
    /**
     * Host fragment that supplies the context, the loading indicator and the base activity used by
     * the progress dialog and keyboard helpers.
     */
    private BaseFragment baseAppJioFragment;
    private JioEditTextTextWatcher mEdtReviewTextWatcher;

    public PhysicianRatingDialog(BaseFragment baseAppJioFragment, Appointment pAppointment) {
        // The context comes from the fragment, so the fragment must be attached when the dialog is
        // built.
        super(baseAppJioFragment.getContext(), R.style.DialogStyle);
        this.baseAppJioFragment = baseAppJioFragment;
        mAppointment = pAppointment;
    }

    @Override protected void configDialog() {
        super.configDialog();
        // Keeps the soft keyboard closed when the dialog opens, even though the review field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override protected void onCreateContent(View pContentView) {
        // Fills the @BindView fields and wires the @OnClick handler; every later view access
        // depends on this running first.
        ButterKnife.bind(this, pContentView);
        // dialog_rate_physician also holds the newer form; this dialog shows its own one.
        pContentView.findViewById(R.id.drp_form).setVisibility(View.GONE);
        pContentView.findViewById(R.id.drp_legacy_form).setVisibility(View.VISIBLE);
        JioViewUtils.setBackground(anonymousCheckbox, null);
        // This listener is what marks the dialog as having unsaved changes.
        ratingBar.setOnRatingBarChangeListener(this);

        edt_review.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_review) {
                    // Stops the parent from intercepting the gesture so the review box can scroll
                    // its own text, then releases it on ACTION_UP; returning false keeps the
                    // EditText's normal touch handling.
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

        // The watcher records whether the review text was edited; checkShowDialogUnSave reads that
        // flag and the discard branch resets it.
        mEdtReviewTextWatcher = new JioEditTextTextWatcher(edt_review);
        edt_review.addTextChangedListener(mEdtReviewTextWatcher);

        setupAvatar();
    }

    @Override protected float getDialogHeight() {
        return 0.01f;
    }

    @Override protected float getDimAmount() {
        return 0.70f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_rate_physician;
    }

    @Override
    public void show() {
        try {
            // Any failure while showing is printed and swallowed, so callers never get an
            // exception and the dialog just stays hidden.
            super.show();
        } catch (Throwable aE) {
            aE.printStackTrace();
        }
    }

    private void setupAvatar() {
        try {
            // With no ECP the header is left unchanged; a missing avatar passes a null URL, and
            // the avatar loader also gets the gender.
            if (mAppointment.getEcp() != null) {
                tvDoctorName.setText(mAppointment.getEcp().getFullNameWithFallbackBasedOnRole(tvDoctorName.getContext()));
                final String avatarUrl = mAppointment.getEcp().getAvatar() != null ? mAppointment.getEcp().getAvatar().getFileURL() : null;
                ViewUtilsKt.loadCircleDoctorAvatar(ivDoctor, avatarUrl, mAppointment.getEcp().getGender());
            }
        } catch (Throwable aE) {
            aE.printStackTrace();
        }
    }

    /**
     * The dismiss button calls the overridden dismiss, so it gets the same unsaved-changes check.
     */
    @OnClick({R.id.btn_dismiss_dialog, R.id.btn_submit_dialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dismiss_dialog:
                dismiss();
                break;

            case R.id.btn_submit_dialog:
                if (isValidateData()) {
                    submitReview();
                }
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Every change counts, whether it comes from the user or from code.
        mIsUnSave = true;
    }

    /**
     * Lets the caller swap the appointment after construction; the header is filled again from the
     * new one.
     */
    public void setAppointment(Appointment pAppointment) {
        mAppointment = pAppointment;
        setupAvatar();
    }

    boolean isValidateData() {
        // A rating of 0 means no star was picked; submission stops here and the rating dialog
        // stays open.
        if (ratingBar.getRating() == 0) {
            DialogFactory.INSTANCE.createSimpleOkDialog(
                    getContext(),
                    0,
                    R.string.frag_appointment_rating_error_empty_star,
                    R.string.button_ok,
                    null);
            return false;
        }
        return true;
    }

    /**
     * Decides whether closing needs confirmation: either change flag leads to the alert, otherwise
     * the dialog closes at once.
     */
    void checkShowDialogUnSave() {
        if (mIsUnSave || mEdtReviewTextWatcher.isUnSaveChange()) {
            if (mAlertDialogUnSave == null) {
                mAlertDialogUnSave = JioDialogUtil.createUnSaveAlertDialog(getOwnerActivity(),
                        R.string.frag_appointment_rating_dialog_button_submit,
                        R.string.frag_appointment_rating_dialog_button_not_submit,
                        new DialogUtils.DialogCallBack() {
                            @Override
                            public void onClickDialog(DialogInterface dialog, int dialogType) {
                                switch (dialogType) {
                                    // Closes only the alert; the rating dialog stays open with its
                                    // edits.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;

                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        // Validates again here, so an empty rating still blocks
                                        // submission and leaves the rating dialog open.
                                        if (isValidateData()) {
                                            submitReview();
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEUTRAL:
                                        dialog.dismiss();
                                        // setRating(0) fires onRatingChanged and sets mIsUnSave
                                        // back to true, so the flag has to be cleared after this
                                        // line, as it is below.
                                        ratingBar.setRating(0);
                                        edt_review.getText().clear();
                                        anonymousCheckbox.setChecked(false);
                                        mIsUnSave = false;
                                        mEdtReviewTextWatcher.setUnSaveChange(false);
                                        KeyboardUtils.restoreSoftInputModeFromManifest(baseAppJioFragment.getBaseActivity());
                                        // Uses the base dismiss, because calling dismiss() here
                                        // would run the unsaved check again.
                                        systemDismissPhysicianRatingDialog();
                                        break;
                                }
                            }
                        });
            }
            if (!mAlertDialogUnSave.isShowing()) {
                mAlertDialogUnSave.show();
            }
        } else {
            // No changes were made, so the dialog closes without asking.
            systemDismissPhysicianRatingDialog();
        }
    }

    @Override public void dismiss() {
        // Routes every dismiss through the unsaved check; code that must close unconditionally has
        // to call systemDismissPhysicianRatingDialog.
        checkShowDialogUnSave();
    }

    private void systemDismissPhysicianRatingDialog() {
        super.dismiss();
    }

    void submitReview() {
        // Both indicators are hidden in the callback whether the call succeeds or fails.
        baseAppJioFragment.showLoading();
        getProgressDialogUtils().showProgressDialog();

        // Sends the ECP user id (getEcp must be non-null here), the anonymous flag as 1 or 0, the
        // rating cast to int (3.5 becomes 3), the review text, the appointment id and a fixed
        // "APPOINTMENT" type.
        CommonRepository.Companion
                .getInstance()
                .addPhysicianReview(
                        mAppointment.getEcp().getUserID(),
                        anonymousCheckbox.isChecked() ? 1 : 0,
                        (int) ratingBar.getRating(),
                        edt_review.getText().toString(),
                        mAppointment.getAppointmentID(),
                        "APPOINTMENT")
                // call api
                .subscribe(new BiConsumer<ResultResponse, Throwable>() {
                    @Override
                    public void accept(ResultResponse resultResponse, Throwable throwable) {
                        if (throwable != null) {
                            // On failure the error message goes into an OK dialog, and the rating
                            // dialog stays open with its inputs.
                            DialogFactory.INSTANCE.createSimpleOkDialog(
                                    getContext(),
                                    "",
                                    throwable.getMessage(),
                                    getStringRes(R.string.button_ok),
                                    null);
                        } else {
                            // Updates the shared Appointment so holders of the same object see it
                            // as rated; the stored rating keeps the float value, not the int that
                            // was sent.
                            mAppointment.setRated(true);
                            mAppointment.setRating(ratingBar.getRating());
                            mAppointment.setComment(edt_review.getText().toString());
                            // Closes without the unsaved prompt, because the input is now saved.
                            systemDismissPhysicianRatingDialog();
                        }
                        getProgressDialogUtils().hideProgressDialog();
                        baseAppJioFragment.hideLoading();
                    }
                });
    }

    private ProgressDialogUtils getProgressDialogUtils() {
        // Built only on first use, from the fragment's base activity.
        if (mProgressDialogUtils == null) {
            mProgressDialogUtils = new ProgressDialogUtils(baseAppJioFragment.getBaseActivity());
        }
        return mProgressDialogUtils;
    }

    private void hideKeyboardIfNeed() {
        // Hides the keyboard only when it is actually showing.
        if (KeyboardUtils.isKeyboardShow(getOwnerActivity())) {
            KeyboardUtils.hideSoftKeyboard(getOwnerActivity());
        }
    }

    /**
     * A Dialog gets touches that no child view handled, so pressing on empty dialog space closes
     * the keyboard before normal handling.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On click ra ngoai ban phim se mat di.
                hideKeyboardIfNeed();
                break;
        }
        return super.onTouchEvent(event);
    }
}
