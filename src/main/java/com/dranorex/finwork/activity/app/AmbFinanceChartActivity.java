/*
 * Maps a report type string to its title and builds the launch Intent, keeping the type under
 * EXTRA_TYPE.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The project reports: type "-1" 经营报表, "1" 收入报表, "2" 支出报表, "0" 利润报表. */
public class AmbFinanceChartActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context, String type) {
        // Any other type, null included, falls through to 利润报表.
        String title = "-1".equals(type) ? "经营报表" : "1".equals(type) ? "收入报表" : "2".equals(type) ? "支出报表" : "利润报表";
        return launch(context, AmbFinanceChartActivity.class, title).putExtra(EXTRA_TYPE, type);
    }
}
