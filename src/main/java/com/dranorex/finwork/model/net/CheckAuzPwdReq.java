package com.dranorex.finwork.model.net;

/** Checks the authorization password; olsdpasswd holds it RSA-encrypted. */
public class CheckAuzPwdReq {
    public String olsdpasswd;
    public String userId;
}
