/*
 * Request body for adding a project. CompanyManagerApi also stores it as JSON as the Add screen's
 * draft, so every field, form-only ones included, goes through Gson. Amounts and times are
 * strings; per-type budget splits live in details and per-month figures in tempList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.contact.JDAmbCsData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a project. The same object keeps the Add screen's draft: ds, customLists,
 * tempComnpanyDatas and the *Name fields are the form's own state.
 */
public class AddProjectReq {
    public String parentProjectId;
    public String name;
    public String budget;
    public String mpBudget;
    public String incomeBudget;
    public String incomeMpBudget;
    public String desc;
    public String planStartTime;
    public String planEndTime;
    public String budgetState;
    public String budgetType;
    public String budgetHandling;
    public String budgetTimePeriodName;
    public String budgetTimePeriod;
    public String budgetBillingWayName;
    public String budgetBillingWay;
    public List<String> projectWorkerIds = new ArrayList<>();
    public List<BudgetThreshold> details = new ArrayList<>();
    public List<BudgetData> ds = new ArrayList<>();
    public List<JDAmbCsData> customLists = new ArrayList<>();
    public List<Data> tempList = new ArrayList<>();
    public List<String> accountIds = new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, so code reading a new or restored draft must
     * check it.
     */
    public ArrayList<CompanyAccountListRes.CompanyAccountSubData> tempComnpanyDatas;

    /**
     * Per-type budget limits: the same six fields as UpdateProjectReq.BudgetThreshold and SubData,
     * plus amountTypeMonthBudget.
     */
    public static class BudgetThreshold {
        public String amuountType;
        public String amountTypeBudget;
        public String amountTypeMonthBudget;
        public String mpAmountTypeBudget;
        public String incomeAmountTypeBudget;
        public String incomeAmountTypeId;
        public String incomeMpAmountTypeBudget;
    }

    /** One month of a custom (cycle "3") budget. */
    public static class Data implements Serializable {
        public String type;
        public String time;
        public String amountMoney;
        public String mpAmountMoney;
        public String incomeAmountMoney;
        public String incomeMpAmountMoney;
        public String alreadyMoney;
        /**
         * This month's per-type splits, starting empty rather than null.
         */
        public List<SubData> list = new ArrayList<>();
    }

    /**
     * Serializable, like Data, so a month and its splits can be placed in an Intent extra.
     */
    public static class SubData implements Serializable {
        public String amuountType;
        public String amountTypeBudget;
        public String mpAmountTypeBudget;
        public String incomeAmountTypeBudget;
        public String incomeAmountTypeId;
        public String incomeMpAmountTypeBudget;
    }
}
