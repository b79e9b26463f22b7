/*
 * Shows the company's business accounts as a multiple-choice list, ticks those already linked to
 * the project, and on 保存 sends the ticked set to the server. Loading is chained: the account
 * request first fills mAccounts and the adapter in the same order, then loadLinked fetches the
 * project detail. loadLinked ticks each row whose accountId appears in the project's accountIds.
 * linkAccounts reads the checked positions against mAccounts and sends a LinkAccountReq for the
 * project. On the reply it returns the project's new gross cost, income and profit to the caller.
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
import com.dranorex.finwork.model.net.CompanyAccountListReq;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.GetProjectDetailReq;
import com.dranorex.finwork.model.net.GetProjectDetailRes;
import com.dranorex.finwork.model.net.LinkAccountReq;
import com.dranorex.finwork.model.net.LinkAccountRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks the business accounts linked to a project; 保存 sends the links and hands back the
 * project's new gross figures ("link_new_cost", "link_new_income", "link_new_profit") and
 * "link_text" ("关联N个账户", or none when nothing is linked).
 */
public class LinkAccountListActivity extends BaseActivity {
    private static final String EXTRA_PROJECT_ID = "intent_project_id";

    /**
     * In adapter row order, so a list position indexes straight into this list.
     */
    private final List<CompanyAccountListRes.CompanyAccountSubData> mAccounts = new ArrayList<>();
    private String mProjectId;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    public static Intent getLaunchIntent(Context context, String projectId) {
        return new Intent(context, LinkAccountListActivity.class).putExtra(EXTRA_PROJECT_ID, projectId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        // This project id is used both to read the current links and to send the new ones.
        mProjectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        BackHeaderHelper.init(this).setTitle("关联经营账户").setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkAccounts();
            }
        });
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无经营账户");
        mListView = findViewById(R.id.listView);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        loadAccounts();
    }

    private void loadAccounts() {
        request(new CompanyAccountListReq(), new ServerListener<CompanyAccountListRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                mAccounts.addAll(((CompanyAccountListRes) response).accounts);
                for (CompanyAccountListRes.CompanyAccountSubData account : mAccounts) {
                    mAdapter.add(account.accountName);
                }
                // The project detail is fetched only after the accounts are in place, because
                // ticking rows needs mAccounts filled. Starting it earlier could tick nothing.
                loadLinked();
            }
        });
    }

    private void loadLinked() {
        GetProjectDetailReq req = new GetProjectDetailReq();
        req.id = mProjectId;
        request(req, new ServerListener<GetProjectDetailRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The empty view is attached only after both replies, so 暂无经营账户 does not flash
                // while loading.
                mListView.setEmptyView(findViewById(R.id.tv_empty));
                List<String> linked = ((GetProjectDetailRes) response).accountIds;
                for (int i = 0; i < mAccounts.size(); i++) {
                    // Every row is set explicitly: linked accounts are ticked and all others are
                    // cleared.
                    mListView.setItemChecked(i, linked.contains(mAccounts.get(i).accountId));
                }
            }
        });
    }

    private void linkAccounts() {
        // Declared final so the reply callback can read req.accountIds for the count.
        final LinkAccountReq req = new LinkAccountReq();
        req.projectId = mProjectId;
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // With nothing ticked, the request still goes out, carrying an empty accountIds list.
        for (int i = 0; i < mAccounts.size(); i++) {
            if (checked.get(i)) {
                req.accountIds.add(mAccounts.get(i).accountId);
            }
        }
        request(req, new ServerListener<LinkAccountRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                LinkAccountRes res = (LinkAccountRes) response;
                Intent data = new Intent();
                data.putExtra("link_new_cost", res.grossCost);
                data.putExtra("link_new_income", res.grossIncome);
                data.putExtra("link_new_profit", res.grossProfit);
                // link_text is put only when at least one account is ticked; for example, three
                // ticked gives 关联3个账户. With none ticked, the extra is absent and a getStringExtra
                // on it returns null.
                if (!req.accountIds.isEmpty()) {
                    data.putExtra("link_text", "关联" + req.accountIds.size() + "个账户");
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
