package com.qihoo.dr.exception;

import com.qihoo.dr.pojo.ResponseBase;

/**
 * Failure that carries the camera's own error code and message.
 */
public class ErrorCodeException extends Exception {

    public final ResponseBase response;

    public ErrorCodeException(ResponseBase response) {
        super(response.errorCode + ":" + response.errorMessage);
        this.response = response;
    }
}
