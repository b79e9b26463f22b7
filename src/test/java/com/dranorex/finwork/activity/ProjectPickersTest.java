/*
 * Checks the project list and the screens it leads to against the backend server, logged in as u1.
 * The project list must show the one seeded project and start the add and update screens. The
 * link-account list must start with the linked account checked and return summed figures. The
 * handover screen must change the project's head, which the test reads back with a direct detail
 * request through NetworkTool.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.contact.AmbProjectAddActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbProjectUpdateActivity;
import com.dranorex.finwork.activity.contact.LinkAccountListActivity;
import com.dranorex.finwork.activity.contact.ProjectHandoverWorkerActivity;
import com.dranorex.finwork.model.net.GetProjectDetailReq;
import com.dranorex.finwork.model.net.GetProjectDetailRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issues 6 and 7: the project list and the handover and link-account screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPickersTest {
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

    /**
     * Builds and sets up a screen from its launch intent. The tests then wait on its list because
     * the data arrives from the server.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    @Test
    public void projectListShowsServerProjectsAndOpensAddAndUpdate() throws Exception {
        AmbProjectManagedActivity a = open(AmbProjectManagedActivity.class,
                AmbProjectManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        TestSupport.waitUntil(() -> list(a).getCount() == 1);
        assertEquals("华东市场推广", list(a).getItemAtPosition(0));

        a.findViewById(R.id.header_right).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AmbProjectAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets -1 as the parent project id when it is opened from the list's header
        // button.
        assertEquals("-1", add.getStringExtra("intent_parent_project_id"));

        list(a).performItemClick(null, 0, 0);
        assertEquals(AmbProjectUpdateActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkAccountsHandsBackServerFigures() throws Exception {
        LinkAccountListActivity a = open(LinkAccountListActivity.class,
                LinkAccountListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1"));
        // Waits for all three accounts and for the first to be checked, because the list marks the
        // accounts already linked to project 1.
        TestSupport.waitUntil(() -> list(a).getCount() == 3 && list(a).isItemChecked(0));
        assertFalse(list(a).isItemChecked(2));

        list(a).performItemClick(null, 2, 2);
        a.findViewById(R.id.header_right).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // The figures add account 2 to the already linked first account. Income 3560.75 minus cost
        // 1350.75 gives the profit of 2210.00.
        assertEquals("1350.75", data.getStringExtra("link_new_cost"));
        assertEquals("3560.75", data.getStringExtra("link_new_income"));
        assertEquals("2210.00", data.getStringExtra("link_new_profit"));
        assertEquals("关联2个账户", data.getStringExtra("link_text"));
    }

    @Test
    public void handoverMakesPickedWorkerTheHead() throws Exception {
        ProjectHandoverWorkerActivity a = open(ProjectHandoverWorkerActivity.class, ProjectHandoverWorkerActivity
                .getLaunchIntent(RuntimeEnvironment.getApplication(), "1", "选择交接人", true, null));
        TestSupport.waitUntil(() -> list(a).getCount() == 4);
        // Picks the worker at position 2 and confirms the dialog. The screen finishes only after
        // the server accepts the handover.
        list(a).performItemClick(null, 2, 2);
        a.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        GetProjectDetailReq req = new GetProjectDetailReq();
        req.id = "1";
        // A one-element array holds the reply because the lambda cannot assign a local. waitUntil
        // idles the main looper so that the callback can run.
        final BaseResponse[] reply = new BaseResponse[1];
        NetworkTool.getInstance().generalServe60s(req, null, r -> reply[0] = r);
        TestSupport.waitUntil(() -> reply[0] != null);
        assertTrue(reply[0].isSuccess());
        // The worker at position 2 is w3 in the server's data, so w3 must now be the project head.
        assertEquals("w3", ((GetProjectDetailRes) reply[0]).projectHeadId);
    }
}
