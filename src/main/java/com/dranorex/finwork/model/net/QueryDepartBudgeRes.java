package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/** budgetState: "1" warning forced on, "2" forced off, "0" left to each project. */
public class QueryDepartBudgeRes extends BaseResponse {
    public String budgetState;
}
