/*
 * Lists 无 plus the company's projects and returns the one tapped as an IntentResult. loadProjects
 * puts 无 at adapter position 0 and each kept project after it, skipping the project whose id
 * equals the projectId extra. As a result, adapter position p maps to mProjects.get(p - 1). The
 * row of the selected id is ticked, or 无 when nothing matches. A tap, not a button, ends the
 * screen: position 0 returns empty strings, and any other position returns that project's name and
 * id.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a parent project: 无 first, then the company's projects (leaving out the project being
 * edited); a tap hands back "result_data" = IntentResult, empty for 无.
 */
public class SelectParentProjectNameListActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "intent_title";
    private static final String EXTRA_SELECTED_ID = "intent_selected_id";
    private static final String EXTRA_PROJECT_ID = "intent_project_id";

    /** The chosen project: amountDesc its name, amountType its id. */
    public static class IntentResult implements Serializable {
        public String amountDesc;
        public String amountType;
    }

    /**
     * Only the projects shown, in adapter order after the 无 row; the excluded project is not
     * stored here.
     */
    private final List<QueryProjectListRes.Projects> mProjects = new ArrayList<>();
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    public static Intent getLaunchIntent(Context context, String title, String selectedId) {
        // Passes a null projectId, so no project is left out of the list.
        return getLaunchIntent(context, title, null, null, selectedId);
    }

    /** projectId is left out of the list, idForChoose is marked; parentId is not needed. */
    public static Intent getLaunchIntent(Context context, String title, String parentId, String projectId,
                                         String idForChoose) {
        Intent intent = new Intent(context, SelectParentProjectNameListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SELECTED_ID, idForChoose);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        BackHeaderHelper.init(this).setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mListView = findViewById(R.id.listView);
        // Single choice is used only to show which row is current; the result itself comes from
        // the tap.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentResult result = new IntentResult();
                // Position 0 is always the 无 row added first, so it yields an empty name and id
                // instead of a project.
                if (position == 0) {
                    result.amountDesc = "";
                    result.amountType = "";
                } else {
                    // The index is shifted by one because of the 无 row; for example, tapping
                    // position 2 returns mProjects.get(1).
                    result.amountDesc = mProjects.get(position - 1).name;
                    result.amountType = mProjects.get(position - 1).id;
                }
                setResult(RESULT_OK, new Intent().putExtra("result_data", result));
                finish();
            }
        });
        loadProjects();
    }

    private void loadProjects() {
        request(new QueryProjectListReq(), new ServerListener<QueryProjectListRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                String projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
                String selectedId = getIntent().getStringExtra(EXTRA_SELECTED_ID);
                // Starts at 0, so 无 is ticked when selectedId is empty or matches no listed
                // project.
                int checked = 0;
                mAdapter.add("无");
                for (QueryProjectListRes.Projects project : ((QueryProjectListRes) response).projects) {
                    // The excluded project is skipped for both the adapter and mProjects, which
                    // keeps their positions aligned.
                    if (projectId != null && projectId.equals(project.id)) {
                        continue;
                    }
                    mProjects.add(project);
                    mAdapter.add(project.name);
                    if (!TextUtils.isEmpty(selectedId) && selectedId.equals(project.id)) {
                        // Read after the add, so size() equals this project's adapter position;
                        // for example, the first kept project sits at 1.
                        checked = mProjects.size();
                    }
                }
                mListView.setItemChecked(checked, true);
            }
        });
    }
}
