/*
 * Tests the two budget editors on their own, without the add-project form. BudgetListActivity is
 * opened with a month count and an empty list. A row is added through its dialog, and the test
 * checks the serialized list handed back in the result. JDAmbCsListActivity is opened with two
 * month entries, and the test checks that its confirm button refuses incomplete months before it
 * returns every month's figures formatted to two decimals.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.app.BudgetListActivity;
import com.dranorex.finwork.activity.contact.JDAmbCsData;
import com.dranorex.finwork.activity.contact.JDAmbCsListActivity;
import com.dranorex.finwork.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Issue 6: the budget detail list and the per-month budget list hand back what is typed. */
@RunWith(RobolectricTestRunner.class)
public class BudgetEditorsTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        TestSupport.login("u1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void budgetListSplitsTotalsOverTheMonths() throws Exception {
        // The 3 is the number of months each total is divided by: 300 becomes 100.00 a month, 30
        // becomes 10.00 and 600 becomes 200.00.
        BudgetListActivity a = Robolectric.buildActivity(BudgetListActivity.class, BudgetListActivity
                .getLaunchIntent(RuntimeEnvironment.getApplication(), 3, new ArrayList<>())).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !progress.isShowing());

        a.findViewById(R.id.btn_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.et_budget, "300");
        type(d, R.id.et_pay_mp, "30");
        d.findViewById(R.id.btn_ok).performClick();
        // Amounts alone are not enough. With no pay type chosen the dialog shows this toast and
        // stays open.
        assertEquals("请选择支出类型", ShadowToast.getTextOfLatestToast());

        ((Spinner) d.findViewById(R.id.sp_pay_type)).setSelection(1);
        ((Spinner) d.findViewById(R.id.sp_ic_type)).setSelection(2);
        type(d, R.id.et_ic_budget, "600");
        d.findViewById(R.id.btn_ok).performClick();
        // Once a pay type is set, the same OK closes the dialog and adds the row.
        assertFalse(d.isShowing());

        a.findViewById(R.id.header_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<BudgetData> ds = (ArrayList<BudgetData>) shadowOf(a).getResultIntent()
                .getSerializableExtra("budget_list_data");
        BudgetData row = ds.get(0);
        assertEquals(1, ds.size());
        assertEquals("差旅费", row.payTypeName);
        assertEquals("300.00", row.budget);
        assertEquals("30.00", row.payMp);
        assertEquals("100.00", row.payMBudget);
        assertEquals("10.00", row.payMonthMp);
        assertEquals("i2", row.icTypeId);
        assertEquals("服务收入", row.icTypeName);
        assertEquals("600.00", row.icBudget);
        assertEquals("200.00", row.icMBudget);
        // No income MP was typed, so icMp stays null rather than becoming a formatted zero.
        assertNull(row.icMp);
    }

    @Test
    public void monthListHandsBackTheFiguresOfEachMonth() {
        // Two empty months are built, and only the second is given a preset payTotal of 80, which
        // must come back as 80.00.
        ArrayList<JDAmbCsData> months = new ArrayList<>();
        for (String m : new String[]{"2026-01", "2026-02"}) {
            JDAmbCsData data = new JDAmbCsData();
            data.month = m;
            months.add(data);
        }
        months.get(1).payTotal = "80";
        JDAmbCsListActivity a = Robolectric.buildActivity(JDAmbCsListActivity.class, JDAmbCsListActivity
                .getLaunchIntent(RuntimeEnvironment.getApplication(), months)).setup().get();
        ViewGroup rows = a.findViewById(R.id.ll_months);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_pay_total)).setText("100");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_pay_mp)).setText("10");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_ic_total)).setText("150.5");
        a.findViewById(R.id.header_right).performClick();
        // The second month has a total but no pay MP, so confirming is refused until every month
        // has both figures.
        assertEquals("请填写每个月的支出预定和支出MP", ShadowToast.getTextOfLatestToast());

        ((EditText) rows.getChildAt(1).findViewById(R.id.et_pay_mp)).setText("8");
        a.findViewById(R.id.header_right).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<JDAmbCsData> out = (ArrayList<JDAmbCsData>) shadowOf(a).getResultIntent()
                .getSerializableExtra("jdambcsdata");
        assertEquals("2026-01", out.get(0).month);
        assertEquals("0", out.get(0).type);
        assertEquals("100.00", out.get(0).payTotal);
        assertEquals("10.00", out.get(0).payMp);
        // 150.5 is returned padded to two decimals.
        assertEquals("150.50", out.get(0).icTotal);
        assertNull(out.get(0).icMp);
        assertEquals("80.00", out.get(1).payTotal);
        assertEquals("8.00", out.get(1).payMp);
    }
}
