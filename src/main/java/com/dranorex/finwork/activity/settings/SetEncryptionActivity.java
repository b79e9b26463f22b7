/*
 * Builds the intent for the communication-password screen. It puts the title and type under the
 * same "intent_title" and "intent_type" keys TileActivity uses, although this screen extends
 * BaseActivity directly.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.BaseActivity;

/** Sets the communication password; only unreachable branches open it. */
public class SetEncryptionActivity extends BaseActivity {
    public static Intent getLaunchIntent(Context context, String title, int type) {
        Intent intent = new Intent(context, SetEncryptionActivity.class);
        intent.putExtra("intent_title", title);
        intent.putExtra("intent_type", type);
        return intent;
    }
}
