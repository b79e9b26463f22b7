/*
 * Request body for changing a project. It has AddProjectReq's fields without accountIds, the *Name
 * fields and the draft-only lists, plus the project's id and projectStatus.
 */
package com.dranorex.finwork.model.net;

import java.util.ArrayList;
import java.util.List;

public class UpdateProjectReq {
    public String id;
    public String parentProjectId;
    public String name;
    public String desc;
    public String planStartTime;
    public String planEndTime;
    public String projectStatus;
    public String budget;
    public String mpBudget;
    public String incomeBudget;
    public String incomeMpBudget;
    public String budgetState;
    public String budgetHandling;
    public String budgetTimePeriod;
    public String budgetBillingWay;
    public String budgetType;
    public List<String> projectWorkerIds = new ArrayList<>();
    public List<BudgetThreshold> details = new ArrayList<>();
    /**
     * Months reuse AddProjectReq.Data, so adding and updating send the same month shape.
     */
    public List<AddProjectReq.Data> tempList = new ArrayList<>();

    /**
     * The same fields as AddProjectReq.BudgetThreshold minus amountTypeMonthBudget.
     */
    public static class BudgetThreshold {
        public String amuountType;
        public String amountTypeBudget;
        public String mpAmountTypeBudget;
        public String incomeAmountTypeBudget;
        public String incomeAmountTypeId;
        public String incomeMpAmountTypeBudget;
    }
}
