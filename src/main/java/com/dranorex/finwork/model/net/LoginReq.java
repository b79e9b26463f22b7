/*
 * Login request: the account trimmed, the password exactly as typed.
 */
package com.dranorex.finwork.model.net;

public class LoginReq {
    public String account;
    public String password;
}
