/*
 * Builds the launch Intent for the 部门经营 screen through TileActivity.launch, with that name as its
 * title.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 部门经营 function's screen. */
public class GroupAmbChartActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, GroupAmbChartActivity.class, "部门经营");
    }
}
