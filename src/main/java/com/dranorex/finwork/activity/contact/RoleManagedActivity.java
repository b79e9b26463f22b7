/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, using the
 * fixed title 角色管理.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 角色管理 function's screen. */
public class RoleManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, RoleManagedActivity.class, "角色管理");
    }
}
