package com.zaldezo.patient.nonUS.fragments.profile.settings;

import android.app.Activity;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.service.AccountService;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every path ends with hideLoading, matching showLoading in submitPasswordChange.
 */
class ChangePasswordFragment$3 extends AccountService.ResponseCallback<ResultResponse> {
    final  ChangePasswordFragment fragment;

    ChangePasswordFragment$3(final ChangePasswordFragment fragment ,AccountService accountService) {
        accountService.super();
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(ResultResponse resultResponse, Response response) {
        if (!resultResponse.getSuccess()) {
            // This server code is matched ignoring case and shown on the current password field.
            // Other failures show the server message as is.
            if ("OLDPASSWORD_INCORRECT".equalsIgnoreCase(resultResponse.getMessage())) {
                this.fragment.showFieldError(R.string.msg_error_current_pass_wrong, fragment.edtCurrentPassword);
            } else {
                this.fragment.showError(resultResponse.getMessage());
            }
        } else {
            // Report success to the parent with request code 1001 before leaving.
            this.fragment.getParentCallback().onActivityResult(1001, Activity.RESULT_OK, null);
            this.fragment.navigateBack();
        }
        this.fragment.hideLoading();
    }
    @Override
    public void onFailure(RetrofitError error) {
        this.fragment.handleError(error);
        this.fragment.hideLoading();
    }
}
