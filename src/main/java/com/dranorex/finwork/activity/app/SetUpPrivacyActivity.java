/*
 * Builds the launch Intent for the 隐私保护 screen through TileActivity.launch, with that name as its
 * title.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 隐私保护 function's screen. */
public class SetUpPrivacyActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, SetUpPrivacyActivity.class, "隐私保护");
    }
}
