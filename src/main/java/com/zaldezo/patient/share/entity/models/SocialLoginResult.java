/*
 * Carries the result of a social sign-in (account type, account ID, access token and permissions)
 * as a plain mutable holder with no Gson annotations and no validation.
 */
package com.zaldezo.patient.share.entity.models;

public class SocialLoginResult {
    /**
     * accountType is a primitive int, so an unset value reads as 0 rather than null. permissions
     * is one String and is not split here.
     */
    private int accountType;
    private String socialAccountId;
    private String socialAcccessToken;
    private String permissions;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getSocialAccountId() {
        return socialAccountId;
    }

    public void setSocialAccountId(String socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public String getSocialAcccessToken() {
        return socialAcccessToken;
    }

    public void setSocialAcccessToken(String socialAcccessToken) {
        this.socialAcccessToken = socialAcccessToken;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

}
