/*
 * Builds the launch Intent for the 项目经营 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 项目经营 function's screen. */
public class ChartBystatisticalByAMBActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, ChartBystatisticalByAMBActivity.class, "项目经营");
    }
}
