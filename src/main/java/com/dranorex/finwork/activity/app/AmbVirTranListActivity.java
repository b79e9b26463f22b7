/*
 * Builds the launch Intent for the 内部交易 screen via TileActivity.launch with that title and no
 * other extras.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 内部交易 function's screen. */
public class AmbVirTranListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AmbVirTranListActivity.class, "内部交易");
    }
}
