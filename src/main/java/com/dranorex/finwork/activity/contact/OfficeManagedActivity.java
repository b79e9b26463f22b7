/*
 * Gives callers the Intent that opens this tile screen; TileActivity.onCreate sets the header from
 * the fixed title passed here.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 事务分类 function's screen. */
public class OfficeManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, OfficeManagedActivity.class, "事务分类");
    }
}
