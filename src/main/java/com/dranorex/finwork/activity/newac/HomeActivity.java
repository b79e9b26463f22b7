/*
 * Shows four workbench slots and keeps them in step with the server. onCreate wires each slot's
 * tap and long press, then queryWork reads the saved function ids, pads them to four and hands
 * them to WorkHandleVH. WorkHandleVH's loadFinish callback stores the built MultiData list in
 * mDatas and redraws through showTiles. A tap on a filled slot goes to WorkHandleVH. Empty slots
 * and long presses open WorkEditListActivity with the id list, and a RESULT_OK reply triggers a
 * fresh queryWork.
 */
package com.dranorex.finwork.activity.newac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.newfrag.MultiData;
import com.dranorex.finwork.activity.newfrag.WorkEditListActivity;
import com.dranorex.finwork.activity.newfrag.WorkHandleVH;
import com.dranorex.finwork.activity.settings.AboutActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryWorkReq;
import com.dranorex.finwork.model.net.QueryWorkRes;
import com.dranorex.finwork.model.net.SaveWorkReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;

/**
 * The home screen: the user's four workbench slots, read from the server and built by
 * WorkHandleVH, and the entry to About.
 */
public class HomeActivity extends BaseActivity {
    /**
     * SLOTS must equal the length of the three id arrays below, because every loop indexes them by
     * slot from 0 to SLOTS - 1.
     */
    private static final int SLOTS = 4;
    private static final int REQUEST_EDIT = 1;
    private static final int[] SLOT_IDS = {R.id.slot_0, R.id.slot_1, R.id.slot_2, R.id.slot_3};
    private static final int[] ICON_IDS = {R.id.iv_slot_0, R.id.iv_slot_1, R.id.iv_slot_2, R.id.iv_slot_3};
    private static final int[] TEXT_IDS = {R.id.tv_slot_0, R.id.tv_slot_1, R.id.tv_slot_2, R.id.tv_slot_3};

    private WorkHandleVH mWorkVH;
    /**
     * Null until the first successful queryWork, which is what editSlot checks; after that it
     * always holds at least SLOTS entries.
     */
    private ArrayList<String> mIds;
    /**
     * Starts empty, so a tap before loading finds no data and falls through to editSlot.
     */
    private ArrayList<MultiData> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BackHeaderHelper.init(this).setTitle("工作台");
        for (int i = 0; i < SLOTS; i++) {
            final int slot = i;
            View view = findViewById(SLOT_IDS[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check covers a data list shorter than four; a missing entry or
                    // one with no funText counts as an empty slot.
                    MultiData data = slot < mDatas.size() ? mDatas.get(slot) : null;
                    if (data != null && data.funText != null) {
                        mWorkVH.onClickData(data);
                    } else {
                        editSlot(slot);
                    }
                }
            });
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editSlot(slot);
                    return true;
                }
            });
        }
        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutActivity.getLaunchIntent(HomeActivity.this));
            }
        });
        mWorkVH = new WorkHandleVH(this);
        mWorkVH.setOnLoadDataListen(new WorkHandleVH.OnLoadDataListen() {
            @Override
            public void loadFinish(ArrayList<MultiData> datas) {
                mDatas = datas;
                showTiles();
            }
        });
        queryWork();
    }

    private void queryWork() {
        // Unlike BaseActivity.request, this sends with no progress dialog and handles a failed
        // reply itself through showFailure.
        NetworkTool.getInstance().generalServe60s(new QueryWorkReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryWorkRes res = (QueryWorkRes) response;
                if (!res.isSuccess()) {
                    showFailure(res);
                    return;
                }
                // A null jsonStr, when nothing has been saved yet, and a FunctionData whose
                // functionIds is null both leave ids empty.
                SaveWorkReq.FunctionData data = res.jsonStr == null ? null
                        : App.getInstance().gson.fromJson(res.jsonStr, SaveWorkReq.FunctionData.class);
                ArrayList<String> ids = new ArrayList<>();
                if (data != null && data.functionIds != null) {
                    ids.addAll(data.functionIds);
                }
                // Pads with empty strings so each slot has an id; for example a saved ["x"]
                // becomes ["x", "", "", ""]. A list longer than four is kept whole, but only the
                // first four are drawn.
                while (ids.size() < SLOTS) {
                    ids.add("");
                }
                mIds = ids;
                // cleanThread is called on the same WorkHandleVH before every new load, as
                // onDestroy also does, and loadFinish then replaces mDatas.
                mWorkVH.cleanThread();
                mWorkVH.loadData(ids);
            }
        });
    }

    private void showTiles() {
        for (int i = 0; i < SLOTS; i++) {
            MultiData data = i < mDatas.size() ? mDatas.get(i) : null;
            ImageView icon = findViewById(ICON_IDS[i]);
            TextView text = findViewById(TEXT_IDS[i]);
            // Uses the same emptiness test as the click handler, so a slot drawn as "+" is also
            // one whose tap opens the editor.
            if (data != null && data.funText != null) {
                icon.setImageResource(data.icon);
                text.setText(data.funText);
            } else {
                icon.setImageDrawable(null);
                text.setText("+");
            }
        }
    }

    private void editSlot(int slot) {
        // Until queryWork has succeeded there is no id list to edit, so taps and long presses on
        // slots do nothing.
        if (mIds == null) {
            return;
        }
        startActivityForResult(WorkEditListActivity.getLaunchIntent(this, slot, mIds), REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the workbench from the server instead of reading the result Intent, so the
        // screen shows what the editor actually saved.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            queryWork();
        }
    }

    @Override
    protected void onDestroy() {
        mWorkVH.cleanThread();
        super.onDestroy();
    }
}
