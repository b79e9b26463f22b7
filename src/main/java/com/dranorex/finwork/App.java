/*
 * Keeps process-wide state reachable through the static getInstance: the session filled at login,
 * a main-thread Handler, one shared Gson and the package version name. Everything is set in
 * onCreate, so getInstance returns null and showToast has no context until the Application has
 * been created.
 */
package com.dranorex.finwork;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dranorex.finwork.model.po.UserPO;
import com.google.gson.Gson;

/**
 * The application: holds the logged-in session, the main-thread handler and the shared Gson.
 */
public class App extends Application {
    private static App sInstance;

    public Session mSession = new Session();
    public Handler mHandler;
    public Gson gson = new Gson();
    public String mVersionName;

    /** The logged-in user, filled by the login screen. */
    public static class Session {
        public String userId;
        public UserPO userPO = new UserPO();
    }

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Bound to the main looper so work posted from any thread runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package record leaves the version name empty rather than null.
            mVersionName = "";
        }
    }

    public static void showToast(String msg) {
        Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
    }
}
