/*
 * Builds the permission-filtered list of home-screen work entries and routes taps on them to the
 * matching screens. loadData runs on a background thread. It reads the session's authtype,
 * collects every entry that string permits, reorders them to follow the caller's list of
 * englishName keys, and posts the result to OnLoadDataListen through the app handler. onClickData
 * maps an entry's classTag to the screen to start; two entries first go through
 * PasswordManageHelper, and the shared type field tells startAc which of them to open once the
 * check passes. cleanThread nulls mLoadThread, which a running load checks so that it stops
 * without posting.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.AdvanceReportActivity;
import com.dranorex.finwork.activity.app.AdvanceTableActivity;
import com.dranorex.finwork.activity.app.AmbFinanceChartActivity;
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
import com.dranorex.finwork.activity.app.CostReportActivity;
import com.dranorex.finwork.activity.app.CostTableActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeReportActivity;
import com.dranorex.finwork.activity.app.IncomeTableActivity;
import com.dranorex.finwork.activity.app.OftenCustomerTableActivity;
import com.dranorex.finwork.activity.app.OftenIncomeManageActivity;
import com.dranorex.finwork.activity.app.PayAccountManageAcitivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.SetUpPrivacyActivity;
import com.dranorex.finwork.activity.app.ShouldIcReportActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeTableActivity;
import com.dranorex.finwork.activity.app.ShouldPayReportActivity;
import com.dranorex.finwork.activity.app.ShouldPayTableActivity;
import com.dranorex.finwork.activity.app.WorkReportActivity;
import com.dranorex.finwork.activity.app.WorkTableActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.CollectTableListActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.FlowPathManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.PathTableActivity;
import com.dranorex.finwork.activity.contact.PaymentTableListActivity;
import com.dranorex.finwork.activity.contact.PrivacyTableActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.SystemSetActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.activity.settings.SetRuleActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class WorkHandleVH {
    /**
     * Host activity, used to start every screen, to show and dismiss the progress dialog, and to
     * supply the HTTP client for the password check.
     */
    private HomeActivity mAc;
    /**
     * Shows the password or fingerprint prompt; the callbacks registered in the constructor decide
     * what happens after it.
     */
    private PasswordManageHelper mHelper;
    /**
     * Receives the finished list; it is read only when a load completes, so if it is still null
     * then the result is dropped.
     */
    private OnLoadDataListen onLoadDataListen;

    /**
     * Which password-gated screen startAc opens: 0 or 1, written by onClickData just before the
     * prompt is shown. It starts at 0 by field default.
     */
    private int type;
    /**
     * Current load thread. cleanThread sets it to null, and the running loop in loadData treats
     * null as the signal to stop.
     */
    private Thread mLoadThread;

    /**
     * Set this before a load finishes. The listener is looked up at the end of the run, not when
     * loadData starts.
     */
    public void setOnLoadDataListen(OnLoadDataListen onLoadDataListen) {
        this.onLoadDataListen = onLoadDataListen;
    }

    /**
     * Wires both success paths of the prompt to startAc. A typed password is first verified by the
     * server; a fingerprint opens the screen directly.
     */
    public WorkHandleVH(HomeActivity ac) {
        mAc = ac;
        mHelper = new PasswordManageHelper(ac);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String pwd) {
                // The progress dialog is shown before the request and dismissed in onCompleted
                // whether the check succeeds or fails.
                mAc.showProgress(R.string.waiting);
                // The password is checked against the logged-in user's id taken from the session.
                String userId = App.getInstance().mSession.userId;
                ServerApi.checkAuzPwd(mAc.getHttpClient(), userId, pwd, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        mAc.dismissProgress();
                        // Only a successful server reply opens the screen. Otherwise the server's
                        // error message is shown as a toast and nothing is started.
                        if (response.isSuccess()) {
                            startAc();
                        } else App.showToast(response.getErrMsg());
                    }
                });
            }

            @Override
            protected void onFingerprintSuccess() {
                // A fingerprint match skips the server check and opens the screen chosen by type
                // straight away.
                startAc();
            }
        });
    }

    /**
     * Opens the screen that onClickData chose through type: 0 opens AccountListActivity and 1
     * opens ChartByManageProfitLineActivity. Any other value opens nothing.
     */
    private void startAc() {
        if (type == 0) {
            mAc.startActivity(AccountListActivity.getLaunchIntent(mAc));
        } else if (type == 1) {
            mAc.startActivity(ChartByManageProfitLineActivity.getLaunchIntent(mAc));
        }
    }

    /**
     * Each call starts a new thread and overwrites mLoadThread. The list handed to the listener
     * follows mSelectDatas position by position. Example: keys ["collection","groupCost","zzz"]
     * from a user without the group permission give [common statistics entry, empty MultiData,
     * empty MultiData]. If mSelectDatas is null or empty, nothing is posted at all.
     */
    public void loadData(final ArrayList<String> mSelectDatas) { // 根据权限加载数据
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // authtype is read on the background thread from the session's user object; every
                // permission flag below is tested against this one string.
                String authtype = App.getInstance().mSession.userPO.authtype;
                ArrayList<MultiData> oriDatas = new ArrayList<>();

                // The common statistics entry is added without any permission test, so oriDatas
                // always holds at least one entry.
                oriDatas.add(createData(R.mipmap.often_statis, "常用统计", CommonStatisticsActivity.class, "collection"));

                // Each flag asks a CommonUtils helper whether authtype contains the given code.
                // Flags that join several codes with || become true if any one of those codes
                // matches.
                boolean accountCenter = CommonUtils.hasAuthtypeNew(authtype, "1002");
                boolean groupCompany = CommonUtils.hasAuthtypeNew(authtype, "620") || CommonUtils.hasAuthtypeNew(authtype, "630")
                        || CommonUtils.hasAuthtypeNew(authtype, "631");
                boolean profit = CommonUtils.hasAuthtypeNew(authtype, "503");
                boolean projectCompany = CommonUtils.hasAuthtypeNew(authtype, "168") || CommonUtils.hasAuthtypeNew(authtype, "1319")
                        || CommonUtils.hasAuthtypeNew(authtype, "597") || CommonUtils.hasAuthtypeNew(authtype, "598");

                // The order in which entries are added has no effect on the output, because the
                // final order comes from mSelectDatas.
                if (accountCenter) {
                    oriDatas.add(createData(R.mipmap.account_center, "账户中心", PayBankCardListActivity.class, "accountCenter"));
                }
                if (profit) {
                    oriDatas.add(createData(R.mipmap.statics_profit, "经营利润", ChartByManageProfitLineActivity.class, "operatingProfit"));
                }
                if (groupCompany) {
                    oriDatas.add(createData(R.mipmap.group_statics, "部门经营", GroupAmbChartActivity.class, "groupCost"));
                }
                if (projectCompany) {
                    oriDatas.add(createData(R.mipmap.project_statics, "项目经营", ChartBystatisticalByAMBActivity.class, "ambOperating"));
                }

                // 项目公司
                boolean ambFinance = CommonUtils.hasAuthtypeNew(authtype, "350"); // 虚拟收支分摊
                boolean manageStatic = CommonUtils.hasAuthtypeNew(authtype, "639"); // 经营报表
                boolean profitStatic = CommonUtils.hasAuthtypeNew(authtype, "640");
                boolean icStatic = CommonUtils.hasAuthtypeNew(authtype, "641");
                boolean costStatic = CommonUtils.hasAuthtypeNew(authtype, "642");

                // One permission adds three entries at once, each with its own englishName, so
                // each can be placed separately.
                if (ambFinance) {
                    oriDatas.add(createData(R.mipmap.vir_ic, "虚拟收入分配", AmbVirIcListActivity.class, "ambIncomeListQuery"));
                    oriDatas.add(createData(R.mipmap.vir_cost, "虚拟费用分摊", AmbVirPayListActivity.class, "ambCostListQuery"));
                    oriDatas.add(createData(R.mipmap.inner_trade, "内部交易", AmbVirTranListActivity.class, "ambTransListQuery"));
                }
                if (manageStatic) {
                    oriDatas.add(createData(R.mipmap.amb_statics, "经营报表", AmbManageActivity.class, "ambBusinessChart"));
                }
                if (profitStatic) {
                    oriDatas.add(createData(R.mipmap.amb_profit, "利润报表", AmbProfitActivity.class, "ambProfitChart"));
                }
                if (icStatic) {
                    oriDatas.add(createData(R.mipmap.amb_ic, "收入报表", AmbIncomeActivity.class, "ambIncomeChart"));
                }
                if (costStatic) {
                    oriDatas.add(createData(R.mipmap.amb_cost, "支出报表", AmbPayActivity.class, "ambCostChart"));
                }

                // 报表
                boolean incomeTable = CommonUtils.hasAuthtype(authtype, "553") || CommonUtils.hasAuthtype(authtype, "542");
                boolean costTable = CommonUtils.hasAuthtype(authtype, "66") || CommonUtils.hasAuthtype(authtype, "04");
                boolean contractTable = CommonUtils.hasAuthtypeNew(authtype, "590") || CommonUtils.hasAuthtypeNew(authtype, "588")
                        || CommonUtils.hasAuthtypeNew(authtype, "589") || CommonUtils.hasAuthtypeNew(authtype, "585");

                boolean workTable = CommonUtils.hasAuthtype(authtype, "570") || CommonUtils.hasAuthtype(authtype, "142");
                boolean payableTable = CommonUtils.hasAuthtypeNew(authtype, "800") || CommonUtils.hasAuthtypeNew(authtype, "521")
                        || CommonUtils.hasAuthtypeNew(authtype, "652");
                boolean receiveTable = CommonUtils.hasAuthtypeNew(authtype, "539") || CommonUtils.hasAuthtypeNew(authtype, "533")
                        || CommonUtils.hasAuthtypeNew(authtype, "651");
                boolean predepositTable = CommonUtils.hasAuthtypeNew(authtype, "653") || CommonUtils.hasAuthtype(authtype, "649");

                if (incomeTable) {
                    oriDatas.add(createData(R.mipmap.ic_table, "收入报表", IncomeTableActivity.class, "incomeChart"));
                }
                if (costTable) {
                    oriDatas.add(createData(R.mipmap.cost_table, "支出报表", CostTableActivity.class, "costChart"));
                }
                if (contractTable) {
                    oriDatas.add(createData(R.mipmap.contract_table, "合同报表", ContractTableActivity.class, "contractChart"));
                }

                if (workTable) {
                    oriDatas.add(createData(R.mipmap.office_table, "事务报表", WorkTableActivity.class, "officeChart"));
                }
                if (payableTable) {
                    oriDatas.add(createData(R.mipmap.shcost_table, "应付报表", ShouldPayTableActivity.class, "payableChart"));
                }
                if (receiveTable) {
                    oriDatas.add(createData(R.mipmap.shic_table, "应收报表", ShouldIncomeTableActivity.class, "receivableChart"));
                }
                if (predepositTable) {
                    oriDatas.add(createData(R.mipmap.ad_shou, "预收报表", AdvanceTableActivity.class, "depositChart"));
                }

                // 通迅录(组织机构)
                boolean departManage = CommonUtils.hasAuthtypeNew(authtype, "241"); // 部门管理
                boolean staffManage = CommonUtils.hasAuthtypeNew(authtype, "25"); // 员工管理
                boolean roleManage = CommonUtils.hasAuthtypeNew(authtype, "145"); // 角色管理
                boolean companyManage = CommonUtils.hasAuthtypeNew(authtype, "08"); // 公司通迅录

                if (departManage) {
                    oriDatas.add(createData(R.mipmap.depart_manage, "部门管理", DepartmentManagedActivity.class, "groupManage"));
                }
                if (staffManage) {
                    oriDatas.add(createData(R.mipmap.staff_manage, "员工管理", EmployeesManagedActivity.class, "employeeManage"));
                }
                if (roleManage) {
                    oriDatas.add(createData(R.mipmap.role_manage, "角色管理", RoleManagedActivity.class, "roleManage"));
                }
                if (companyManage) {
                    oriDatas.add(createData(R.mipmap.contact_manage, "企业通讯录", ContactListActivity.class, "departContacts"));
                }

                // 基础资料
                boolean outcomeAc = CommonUtils.hasAuthtype(authtype, "22"); // 支出账户管理
                boolean incomeAc = CommonUtils.hasAuthtype(authtype, "19"); // 收入账户管理

                boolean custom = CommonUtils.hasAuthtype(authtype, "637"); // 往来单位管理
                boolean checkTable = CommonUtils.hasAuthtypeNew(authtype, "26"); // 审批流程管理

                boolean outcomeClass = CommonUtils.hasAuthtypeNew(authtype, "111"); // 支出分类管理
                boolean incomeClass = CommonUtils.hasAuthtypeNew(authtype, "1555"); // 收入分类管理
                boolean affairsClass = CommonUtils.hasAuthtypeNew(authtype, "150"); // 事务分类管理

                boolean secret = CommonUtils.hasAuthtype(authtype, "70"); // 隐私保护
                boolean projectManage = CommonUtils.hasAuthtypeNew(authtype, "1680");
                boolean approralRule = CommonUtils.hasAuthtypeNew(authtype, "12");
                // The same code tested by ambFinance also enables this entry, so one permission
                // can show both the allocation lists and the settlement entry.
                boolean open = CommonUtils.hasAuthtypeNew(authtype, "350") || CommonUtils.hasAuthtypeNew(authtype, "352");
                boolean wechatImport = CommonUtils.hasAuthtypeNew(authtype, "650");
                boolean projectWarn = CommonUtils.hasAuthtypeNew(authtype, "-1315");

                if (outcomeAc) {
                    oriDatas.add(createData(R.mipmap.cost_account_manage, "资金账户", PayAccountManageAcitivity.class, "paymentAccountManage"));
                }
                if (incomeAc) {
                    oriDatas.add(createData(R.mipmap.ic_account_manage, "收款账户", OftenIncomeManageActivity.class, "receiveAccountManage"));
                }

                if (custom) {
                    oriDatas.add(createData(R.mipmap.often_custom_manage, "往来单位", CurrentCustomerListActivity.class, "customerManage"));
                }
                if (checkTable) {
                    oriDatas.add(createData(R.mipmap.path_manage, "审批流程", PathTableActivity.class, "flowManage"));
                }

                if (outcomeClass) {
                    oriDatas.add(createData(R.mipmap.cost_type_manage, "支出分类", AmountsTypeManagedActivity.class, "costClassifyManage"));
                }
                if (incomeClass) {
                    oriDatas.add(createData(R.mipmap.ic_type_manage, "收入分类", IncomeTypeManagedActivity.class, "incomeClassifyManage"));
                }
                if (affairsClass) {
                    oriDatas.add(createData(R.mipmap.work_manage, "事务分类", OfficeManagedActivity.class, "officeClassifyManage"));
                }

                if (secret) {
                    oriDatas.add(createData(R.mipmap.privacy_manage, "隐私保护", PrivacyTableActivity.class, "privacyManage"));
                }
                if (projectManage) {
                    // createData stores the passed label first, and the next line then replaces
                    // funText. The visible label of this entry therefore differs from the text
                    // given to createData.
                    MultiData multiData = createData(R.mipmap.project_manage, "项目管理", AmbProjectManagedActivity.class, "ambProjectManage");
                    multiData.funText = "阿米巴";
                    oriDatas.add(multiData);
                }

                if (projectWarn) {
                    oriDatas.add(createData(R.mipmap.project_over_budget, "预算超标预警", BudgetOverWarnActivity.class, "ambBudgetWarn"));
                }
                if (approralRule) {
                    oriDatas.add(createData(R.mipmap.shenpi_guize, "审批规则", AutoAccreditSetUpActivity.class, "approvalRule"));
                }
                if (open) {
                    oriDatas.add(createData(R.mipmap.amb_vir_set, "虚拟结算", AmbVirBalManActivity.class, "ambDealSetting"));
                }
                if (wechatImport) {
                    oriDatas.add(createData(R.mipmap.wechat_zhangdan, "微信账单导入", WeChartListActivity.class, "unpackCodeSetting"));
                }

                // companySet is true if any one of its five codes matches, tested through a mix of
                // the two helpers.
                boolean companySet = CommonUtils.hasAuthtypeNew(authtype, "300") || CommonUtils.hasAuthtype(authtype, "552")
                        || CommonUtils.hasAuthtype(authtype, "1001") || CommonUtils.hasAuthtype(authtype, "81")
                        || CommonUtils.hasAuthtype(authtype, "70");

                boolean projectSet = CommonUtils.hasAuthtypeNew(authtype, "70");
                boolean inAcSet = CommonUtils.hasAuthtypeNew(authtype, "70");

                // The system settings entry carries SetDepartBudgeActivity as its tag, but
                // onClickData opens SystemSetActivity for it.
                if (companySet) {
                    oriDatas.add(createData(R.mipmap.company_budget_set, "系统设置", SetDepartBudgeActivity.class, "departWarnSetting"));
                }
                // The next two entries share CompanyWarnActivity as classTag. mSelectDatas tells
                // them apart by englishName, and onClickData tells them apart by funText.
                if (projectSet) {
                    oriDatas.add(createData(R.mipmap.project_budget_set, "项目预算预警", CompanyWarnActivity.class, "ambBudgetWarnSetting"));
                }
                if (inAcSet) {
                    oriDatas.add(createData(R.mipmap.bank_water_manage, "银行流水提示", CompanyWarnActivity.class, "bankFlowArrivalSetting"));
                }

                // Runs only when the caller supplied at least one key. oriDatas is never empty at
                // this point, since the common statistics entry is always present.
                if (!oriDatas.isEmpty() && mSelectDatas != null && !mSelectDatas.isEmpty()) {
                    final ArrayList<MultiData> temps = new ArrayList<>();
                    // Each key produces exactly one output slot, so the result has the same length
                    // as mSelectDatas. A key that appears twice yields the same MultiData twice.
                    for (String name : mSelectDatas) {
                        boolean hasData = false;
                        for (MultiData temp : oriDatas) {
                            // Checked on every comparison, so a cleanThread call during matching
                            // makes the run return without posting anything.
                            if (mLoadThread == null) return;
                            // TextUtils.equals compares the two values and treats two nulls as
                            // equal without throwing.
                            if (TextUtils.equals(temp.englishName, name)) {
                                temps.add(temp);
                                hasData = true;
                                break;
                            }
                        }
                        // An empty MultiData keeps the later entries at the same positions as
                        // their keys when a key has no permitted entry. Its null classTag matches
                        // no branch in onClickData.
                        if (!hasData) temps.add(new MultiData());
                    }

                    if (onLoadDataListen != null) {
                        // The result is posted to the app's handler instead of being delivered
                        // from the worker thread. temps is final so the posted Runnable can
                        // capture it.
                        App.getInstance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLoadDataListen.loadFinish(temps);
                            }
                        });
                    }
                }
            }
        });

        mLoadThread.start();
    }

    /**
     * Fills the four fields onClickData and the key matching depend on. funText is both the shown
     * label and the text onClickData searches for CompanyWarnActivity entries.
     */
    private MultiData createData(int icon, String text, Class<? extends Activity> cls, String englishName) {
        MultiData data = new MultiData();
        data.icon = icon;
        data.funText = text;
        data.classTag = cls;
        data.englishName = englishName;
        return data;
    }

    /**
     * Dispatches on identity comparison of classTag. The tag is often only a key: for example, an
     * IncomeTableActivity entry opens IncomeReportActivity. data must not be null. A tag that
     * matches no branch, such as the null of a placeholder, does nothing.
     */
    public void onClickData(MultiData data) {
        // type is written before show() so that startAc, run later from the prompt callback, opens
        // the right screen. Without a correct password or fingerprint, neither screen opens.
        if (data.classTag == PayBankCardListActivity.class) { // 账户中心
            type = 0;
            mHelper.show();
        } else if (data.classTag == ChartByManageProfitLineActivity.class) { // 经营利润
            type = 1;
            mHelper.show();
        } else if (data.classTag == GroupAmbChartActivity.class) { // 部门经营
            mAc.startActivity(GroupAmbChartActivity.getLaunchIntent(mAc));
        } else if (data.classTag == ChartBystatisticalByAMBActivity.class) { // 项目经营
            mAc.startActivity(ChartBystatisticalByAMBActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmbVirIcListActivity.class) { // 虚拟收入分配
            mAc.startActivity(AmbVirIcListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmbVirPayListActivity.class) { // 虚拟费用分摊
            mAc.startActivity(AmbVirPayListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmbVirTranListActivity.class) { // 内部交易
            mAc.startActivity(AmbVirTranListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmbManageActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "-1"));
        } else if (data.classTag == AmbIncomeActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "1"));
        } else if (data.classTag == AmbPayActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "2"));
        } else if (data.classTag == AmbProfitActivity.class) {
            mAc.startActivity(AmbFinanceChartActivity.getLaunchIntent(mAc, "0"));
        } else if (data.classTag == IncomeTableActivity.class) { // 收入报表
            mAc.startActivity(IncomeReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == CostTableActivity.class) { // 支出报表
            mAc.startActivity(CostReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == ContractTableActivity.class) { // 合同报表
            mAc.startActivity(ContractTableActivity.getLaunchIntent(mAc));
        } else if (data.classTag == WorkTableActivity.class) { // 事务报表
            mAc.startActivity(WorkReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == ShouldPayTableActivity.class) { // 应付报表
            mAc.startActivity(ShouldPayReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == ShouldIncomeTableActivity.class) { // 应收报表
            mAc.startActivity(ShouldIcReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == OftenCustomerTableActivity.class) { // 往来单位报表
            mAc.startActivity(OftenCustomerTableActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AdvanceTableActivity.class) { // 预收报表
            mAc.startActivity(AdvanceReportActivity.getLaunchIntent(mAc));
        } else if (data.classTag == CommonStatisticsActivity.class) { // 常用统计
            mAc.startActivity(CommonStatisticsActivity.getLaunchIntent(mAc));
        } else if (data.classTag == DepartmentManagedActivity.class) { // 部门管理
            mAc.startActivity(DepartmentManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == EmployeesManagedActivity.class) { // 员工管理
            // The extra nulls and true are passed as given to EmployeesManagedActivity's launch
            // intent; their meaning lies in that method.
            mAc.startActivity(EmployeesManagedActivity.getLaunchIntent(mAc, "员工管理", null, null, null, null, true));
        } else if (data.classTag == RoleManagedActivity.class) { // 角色管理
            mAc.startActivity(RoleManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == ContactListActivity.class) { // 通迅录
            mAc.startActivity(ContactListActivity.getLaunchIntent(mAc, "企业联系人"));
        } else if (data.classTag == PayAccountManageAcitivity.class) { // 收支账户
            mAc.startActivity(PaymentTableListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == OftenIncomeManageActivity.class) { // 收入账户
            mAc.startActivity(CollectTableListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == CurrentCustomerListActivity.class) { // 往来单位
            mAc.startActivity(CurrentCustomerListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmountsTypeManagedActivity.class) { // 支出分类
            mAc.startActivity(AmountsTypeManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == IncomeTypeManagedActivity.class) { // 收入分类
            mAc.startActivity(IncomeTypeManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == OfficeManagedActivity.class) { // 事务分类
            mAc.startActivity(OfficeManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == PathTableActivity.class) { // 审批流程
            mAc.startActivity(FlowPathManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AmbProjectManagedActivity.class) { // 项目管理
            mAc.startActivity(AmbProjectManagedActivity.getLaunchIntent(mAc));
        } else if (data.classTag == AutoAccreditSetUpActivity.class) { // 审批规则
            // The approval-rule entry opens SetRuleActivity with argument 0, not the
            // AutoAccreditSetUpActivity stored in its tag.
            mAc.startActivity(SetRuleActivity.getLaunchIntent(mAc, 0));
        } else if (data.classTag == SetDepartBudgeActivity.class) { // 系统设置
            mAc.startActivity(SystemSetActivity.getLaunchIntent(mAc));
        } else if (data.classTag == PrivacyTableActivity.class) { // 隐私保护
            mAc.startActivity(SetUpPrivacyActivity.getLaunchIntent(mAc));
        } else if (data.classTag == CompanyWarnActivity.class) {
            if (data.funText.contains("项目预算"))
                mAc.startActivity(CompanyWarnActivity.getLaunchIntent(mAc, 1));
            else mAc.startActivity(CompanyWarnActivity.getLaunchIntent(mAc, 2));
        } else if (data.classTag == AmbVirBalManActivity.class) {
            mAc.startActivity(AmbVirBalManActivity.getLaunchIntent(mAc));
        } else if (data.classTag == WeChartListActivity.class) {
            mAc.startActivity(WeChartListActivity.getLaunchIntent(mAc));
        } else if (data.classTag == BudgetOverWarnActivity.class) {
            // The budget-overrun warning entry always opens with argument 1.
            mAc.startActivity(BudgetOverWarnActivity.getLaunchIntent(mAc, 1));
        }
    }

    /**
     * Call this when the host goes away or before discarding a load. The null assignment is what
     * the run body checks inside its matching loop; the interrupt affects the thread only where it
     * blocks or checks its interrupt status.
     */
    public void cleanThread() {
        if (mLoadThread != null && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
        }
        mLoadThread = null;
    }

    /**
     * Callback for loadData. The list mirrors the order and length of the keys passed in, with
     * empty MultiData objects in the slots that had no permitted entry.
     */
    public interface OnLoadDataListen {
        void loadFinish(ArrayList<MultiData> datas);
    }
}
