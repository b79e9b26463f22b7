/*
 * Lists the company's workers in single choice mode and hands the project over to the one picked.
 * loadWorkers fills mWorkers and the adapter in the same order and pre-ticks the worker whose id
 * equals the selected id passed in. On 确定, onConfirm resolves the checked position to a worker
 * and, when the confirm extra is true, first asks through a PromptDialog. handover then sends a
 * ProjectHandoverReq with the project and worker ids. Only the server's reply sets RESULT_OK and
 * closes the screen.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ProjectHandoverReq;
import com.dranorex.finwork.model.net.ProjectHandoverRes;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one worker of the company and hands the project over to them (they become its head);
 * returns RESULT_OK after the server has done it.
 */
public class ProjectHandoverWorkerActivity extends BaseActivity {
    private static final String EXTRA_PROJECT_ID = "intent_project_id";
    private static final String EXTRA_TITLE = "intent_title";
    private static final String EXTRA_CONFIRM = "intent_confirm";
    private static final String EXTRA_SELECTED_ID = "intent_selected_id";

    /**
     * In adapter row order, so the checked position indexes straight into this list.
     */
    private final List<QueryWorkerListRes.Workers> mWorkers = new ArrayList<>();
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    /** confirm: ask before handing over; selectedWorkerId (nullable): the worker picked at first. */
    public static Intent getLaunchIntent(Context context, String projectId, String title, boolean confirm,
                                         String selectedWorkerId) {
        Intent intent = new Intent(context, ProjectHandoverWorkerActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONFIRM, confirm);
        intent.putExtra(EXTRA_SELECTED_ID, selectedWorkerId);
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
                        onConfirm();
                    }
                });
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无员工");
        mListView = findViewById(R.id.listView);
        // Single choice lets getCheckedItemPositionreturn the one picked row, or INVALID_POSITION
        // when none is picked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        loadWorkers();
    }

    private void onConfirm() {
        int position = mListView.getCheckedItemPosition();
        // INVALID_POSITION means nothing is ticked, which also covers pressing 确定 before the list
        // has loaded. In that case a toast asks for a pick instead of indexing into mWorkers.
        if (position == ListView.INVALID_POSITION) {
            App.showToast("请选择交接人");
            return;
        }
        // Declared final so the dialog callback can hand it to handover.
        final QueryWorkerListRes.Workers worker = mWorkers.get(position);
        // Without the confirm flag, which defaults to false, the handover starts at once with no
        // dialog.
        if (!getIntent().getBooleanExtra(EXTRA_CONFIRM, false)) {
            handover(worker);
            return;
        }
        PromptDialog dialog = new PromptDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定将项目交接给" + worker.name + "吗？");
        dialog.setLeftButton("取消");
        dialog.setRightButton("确定");
        // Only the right button acts. 取消 leaves the screen as it is, so another worker can be
        // picked.
        dialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                handover(worker);
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        dialog.show();
    }

    private void handover(QueryWorkerListRes.Workers worker) {
        ProjectHandoverReq req = new ProjectHandoverReq();
        // The project id comes from the launch intent each time, so no copy of it is kept in a
        // field.
        req.projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        req.workerId = worker.id;
        // RESULT_OK and finish happen only inside onCompleted, after the server has replied.
        request(req, new ServerListener<ProjectHandoverRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                App.showToast("交接成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void loadWorkers() {
        request(new QueryWorkerListReq(), new ServerListener<QueryWorkerListRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The empty view is attached only after the reply, so 暂无员工 appears only for an
                // empty loaded list.
                mListView.setEmptyView(findViewById(R.id.tv_empty));
                String selectedId = getIntent().getStringExtra(EXTRA_SELECTED_ID);
                mWorkers.addAll(((QueryWorkerListRes) response).workers);
                for (int i = 0; i < mWorkers.size(); i++) {
                    mAdapter.add(mWorkers.get(i).name);
                    // String.equals(null) is false, so a null selected id leaves every row
                    // unticked.
                    if (mWorkers.get(i).id.equals(selectedId)) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }
        });
    }
}
