/*
 * Adapts a list of MultiData for a list widget: each row shows a function's icon, its label and a
 * checkbox set from isSelect. The adapter reads the caller's list directly, so changes to that
 * list show up once the widget is told its data changed.
 */
package com.dranorex.finwork.activity.newfrag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

/**
 * Rows of the function list in WorkEditListActivity: icon, label and the selection mark.
 */
public class WorkEditListAdapter extends BaseAdapter {
    private final ArrayList<MultiData> mDatas;

    public WorkEditListAdapter(ArrayList<MultiData> datas) {
        // Keeps the caller's list itself, not a copy, so getCount and getView always follow its
        // current contents.
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MultiData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse; all three fields are rebound below, so a
        // recycled row never keeps another item's icon, label or check.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_edit, parent, false);
        }
        MultiData data = mDatas.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(data.icon);
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(data.funText);
        ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(data.isSelect);
        return convertView;
    }
}
