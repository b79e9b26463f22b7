/*
 * Builds the launch Intent for the 账户中心 screen through TileActivity.launch, with that name as its
 * title.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 账户中心 function's screen. */
public class AccountListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AccountListActivity.class, "账户中心");
    }
}
