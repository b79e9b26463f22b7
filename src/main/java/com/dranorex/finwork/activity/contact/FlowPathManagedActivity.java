/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 审批流程 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 审批流程 function's screen. */
public class FlowPathManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, FlowPathManagedActivity.class, "审批流程");
    }
}
