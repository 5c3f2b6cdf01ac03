/*
 * Shared request and result codes for fragment results. The result codes reuse Activity's OK and
 * canceled values, and the request codes form a chain counting up from 1.
 */
package com.zaldezo.patient.share.utils.fragresult;

import android.app.Activity;

public interface FragmentResultDefine {
    interface ResultCode {
        int RESULT_OK = Activity.RESULT_OK;
        int RESULT_CANCEL = Activity.RESULT_CANCELED;
    }

    interface RequestCode {
        int REQUEST_VERIFY_PHONE = 1;
        /**
         * Each code is the previous one plus one, giving REQUEST_VERIFY_PHONE 1 through
         * REQUEST_MEDICATION 10. Inserting a code mid-chain shifts every later value.
         */
        int REQUEST_LOGIN = REQUEST_VERIFY_PHONE + 1;
        int REQUEST_CREATE = REQUEST_LOGIN + 1;
        int REQUEST_CONFIRM_DIALOG = REQUEST_CREATE + 1;
        int REQUEST_VERIFY_PHONE_BOOKING = REQUEST_CONFIRM_DIALOG + 1;
        int REQUEST_BOOKING = REQUEST_VERIFY_PHONE_BOOKING + 1;
        int REQUEST_CHANGE_LANGUAGE = REQUEST_BOOKING + 1;
        int REQUEST_NOTIFICATION = REQUEST_CHANGE_LANGUAGE + 1;
        int REQUEST_APPOINTMENT = REQUEST_NOTIFICATION + 1;
        int REQUEST_MEDICATION = REQUEST_APPOINTMENT + 1;
    }
}
