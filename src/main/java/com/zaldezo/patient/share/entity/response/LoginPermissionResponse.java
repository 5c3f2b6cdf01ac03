package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * Answer of jio/getLoginAccountTypePermissions: the permissions the app asks the social login
 * (Facebook) for.
 */
public class LoginPermissionResponse extends ResultResponse {

    private List<String> requestedPermissions;

    public List<String> getRequestedPermissions() {
        return requestedPermissions;
    }

    public void setRequestedPermissions(List<String> requestedPermissions) {
        this.requestedPermissions = requestedPermissions;
    }
}
