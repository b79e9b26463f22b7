/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 收入分类 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 收入分类 function's screen. */
public class IncomeTypeManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, IncomeTypeManagedActivity.class, "收入分类");
    }
}
