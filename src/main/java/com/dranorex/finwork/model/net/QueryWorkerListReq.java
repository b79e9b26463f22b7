/*
 * Empty request body asking for the company's workers.
 */
package com.dranorex.finwork.model.net;

public class QueryWorkerListReq {
}
