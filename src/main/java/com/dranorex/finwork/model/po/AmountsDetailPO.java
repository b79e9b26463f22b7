/*
 * A serializable record of one named amount: its total and monthly budget, its total and monthly
 * executed sums, and a state, all kept as strings.
 */
package com.dranorex.finwork.model.po;

import java.io.Serializable;

public class AmountsDetailPO implements Serializable {
    public String amountsName;
    public String amountsMoneyBudget;
    public String amountsMoneyMonthBudget;
    public String amountsMoneyExecute;
    public String amountsMoneyMonthExecute;
    public String state;
}
