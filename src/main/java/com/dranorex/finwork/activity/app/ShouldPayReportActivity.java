/*
 * Builds the launch Intent for the 应付报表 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 应付报表 function's screen. */
public class ShouldPayReportActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, ShouldPayReportActivity.class, "应付报表");
    }
}
