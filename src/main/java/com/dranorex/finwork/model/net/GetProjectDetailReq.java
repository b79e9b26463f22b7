/*
 * Request for one project's detail, named by its id.
 */
package com.dranorex.finwork.model.net;

public class GetProjectDetailReq {
    public String id;
}
