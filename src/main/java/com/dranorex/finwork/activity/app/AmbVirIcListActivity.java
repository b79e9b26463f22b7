/*
 * Builds the launch Intent for the 虚拟收入分配 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 虚拟收入分配 function's screen. */
public class AmbVirIcListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AmbVirIcListActivity.class, "虚拟收入分配");
    }
}
