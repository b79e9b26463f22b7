/*
 * Builds the launch Intent for an amount-type list screen, packing an IntentResult holder with the
 * cycle, month count and type under plain string keys.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.AmountsDetailPO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The legacy amount-type budget list; only unreachable branches open it. */
public class AmbProjectAddAmountsListActivity extends BaseActivity {
    public static Intent getLaunchIntent(Context context, IntentResult result, int cycle, int monthSpace, int type) {
        Intent intent = new Intent(context, AmbProjectAddAmountsListActivity.class);
        // The holder goes in as a Serializable extra, so every AmountsDetailPO in detail must be
        // Serializable too or the Intent cannot be written.
        intent.putExtra("intent_result", result);
        intent.putExtra("intent_cycle", cycle);
        intent.putExtra("intent_month_space", monthSpace);
        intent.putExtra("intent_type", type);
        return intent;
    }

    /** The amount-type rows and their total. */
    public static class IntentResult implements Serializable {
        /**
         * Starts as an empty list, so a new holder carries no rows rather than null.
         */
        public List<AmountsDetailPO> detail = new ArrayList<>();
        public String moneyAll;
    }
}
