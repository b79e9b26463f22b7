package com.dranorex.finwork.model.po;

/**
 * The logged-in user: authtype is the comma-separated list of permission codes that login returns.
 */
public class UserPO {
    public String name;
    public String authtype;
}
