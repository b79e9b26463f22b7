/*
 * Builds the launch Intent for the 经营利润 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 经营利润 function's screen. */
public class ChartByManageProfitLineActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, ChartByManageProfitLineActivity.class, "经营利润");
    }
}
