/*
 * Lets the user review and edit a project's budget detail rows and returns the edited list to the
 * caller. Rows arrive as a Serializable extra, the pay and income type lists arrive asynchronously
 * from QueryAmountsTypeReq, and a dialog edits one row at a time, changing the shared BudgetData
 * objects in place. Each save rounds amounts to two decimals and recomputes the monthly fields
 * from the totals. The list shown and the list returned therefore carry monthly figures derived
 * from their current totals and the month count.
 */
package com.dranorex.finwork.activity.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryAmountsTypeReq;
import com.dranorex.finwork.model.net.QueryAmountsTypeRes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The budget detail rows of a project (expense type and income type with their totals and MP);
 * 确定 hands them back as "budget_list_data". For a monthly cycle each row's monthly figures are
 * its totals divided by the month count.
 */
public class BudgetListActivity extends BaseActivity {
    /**
     * Private extra keys written by getLaunchIntent and read in onCreate; the result key
     * "budget_list_data" is separate and is what the caller reads.
     */
    private static final String INTENT_MONTH_SPACE = "intent_month_space";
    private static final String INTENT_BUDGET_LIST = "intent_budget_list";

    /**
     * Month count of the cycle; 0, which is also the default when the extra is missing, turns off
     * every monthly figure.
     */
    private int mMonthSpace;
    /**
     * Holds the rows shown by the adapter and returned on 确定; edits change these objects in place.
     */
    private final ArrayList<BudgetData> mRows = new ArrayList<>();
    /**
     * Both type lists are filled by queryTypes; spinner position p maps to index p - 1 because
     * position 0 holds the placeholder.
     */
    private final List<QueryAmountsTypeRes.TypeData> mPayTypes = new ArrayList<>();
    private final List<QueryAmountsTypeRes.TypeData> mIncomeTypes = new ArrayList<>();
    private BudgetAdapter mAdapter;

    public static Intent getLaunchIntent(Context context, int monthSpace, ArrayList<BudgetData> ds) {
        Intent intent = new Intent(context, BudgetListActivity.class);
        intent.putExtra(INTENT_MONTH_SPACE, monthSpace);
        intent.putExtra(INTENT_BUDGET_LIST, ds);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_list);
        mMonthSpace = getIntent().getIntExtra(INTENT_MONTH_SPACE, 0);
        ArrayList<BudgetData> ds = (ArrayList<BudgetData>) getIntent().getSerializableExtra(INTENT_BUDGET_LIST);
        if (ds != null) {
            mRows.addAll(ds);
        }
        // Monthly fields from the caller are recomputed with this screen's month count, replacing
        // whatever values were passed in.
        for (BudgetData row : mRows) {
            fillMonthly(row);
        }
        BackHeaderHelper.init(this).setTitle("预定明细").setRightButton("确定", v -> {
            // Sends back mRows itself, with added rows included and deleted ones gone.
            setResult(RESULT_OK, new Intent().putExtra("budget_list_data", mRows));
            finish();
        });
        ListView listView = findViewById(R.id.listView);
        mAdapter = new BudgetAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showEditor(mRows.get(position)));
        findViewById(R.id.btn_add).setOnClickListener(v -> showEditor(null));
        // Types load asynchronously, so an editor opened before the response shows only the
        // placeholders and cannot keep an existing row's type.
        queryTypes();
    }

    private void queryTypes() {
        request(new QueryAmountsTypeReq(), response -> {
            QueryAmountsTypeRes res = (QueryAmountsTypeRes) response;
            mPayTypes.addAll(res.payTypes);
            mIncomeTypes.addAll(res.incomeTypes);
        });
    }

    /** Opens the row editor for row, or for a new row when row is null. */
    private void showEditor(final BudgetData row) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_budget_edit);
        final Spinner payType = dialog.findViewById(R.id.sp_pay_type);
        final Spinner icType = dialog.findViewById(R.id.sp_ic_type);
        final EditText budget = dialog.findViewById(R.id.et_budget);
        final EditText payMp = dialog.findViewById(R.id.et_pay_mp);
        final EditText icBudget = dialog.findViewById(R.id.et_ic_budget);
        final EditText icMp = dialog.findViewById(R.id.et_ic_mp);
        // The adapters are snapshots of the type lists taken when the dialog opens.
        payType.setAdapter(typeAdapter(mPayTypes, "请选择"));
        icType.setAdapter(typeAdapter(mIncomeTypes, "无"));
        View delete = dialog.findViewById(R.id.btn_delete);
        if (row == null) {
            delete.setVisibility(View.GONE);
        } else {
            // Pay types match by name and income types by id. There is no break, so the last
            // duplicate wins, and no match leaves the placeholder selected.
            for (int i = 0; i < mPayTypes.size(); i++) {
                if (TextUtils.equals(mPayTypes.get(i).name, row.payTypeName)) {
                    payType.setSelection(i + 1);
                }
            }
            for (int i = 0; i < mIncomeTypes.size(); i++) {
                if (TextUtils.equals(mIncomeTypes.get(i).id, row.icTypeId)) {
                    icType.setSelection(i + 1);
                }
            }
            budget.setText(row.budget);
            payMp.setText(row.payMp);
            icBudget.setText(row.icBudget);
            icMp.setText(row.icMp);
            delete.setOnClickListener(v -> {
                mRows.remove(row);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            });
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        // Checks run in order: pay type, pay budget, pay MP, income amount format, then income
        // type. The first failure shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            int pay = payType.getSelectedItemPosition();
            int ic = icType.getSelectedItemPosition();
            BigDecimal b = parse(budget.getText().toString());
            BigDecimal mp = parse(payMp.getText().toString());
            BigDecimal icb = parse(icBudget.getText().toString());
            BigDecimal icm = parse(icMp.getText().toString());
            if (pay <= 0) {
                App.showToast("请选择支出类型");
                return;
            }
            if (b == null) {
                App.showToast("请填写支出预定");
                return;
            }
            if (mp == null) {
                App.showToast("请填写支出MP");
                return;
            }
            // Empty income fields are allowed and stay null, but any text that does not parse is
            // rejected, even spaces alone, since length counts the raw text.
            if ((icb == null && icBudget.length() > 0) || (icm == null && icMp.length() > 0)) {
                App.showToast("请填写正确的收入金额");
                return;
            }
            // An income type chosen without amounts passes and is saved with null income amounts.
            if (ic <= 0 && (icb != null || icm != null)) {
                App.showToast("请选择收入类型");
                return;
            }
            // Editing reuses the object already in mRows, so only a new row is appended.
            BudgetData d = row != null ? row : new BudgetData();
            d.payTypeName = mPayTypes.get(pay - 1).name;
            d.budget = money(b);
            d.payMp = money(mp);
            d.icTypeId = ic > 0 ? mIncomeTypes.get(ic - 1).id : null;
            d.icTypeName = ic > 0 ? mIncomeTypes.get(ic - 1).name : null;
            d.icBudget = money(icb);
            d.icMp = money(icm);
            // The monthly fields must be recomputed after the totals change, or they would keep
            // the old values.
            fillMonthly(d);
            if (row == null) {
                mRows.add(d);
            }
            mAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.show();
    }

    private ArrayAdapter<String> typeAdapter(List<QueryAmountsTypeRes.TypeData> types, String first) {
        List<String> names = new ArrayList<>();
        names.add(first);
        for (QueryAmountsTypeRes.TypeData type : types) {
            names.add(type.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Overwrites all four monthly fields, setting them to null when there is no cycle.
     */
    private void fillMonthly(BudgetData d) {
        d.payMBudget = perMonth(d.budget);
        d.payMonthMp = perMonth(d.payMp);
        d.icMBudget = perMonth(d.icBudget);
        d.icMonthMp = perMonth(d.icMp);
    }

    /** total ÷ months as "0.00", or null without a monthly cycle or a total. */
    private String perMonth(String total) {
        // Example: a total of "100.00" over 3 months gives "33.33", because 33.333… is rounded
        // half-up at two places.
        BigDecimal value = parse(total);
        if (mMonthSpace <= 0 || value == null) {
            return null;
        }
        return value.divide(BigDecimal.valueOf(mMonthSpace), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Returns null for null input, where trim throws a NullPointerException that is caught, and
     * for text BigDecimal rejects, such as "" or "12,5".
     */
    private static BigDecimal parse(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * For example, 12.345 gives "12.35" and 1e3 gives "1000.00"; toPlainString keeps exponent
     * notation out of the stored text.
     */
    private static String money(BigDecimal value) {
        return value == null ? null : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Reads mRows directly, so every change to the list must be followed by notifyDataSetChanged.
     */
    private class BudgetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates item_budget only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_budget, parent, false);
            }
            BudgetData d = mRows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_pay)).setText(
                    line("支出：", d.payTypeName, d.budget, d.payMp, d.payMBudget));
            ((TextView) convertView.findViewById(R.id.tv_income)).setText(
                    line("收入：", d.icTypeName, d.icBudget, d.icMp, d.icMBudget));
            return convertView;
        }

        /**
         * With label "支出：", type 房租, total 300.00, MP 30.00 and monthly 100.00 this gives "支出：房租
         * 预定 300.00  MP 30.00  月预定 100.00". An empty type gives just "支出：无".
         */
        private String line(String label, String type, String total, String mp, String monthly) {
            if (TextUtils.isEmpty(type)) {
                return label + "无";
            }
            String text = label + type + "  预定 " + (total == null ? "" : total)
                    + "  MP " + (mp == null ? "" : mp);
            return monthly == null ? text : text + "  月预定 " + monthly;
        }
    }
}
