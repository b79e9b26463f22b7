/*
 * Shows the company's business accounts as a multiple-choice list and returns the ticked ones to
 * the caller. onCreate sets up an empty adapter and starts the account request. When the request
 * completes, the accounts are stored in mAccounts in list order, their names are added to the
 * adapter, and any row whose accountId matches a passed-in entry is ticked. The 确定 button walks
 * mAccounts by position against the list's checked positions, so the two must stay in the same
 * order.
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
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks business accounts of the company, starting from those passed in; 确定 hands back
 * "company_account_data" = the ticked accounts.
 */
public class CompanyAccountListActivity extends BaseActivity {
    private static final String EXTRA_SELECTED = "intent_selected";

    /**
     * Holds the accounts in the same order as the adapter rows, so a list position indexes
     * straight into this list. It is filled only once the request completes.
     */
    private final List<CompanyAccountListRes.CompanyAccountSubData> mAccounts = new ArrayList<>();
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    public static Intent getLaunchIntent(Context context,
                                         ArrayList<CompanyAccountListRes.CompanyAccountSubData> selected) {
        return new Intent(context, CompanyAccountListActivity.class).putExtra(EXTRA_SELECTED, selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        BackHeaderHelper.init(this).setTitle("关联经营账户").setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CompanyAccountListRes.CompanyAccountSubData> result = new ArrayList<>();
                // Positions never ticked read as false. If 确定 is pressed before the accounts
                // arrive, mAccounts is empty and an empty list is returned.
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mAccounts.size(); i++) {
                    if (checked.get(i)) {
                        result.add(mAccounts.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra("company_account_data", result));
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_empty)).setText("暂无经营账户");
        mListView = findViewById(R.id.listView);
        // Multiple choice makes getCheckedItemPositions report every ticked row, which the 确定
        // handler reads.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        loadAccounts();
    }

    @SuppressWarnings("unchecked")
    private void loadAccounts() {
        request(new CompanyAccountListReq(), new ServerListener<CompanyAccountListRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The empty view is attached only after the reply. As a result, 暂无经营账户 appears
                // only when the loaded list is empty, not while the request is still running.
                mListView.setEmptyView(findViewById(R.id.tv_empty));
                // A missing extra gives null, which leaves every row unticked.
                ArrayList<CompanyAccountListRes.CompanyAccountSubData> selected =
                        (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) getIntent()
                                .getSerializableExtra(EXTRA_SELECTED);
                mAccounts.addAll(((CompanyAccountListRes) response).accounts);
                for (int i = 0; i < mAccounts.size(); i++) {
                    mAdapter.add(mAccounts.get(i).accountName);
                    if (selected != null) {
                        for (CompanyAccountListRes.CompanyAccountSubData account : selected) {
                            // Matching compares accountId values rather than object identity, so
                            // passed-in entries can match the freshly loaded accounts. A duplicate
                            // id in the passed list just ticks the same row again.
                            if (mAccounts.get(i).accountId.equals(account.accountId)) {
                                mListView.setItemChecked(i, true);
                            }
                        }
                    }
                }
            }
        });
    }
}
