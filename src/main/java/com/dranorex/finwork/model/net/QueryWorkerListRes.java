package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The company's workers; also carries a chosen set of workers between screens. */
public class QueryWorkerListRes extends BaseResponse implements Serializable {
    public List<Workers> workers = new ArrayList<>();

    public static class Workers implements Serializable {
        public String id;
        public String name;
    }
}
