/*
 * Drives the home screen's workbench with Robolectric against a local backend server that is
 * started before each test and stopped after it. Helper methods log a user in, save that user's
 * tile list over the app's own network path, build the home screen and wait for its first slot to
 * fill, and fill in the password dialog. Each test then clicks a slot or entry and checks what
 * follows: the intents started, the toasts and dialogs shown, and the slot texts. The tests cover
 * tile choice, the password and fingerprint routes into the account list, choosing a function for
 * an empty slot, and the About and privacy screens.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestSupport;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.newfrag.MultiData;
import com.dranorex.finwork.activity.newfrag.WorkEditListActivity;
import com.dranorex.finwork.activity.newfrag.WorkEditListAdapter;
import com.dranorex.finwork.activity.settings.AboutActivity;
import com.dranorex.finwork.model.net.SaveWorkReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.stub.BackendServer;
import com.dranorex.finwork.util.PinyinUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 5: the workbench tiles, their screens, the password gate, editing a slot and About. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
    /**
     * Held only so tearDown can stop the server that setUp started.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so no test talks to a server left over from the one before.
        mServer.stop();
    }

    /**
     * Reads a view's current text. The id must name a TextView in that activity; otherwise the
     * cast or the null view makes the test throw.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Logs in as the user, puts the function ids into a FunctionData and serializes it with the
     * app's Gson into jsonStr. It sends that through generalServe60s and polls until the callback
     * has filled the one-element holder. The array is needed because a lambda can only capture
     * effectively final locals. The final assert fails the test if the server refuses the save.
     */
    private static void saveWork(String userId, String... ids) throws Exception {
        TestSupport.login(userId);
        SaveWorkReq.FunctionData data = new SaveWorkReq.FunctionData();
        data.functionIds = new ArrayList<>(Arrays.asList(ids));
        SaveWorkReq req = new SaveWorkReq();
        req.jsonStr = App.getInstance().gson.toJson(data);
        final BaseResponse[] reply = new BaseResponse[1];
        NetworkTool.getInstance().generalServe60s(req, null, r -> reply[0] = r);
        TestSupport.waitUntil(() -> reply[0] != null);
        assertTrue(reply[0].isSuccess());
    }

    /**
     * Builds the home screen as the given user and waits until slot 0 shows any text. Later slot
     * checks therefore read only after the slots have been filled.
     */
    private static HomeActivity home(String userId) throws Exception {
        TestSupport.login(userId);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> !text(home, R.id.tv_slot_0).isEmpty());
        return home;
    }

    /**
     * Taps slot 0, checks the dialog's expected title, types the password and confirms. The dialog
     * must close on confirm whatever the password is, so callers wait for the outcome themselves.
     */
    private static void enterPassword(HomeActivity home, String pwd) {
        home.findViewById(R.id.slot_0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入授权密码", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_password)).setText(pwd);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortListAndForbiddenFunctionShowEmpty() throws Exception {
        // Going by the test's name, u2 may not use accountCenter. That id takes slot 0 but shows
        // the empty marker. employeeManage shows in slot 1, and because only two ids were saved,
        // slots 2 and 3 are empty.
        saveWork("u2", "accountCenter", "employeeManage");
        HomeActivity home = home("u2");
        assertEquals("+", text(home, R.id.tv_slot_0));
        assertEquals("员工管理", text(home, R.id.tv_slot_1));
        assertEquals("+", text(home, R.id.tv_slot_2));
        assertEquals("+", text(home, R.id.tv_slot_3));
    }

    @Test
    public void tileOpensItsScreenWithItsArgument() throws Exception {
        // The ids keep their order: ambBudgetWarnSetting goes to slot 0 and bankFlowArrivalSetting
        // to slot 1. The two empty-string ids leave slots 2 and 3 showing nothing.
        saveWork("u1", "ambBudgetWarnSetting", "bankFlowArrivalSetting", "", "");
        HomeActivity home = home("u1");
        assertEquals("项目预算预警", text(home, R.id.tv_slot_0));
        home.findViewById(R.id.slot_0).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the slot 1 click
        // sees only that second launch.
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyWarnActivity.class.getName(), first.getComponent().getClassName());
        // Both tiles open CompanyWarnActivity and differ only in intent_type: 1 for
        // ambBudgetWarnSetting and 2 for bankFlowArrivalSetting. The default 0 is what a missing
        // extra would read.
        assertEquals(1, first.getIntExtra("intent_type", 0));
        home.findViewById(R.id.slot_1).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("intent_type", 0));
    }

    @Test
    public void rightPasswordOpensAccountCenter() throws Exception {
        HomeActivity home = home("u1");
        ((ShadowBiometricManager) Shadow.extract(home.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        enterPassword(home, "123456");
        // The password check goes over the network, so the launch is awaited with peek. Peek
        // leaves the intent queued for the assertion below.
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AccountListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysHome() throws Exception {
        HomeActivity home = home("u1");
        ((ShadowBiometricManager) Shadow.extract(home.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        enterPassword(home, "000000");
        // A wrong password must surface the server's message as a toast and start no activity.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fingerprintOpensAccountCenter() throws Exception {
        HomeActivity home = home("u1");
        home.findViewById(R.id.slot_0).performClick();
        // Biometrics are left at the shadow's default here, so the tap opens a prompt. Completing
        // that prompt successfully must lead to the same account list launch as the right
        // password.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AccountListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseAndSaveFunctionForEmptySlot() throws Exception {
        HomeActivity home = home("u1");
        home.findViewById(R.id.slot_3).performClick();
        // An empty slot starts the edit list for a result. The same intent is used to build the
        // edit screen and later to hand its result back to home.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        final WorkEditListActivity edit = Robolectric.buildActivity(WorkEditListActivity.class, intent).setup().get();
        final ListView lv = edit.findViewById(R.id.listView);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        WorkEditListAdapter adapter = (WorkEditListAdapter) lv.getAdapter();
        // pick stays -1 if ambBudgetWarnSetting is not offered, and then the clicks below fail.
        int pick = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            MultiData d = adapter.getItem(i);
            // The chooser must not offer these three ids. Each label must also not sort before the
            // one above it by getPingYin, so the list is in pinyin order.
            assertFalse(Arrays.asList("accountCenter", "ambProjectManage", "employeeManage").contains(d.englishName));
            if (i > 0) {
                assertTrue(PinyinUtils.getPingYin(adapter.getItem(i - 1).funText)
                        .compareTo(PinyinUtils.getPingYin(d.funText)) <= 0);
            }
            if ("ambBudgetWarnSetting".equals(d.englishName)) {
                pick = i;
            }
        }
        // Save stays disabled until a row is chosen.
        assertFalse(edit.findViewById(R.id.header_right).isEnabled());
        lv.performItemClick(adapter.getView(0, null, lv), 0, 0);
        lv.performItemClick(adapter.getView(pick, null, lv), pick, pick);
        // After clicking row 0 and then pick, only pick may be selected, so a new choice clears
        // the earlier one.
        assertFalse(adapter.getItem(0).isSelect);
        // The checkbox is read from a freshly bound row view, so it reflects the adapter's data
        // rather than state left on a clicked view.
        assertTrue(((CheckBox) adapter.getView(pick, null, lv).findViewById(R.id.cb_select)).isChecked());
        assertTrue(edit.findViewById(R.id.header_right).isEnabled());

        edit.findViewById(R.id.header_right).performClick();
        // Saving first asks for confirmation; the dialog's right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The save goes through the server, and the screen finishing marks that it is done. Only
        // after that are the toast and RESULT_OK checked.
        TestSupport.waitUntil(() -> edit.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The two activities were built separately, so the result is delivered to home by hand.
        // Home must then reload, putting the chosen tile in slot 3 while slot 0 keeps its tile.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> "项目预算预警".equals(text(home, R.id.tv_slot_3)));
        assertEquals("账户中心", text(home, R.id.tv_slot_0));
    }

    @Test
    public void aboutShowsVersionAndOpensExplain() throws Exception {
        HomeActivity home = home("u1");
        home.findViewById(R.id.tv_about).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The version line must match App's mVersionName, and the title is fixed text.
        assertEquals(App.getInstance().mVersionName, text(about, R.id.tv_version));
        assertEquals("节点阿米巴系统", text(about, R.id.title_name));

        about.findViewById(R.id.privacy).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ExplainActivity.class.getName(), next.getComponent().getClassName());
        ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class, next).setup().get();
        assertEquals("隐私权政策", text(explain, R.id.header_title));
        // getLastLoadedUrl returns the last URL passed to the WebView's loadUrl, so this checks
        // which page the privacy screen opened.
        assertEquals("https://service.example/m/privacyPolicyamb.html",
                shadowOf((WebView) explain.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
