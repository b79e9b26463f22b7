/*
 * Builds the launch Intent for the 虚拟费用分摊 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 虚拟费用分摊 function's screen. */
public class AmbVirPayListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AmbVirPayListActivity.class, "虚拟费用分摊");
    }
}
