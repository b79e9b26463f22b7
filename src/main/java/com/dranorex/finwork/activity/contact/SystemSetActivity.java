/*
 * Opens the 系统设置 screen: getLaunchIntent gives TileActivity this class and title, and
 * TileActivity's onCreate puts that title in the shared header.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 系统设置 function's screen. */
public class SystemSetActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, SystemSetActivity.class, "系统设置");
    }
}
