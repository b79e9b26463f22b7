package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 预算超标预警 function's screen. */
public class BudgetOverWarnActivity extends TileActivity {

    /**
     * Builds the 预算超标预警 launch Intent and adds the caller's int type under EXTRA_TYPE; the title
     * stays the same for every type.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        return launch(context, BudgetOverWarnActivity.class, "预算超标预警").putExtra(EXTRA_TYPE, type);
    }
}
