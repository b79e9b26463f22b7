/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 支出分类 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 支出分类 function's screen. */
public class AmountsTypeManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, AmountsTypeManagedActivity.class, "支出分类");
    }
}
