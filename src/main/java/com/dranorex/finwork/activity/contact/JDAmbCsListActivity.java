/*
 * Lets the user edit each month's pay total, pay MP, income total and income MP for the months
 * passed in, then returns the same list objects with updated values. onCreate inflates one row per
 * JDAmbCsData and keeps the row views in mItems in the same order as mList. confirm relies on that
 * order when it pairs mItems.get(i) with mList.get(i). confirm validates every row before writing
 * any value, so one rejected entry leaves all months unchanged.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom per-month budgets: one row per month with its pay total, pay MP, income total and income
 * MP; 确定 hands the months back as "jdambcsdata" (type "0", totals only).
 */
public class JDAmbCsListActivity extends BaseActivity {
    private static final String INTENT_LIST = "intent_jd_amb_cs_list";

    private ArrayList<JDAmbCsData> mList;
    /**
     * Row views, index for index with mList; they are never reordered or removed.
     */
    private final List<View> mItems = new ArrayList<>();

    public static Intent getLaunchIntent(Context context, ArrayList<JDAmbCsData> list) {
        Intent intent = new Intent(context, JDAmbCsListActivity.class);
        intent.putExtra(INTENT_LIST, list);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_amb_cs_list);
        // A missing extra becomes an empty list, so no rows are shown and 确定 returns an empty
        // list.
        mList = (ArrayList<JDAmbCsData>) getIntent().getSerializableExtra(INTENT_LIST);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        BackHeaderHelper.init(this).setTitle("按月预定").setRightButton("确定", v -> confirm());
        LinearLayout container = findViewById(R.id.ll_months);
        for (JDAmbCsData data : mList) {
            View item = getLayoutInflater().inflate(R.layout.item_jd_amb_cs, container, false);
            ((TextView) item.findViewById(R.id.tv_month)).setText(data.month);
            ((EditText) item.findViewById(R.id.et_pay_total)).setText(data.payTotal);
            ((EditText) item.findViewById(R.id.et_pay_mp)).setText(data.payMp);
            ((EditText) item.findViewById(R.id.et_ic_total)).setText(data.icTotal);
            ((EditText) item.findViewById(R.id.et_ic_mp)).setText(data.icMp);
            container.addView(item);
            mItems.add(item);
        }
    }

    private void confirm() {
        for (View item : mItems) {
            // Pay fields are required. Blank or non-numeric text parses to null and stops the
            // whole save with a toast.
            if (parse(item, R.id.et_pay_total) == null || parse(item, R.id.et_pay_mp) == null) {
                App.showToast("请填写每个月的支出预定和支出MP");
                return;
            }
            // Income fields may be left blank, but any text present must parse. For example, a
            // blank icTotal passes, while "abc" is rejected.
            if ((parse(item, R.id.et_ic_total) == null && text(item, R.id.et_ic_total).length() > 0)
                    || (parse(item, R.id.et_ic_mp) == null && text(item, R.id.et_ic_mp).length() > 0)) {
                App.showToast("请填写正确的收入金额");
                return;
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            View item = mItems.get(i);
            JDAmbCsData data = mList.get(i);
            data.type = "0";
            // Values are rounded to two places, half-up: "12.345" becomes "12.35" and "7" becomes
            // "7.00". A blank income field is stored as null.
            data.payTotal = money(parse(item, R.id.et_pay_total));
            data.payMp = money(parse(item, R.id.et_pay_mp));
            data.icTotal = money(parse(item, R.id.et_ic_total));
            data.icMp = money(parse(item, R.id.et_ic_mp));
        }
        setResult(RESULT_OK, new Intent().putExtra("jdambcsdata", mList));
        finish();
    }

    private static String text(View item, int id) {
        return ((EditText) item.findViewById(id)).getText().toString().trim();
    }

    /**
     * Returns null for any text BigDecimal cannot read, blank text included, so callers treat null
     * as missing or invalid.
     */
    private static BigDecimal parse(View item, int id) {
        try {
            return new BigDecimal(text(item, id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        // Null passes through unchanged, which is how blank optional income fields end up as null.
        return value == null ? null : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
