/*
 * refreshData fills both the list of items and the adapter of their names in the same order. A tap
 * at position n therefore reports the n-th item: the window closes first, then the callback, if
 * any, gets it. The window takes focus and accepts outside touches, so tapping outside or pressing
 * Back closes it.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list of choices shown under a row; tapping a choice dismisses it and reports the item. */
public class DropDownPopWindow extends PopupWindow {

    public interface Callback {
        void onItemClick(DDPWValueHolderPO po);
    }

    /**
     * Kept parallel to the adapter, so a list position is also an index here.
     */
    private final List<DDPWValueHolderPO> mValues = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private final ListView mListView;
    private Callback mCallback;

    public DropDownPopWindow(Context context) {
        super(context);
        // Inflated with no parent; the layout's root must be a ListView for this cast.
        mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.pop_drop_down, null);
        mAdapter = new ArrayAdapter<>(context, R.layout.item_drop_down);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onItemClick(mValues.get(position));
                }
            }
        });
        setContentView(mListView);
        // Only the height is set here; the width is left to the PopupWindow default or the caller.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with focusable and outside-touchable so the window closes
        // on outside taps and Back.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Replaces the choices and scrolls to the one at {@code selection}. */
    public void refreshData(List<DDPWValueHolderPO> values, int selection) {
        // Copies the caller's list, so later changes to it do not shift the positions the click
        // handler relies on.
        mValues.clear();
        mValues.addAll(values);
        mAdapter.clear();
        for (DDPWValueHolderPO po : values) {
            mAdapter.add(po.name);
        }
        // selection is a list position in values, e.g. 0 scrolls to the first choice.
        mListView.setSelection(selection);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
