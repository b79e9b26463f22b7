/*
 * Exercises the update-project screen against seeded project 1 on the backend server, logged in as
 * u1. open() builds a project entry holding only an id and waits until the screen has either
 * filled the name from the server or closed itself. Tests then save, delete, hand over or link
 * accounts. Where a change should persist, a second screen is opened to read it back from the
 * server. Confirmation dialogs are accepted through their right-hand button.
 */
package com.dranorex.finwork.activity;

import static com.dranorex.finwork.TestSupport.answer;
import static com.dranorex.finwork.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbProjectUpdateActivity;
import com.dranorex.finwork.activity.contact.LinkAccountListActivity;
import com.dranorex.finwork.activity.contact.ProjectHandoverWorkerActivity;
import com.dranorex.finwork.model.net.QueryProjectListRes;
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

/** Issue 7: the Update project screen against the stand-in server (seeded project "1"). */
@RunWith(RobolectricTestRunner.class)
public class UpdateProjectTest {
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

    private static AmbProjectUpdateActivity open(String id) throws Exception {
        // Only the id is set, so every figure the form shows must come from the detail the screen
        // loads.
        QueryProjectListRes.Projects p = new QueryProjectListRes.Projects();
        p.id = id;
        AmbProjectUpdateActivity a = Robolectric.buildActivity(AmbProjectUpdateActivity.class, AmbProjectUpdateActivity
                .getLaunchIntent(RuntimeEnvironment.getApplication(), "修改阿米巴项目", p)).setup().get();
        // The wait also ends on finishing, because a failed load closes the screen instead of
        // filling the name.
        TestSupport.waitUntil(() -> a.isFinishing() || text(a, R.id.inc_amb_project_name).length() > 0);
        return a;
    }

    private static String text(Activity a, int row) {
        return ((TextView) value(a, row)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void loadFillsTheForm() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        assertEquals("华东市场推广", text(a, R.id.inc_amb_project_name));
        assertEquals("2025-12-31", text(a, R.id.inc_amb_project_end_time));
        assertEquals("2人", text(a, R.id.inc_amb_project_employees));
        // Loaded amounts are shown with a thousands separator, two decimals and a currency suffix.
        assertEquals("120,000.00元", text(a, R.id.pay_project));
        assertEquals("20,000.00元", text(a, R.id.income_mp_project));
        assertEquals("关联1个账户", text(a, R.id.pay_account));
        assertEquals("1,799.50元", text(a, R.id.account_total_profit));
    }

    @Test
    public void aFailedLoadShowsTheMessageAndCloses() throws Exception {
        // Id 999 is not in the server's data, so the server's message is shown and the screen
        // closes.
        AmbProjectUpdateActivity a = open("999");
        assertTrue(a.isFinishing());
        assertEquals("项目不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutChangesSaysSo() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        // Saving an unchanged form only shows a toast; no confirmation dialog appears.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("当前阿米巴项目信息未修改，无需保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedChangeIsReadBack() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        ((TextView) value(a, R.id.inc_amb_project_name)).setText("华东市场推广二期");
        ((TextView) value(a, R.id.income_project)).setText("250000");
        a.findViewById(R.id.btn_ok).performClick();
        confirm();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A fresh screen reloads project 1 from the server, so the new name and the income of
        // 250000 shown as 250,000.00 prove the save reached the server.
        AmbProjectUpdateActivity again = open("1");
        assertEquals("华东市场推广二期", text(again, R.id.inc_amb_project_name));
        assertEquals("250,000.00元", text(again, R.id.income_project));
    }

    @Test
    public void deleteRemovesItFromTheList() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        // After the confirmed delete, the project list loads nothing and shows its empty view.
        a.findViewById(R.id.btn_delete).performClick();
        confirm();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        AmbProjectManagedActivity list = Robolectric.buildActivity(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
        TestSupport.waitUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void handoverClosesTheScreen() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        a.findViewById(R.id.btn_transfer).performClick();
        // Once the handover sub-screen returns RESULT_OK, the update screen also finishes with
        // RESULT_OK, because the project now has a different head.
        answer(a, ProjectHandoverWorkerActivity.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            TestSupport.waitUntil(() -> list.getCount() == 4);
            list.performItemClick(null, 2, 2);
            sub.findViewById(R.id.header_right).performClick();
            confirm();
            TestSupport.waitUntil(sub::isFinishing);
        });
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void linkedAccountsShowTheServerFigures() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        a.findViewById(R.id.pay_account).performClick();
        answer(a, LinkAccountListActivity.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            // Linking account 2 as well changes the row to two accounts, and the total profit
            // changes from 1,799.50 to 2,210.00, the profit the link screen computed.
            TestSupport.waitUntil(() -> list.getCount() == 3 && list.isItemChecked(0));
            list.performItemClick(null, 2, 2);
            sub.findViewById(R.id.header_right).performClick();
            TestSupport.waitUntil(sub::isFinishing);
        });
        assertEquals("关联2个账户", text(a, R.id.pay_account));
        assertEquals("2,210.00元", text(a, R.id.account_total_profit));
    }

    @Test
    public void backAfterAChangeAsksFirst() throws Exception {
        AmbProjectUpdateActivity a = open("1");
        ((TextView) value(a, R.id.inc_amb_project_desc_edit)).setText("新的描述");
        // Back with an unsaved description change opens a dialog and leaves the screen open. It
        // finishes only when the dialog is confirmed.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阿米巴项目信息已修改，是否退出？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(a.isFinishing());
        confirm();
        assertTrue(a.isFinishing());
    }
}
