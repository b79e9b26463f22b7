/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 虚拟结算 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 虚拟结算 function's screen. */
public class AmbVirBalManActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AmbVirBalManActivity.class, "虚拟结算");
    }
}
