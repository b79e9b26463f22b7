package com.dranorex.finwork;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dranorex.finwork.stub.BackendServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the stand-in backend and waits for the replies the screens get from it. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server on the port the app's server_url setting names. */
    public static BackendServer startServer() throws Exception {
        return BackendServer.start(Uri.parse(App.getInstance().getString(R.string.server_url)).getPort());
    }

    /** Runs the main looper until cond holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Logs a seeded user in: u1 holds every permission code, u2 only a few. */
    public static void login(String userId) {
        App.Session session = App.getInstance().mSession;
        session.userId = userId;
        session.userPO.authtype = "u1".equals(userId)
                ? "1002,503,620,630,631,168,1319,597,598,350,352,639,640,641,642,553,542,66,04,590,588,589,585,570,142,800,521,652,539,533,651,-1315,653,649,241,25,145,08,22,19,637,26,111,1555,150,70,1680,12,650,300,552,1001,81,638"
                : "25,241,1680";
    }

    /** The value view of a form row. */
    public static <T extends View> T value(Activity a, int row) {
        return a.findViewById(row).findViewById(R.id.tv_value);
    }

    /** Opens the sub-screen that screen started for a result, lets act use it, and hands its result back. */
    public static <T extends Activity> void answer(Activity screen, Class<T> cls, Act<T> act) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T sub = Robolectric.buildActivity(cls, started).setup().get();
        act.run(sub);
        assertTrue(sub.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    public interface Act<T> {
        void run(T sub) throws Exception;
    }
}
