package com.dranorex.finwork.net;

/**
 * What every server reply carries: whether it succeeded and the message when it did not.
 */
public class BaseResponse {
    public boolean success;
    public String errMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
