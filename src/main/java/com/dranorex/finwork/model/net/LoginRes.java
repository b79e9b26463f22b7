/*
 * Login reply; LoginActivity copies userId, name and authtype into the session.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class LoginRes extends BaseResponse {
    public String userId;
    public String name;
    public String authtype;
}
