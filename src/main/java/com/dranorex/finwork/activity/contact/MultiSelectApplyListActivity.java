/*
 * Lists the company's workers for picking, in single or multiple choice mode as the caller asks,
 * with a caller-given title and empty-list text. onCreate prepares an empty list and requests the
 * workers. On the reply, mWorkers and the adapter are filled in the same order, and rows whose
 * worker id matches one in the preselected QueryWorkerListRes are ticked. 确定 wraps the workers at
 * the checked positions in a new QueryWorkerListRes and returns it as result_data.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks workers of the company, starting from those passed in; 确定 hands back "result_data" = a
 * QueryWorkerListRes holding the ticked ones.
 */
public class MultiSelectApplyListActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "intent_title";
    private static final String EXTRA_EMPTY_TEXT = "intent_empty_text";
    private static final String EXTRA_PRESELECTED = "intent_preselected";
    private static final String EXTRA_SINGLE_CHOICE = "intent_single_choice";

    /**
     * In adapter row order, so a list position indexes straight into this list.
     */
    private final List<QueryWorkerListRes.Workers> mWorkers = new ArrayList<>();
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    /**
     * Passing null for preselected starts with nothing ticked. Passing true for singleChoice
     * switches the list to single choice.
     */
    public static Intent getLaunchIntent(Context context, String title, String emptyText,
                                         QueryWorkerListRes preselected, boolean singleChoice) {
        Intent intent = new Intent(context, MultiSelectApplyListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EMPTY_TEXT, emptyText);
        intent.putExtra(EXTRA_PRESELECTED, preselected);
        intent.putExtra(EXTRA_SINGLE_CHOICE, singleChoice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QueryWorkerListRes result = new QueryWorkerListRes();
                        // getCheckedItemPositions also works in single choice mode, where it holds
                        // at most one ticked row, so the same loop serves both modes. Before the
                        // workers load, the loop runs zero times and an empty result is returned.
                        SparseBooleanArray checked = mListView.getCheckedItemPositions();
                        for (int i = 0; i < mWorkers.size(); i++) {
                            if (checked.get(i)) {
                                result.workers.add(mWorkers.get(i));
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("result_data", result));
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.tv_empty)).setText(getIntent().getStringExtra(EXTRA_EMPTY_TEXT));
        mListView = findViewById(R.id.listView);
        // The extra defaults to false, so multiple choice is used unless the caller asks
        // otherwise.
        mListView.setChoiceMode(getIntent().getBooleanExtra(EXTRA_SINGLE_CHOICE, false)
                ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        loadWorkers();
    }

    private void loadWorkers() {
        request(new QueryWorkerListReq(), new ServerListener<QueryWorkerListRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The empty view is attached only after the reply, so the caller's empty text
                // appears only for an empty loaded list.
                mListView.setEmptyView(findViewById(R.id.tv_empty));
                QueryWorkerListRes preselected =
                        (QueryWorkerListRes) getIntent().getSerializableExtra(EXTRA_PRESELECTED);
                mWorkers.addAll(((QueryWorkerListRes) response).workers);
                for (int i = 0; i < mWorkers.size(); i++) {
                    mAdapter.add(mWorkers.get(i).name);
                    // A null preselected extra skips matching, leaving every row unticked.
                    if (preselected != null) {
                        for (QueryWorkerListRes.Workers worker : preselected.workers) {
                            // Matching is by id, so preselected entries from the caller can match
                            // the freshly loaded workers. In single choice mode, each
                            // setItemChecked clears the previous one, so only the last matching
                            // row stays ticked.
                            if (mWorkers.get(i).id.equals(worker.id)) {
                                mListView.setItemChecked(i, true);
                            }
                        }
                    }
                }
            }
        });
    }
}
