package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/** The project's gross figures worked out from its linked accounts. */
public class LinkAccountRes extends BaseResponse {
    public String grossCost;
    public String grossIncome;
    public String grossProfit;
}
