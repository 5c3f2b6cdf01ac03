package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getUserUnreadMessageCount: how many messages are unread.
 */
public class CountDataPhysicianResponse extends ResultResponse {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
