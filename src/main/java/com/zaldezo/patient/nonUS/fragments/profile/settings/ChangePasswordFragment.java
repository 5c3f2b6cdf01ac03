/*
 * Lets the user change their account password. setupViews binds the three fields, attaches a
 * change watcher to each, switches the host window to pan mode, and hides the current-password
 * field when socialLoginResult is set. The save button and the discard dialog's positive button
 * both run validateInputs and then submitPasswordChange, which calls one of two changePass
 * overloads. The nested callback reports the result back to the fragment. onDestroyView restores
 * the soft input mode that setupViews saved.
 */
package com.zaldezo.patient.nonUS.fragments.profile.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.utils.PasswordRules;
import com.zaldezo.base.widget.TextFieldWatcher;
import com.zaldezo.base.widget.dialog.ConfirmDialog;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.session.SessionManager;
import com.zaldezo.patient.share.utils.CardIconUtils;
import com.zaldezo.patient.share.entity.models.SocialLoginResult;
import com.zaldezo.patient.share.fragment.base.BaseAppointmentFragment;
import com.zaldezo.patient.share.service.AccountService;

import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordFragment extends BaseAppointmentFragment{

    @BindView(R.id.edt_current_password)
    EditText edtCurrentPassword;

    @BindView(R.id.edt_new_password)
    EditText edtNewPassword;

    @BindView(R.id.edt_confirm_password)
    EditText edtConfirmPassword;

    /**
     * When non-null, the account is handled as a social login: the current password is hidden and
     * not checked, and the social overload of changePass is used.
     */
    SocialLoginResult socialLoginResult;

    private TextFieldWatcher currentPasswordWatcher;
    private TextFieldWatcher newPasswordWatcher;
    private TextFieldWatcher confirmPasswordWatcher;
    /**
     * Created on the first back press with unsaved edits, then reused for later presses.
     */
    private AlertDialog confirmDialog;
    /**
     * Holds the window's soft input mode from before setupViews overrides it, so onDestroyView can
     * put it back.
     */
    private int savedSoftInputMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_non_us_change_password;
    }

    @Override
    protected void setupViews(View root) {
        ButterKnife.bind(this, root);

        getBackButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);
        getBackIcon().setImageResource(getBackIconRes());
        getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        getTitleView().setText(R.string.frag_change_pass_text);

        currentPasswordWatcher = new TextFieldWatcher(edtCurrentPassword);
        newPasswordWatcher = new TextFieldWatcher(edtNewPassword);
        confirmPasswordWatcher = new TextFieldWatcher(edtConfirmPassword);

        edtCurrentPassword.addTextChangedListener(currentPasswordWatcher);
        edtNewPassword.addTextChangedListener(newPasswordWatcher);
        edtConfirmPassword.addTextChangedListener(confirmPasswordWatcher);

        // The old mode is read before it is overwritten, or onDestroyView would restore the pan
        // mode instead.
        savedSoftInputMode = getHostWindow().getAttributes().softInputMode;
        getHostWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Social-login accounts have no current password to confirm
        if (socialLoginResult != null)
            edtCurrentPassword.setVisibility(View.GONE);
        else
            edtCurrentPassword.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_save)
    void savePassword(View view) {
        if (!validateInputs()) {
            return;
        }
        submitPasswordChange();
    }

    @Override
    protected String getScreenName() {
        return "NonUSChangePassScr";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getHostWindow().setSoftInputMode(savedSoftInputMode);
    }

    private boolean validateInputs() {
        // The current password is required only for non-social accounts.
        if (socialLoginResult == null && !isFieldFilled(edtCurrentPassword)) {
            showFieldError(R.string.msg_error_current_pass_empty_text, edtCurrentPassword);
            return false;
        }
        // A new password passes only if it is filled, passes CardIconUtils.containsLetterAndDigit,
        // has a trimmed length of at least 8, and is not weak per PasswordRules. For example,
        // "abc1234" has length 7 and falls through to the else branch. All checks use trimmed
        // text, so surrounding spaces never count.
        if (isFieldFilled(edtNewPassword) && CardIconUtils.containsLetterAndDigit(edtNewPassword.getText().toString().trim()) && edtNewPassword.getText().toString().trim().length() >= 8 && !PasswordRules.isWeakPassword(edtNewPassword.getText().toString().trim())) {
            if (!edtNewPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
                showFieldError(R.string.msg_error_new_pass_not_same, edtConfirmPassword);
                return false;
            }
            // Reusing the current password as the new one is rejected, but only when a current
            // password exists.
            if (socialLoginResult == null && edtCurrentPassword.getText().toString().trim().equals(edtNewPassword.getText().toString().trim())) {
                showFieldError(R.string.msg_error_new_pass_is_same, edtNewPassword);
                return false;
            }
        } else {
            // Every failed strength check reports this same message, whichever check failed.
            showFieldError(R.string.msg_error_new_pass_empty_text, edtNewPassword);
            return false;
        }
        return true;
    }

    @Override
    protected void onBackPressed() {
        confirmDiscardChanges();
    }

    private void confirmDiscardChanges() {
        // With no edits in any field, the screen closes at once without asking.
        if (currentPasswordWatcher.isChanged() || newPasswordWatcher.isChanged() || confirmPasswordWatcher.isChanged()) {
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog.create(getContext(), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Positive saves only if validation passes; otherwise the dialog is gone
                        // and the user stays to fix the error. Negative discards the edits and
                        // leaves. Any other button only dismisses.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (validateInputs())
                                submitPasswordChange();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            navigateBack();
                        }
                    }
                });
            }
            // Prevents a second show when back is pressed while the dialog is already visible.
            if (!confirmDialog.isShowing())
                confirmDialog.show();
        } else {
            navigateBack();
        }
    }

    private void submitPasswordChange() {
        // Each callback path below ends in hideLoading, which balances this call.
        showLoading();

        String accessToken = SessionManager.INSTANCE.getTokenValue();
        long userId = SessionManager.INSTANCE.getUserId();
        final String oldPassword = edtCurrentPassword.getText().toString().trim();
        final String newPassword = edtNewPassword.getText().toString().trim();

        // requireNonNull throws at once if the inherited accountService is null.
        PasswordChangeCallback callback = new PasswordChangeCallback(this, Objects.requireNonNull(accountService));
        // The non-social call sends the old and new passwords. The social call sends the new
        // password together with the account type, social id and social token.
        if (socialLoginResult == null)
            requestAccount(callback).changePass(accessToken, userId, oldPassword, newPassword, callback);
        else
            requestAccount(callback).changePass(accessToken, userId, newPassword, socialLoginResult.getAccountType(), socialLoginResult.getSocialAccountId(), socialLoginResult.getSocialAcccessToken(), callback);
    }

    /**
     * Static, so it holds the fragment only through the explicit field. Its superclass is an inner
     * class of AccountService, hence the qualified super call.
     */
    private static class PasswordChangeCallback extends AccountService.ResponseCallback<ResultResponse> {
        final  ChangePasswordFragment fragment;

        PasswordChangeCallback(final ChangePasswordFragment fragment ,AccountService accountService) {
            // Binds the inner ResponseCallback superclass to the given AccountService instance.
            // Java requires this because the superclass is a non-static inner class.
            accountService.super();
            this.fragment = fragment;
        }
        @Override
        public void onSuccess(ResultResponse resultResponse, Response response) {
            // A reply with success false is still a normal response. The message
            // "OLDPASSWORD_INCORRECT", compared without regard to case, marks the current-password
            // field; any other message is shown as a general error.
            if (!resultResponse.getSuccess()) {
                if ("OLDPASSWORD_INCORRECT".equalsIgnoreCase(resultResponse.getMessage())) {
                    this.fragment.showFieldError(R.string.msg_error_current_pass_wrong, fragment.edtCurrentPassword);
                } else {
                    this.fragment.showError(resultResponse.getMessage());
                }
            } else {
                // Tells the parent about the change with request code 1001 and RESULT_OK before
                // leaving the screen.
                this.fragment.getParentCallback().onActivityResult(1001, Activity.RESULT_OK, null);
                this.fragment.navigateBack();
            }
            this.fragment.hideLoading();
        }
        @Override
        public void onFailure(RetrofitError error) {
            // Transport and HTTP failures go to the shared handleError, and the loading indicator
            // is still cleared.
            this.fragment.handleError(error);
            this.fragment.hideLoading();
        }
    }
}
