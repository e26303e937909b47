package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error (com.tencent.tauth.UiError), which no registry serves.
 */
public class UiError {

    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
