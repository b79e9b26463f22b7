/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, with the fixed
 * title 部门管理 handed to it.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 部门管理 function's screen. */
public class DepartmentManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, DepartmentManagedActivity.class, "部门管理");
    }
}
