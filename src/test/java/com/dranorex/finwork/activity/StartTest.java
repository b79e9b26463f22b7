/*
 * Covers starting the app: logging in and reaching home, home rejecting a user the server does not
 * know, and a request made while the server is down. Login goes through the real form and button,
 * and the home screen is then built from the intent that login started. The other two tests set
 * the session directly through TestSupport.login.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.newac.LoginActivity;
import com.dranorex.finwork.model.net.QueryWorkReq;
import com.dranorex.finwork.model.net.QueryWorkRes;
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
import org.robolectric.shadows.ShadowToast;

/** Issue 4: logging in, landing on home, the unknown-user reply and a failed connection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensHomeWithSavedTiles() throws Exception {
        // The account admin with password 123456 must map to user u1 on the server.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> login.isFinishing());
        assertEquals("u1", App.getInstance().mSession.userId);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The tiles arrive after a server request, so the test waits until the first slot has
        // text.
        TestSupport.waitUntil(() -> !text(home, R.id.tv_slot_0).isEmpty());
        assertEquals("工作台", text(home, R.id.header_title));
        assertEquals("账户中心", text(home, R.id.tv_slot_0));
        assertEquals("阿米巴", text(home, R.id.tv_slot_1));
        assertEquals("员工管理", text(home, R.id.tv_slot_2));
        // The fourth slot shows "+" because only three tiles are saved for u1.
        assertEquals("+", text(home, R.id.tv_slot_3));
    }

    @Test
    public void unknownUserGoesBackToLogin() throws Exception {
        TestSupport.login("nobody");
        // For a user the server does not know, home shows a toast, starts the login screen and
        // clears the session's userId.
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitUntil(() -> "该用户无此权限".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(App.getInstance().mSession.userId);
    }

    @Test
    public void failedConnectionReachesListenerAsError() throws Exception {
        // The server is stopped before the request, so the connection fails.
        mServer.stop();
        TestSupport.login("u1");
        final BaseResponse[] reply = new BaseResponse[1];
        NetworkTool.getInstance().generalServe60s(new QueryWorkReq(), null, r -> reply[0] = r);
        TestSupport.waitUntil(() -> reply[0] != null);
        // A failed connection still reaches the listener, as a QueryWorkRes of the requested kind
        // with isSuccess false and an error message, rather than as an exception.
        assertTrue(reply[0] instanceof QueryWorkRes);
        assertFalse(reply[0].isSuccess());
        assertNotNull(reply[0].getErrMsg());
    }
}
