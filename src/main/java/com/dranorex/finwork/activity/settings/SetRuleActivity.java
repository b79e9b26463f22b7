/*
 * Opens the 审批规则 screen, titled through TileActivity; its launch intent also carries an int type
 * under TileActivity's EXTRA_TYPE key.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 审批规则 function's screen. */
public class SetRuleActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context, int type) {
        return launch(context, SetRuleActivity.class, "审批规则").putExtra(EXTRA_TYPE, type);
    }
}
