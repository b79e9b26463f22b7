package com.dranorex.finwork.model.net;

import java.util.ArrayList;
import java.util.List;

/** Links accounts to a project, replacing the links it had. */
public class LinkAccountReq {
    public String projectId;
    public List<String> accountIds = new ArrayList<>();
}
