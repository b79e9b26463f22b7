/*
 * Reply describing one stored project. Its editable fields largely match UpdateProjectReq. It adds
 * read-only ones: the parent and head names, gross cost, income and profit, fee, and budgetUsage
 * figures on each threshold row.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/** A project as stored, with its parent's name, its workers, detail rows and months. */
public class GetProjectDetailRes extends BaseResponse {
    public String id;
    public String name;
    public String desc;
    public String parentProjectId;
    public String parentProjectName;
    public String projectHeadId;
    public String projectHeadName;
    public String budget;
    public String mpBudget;
    public String incomeBudget;
    public String incomeMpBudget;
    public String planStartTime;
    public String planEndTime;
    public String projectStatus;
    public String budgetTimePeriod;
    public String budgetBillingWay;
    public String budgetType;
    public String budgetState;
    public String budgetHandling;
    public String grossCost;
    public String grossIncome;
    public String grossProfit;
    public String fee;
    /**
     * Unlike the request classes, workers arrive as ProjectWorker objects, so a screen must take
     * projectWorkerId from each to build the plain id list the requests send.
     */
    public List<ProjectWorker> projectWorkerIds = new ArrayList<>();
    public List<String> accountIds = new ArrayList<>();
    public List<BudgetThreshold> budgetThresholds = new ArrayList<>();
    /**
     * Month thresholds carry only the expense type, its budget and its usage, with no income side.
     */
    public List<BudgetMonthThreshold> budgetMonthThresholds = new ArrayList<>();
    public List<DataOb> tempList = new ArrayList<>();

    public static class ProjectWorker {
        public String projectWorkerId;
    }

    public static class BudgetThreshold {
        public String amuountType;
        public String amountTypeBudget;
        public String budgetUsage;
        public String mpAmountTypeBudget;
        public String incomeAmountTypeName;
        public String incomeAmountTypeId;
        public String incomeAmountTypeBudget;
        public String incomeBudgetUsage;
        public String incomeMpAmountTypeBudget;
        public String state;
    }

    public static class BudgetMonthThreshold {
        public String amuountType;
        public String amountTypeBudget;
        public String budgetUsage;
    }

    public static class DataOb {
        public String type;
        public String time;
        public String amountMoney;
        public String budgetUsage;
        public String mpAmountMoney;
        public String incomeAmountMoney;
        public String incomeBudgetUsage;
        public String incomeMpAmountMoney;
        /**
         * Each month's rows reuse the outer BudgetThreshold, usage and state included, where
         * AddProjectReq.Data uses SubData.
         */
        public List<BudgetThreshold> list = new ArrayList<>();
    }
}
