package com.zaldezo.base.entity.response;

/**
 * The server's common envelope: success, message, errorMessage and errorCode from
 * {@link ResultResponse}, plus the payload in "data". A Java class so that Kotlin callers read
 * {@code data} as a platform type, both as {@code it.data.x} and {@code it.data?.x}.
 */
public class DataResponse<T> extends ResultResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
