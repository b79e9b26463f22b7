package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;

/**
 * One workbench function: its icon, label, the screen class it stands for, its saved id and
 * whether it is selected in the edit list. An empty instance is an empty slot.
 */
public class MultiData {
    public int icon;
    public String funText;
    public Class<? extends Activity> classTag;
    public String englishName;
    public boolean isSelect;
}
