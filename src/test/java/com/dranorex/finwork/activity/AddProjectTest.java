/*
 * Drives the add-project screen end to end against the backend server, logged in as u1, who holds
 * every permission code. Each test opens the screen through open(), which waits for the loading
 * dialog to close. The test then edits the form rows through TestSupport.value. Picker rows start
 * a sub-screen for a result, and answer() builds that sub-screen, acts on it and feeds its result
 * back, so the test checks the text the form shows afterwards. Some tests rebuild a later screen
 * to confirm what the server or the stored draft kept.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dranorex.finwork.TestSupport.answer;
import static com.dranorex.finwork.TestSupport.value;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.contact.AmbProjectAddActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.stub.BackendServer;
import com.dranorex.finwork.widget.DateCycleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the Add project screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddProjectTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the screen opens, because open() waits on a request to it.
        mServer = TestSupport.startServer();
        TestSupport.login("u1");
        // Resets the stored add-project request. The draft test shows a draft survives reopening
        // the screen, so without this reset one test's draft could prefill the next test's form.
        CompanyManagerApi.clearAddProjectReq();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Opens the screen and waits for the budget-warning setting to arrive. */
    private AmbProjectAddActivity open() throws Exception {
        // The last argument, -1, is the same parent id the project list puts in the intent when it
        // opens this screen.
        AmbProjectAddActivity a = Robolectric.buildActivity(AmbProjectAddActivity.class, AmbProjectAddActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), "新增阿米巴项目", "", "-1")).setup().get();
        // The screen shows a dialog while the budget-warning setting loads. Waiting until no
        // dialog is showing means the toggle already reflects the server, and later clicks reach
        // the form rather than that dialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * Fills the five fields a save needs. The end date 2025-03-31 is what the draft test reads
     * back after reopening.
     */
    private static void fillRequired(Activity a, String name) {
        ((TextView) value(a, R.id.inc_amb_project_name)).setText(name);
        ((TextView) value(a, R.id.inc_amb_project_start_time)).setText("2025-01-01");
        ((TextView) value(a, R.id.inc_amb_project_end_time)).setText("2025-03-31");
        ((TextView) value(a, R.id.pay_project)).setText("3000");
        ((TextView) value(a, R.id.pay_mp_project)).setText("300");
    }

    @Test
    public void forcedWarningSettingCannotBeSwitchedOff() throws Exception {
        // With the server's budget state set to 1, the warning toggle must open checked and stay
        // checked when clicked.
        mServer.setBudgetState("1");
        AmbProjectAddActivity a = open();
        ToggleButton warning = value(a, R.id.inc_amb_project_budget_warning);
        assertTrue(warning.isChecked());
        warning.performClick();
        assertTrue(warning.isChecked());
        assertEquals("无法关闭预算预警开关，企业已设置启用预算预警功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subScreenResultsReachTheForm() throws Exception {
        AmbProjectAddActivity a = open();
        // Each picker row starts its own sub-screen. The assertion after each answer() checks the
        // text the result wrote into that row.
        a.findViewById(R.id.inc_parent_amb_project_name).performClick();
        answer(a, com.dranorex.finwork.activity.contact.SelectParentProjectNameListActivity.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            // The list fills from the server, so the click waits until both entries are present;
            // position 1 is the entry whose name the form should show.
            TestSupport.waitUntil(() -> list.getCount() == 2);
            list.performItemClick(null, 1, 1);
        });
        assertEquals("华东市场推广", ((TextView) value(a, R.id.inc_parent_amb_project_name)).getText().toString());

        a.findViewById(R.id.inc_amb_project_employees).performClick();
        // Picks two of the four entries and confirms with the header button, so the row shows a
        // count of two rather than the names.
        answer(a, com.dranorex.finwork.activity.contact.MultiSelectApplyListActivity.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            TestSupport.waitUntil(() -> list.getCount() == 4);
            list.performItemClick(null, 1, 1);
            list.performItemClick(null, 2, 2);
            sub.findViewById(R.id.header_right).performClick();
        });
        assertEquals("2人", ((TextView) value(a, R.id.inc_amb_project_employees)).getText().toString());

        a.findViewById(R.id.pay_account).performClick();
        answer(a, com.dranorex.finwork.activity.contact.CompanyAccountListActivity.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            // Only the first of three accounts is picked, so the row reports one linked account.
            TestSupport.waitUntil(() -> list.getCount() == 3);
            list.performItemClick(null, 0, 0);
            sub.findViewById(R.id.header_right).performClick();
        });
        assertEquals("关联1个账户", ((TextView) value(a, R.id.pay_account)).getText().toString());

        // Warning and detail on: the amount fields open the budget detail list.
        ((ToggleButton) value(a, R.id.inc_amb_project_budget_warning)).performClick();
        ((ToggleButton) value(a, R.id.inc_isAddProjectDetails)).performClick();
        value(a, R.id.pay_project).performClick();
        // With warning and detail both on, the total field opens the budget detail list instead of
        // taking typed text. Its one row, 1200 spent and 100 MP, comes back formatted with a
        // thousands separator and two decimals.
        answer(a, com.dranorex.finwork.activity.app.BudgetListActivity.class, sub -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            // The list shows a progress dialog while loading. It is captured first so the new-row
            // dialog fetched after the add click is a different one.
            TestSupport.waitUntil(() -> !progress.isShowing());
            sub.findViewById(R.id.btn_add).performClick();
            Dialog row = ShadowDialog.getLatestDialog();
            ((Spinner) row.findViewById(R.id.sp_pay_type)).setSelection(1);
            ((TextView) row.findViewById(R.id.et_budget)).setText("1200");
            ((TextView) row.findViewById(R.id.et_pay_mp)).setText("100");
            row.findViewById(R.id.btn_ok).performClick();
            sub.findViewById(R.id.header_right).performClick();
        });
        assertEquals("1,200.00元", ((TextView) value(a, R.id.pay_project)).getText().toString());
        assertEquals("100.00元", ((TextView) value(a, R.id.pay_mp_project)).getText().toString());
    }

    @Test
    public void customCycleMonthsReachTheForm() throws Exception {
        AmbProjectAddActivity a = open();
        ((TextView) value(a, R.id.inc_amb_project_start_time)).setText("2025-01-01");
        ((TextView) value(a, R.id.inc_amb_project_end_time)).setText("2025-02-28");
        ((ToggleButton) value(a, R.id.inc_amb_project_budget_warning)).performClick();
        // Position 2 of the cycle drop-down is the per-month choice. It makes the total field open
        // the month list with one row for each month from start to end, January and February here.
        a.findViewById(R.id.inc_amb_project_cycle).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_drop_down)).performItemClick(null, 2, 2);
        value(a, R.id.pay_project).performClick();
        answer(a, com.dranorex.finwork.activity.contact.JDAmbCsListActivity.class, sub -> {
            ViewGroup months = sub.findViewById(R.id.ll_months);
            assertEquals(2, months.getChildCount());
            for (int i = 0; i < 2; i++) {
                ((TextView) months.getChildAt(i).findViewById(R.id.et_pay_total)).setText("100");
                ((TextView) months.getChildAt(i).findViewById(R.id.et_pay_mp)).setText("10");
            }
            sub.findViewById(R.id.header_right).performClick();
        });
        // Two months of 100 and 10 each add up to 200.00 and 20.00.
        assertEquals("200.00元", ((TextView) value(a, R.id.pay_project)).getText().toString());
        assertEquals("20.00元", ((TextView) value(a, R.id.pay_mp_project)).getText().toString());
    }

    @Test
    public void saveChecksTheNameFirst() throws Exception {
        AmbProjectAddActivity a = open();
        // An empty form is saved, and the name is the first thing checked, so its toast appears
        // before any other required field is reported.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写项目名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAddsTheProjectAndTheListShowsIt() throws Exception {
        AmbProjectAddActivity a = open();
        fillRequired(a, "西南渠道");
        // Saving asks for confirmation first; the right-hand button confirms. The screen finishes
        // only after the server replies.
        a.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The list already holds one seeded project at position 0, so the new project is expected
        // at position 1.
        AmbProjectManagedActivity list = Robolectric.buildActivity(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> lv.getCount() == 2);
        assertEquals("西南渠道", lv.getItemAtPosition(1));
    }

    @Test
    public void backKeepsTheDraftAndReopeningRestoresIt() throws Exception {
        AmbProjectAddActivity a = open();
        fillRequired(a, "草稿项目");
        // Back stores the form as a draft and shows a toast instead of discarding it. Reopening
        // then restores the name and the end date.
        a.onBackPressed();
        assertEquals("阿米巴项目信息已保存", ShadowToast.getTextOfLatestToast());

        AmbProjectAddActivity again = open();
        assertEquals("草稿项目", ((TextView) value(again, R.id.inc_amb_project_name)).getText().toString());
        assertEquals("2025-03-31", ((TextView) value(again, R.id.inc_amb_project_end_time)).getText().toString());
    }

    @Test
    public void monthlyCycleDerivesTheMonthlyAmountAndMovesTheEndToMonthEnd() throws Exception {
        AmbProjectAddActivity a = open();
        ((TextView) value(a, R.id.inc_amb_project_start_time)).setText("2025-01-01");
        ((TextView) value(a, R.id.inc_amb_project_end_time)).setText("2025-03-15");
        ((ToggleButton) value(a, R.id.inc_amb_project_budget_warning)).performClick();
        a.findViewById(R.id.inc_amb_project_cycle).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_drop_down);
        // Position 1 is the monthly choice. It moves the end date from 2025-03-15 to the month
        // end, 2025-03-31.
        choices.performItemClick(null, 1, 1);
        assertEquals("2025-03-31", ((TextView) value(a, R.id.inc_amb_project_end_time)).getText().toString());
        assertEquals("按照自然月预算设置，项目计划结束时间自动调整为月末", ShadowToast.getTextOfLatestToast());

        TextView total = value(a, R.id.pay_project);
        total.requestFocus();
        total.setText("1200");
        // January to March is three months, so a total of 1200 gives 400.00 a month.
        assertEquals("400.00元", ((TextView) value(a, R.id.pay_month_project)).getText().toString());
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        AmbProjectAddActivity a = open();
        TextView start = value(a, R.id.inc_amb_project_start_time);
        ((TextView) value(a, R.id.inc_amb_project_end_time)).setText("2025-01-31");
        start.performClick();
        DateCycleDialog dialog = (DateCycleDialog) ShadowDialog.getLatestDialog();
        // Any start date after the end date 2025-01-31 is refused with a toast, and the start
        // field is left empty.
        dialog.setValue(2025, 2, 1);
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("开始时间不可以超过结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());
    }
}
