package com.dranorex.finwork.activity.contact;

import com.dranorex.finwork.activity.app.BudgetData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One month of a custom budget: month is "yyyy-MM"; type "0" carries totals only. */
public class JDAmbCsData implements Serializable {
    public String type;
    public String month;
    public String payTotal;
    public String payAlready;
    public String payMp;
    public String icTotal;
    public String icAlready;
    public String icMp;
    public List<BudgetData> lists = new ArrayList<>();
}
