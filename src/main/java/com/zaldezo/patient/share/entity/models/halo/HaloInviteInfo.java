/*
 * Plain holder of one halo invitation, with getters and setters only. It carries the invitation
 * id, the inviting user's id and name, the e-mail or phone the invitation went to, and a status
 * kept as a raw String. Nothing here limits which status values may appear. Either contact field
 * may be null.
 */
package com.zaldezo.patient.share.entity.models.halo;

/**
 * An invitation to join someone's halo (family sharing): who invites, by which e-mail or phone,
 * and its state.
 */
public class HaloInviteInfo {

    /**
     * Primitive long, so 0 when unset.
     */
    private long haloInviteID;
    private long fromUserID;
    private String fromUserName;
    private String email;
    private String phone;
    /**
     * Free text. Compare it as the server sends it.
     */
    private String status;

    public long getHaloInviteID() {
        return haloInviteID;
    }

    public void setHaloInviteID(long haloInviteID) {
        this.haloInviteID = haloInviteID;
    }

    public long getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(long fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
