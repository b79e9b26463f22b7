package com.dranorex.finwork.activity.app;

import java.io.Serializable;

/** One budget detail row: an expense type and an income type with their figures. */
public class BudgetData implements Serializable {
    public String payTypeName;
    public String budget;
    public String payAlready;
    public String payMp;
    public String payMBudget;
    public String payMonthMp;
    public String icTypeName;
    public String icTypeId;
    public String icBudget;
    public String icAlready;
    public String icMp;
    public String icMBudget;
    public String icMonthMp;
}
