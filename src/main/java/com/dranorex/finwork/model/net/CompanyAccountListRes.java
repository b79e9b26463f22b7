/*
 * Reply listing the company's accounts, each with an id, a name, and cost and income as strings.
 * The entries are Serializable, and AddProjectReq.tempComnpanyDatas holds them.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The company's accounts with their cost and income figures. */
public class CompanyAccountListRes extends BaseResponse {
    public List<CompanyAccountSubData> accounts = new ArrayList<>();

    public static class CompanyAccountSubData implements Serializable {
        public String accountId;
        public String accountName;
        public String cost;
        public String income;
    }
}
