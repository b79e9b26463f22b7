package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/** jsonStr is the SaveWorkReq.FunctionData last saved, or null. */
public class QueryWorkRes extends BaseResponse {
    public String jsonStr;
}
