/*
 * Builds the launch Intent for the 应收报表 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 应收报表 function's screen. */
public class ShouldIcReportActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, ShouldIcReportActivity.class, "应收报表");
    }
}
