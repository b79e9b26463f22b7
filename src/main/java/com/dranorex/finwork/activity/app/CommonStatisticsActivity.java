/*
 * Builds the launch Intent for the 常用统计 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 常用统计 function's screen. */
public class CommonStatisticsActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, CommonStatisticsActivity.class, "常用统计");
    }
}
