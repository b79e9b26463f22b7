package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;

import java.util.ArrayList;

/** Per-month project budgets of the legacy custom cycle; only unreachable branches open it. */
public class AmbTimeCustomActivity extends BaseActivity {
    public static Intent getLaunchIntent(Context context, ArrayList<AddProjectReq.Data> datas) {
        Intent intent = new Intent(context, AmbTimeCustomActivity.class);
        intent.putExtra("intent_data", datas);
        return intent;
    }
}
