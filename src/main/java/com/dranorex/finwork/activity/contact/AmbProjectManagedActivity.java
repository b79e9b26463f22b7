/*
 * Lists the company's amoeba projects by name, loaded through request with QueryProjectListReq,
 * and opens the add or update screen for a result. mProjects and the adapter's names are filled in
 * the same order, so a tapped row's position indexes its project directly. Any RESULT_OK that
 * comes back, whichever request code, reloads the whole list.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's amoeba projects: 新增 opens the Add screen, a tap opens the project's Update screen,
 * and either one's RESULT_OK reloads the list.
 */
public class AmbProjectManagedActivity extends BaseActivity {
    /**
     * Request codes for the two child screens; onActivityResult does not check them, so they only
     * mark which screen was started.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_UPDATE = 2;

    /**
     * Parallel to the adapter's name list and replaced wholesale on each load.
     */
    private final List<QueryProjectListRes.Projects> mProjects = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbProjectManagedActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        BackHeaderHelper.init(this).setTitle("阿米巴项目管理").setRightButton("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AmbProjectAddActivity.getLaunchIntent(AmbProjectManagedActivity.this,
                        "新增阿米巴项目", "", "-1"), REQUEST_ADD);
            }
        });
        ListView listView = findViewById(R.id.listView);
        // Backed by a growable ArrayList so the clear and add calls in loadProjects work; a
        // fixed-size list would throw on them.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mProjects because loadProjects adds names to the adapter in
                // mProjects order.
                startActivityForResult(AmbProjectUpdateActivity.getLaunchIntent(AmbProjectManagedActivity.this,
                        "修改阿米巴项目", mProjects.get(position)), REQUEST_UPDATE);
            }
        });
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无阿米巴项目");
        loadProjects();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves the list as it is; any success fetches the full list again
        // rather than patching one row.
        if (resultCode == RESULT_OK) {
            loadProjects();
        }
    }

    /**
     * Safe to call repeatedly: each response clears both lists before refilling, so reloads
     * replace rows instead of appending duplicates.
     */
    private void loadProjects() {
        request(new QueryProjectListReq(), new ServerListener<QueryProjectListRes>() {
            // The empty view is attached only when a response arrives, so 暂无阿米巴项目 does not show
            // while the first request is still pending.
            @Override
            public void onCompleted(BaseResponse response) {
                ((ListView) findViewById(R.id.listView)).setEmptyView(findViewById(R.id.tv_empty));
                mProjects.clear();
                mProjects.addAll(((QueryProjectListRes) response).projects);
                mAdapter.clear();
                for (QueryProjectListRes.Projects project : mProjects) {
                    mAdapter.add(project.name);
                }
            }
        });
    }
}
