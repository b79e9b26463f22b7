/*
 * Shows the workbench functions the current user may add, lets them pick one, and saves it into a
 * chosen workbench slot. A background thread builds candidate entries from the session's authtype
 * string. It drops entries whose englishName is already in the passed-in selection, sorts the rest
 * by the pinyin of funText, and hands them to the adapter on the UI thread. Tapping a row toggles
 * a single selection and wires the header's save button. Confirming in a dialog sends the slot
 * list, with the chosen englishName at mIndex, to the server and finishes with RESULT_OK on
 * success.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.AdvanceTableActivity;
import com.dranorex.finwork.activity.app.AmbIncomeActivity;
import com.dranorex.finwork.activity.app.AmbManageActivity;
import com.dranorex.finwork.activity.app.AmbPayActivity;
import com.dranorex.finwork.activity.app.AmbProfitActivity;
import com.dranorex.finwork.activity.app.AmbVirIcListActivity;
import com.dranorex.finwork.activity.app.AmbVirPayListActivity;
import com.dranorex.finwork.activity.app.AmbVirTranListActivity;
import com.dranorex.finwork.activity.app.AutoAccreditSetUpActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.app.ContractTableActivity;
import com.dranorex.finwork.activity.app.CostTableActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeTableActivity;
import com.dranorex.finwork.activity.app.OftenIncomeManageActivity;
import com.dranorex.finwork.activity.app.PayAccountManageAcitivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeTableActivity;
import com.dranorex.finwork.activity.app.ShouldPayTableActivity;
import com.dranorex.finwork.activity.app.WorkTableActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.PathTableActivity;
import com.dranorex.finwork.activity.contact.PrivacyTableActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SaveWorkReq;
import com.dranorex.finwork.model.net.SaveWorkRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WorkEditListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private BackHeaderHelper mHelper;

	/**
	 * Extra key for the englishName ids already on the workbench; written by getLaunchIntent and
	 * read in initData.
	 */
	private static final String SELECT_DATA = "select_data";

	/**
	 * Extra key for the workbench slot to fill; initData falls back to -1 when the extra is
	 * missing.
	 */
	private static final String SELECT_INDEX = "select_index";

	/**
	 * Filled by the loader thread and then given to the adapter; once loading ends it holds only
	 * entries not already on the workbench.
	 */
	private ArrayList<MultiData> mDs = new ArrayList<>();

	private ListView mLv;

	private WorkEditListAdapter mAdapter;

	/**
	 * The row most recently marked selected; saveWorkReq writes its englishName into the request.
	 */
	private MultiData mLastData;

	/**
	 * onDestroy sets this to null, and the loader checks it before posting to the UI thread, so a
	 * load that ends after destruction does not set an adapter.
	 */
	private Thread mLoadThread;

	private PromptDialog mPromptDialog;

	/**
	 * May be null when the caller passed no list; saveWorkReq treats null and empty differently.
	 */
	private ArrayList<String> mSelectDatas;

	/**
	 * Slot to replace in the saved list; -1 means none was given.
	 */
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_edit_list);
		initView();
		initData();
	}

	private void initView() {
		// The save button is first set up through setRightButtonEnable, the same call used when a
		// row is deselected; only onItemClick, once a row becomes selected, registers this
		// activity as its click listener.
		mHelper = BackHeaderHelper.init(this).setTitle("选择常用功能").setRightButtonEnable("保存");
		mLv = findViewById(R.id.listView);
		mLv.setOnItemClickListener(this);
	}

	private void initData() {
		mSelectDatas = getIntent().getStringArrayListExtra(SELECT_DATA);
		mIndex = getIntent().getIntExtra(SELECT_INDEX, -1);
		// Entries are built off the main thread; mDs reaches the adapter only through the
		// runOnUiThread call at the end of run().
		mLoadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each entry below is added only when its permission check on this authtype string
				// passes; an entry uses either hasAuthtypeNew or hasAuthtype, as written.
				String authtype = App.getInstance().mSession.userPO.authtype;
				// This entry has no permission check, so every user can pick it.
				mDs.add(createData(R.mipmap.often_statis, "常用统计", CommonStatisticsActivity.class, "collection"));
				// 1.经营看板
				boolean accountCenter = CommonUtils.hasAuthtypeNew(authtype, "1002");
				// Any one of the three codes is enough; the same pattern of OR-ed checks is used
				// for several entries below.
				boolean groupStatics = CommonUtils.hasAuthtypeNew(authtype, "620")
						|| CommonUtils.hasAuthtypeNew(authtype, "630")
						|| CommonUtils.hasAuthtypeNew(authtype, "631");
				boolean operatingProfit = CommonUtils.hasAuthtypeNew(authtype, "503");
				boolean ambOperating = CommonUtils.hasAuthtypeNew(authtype, "168")
						|| CommonUtils.hasAuthtypeNew(authtype, "1319")
						|| CommonUtils.hasAuthtypeNew(authtype, "597")
						|| CommonUtils.hasAuthtypeNew(authtype, "598");

				if (accountCenter) {
					mDs.add(createData(R.mipmap.account_center, "经营看板-账户中心",
							PayBankCardListActivity.class, "accountCenter"));
				}
				if (operatingProfit) {
					mDs.add(createData(R.mipmap.statics_profit, "经营看板-经营利润",
							ChartByManageProfitLineActivity.class, "operatingProfit"));
				}
				if (groupStatics) {
					mDs.add(createData(R.mipmap.group_statics, "经营看板-部门经营",
							GroupAmbChartActivity.class, "groupCost"));
				}
				if (ambOperating) {
					mDs.add(createData(R.mipmap.project_statics, "经营看板-项目经营",
							ChartBystatisticalByAMBActivity.class, "ambOperating"));
				}

				// 2.阿米巴
				boolean ambVirAccount = CommonUtils.hasAuthtypeNew(authtype, "350");
				boolean ambBusinessChart = CommonUtils.hasAuthtypeNew(authtype, "639");
				boolean ambProfitChart = CommonUtils.hasAuthtypeNew(authtype, "640");
				boolean ambIncomeChart = CommonUtils.hasAuthtypeNew(authtype, "641");
				boolean ambCostChart = CommonUtils.hasAuthtypeNew(authtype, "642");
				// One permission adds three entries at once, each with its own englishName and
				// target activity.
				if (ambVirAccount) {
					MultiData ambIncome = createData(R.mipmap.vir_ic, "阿米巴-虚拟收入分配",
							AmbVirIcListActivity.class, "ambIncomeListQuery");
					mDs.add(ambIncome);
					MultiData ambCost = createData(R.mipmap.vir_cost, "阿米巴-虚拟费用分摊",
							AmbVirPayListActivity.class, "ambCostListQuery");
					mDs.add(ambCost);
					MultiData ambTrans = createData(R.mipmap.inner_trade, "阿米巴-内部交易",
							AmbVirTranListActivity.class, "ambTransListQuery");
					mDs.add(ambTrans);
				}
				if (ambBusinessChart) {
					mDs.add(createData(R.mipmap.amb_statics, "阿米巴-经营报表",
							AmbManageActivity.class, "ambBusinessChart"));
				}
				if (ambProfitChart) {
					mDs.add(createData(R.mipmap.amb_profit, "阿米巴-利润报表",
							AmbProfitActivity.class, "ambProfitChart"));
				}
				if (ambIncomeChart) {
					mDs.add(createData(R.mipmap.amb_ic, "阿米巴-收入报表",
							AmbIncomeActivity.class, "ambIncomeChart"));
				}
				if (ambCostChart) {
					mDs.add(createData(R.mipmap.amb_cost, "阿米巴-支出报表",
							AmbPayActivity.class, "ambCostChart"));
				}

				// 3.统计分析
				boolean incomeChart = CommonUtils.hasAuthtype(authtype, "553") || CommonUtils.hasAuthtype(authtype, "542");
				boolean costChart = CommonUtils.hasAuthtype(authtype, "66") || CommonUtils.hasAuthtype(authtype, "04");
				boolean contractChart = CommonUtils.hasAuthtypeNew(authtype, "590")
						|| CommonUtils.hasAuthtypeNew(authtype, "588")
						|| CommonUtils.hasAuthtypeNew(authtype, "589")
						|| CommonUtils.hasAuthtypeNew(authtype, "585");
				boolean officeChart = CommonUtils.hasAuthtype(authtype, "570")
						|| CommonUtils.hasAuthtype(authtype, "142");
				boolean payable = CommonUtils.hasAuthtypeNew(authtype, "800")
						|| CommonUtils.hasAuthtypeNew(authtype, "521")
						|| CommonUtils.hasAuthtypeNew(authtype, "652");
				boolean receivable = CommonUtils.hasAuthtypeNew(authtype, "539")
						|| CommonUtils.hasAuthtypeNew(authtype, "533")
						|| CommonUtils.hasAuthtypeNew(authtype, "651");
				boolean deposit = CommonUtils.hasAuthtypeNew(authtype, "653")
						|| CommonUtils.hasAuthtype(authtype, "649");
				boolean ambBudgetWarn = CommonUtils.hasAuthtypeNew(authtype, "-1315");
				// Within this group, entries are added in a fixed order, but the final list is
				// re-sorted by pinyin, so this order does not reach the screen.
				if (incomeChart) {
					mDs.add(createData(R.mipmap.ic_table, "统计分析-收入报表", IncomeTableActivity.class, "incomeChart"));
				}
				if (costChart) {
					mDs.add(createData(R.mipmap.cost_table, "统计分析-支出报表", CostTableActivity.class, "costChart"));
				}
				if (contractChart) {
					mDs.add(createData(R.mipmap.contract_table, "统计分析-合同报表", ContractTableActivity.class, "contractChart"));
				}
				if (officeChart) {
					mDs.add(createData(R.mipmap.office_table, "统计分析-事务报表", WorkTableActivity.class, "officeChart"));
				}
				if (payable) {
					mDs.add(createData(R.mipmap.shcost_table, "统计分析-应付报表", ShouldPayTableActivity.class, "payableChart"));
				}
				if (receivable) {
					mDs.add(createData(R.mipmap.shic_table, "统计分析-应收报表", ShouldIncomeTableActivity.class, "receivableChart"));
				}
				if (ambBudgetWarn) {
					mDs.add(createData(R.mipmap.project_over_budget, "统计分析-预算超标预警",
							BudgetOverWarnActivity.class, "ambBudgetWarn"));
				}
				if (deposit) {
					mDs.add(createData(R.mipmap.ad_shou, "统计分析-预收报表", AdvanceTableActivity.class, "depositChart"));
				}

				// 4.组织架构
				boolean groupManage = CommonUtils.hasAuthtypeNew(authtype, "241");
				boolean employeeManage = CommonUtils.hasAuthtypeNew(authtype, "25");
				boolean roleManage = CommonUtils.hasAuthtypeNew(authtype, "145");
				boolean departContacts = CommonUtils.hasAuthtypeNew(authtype, "08");
				if (groupManage) {
					mDs.add(createData(R.mipmap.depart_manage, "组织架构-部门管理",
							DepartmentManagedActivity.class, "groupManage"));
				}
				if (employeeManage) {
					mDs.add(createData(R.mipmap.staff_manage, "组织架构-员工管理",
							EmployeesManagedActivity.class, "employeeManage"));
				}
				if (roleManage) {
					mDs.add(createData(R.mipmap.role_manage, "组织架构-角色管理",
							RoleManagedActivity.class, "roleManage"));
				}
				if (departContacts) {
					mDs.add(createData(R.mipmap.contact_manage, "组织架构-企业通讯录",
							RoleManagedActivity.class, "departContacts"));
				}

				// 5.公共档案
				boolean paymentAccount = CommonUtils.hasAuthtype(authtype, "22");
				boolean receiveAccount = CommonUtils.hasAuthtype(authtype, "19");
				boolean customerManage = CommonUtils.hasAuthtype(authtype, "637");
				boolean flowManage = CommonUtils.hasAuthtypeNew(authtype, "26");
				boolean costClassify = CommonUtils.hasAuthtypeNew(authtype, "111");
				boolean incomeClassify = CommonUtils.hasAuthtypeNew(authtype, "1555");
				boolean officeClassify = CommonUtils.hasAuthtypeNew(authtype, "150");
				boolean privacyManage = CommonUtils.hasAuthtype(authtype, "70");
				boolean ambProjectManage = CommonUtils.hasAuthtypeNew(authtype, "1680");
				boolean approvalRule = CommonUtils.hasAuthtypeNew(authtype, "12");
				// One of these codes is also the one that adds the three virtual-allocation
				// entries above, so a user holding it gets both those entries and this setting.
				boolean ambDealSetting = CommonUtils.hasAuthtypeNew(authtype, "350")
						|| CommonUtils.hasAuthtypeNew(authtype, "352");
				boolean unpackCodeSetting = CommonUtils.hasAuthtypeNew(authtype, "650");
				if (paymentAccount) {
					mDs.add(createData(R.mipmap.cost_account_manage, "公共档案-资金账户",
							PayAccountManageAcitivity.class, "paymentAccountManage"));
				}
				if (receiveAccount) {
					mDs.add(createData(R.mipmap.ic_account_manage, "公共档案-收款账户",
							OftenIncomeManageActivity.class, "receiveAccountManage"));
				}
				if (customerManage) {
					mDs.add(createData(R.mipmap.often_custom_manage, "公共档案-往来单位",
							CurrentCustomerListActivity.class, "customerManage"));
				}
				if (flowManage) {
					mDs.add(createData(R.mipmap.path_manage, "公共档案-审批流程",
							PathTableActivity.class, "flowManage"));
				}
				if (costClassify) {
					mDs.add(createData(R.mipmap.cost_type_manage, "公共档案-支出分类",
							AmountsTypeManagedActivity.class, "costClassifyManage"));
				}
				if (incomeClassify) {
					mDs.add(createData(R.mipmap.ic_type_manage, "公共档案-收入分类",
							IncomeTypeManagedActivity.class, "incomeClassifyManage"));
				}
				if (officeClassify) {
					mDs.add(createData(R.mipmap.work_manage, "公共档案-事务分类",
							OfficeManagedActivity.class, "officeClassifyManage"));
				}
				if (privacyManage) {
					mDs.add(createData(R.mipmap.privacy_manage, "公共档案-隐私保护",
							PrivacyTableActivity.class, "privacyManage"));
				}
				if (ambProjectManage) {
					MultiData data = createData(R.mipmap.project_manage, "项目管理",
							AmbProjectManagedActivity.class, "ambProjectManage");
					// Overwrites the label set by createData, so both display and sorting use this
					// text rather than the one passed in.
					data.funText = "公共档案-阿米巴";
					mDs.add(data);
				}
				if (approvalRule) {
					mDs.add(createData(R.mipmap.shenpi_guize, "公共档案-审批规则",
							AutoAccreditSetUpActivity.class, "approvalRule"));
				}
				if (ambDealSetting) {
					mDs.add(createData(R.mipmap.amb_vir_set, "公共档案-虚拟结算",
							AmbVirBalManActivity.class, "ambDealSetting"));
				}
				if (unpackCodeSetting) {
					mDs.add(createData(R.mipmap.wechat_zhangdan, "公共档案-微信账单导入",
							WeChartListActivity.class, "unpackCodeSetting"));
				}

				// 6.系统设置
				boolean departWarnSetting = CommonUtils.hasAuthtypeNew(authtype, "300")
						|| CommonUtils.hasAuthtype(authtype, "552")
						|| CommonUtils.hasAuthtype(authtype, "1001")
						|| CommonUtils.hasAuthtype(authtype, "81")
						|| CommonUtils.hasAuthtype(authtype, "70");
				// This check and the next are identical, so the two settings entries appear
				// together or not at all; both open CompanyWarnActivity and differ only in
				// englishName.
				boolean ambBudgetWarnSetting = CommonUtils.hasAuthtypeNew(authtype, "70");
				boolean bankFlowArrivalSetting = CommonUtils.hasAuthtypeNew(authtype, "70");

				if (departWarnSetting) {
					mDs.add(createData(R.mipmap.company_budget_set, "系统设置-系统设置",
							SetDepartBudgeActivity.class, "departWarnSetting"));
				}
				if (ambBudgetWarnSetting) {
					mDs.add(createData(R.mipmap.project_budget_set, "系统设置-项目预算预警",
							CompanyWarnActivity.class, "ambBudgetWarnSetting"));
				}
				if (bankFlowArrivalSetting) {
					mDs.add(createData(R.mipmap.bank_water_manage, "系统设置-银行流水提示",
							CompanyWarnActivity.class, "bankFlowArrivalSetting"));
				}
				// Collects the entries already on the workbench: for each id in mSelectDatas, the
				// first entry in mDs with an equal englishName. Ids with no match add nothing.
				ArrayList<MultiData> ds = new ArrayList<>();
				if (mSelectDatas != null && !mSelectDatas.isEmpty()) {
					for (String data : mSelectDatas) {
						for (MultiData multiData : mDs) {
							if (TextUtils.equals(data, multiData.englishName)) {
								ds.add(multiData);
								break;
							}
						}
					}
				}
				// Removes those entries so they cannot be chosen twice. For example, a selection
				// of ["collection", "roleManage"] removes the always-present entry and, if it was
				// granted, the role-management entry.
				mDs.removeAll(ds);
				if (!mDs.isEmpty()) {
					// Orders rows by the pinyin of funText, which places Chinese labels in
					// Latin-letter order. Collections.sort is stable, so labels with equal pinyin
					// keep the order in which they were added.
					Collections.sort(mDs, new Comparator<MultiData>() {
						@Override
						public int compare(MultiData o1, MultiData o2) {
							return PinyinUtils.getPingYin(o1.funText)
									.compareTo(PinyinUtils.getPingYin(o2.funText));
						}
					});
				}
				// mLoadThread is null only after onDestroy, so skipping here avoids touching views
				// of a destroyed activity.
				if (mLoadThread == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter = new WorkEditListAdapter(mDs);
						mLv.setAdapter(mAdapter);
					}
				});
			}
		});
		mLoadThread.start();
	}

	/**
	 * Builds one selectable entry. englishName is the id compared against the saved selection and
	 * sent to the server; classTag records the target activity.
	 */
	private MultiData createData(int icon, String text, Class<? extends Activity> classTag, String tag) {
		MultiData data = new MultiData();
		data.icon = icon;
		data.funText = text;
		data.classTag = classTag;
		data.englishName = tag;
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the previously selected row when a different one is tapped, so at most one row is
		// marked at a time.
		MultiData data = mAdapter.getItem(position);
		if (mLastData != null && mLastData != data) {
			if (mLastData.isSelect) {
				mLastData.isSelect = false;
			}
		}
		// Tapping the selected row again unmarks it and returns the save button to its unwired
		// state. mLastData still points at that row, and the next tap on another row finds its
		// flag already false.
		data.isSelect = !data.isSelect;
		if (data.isSelect) {
			mLastData = data;
			mHelper.setRightButton("保存", this);
		} else {
			mHelper.setRightButtonEnable("保存");
		}
		// Redraws the rows so the old and new selection marks both update.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The dialog is created once and reused; its texts and callback are set again on every
		// click.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setMessage("确定要保存当前选中的功能至我的工作台吗?");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			// Only the right button saves; the left-button callback is empty.
			@Override
			public void onRightButtonClick() {
				saveWorkReq();
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	private void saveWorkReq() {
		// The progress indicator is dismissed in onCompleted, for both success and error
		// responses.
		showProgress(R.string.waiting);
		final SaveWorkReq.FunctionData data = new SaveWorkReq.FunctionData();
		// With a passed-in list, the slot list starts as a copy of it. An empty list becomes four
		// empty strings, and then slot mIndex is replaced. For example, ["a","b","c","d"] with
		// mIndex 2 becomes ["a","b",<chosen>,"d"]. An index outside the list leaves it unchanged.
		if (mSelectDatas != null) {
			ArrayList<String> functionIds = new ArrayList<>();
			functionIds.addAll(mSelectDatas);
			if (functionIds.isEmpty()) {
				for (int i = 0; i < 4; ++i) {
					functionIds.add("");
				}
			}
			if (mIndex > -1 && mIndex < functionIds.size()) {
				functionIds.set(mIndex, mLastData.englishName);
			}
			data.functionIds = functionIds;
		} else if (mIndex > -1) {
			ArrayList<String> functionIds = new ArrayList<>();
			for (int i = 0; i < 4; ++i) {
				if (mIndex == i) {
					functionIds.add(mLastData.englishName);
				} else {
					functionIds.add("");
				}
			}
			data.functionIds = functionIds;
		}
		SaveWorkReq req = new SaveWorkReq();
		// The function data is sent as a JSON string in jsonStr rather than as separate fields.
		req.jsonStr = App.getInstance().gson.toJson(data);
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				// The cast assumes this call completes with a SaveWorkRes.
				SaveWorkRes res = (SaveWorkRes) response;
				if (res.isSuccess()) {
					App.showToast("保存成功");
					// RESULT_OK lets the launching screen tell a completed save apart from a back
					// press.
					setResult(RESULT_OK);
					finish();
				} else {
					App.showToast(res.getErrMsg());
					// An exact match on this server message sends the user to CommonUtils.doLogin
					// after the toast.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts the loader if it is still running, then clears the field; the null field is
		// what makes the loader skip its UI update.
		if (mLoadThread.isAlive()) {
			mLoadThread.interrupt();
		}
		mLoadThread = null;
	}

	/**
	 * index becomes the slot to replace and strs the current workbench ids; initData reads both
	 * back under the same keys.
	 */
	public static Intent getLaunchIntent(Context context, int index, ArrayList<String> strs) {
		Intent intent = new Intent(context, WorkEditListActivity.class);
		intent.putExtra(SELECT_INDEX, index);
		intent.putExtra(SELECT_DATA, strs);
		return intent;
	}
}
