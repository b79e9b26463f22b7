package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

/** Names a workbench function: the tiles carry it as their tag; it is never started. */
public class AmbManageActivity extends BaseActivity {
}
