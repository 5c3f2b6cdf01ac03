package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/requestNurseMessage: only the result status is read.
 */
public class UserChatRequestResponse extends ResultResponse {
}
