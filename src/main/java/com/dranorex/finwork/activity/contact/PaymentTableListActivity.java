/*
 * Gives callers the Intent that opens this tile screen, with 资金账户 passed as the title
 * TileActivity.onCreate puts in the header.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.TileActivity;

/** The 资金账户 function's screen. */
public class PaymentTableListActivity extends TileActivity {

    public static Intent getLaunchIntent(Context context) {
        return launch(context, PaymentTableListActivity.class, "资金账户");
    }
}
