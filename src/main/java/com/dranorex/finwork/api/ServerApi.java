package com.dranorex.finwork.api;

import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * Requests sent on behalf of screens that hold no request of their own.
 */
public class ServerApi {

    /** Checks the authorization password; the password travels RSA-encrypted. */
    public static void checkAuzPwd(NetworkTool client, String userId, String pwd, ServerListener listener) {
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(pwd);
        req.userId = userId;
        client.generalServe60s(req, null, listener);
    }
}
