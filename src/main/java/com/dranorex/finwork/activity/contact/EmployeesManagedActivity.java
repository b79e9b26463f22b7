/*
 * Builds this screen's launch intent through the shared TileActivity.launch helper, using the
 * title the caller gives as the screen title.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The employees screen, titled as its caller asks. */
public class EmployeesManagedActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context, String title, String departId, String departName, String roleId, String roleName, boolean manage) {
        return launch(context, EmployeesManagedActivity.class, title);
    }
}
