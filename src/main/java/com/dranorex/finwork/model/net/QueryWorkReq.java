package com.dranorex.finwork.model.net;

/** Reads the workbench that SaveWorkReq saved. */
public class QueryWorkReq {
}
