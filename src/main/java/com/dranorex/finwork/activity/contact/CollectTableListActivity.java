/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 收款账户 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 收款账户 function's screen. */
public class CollectTableListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, CollectTableListActivity.class, "收款账户");
    }
}
