/*
 * Reply listing projects, each with its id, its name and its parent's id and name. Projects is
 * Serializable, so an entry can be placed in an Intent extra.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryProjectListRes extends BaseResponse {
    public List<Projects> projects = new ArrayList<>();

    public static class Projects implements Serializable {
        public String id;
        public String name;
        public String parentProjectId;
        public String parentProjectName;
    }
}
