package com.dranorex.finwork.model.net;

/** Asks for the company's budget-warning setting. */
public class QueryDepartBudgeReq {
}
