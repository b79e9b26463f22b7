/*
 * Opens the 往来单位 screen: getLaunchIntent gives TileActivity this class and title, and
 * TileActivity's onCreate shows that title in the header.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 往来单位 function's screen. */
public class CurrentCustomerListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, CurrentCustomerListActivity.class, "往来单位");
    }
}
