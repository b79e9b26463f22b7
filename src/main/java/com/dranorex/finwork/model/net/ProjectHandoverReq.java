package com.dranorex.finwork.model.net;

/** Hands a project to another worker, who becomes its head. */
public class ProjectHandoverReq {
    public String projectId;
    public String workerId;
}
