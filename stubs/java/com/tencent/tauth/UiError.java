/*
 * Stand-in for the QQ sign-in SDK's error (not served by any registry).
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
