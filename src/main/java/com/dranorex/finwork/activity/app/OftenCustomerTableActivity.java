/*
 * Builds the launch Intent for the 往来单位报表 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 往来单位报表 function's screen. */
public class OftenCustomerTableActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, OftenCustomerTableActivity.class, "往来单位报表");
    }
}
