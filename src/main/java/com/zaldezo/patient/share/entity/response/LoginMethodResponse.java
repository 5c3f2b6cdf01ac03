/*
 * Extends ResultResponse with one exposed string naming the login method, which is null when the
 * response omits it.
 */
package com.zaldezo.patient.share.entity.response;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class LoginMethodResponse extends ResultResponse{

    @Expose
    private String loginMethod;

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }
}
