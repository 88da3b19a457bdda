/*
 * Error result. On top of the base state and msg, it holds which operation failed as an ERROR_TYPE
 * and an error message; SDKCallback.onFailed receives the same two parts.
 */
package com.velvara.sdklibrary.entity;

import com.velvara.sdklibrary.http.response.BaseResponse;

public class ErrorEntity extends BaseResponse {

    public enum ERROR_TYPE {
        ERROR_INIT, ERROR_LOGIN, ERROR_PAY, ERROR_LOGOUT, ERROR_CONTEXT, ERROR_TIPS
    }

    private ERROR_TYPE errorType;
    private String errorMsg;

    public ERROR_TYPE getErrorType() {
        return errorType;
    }

    public void setErrorType(ERROR_TYPE errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
