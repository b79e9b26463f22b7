/*
 * Reply to adding a project, carrying one id beyond BaseResponse's status.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddProjectRes extends BaseResponse {
    public String id;
}
