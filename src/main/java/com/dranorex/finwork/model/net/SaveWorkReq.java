package com.dranorex.finwork.model.net;

import java.util.ArrayList;

/** Saves the workbench: jsonStr is a FunctionData in JSON. */
public class SaveWorkReq {
    public String jsonStr;

    public static class FunctionData {
        public ArrayList<String> functionIds;
    }
}
