package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The company contacts screen, titled as its caller asks. */
public class ContactListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context, String title) {
        return launch(context, ContactListActivity.class, title);
    }
}
