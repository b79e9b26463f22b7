package com.dranorex.finwork.net;

/**
 * Called on the main thread with the reply, an instance of the request's own response class.
 * T names that class for the reader.
 */
public interface ServerListener<T extends BaseResponse> {
    void onCompleted(BaseResponse response);
}
