/*
 * Builds the launch Intent for the 事务报表 screen through TileActivity.launch, with that name as its
 * title.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 事务报表 function's screen. */
public class WorkReportActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, WorkReportActivity.class, "事务报表");
    }
}
