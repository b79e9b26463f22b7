/*
 * Opens the 微信账单导入 screen: getLaunchIntent gives TileActivity this class and title, and
 * TileActivity's onCreate shows that title in the header.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 微信账单导入 function's screen. */
public class WeChartListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, WeChartListActivity.class, "微信账单导入");
    }
}
