/*
 * Builds the launch Intent for the 支出报表 screen through TileActivity.launch, with that name as its
 * title.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 支出报表 function's screen. */
public class CostReportActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, CostReportActivity.class, "支出报表");
    }
}
