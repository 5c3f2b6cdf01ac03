package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.DataResponse;

/**
 * Answer of jio/getScreenAfterAScreen: in data, the text key of the screen to show after the
 * given one (resolved with jio/getFormatedTextByKey).
 */
public class GetScreenAfterScreenResponse extends DataResponse<String> {

}
