/*
 * Builds the warning-settings launch Intent: type 1 is titled 项目预算预警 and every other int 银行流水提示,
 * with the type kept under EXTRA_TYPE.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The company warning settings: type 1 项目预算预警, 2 银行流水提示. */
public class CompanyWarnActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context, int type) {
        return launch(context, CompanyWarnActivity.class, type == 1 ? "项目预算预警" : "银行流水提示").putExtra(EXTRA_TYPE, type);
    }
}
