package com.dranorex.finwork.model.net;

/** Asks for the company's expense and income types. */
public class QueryAmountsTypeReq {
}
