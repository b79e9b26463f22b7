package com.dranorex.finwork.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;

/**
 * A workbench function's screen: the shared header titled with the function's name. Nothing in
 * the app says what these screens show beyond that.
 */
public class TileActivity extends BaseActivity {
    protected static final String EXTRA_TITLE = "intent_title";
    protected static final String EXTRA_TYPE = "intent_type";

    protected static Intent launch(Context context, Class<? extends TileActivity> screen, String title) {
        return new Intent(context, screen).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tile);
        BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }
}
