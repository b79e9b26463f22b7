/*
 * Lets the user view, edit, save, delete or hand over one existing project and its budget
 * settings. onCreate reads the title and the project from the intent, initView binds every row and
 * listener, and initData starts a chain: queryDepartBudge stores the department's budget-warning
 * rule, then getProjectDetail fills the form through showProjectDetail and copies the loaded
 * values into mProjectDetailRes for later comparison. Edits made in child screens come back
 * through onActivityResult, which rewrites the shared lists (ds, customLists, details,
 * projectWorkerIds) and sets isNeedSave. Saving and backing out both compare the form against that
 * snapshot before the confirm dialog leads to updateProject, deleteProject or finish. Choice rows
 * keep a display label in their text and a code in their tag, and the amount fields' tags hold the
 * month-mode TextWatchers that monitorTextChange installs.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.app.BudgetListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.DeleteProjectReq;
import com.dranorex.finwork.model.net.DeleteProjectRes;
import com.dranorex.finwork.model.net.GetProjectDetailReq;
import com.dranorex.finwork.model.net.GetProjectDetailRes;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.UpdateProjectReq;
import com.dranorex.finwork.model.net.UpdateProjectRes;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.DropDownPopWindow;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AmbProjectUpdateActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate; the project extra is
     * a serializable QueryProjectListRes.Projects, and only its id is used, to request the detail.
     */
    private static final String REQUEST_AMB_PROJECT_MSG = "intent_amb_project_msg";
    private static final String REQUEST_TITLE = "intent_title";
    // 项目交接
    private static final int REQUEST_CODE_FLOW_HANDOVER = 1001;
    // 项目人员选择
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;
    /**
     * Request codes for the encryption setup screen that showDialog can open: an OK result on the
     * first reruns the whole load chain, while an OK result on the second reaches onActivityResult
     * and does nothing.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    private static final int REQUEST_CODE_ENCRYPTION_UPDATE = 2002;
    /**
     * Minimum line count of the description box; onTouch also uses it, so once the description
     * wraps past two lines, vertical drags scroll the box instead of the page.
     */
    private static final int M_AMB_PROJECT_DESC_LINES = 2;
    /**
     * Budget cycle codes kept in mAmbProjectCycleView's tag and sent as budgetTimePeriod: "0" is a
     * single whole-project budget, "2" derives monthly figures by dividing totals by the month
     * count, and "3" holds separate entries per month in customLists.
     */
    private static final String VALUE_AMB_PROJECT_CYCLE_ALL = "0";
    private static final String VALUE_AMB_PROJECT_CYCLE_MONTH = "2";
    private static final String VALUE_AMB_PROJECT_CYCLE_CUSTOM = "3";
    /**
     * Request codes for child screens; each one is matched by value in onActivityResult, so a new
     * code must get its own branch there or its result is silently ignored.
     */
    private static final int REQUEST_PROJECT_NAME = 2013;
    private static final int REQUEST_BUDGET_LIST = 2015;
    private static final int REQUEST_CUSTOM_BUDGET_LIST = 2016;
    private static final int REQUEST_LINK_ACCOUNT = 2017;
    /**
     * Appended to required row titles; because initItemView runs titles through Html.fromHtml,
     * this markup renders as a red asterisk rather than literal text.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Action codes handed to showDialog and matched only inside its callback, so equal values
     * among request codes (for example 2001 and 2013) do not interfere with these.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;

    /**
     * ACTION_QUERY and ACTION_UPDATE are matched in nextAction; ACTION_BACK, ACTION_CLOSE,
     * ACTION_OPEN_REJECT_APPLY and the ACTION_CUSTOM_CLEAR values are matched in showDialog's
     * callback.
     */
    private static final int ACTION_TRANSFER = 2002;
    private static final int ACTION_BACK = 2003;
    private static final int ACTION_SET_ENCRYPT = 2004;
    private static final int ACTION_QUERY = 2005;
    private static final int ACTION_UPDATE = 2006;
    private static final int ACTION_CLOSE = 2007;
    private static final int ACTION_OPEN_REJECT_APPLY = 2008;
    private static final int ACTION_CUSTOM_CLEAR = 2011;
    private static final int ACTION_CUSTOM_CLEAR2 = 2012;
    private static final int ACTION_CUSTOM_CLEAR3 = 2013;
    /**
     * Markers stored in hasFocusForBudgetView by the focus listener; the budget text watcher
     * recomputes the partner field only when the edited field is the one marked, so the partner's
     * own watcher does not echo the change back.
     */
    private static final int HAS_FOCUS_ALL_BUDGET = 2009;
    private static final int HAS_FOCUS_MONTH_BUDGET = 2010;
    private static final int REQUEST_AMB_TIME_CUSTOM = 2014;
    private static final int REQUEST_AMOUNTS_DETAILS = 2027;
    /**
     * Hold a pending date choice while the clear-budget confirmation is open: mTempTv is the time
     * view being edited and mTimeStr the chosen yyyy-MM-dd text; ACTION_CUSTOM_CLEAR applies them.
     */
    private TextView mTempTv;
    private String mTimeStr;
    // 项目内容的键盘覆盖
    private ScrollView mScrollView;
    /**
     * 页面标题
     */
    private String title;
    private TextView mParentAmbProjectNameView;
    private EditText mAmbProjectNameView;
    private TextView mAmbProjectEmployeeView;
    // 预定明细的开启/关闭
    private ToggleButton mIsAddProjectDetailView;
    // 项目预算
    private EditText mAmbProjectBudgetView;
    private EditText mAmbProjectMonthBudgetView;
    private TextView mAmbProjectBudgetTv;
    // 项目描述字数
    private TextView mAmbProjectDescNum;
    private EditText mAmbProjectDescView;
    private TextView mAmbProjectStartTimeView;
    private TextView mAmbProjectEndTimeView;
    private ToggleButton mIsStartAmbProjectView;
    private ToggleButton mAmbProjectBudgetWarningView;
    private TextView mAmbProjectCycleView;
    private TextView mAmbProjectCalMethodView;
    private ToggleButton mIsRejectApplyView;
    private Button mAddBtn;
    private Button mTransferBtn;
    private Button mDeleteBtn;
    /**
     * Worker ids sent in the update request; filled from the loaded detail and replaced whenever
     * the worker picker returns OK.
     */
    private List<String> projectWorkerIds = new ArrayList<>();
    /**
     * Worker objects mirroring projectWorkerIds, handed to MultiSelectApplyListActivity and
     * replaced with its result.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();
    /**
     * Project passed in through the intent; only its id is read, when the detail request is built.
     */
    private QueryProjectListRes.Projects mProjectNameMsg;
    /**
     * Snapshot of the loaded values used by the save and back checks; its id stays empty until a
     * detail load succeeds, and onClick and onBackPressed treat an empty id as not yet loaded.
     */
    private GetProjectDetailRes mProjectDetailRes = new GetProjectDetailRes();
    /**
     * Server id of the project being edited, used for update, delete, handover and the parent
     * picker.
     */
    private String mProjectId;
    /**
     * Parent id as loaded; getParentProjectId compares the current parent tag against it to decide
     * whether a parent change is sent.
     */
    private String mParentProjectId;
    // 具体预算
    private EditText mPayBudgetEt;
    private EditText mIcBudgetEt;
    private EditText mPayMBudgetEt;
    private EditText mIcMBudgetEt;
    private EditText mPayMPBudgetEt;
    private TextView mAccountTotalPayTv;
    private EditText mIcMPBudgetEt;
    private TextView mPayAccountTv;
    private TextView mAccountTotalIncomeTv;
    private TextView mAccountTotalProfitTv;
    /**
     * One dialog reused for every confirmation; showDialog replaces its message and callback on
     * each call, so only the most recent action can fire.
     */
    private PromptDialog mPromptDialog;
    /**
     * Set by child-screen results whose changes are not covered by the field-by-field comparison
     * (workers, parent, amount lists), forcing save to proceed and back to ask for confirmation.
     */
    private boolean isNeedSave = false;
    /**
     * When true, the project name is decrypted after loading and encrypted before updating with
     * SpApi.getSecterKey().
     */
    private boolean encryptionState;
    /**
     * Pending budget-cycle choice applied by ACTION_CUSTOM_CLEAR3 in showDialog.
     */
    private DDPWValueHolderPO mTempPo;
    /**
     * Amount-detail rows exchanged with AmbProjectDetailAmountsListActivity; emptied when the
     * budget warning is switched off or ACTION_CLOSE is confirmed.
     */
    public List<AmountsDetailPO> details = new ArrayList<>();
    /**
     * Detail rows for the amounts list, kept alongside details; the code that fills it is not part
     * of this screen's flows.
     */
    private List<AmountsDetailPO> mTempList = new ArrayList<>();
    /**
     * 小数点后允许的位数
     */
    private int mDigitAfterPoint = 3;

    /**
     * Mode passed to DateCycleDialog: TYPE_MONTH_END only when the end-time picker opens under the
     * monthly cycle, otherwise 0.
     */
    private int dateCycleChoose;
    /**
     * Holds HAS_FOCUS_ALL_BUDGET or HAS_FOCUS_MONTH_BUDGET for whichever budget field gained focus
     * last.
     */
    private int hasFocusForBudgetView;
    /**
     * Created on first use by showChoosePop and reused for both the cycle and the billing-way
     * lists.
     */
    private DropDownPopWindow dropDownPopWindow;
    /**
     * Department budget-warning rule from queryDepartBudge: "1" forces the project warning on, "2"
     * forces it off, and any other value lets the user choose.
     */
    private String budgetStateByDepart;
    /**
     * Parent id currently chosen, passed to the parent picker; starts as the loaded parent and
     * becomes empty when the picker returns no parent.
     */
    private String idForChoose;
    /**
     * Set once the detail request has returned, whether it succeeded or not; the parent picker is
     * refused before that.
     */
    private boolean hasGetDetail = false;
    /**
     * ds holds BudgetData rows for the whole and monthly cycles and is sent as the request's
     * details; customLists holds one JDAmbCsData per month for the custom cycle and is sent as
     * tempList.
     */
    private ArrayList<BudgetData> ds = new ArrayList<>();
    private ArrayList<JDAmbCsData> customLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and resizes the window when it does
        // show, so fields lower in the scroll view can still be scrolled into reach.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_amb_project_detail);
        // These extras must be read before initView and initData, because the header title and the
        // detail request both use them.
        title = getIntent().getStringExtra(REQUEST_TITLE);
        mProjectNameMsg = (QueryProjectListRes.Projects) getIntent().getSerializableExtra(REQUEST_AMB_PROJECT_MSG);
        // initView must run first: initData reads the warning toggle and the network callbacks
        // write into the views bound here.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to MobclickAgent in onResume and onPause; the page name
        // string must match in both for the visit to pair up.
        MobclickAgent.onPageStart("修改阿米巴项目"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改阿米巴项目");
        MobclickAgent.onPause(this);
    }


    private void initView() {
        // Wires the header's back control and shows the title passed in through the intent.
        BackHeaderHelper.init(this) // 设置返回
                .setTitle(title); // 设置标题
        mScrollView = findViewById(R.id.inc_scrollView);
        // initItemView returns each row's tv_value child; the cast at each call must match the
        // widget type that row's layout declares, otherwise a ClassCastException is thrown at
        // startup.
        mParentAmbProjectNameView = (TextView) initItemView(R.id.inc_parent_amb_project_name, "父级项目:");
        mAmbProjectNameView = (EditText) initItemView(R.id.inc_amb_project_name, "项目名" + ASTERISK_COLOR + ":");
        mAmbProjectEmployeeView = (TextView) initItemView(R.id.inc_amb_project_employees, "项目员工:");
        mIsAddProjectDetailView = (ToggleButton) initItemView(R.id.inc_isAddProjectDetails, "预定明细:");
        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning, "预定预警:");
        // Switches the layout to its new_project section, which holds the income and expense
        // amount rows used below.
        findViewById(R.id.old_project).setVisibility(View.GONE);
        findViewById(R.id.new_project).setVisibility(View.VISIBLE);

        mAmbProjectBudgetView = (EditText) initItemView(R.id.inc_amb_project_budget, "项目预算" + ASTERISK_COLOR + ":");
        mAmbProjectMonthBudgetView = (EditText) initItemView(R.id.inc_amb_project_month_budget, "项目月预算" + ASTERISK_COLOR + ":");
        // Second value view in the total-budget row; it replaces the EditText to show a summed
        // custom total (REQUEST_AMB_TIME_CUSTOM) and is hidden again when the warning is switched
        // off.
        mAmbProjectBudgetTv = findViewById(R.id.inc_amb_project_budget).findViewById(R.id.tv_value1);
        // 预定明细
        mPayBudgetEt = (EditText) initItemView(R.id.pay_project, "总支出预定" + ASTERISK_COLOR + ":");
        mPayBudgetEt.setHint("未设置");
        // Each amount field gets CommonUtils' money listener plus this activity as click listener,
        // so in detail mode a tap can open the budget list screens instead of typing.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayBudgetEt);
        mPayBudgetEt.setOnClickListener(this);
        mPayMBudgetEt = (EditText) initItemView(R.id.pay_month_project, "支出月预定" + ASTERISK_COLOR + ":");
        mPayMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMBudgetEt);
        mPayMBudgetEt.setOnClickListener(this);
        mPayMPBudgetEt = (EditText) initItemView(R.id.pay_mp_project, "支出年度MP" + ASTERISK_COLOR + ":");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMPBudgetEt);
        mPayMPBudgetEt.setOnClickListener(this);
        mIcBudgetEt = (EditText) initItemView(R.id.income_project, "总收入预定:");
        mIcBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcBudgetEt);
        mIcBudgetEt.setOnClickListener(this);
        mIcMBudgetEt = (EditText) initItemView(R.id.income_month_project, "收入月预定:");
        mIcMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMBudgetEt);
        mIcMBudgetEt.setOnClickListener(this);
        mIcMPBudgetEt = (EditText) initItemView(R.id.income_mp_project, "收入年度MP:");
        mIcMPBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMPBudgetEt);
        mIcMPBudgetEt.setOnClickListener(this);

        // Read-only account totals drawn in red; the "-" hint shows when setUpAccount clears them,
        // and tapping any of these four rows opens the linked-account list.
        mAccountTotalPayTv = (TextView) initItemView(R.id.account_total_pay, "本月总支出:");
        mAccountTotalPayTv.setHint("-");
        mAccountTotalPayTv.setTextColor(Color.RED);
        mAccountTotalIncomeTv = (TextView) initItemView(R.id.account_total_income, "本月总收入:");
        mAccountTotalIncomeTv.setHint("-");
        mAccountTotalIncomeTv.setTextColor(Color.RED);
        mAccountTotalProfitTv = (TextView) initItemView(R.id.account_total_profit, "本月总利润:");
        mAccountTotalProfitTv.setHint("-");
        mAccountTotalProfitTv.setTextColor(Color.RED);
        mPayAccountTv = (TextView) initItemView(R.id.pay_account, "关联经营账户:");
        mPayAccountTv.setHint("未关联");
        findViewById(R.id.account_total_pay).setOnClickListener(this);
        findViewById(R.id.account_total_income).setOnClickListener(this);
        findViewById(R.id.account_total_profit).setOnClickListener(this);
        findViewById(R.id.pay_account).setOnClickListener(this);
        mAmbProjectStartTimeView = (TextView) initItemView(R.id.inc_amb_project_start_time, "计划开始时间" + ASTERISK_COLOR + ":");
        mAmbProjectEndTimeView = (TextView) initItemView(R.id.inc_amb_project_end_time, "计划结束时间" + ASTERISK_COLOR + ":");
        mIsStartAmbProjectView = (ToggleButton) initItemView(R.id.inc_amb_project_status, "关闭/开启:");
        mAmbProjectDescNum = (TextView) initItemView(R.id.inc_amb_project_desc, "项目描述:");
        // The description box is its own row; its counter shows "n/40", maintained by
        // mAmbProjectDescEditListener.
        mAmbProjectDescView = (EditText) initEditTextView(R.id.inc_amb_project_desc_edit, "项目描述", "0/40");
        mAmbProjectCycleView = (TextView) initItemView(R.id.inc_amb_project_cycle, "预算周期" + ASTERISK_COLOR + ":");
        mAmbProjectCalMethodView = (TextView) initItemView(R.id.inc_amb_project_cal_method, "已发生费用计算方式" + ASTERISK_COLOR + ":");
        mIsRejectApplyView = (ToggleButton) initItemView(R.id.inc_is_reject_apply, "不允许预算超支:");

        mAddBtn = findViewById(R.id.btn_ok);
        mTransferBtn = findViewById(R.id.btn_transfer);
        mDeleteBtn = findViewById(R.id.btn_delete);
        // 点击事件
        mAddBtn.setOnClickListener(this);
        mTransferBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // Touch handling lets a long description scroll inside the outer ScrollView instead of the
        // page capturing the drag.
        mAmbProjectDescView.setOnTouchListener(this);
        findViewById(R.id.inc_amb_project_employees).setOnClickListener(this);
        findViewById(R.id.inc_parent_amb_project_name).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_month_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cycle).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cal_method).setOnClickListener(this);
        mAmbProjectBudgetView.setOnClickListener(this);
        mAmbProjectMonthBudgetView.setOnClickListener(this);
        // The reject-overspend switch routes through onClick, which asks for confirmation only
        // when it is switched on.
        mIsRejectApplyView.setOnClickListener(this);
        // 设置 tag
        mAmbProjectStartTimeView.setTag("计划开始时间");
        mAmbProjectEndTimeView.setTag("计划结束时间");
        //时间的设定
        new FilterTimeValueListener(mAmbProjectStartTimeView);
        new FilterTimeValueListener(mAmbProjectEndTimeView);
        //金额输入监听
        mABVTextChangedListener(mAmbProjectBudgetView);
        mABVTextChangedListener(mAmbProjectMonthBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectMonthBudgetView);
        // 项目描述字数限制
        mAmbProjectDescEditListener();
        // 设置预算细项的添加
        mIsAddProjectDetailViewListener();
        mIsAddProjectBudgetWarningListener();
        // 设置输入过滤
        mAmbProjectNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目名")});
        mAmbProjectDescView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目描述" + ":")});
    }

    private void initData() {
        // 项目预算预警
        budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        queryDepartBudge();
    }

    /**
     * Finds the tv_value EditText inside the given row, sets its hint and a two-line minimum
     * height; the wordPrompt argument is not used.
     */
    private View initEditTextView(int parentid, String hint, String wordPrompt) {
        EditText ett = findViewById(parentid).findViewById(R.id.tv_value);
        ett.setHint(hint);
        ett.setMinLines(M_AMB_PROJECT_DESC_LINES);
        return ett;
    }

    /**
     * Sets the row title through Html.fromHtml so ASTERISK_COLOR markup renders, and returns the
     * row's tv_value widget for the caller to cast.
     */
    private View initItemView(int parentId, String title) {
        View view = findViewById(parentId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * 预算预警项目改变时控制是否隐藏其余项目，关闭时清空预定明细
     */
    private void budgetWarningViewVisible(boolean checked) {
        // 预算周期
        findViewById(R.id.inc_amb_project_cycle).setVisibility(checked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cycle).setVisibility(checked ? View.VISIBLE : View.GONE);
        // 已发生费用计算方式
        findViewById(R.id.inc_amb_project_cal_method).setVisibility(checked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cal_method).setVisibility(checked ? View.VISIBLE : View.GONE);
        // 不允许预算超支
        findViewById(R.id.inc_is_reject_apply).setVisibility(checked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_is_reject_apply).setVisibility(checked ? View.VISIBLE : View.GONE);
        // 预算细项
        findViewById(R.id.inc_isAddProjectDetails).setVisibility(checked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(checked ? View.VISIBLE : View.GONE);
        // Turning the warning off also unchecks the detail switch; if it was on, its listener
        // fires and clears all amount fields and both budget lists, and details is emptied here.
        if (!checked) {
            mIsAddProjectDetailView.setChecked(false);
            details.clear();
        }
    }

    /**
     * 控制预算预警开关的状态
     *
     * @param budgetState
     */
    private void setBudgetWarningView(String budgetState) {
        //预算预警开启
        if ("1".equals(budgetState)) {
            // Example: the project loaded with warning off while the department sends "1":
            // setChecked(true) runs the listener, which passes the rule check and fills the
            // default cycle and billing way if they are blank.
            mAmbProjectBudgetWarningView.setChecked(true);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        }//预算预警关闭
        else if ("2".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(false);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        }//企业设置优先
        else {
            // For any other department value the switch stays under the user's control.
            mAmbProjectBudgetWarningView.setClickable(true);
        }
    }

    /**
     * 预算查询
     */
    private void queryDepartBudge() {
        // The progress shown here is dismissed by the detail callback on success, or below on
        // failure.
        showProgress2(R.string.waiting);
        QueryDepartBudgeReq req = new QueryDepartBudgeReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener<QueryDepartBudgeRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryDepartBudgeRes res = (QueryDepartBudgeRes) response;
                // On success the department rule is stored before the detail is requested, because
                // showProjectDetail reads it.
                if (res.isSuccess()) {
                    budgetStateByDepart = res.budgetState;
                    getProjectDetail();
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // A permission-denied message also sends the user to login; in every failure
                    // case the screen closes.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    finish();
                }
            }
        });
    }

    private void getProjectDetail() {
        GetProjectDetailReq req = new GetProjectDetailReq();
        // Uses the project id from the intent extra; the extra must be present or building this
        // request fails.
        req.id = mProjectNameMsg.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener<GetProjectDetailRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Dismisses the progress that queryDepartBudge showed.
                dismissProgress();
                GetProjectDetailRes res = (GetProjectDetailRes) response;
                if (res.isSuccess()) {
                    // Decryption must come before showProjectDetail, which both displays the name
                    // and copies it into the snapshot used for change detection.
                    decryptMode(res);
                    mProjectId = res.id;
                    mParentProjectId = res.parentProjectId;
                    idForChoose = mParentProjectId;
                    showProjectDetail(res);
                } else {
                    // A failed load closes the screen, and a permission-denied message also sends
                    // the user to login.
                    App.showToast(res.getErrMsg());
                    finish();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }

                // Marks the load as returned even on failure, unblocking the parent picker.
                hasGetDetail = true;
            }
        });
    }


    // 解密数据
    private void decryptMode(GetProjectDetailRes res) {
        // Only the project name is encrypted on the server side of this screen; with encryption
        // off the response is used as received.
        if (!encryptionState) {
            return;
        }

        res.name = SecretUtils.decryptMode(SpApi.getSecterKey(), res.name);
    }

    private void nextAction(int action) {
        // Dispatches a follow-up action: ACTION_QUERY reloads from the department rule onward,
        // ACTION_UPDATE saves; any other code does nothing.
        if (ACTION_QUERY == action) {
            queryDepartBudge();
        } else if (ACTION_UPDATE == action) {
            updateProject();
        }
    }

    private void showProjectDetail(GetProjectDetailRes res) {
        // "-1" marks no parent; getParentProjectId compares the tag with mParentProjectId, so an
        // unchanged parent sends an empty id, while "-1" is sent when it does not equal the loaded
        // parent id.
        if (TextUtils.isEmpty(res.parentProjectName)) {
            mParentAmbProjectNameView.setText("无");
            mParentAmbProjectNameView.setTag("-1");
        } else {
            mParentAmbProjectNameView.setText(res.parentProjectName);
            mParentAmbProjectNameView.setTag(res.parentProjectId);

        }
        mAmbProjectNameView.setText(res.name);
        // The worker count label is only set when there are workers; otherwise the row keeps its
        // empty text.
        if (res.projectWorkerIds.size() > 0) {
            mAmbProjectEmployeeView.setText(res.projectWorkerIds.size() + "人");
        }
        mAmbProjectDescView.setText(res.desc);
        mAmbProjectStartTimeView.setText(res.planStartTime);
        mAmbProjectEndTimeView.setText(res.planEndTime);
        // Status "1" means the project is open; updateProject writes back "1" or "2".
        mIsStartAmbProjectView.setChecked("1".equals(res.projectStatus));
        // Choice rows show a label and keep the code in the tag; an unknown code shows an empty
        // label, which later makes the save logic treat that choice as unset.
        mAmbProjectCycleView.setText(getBudgetTimePeriodName(res.budgetTimePeriod));
        mAmbProjectCycleView.setTag(res.budgetTimePeriod);
        mAmbProjectCalMethodView.setText(getBudgetBillingWayName(res.budgetBillingWay));
        mAmbProjectCalMethodView.setTag(res.budgetBillingWay);
        // Order matters here: setting the detail switch fires its listener, which clears every
        // amount field, so the amounts are filled only at the end of this method.
        mIsAddProjectDetailView.setChecked("1".equals(res.budgetType));
        // Setting the warning switch fires its listener, which may revert it under the department
        // rule and, when it turns on, switches the reject toggle on; the next line then overwrites
        // that toggle with the stored value.
        mAmbProjectBudgetWarningView.setChecked("1".equals(res.budgetState));
        mIsRejectApplyView.setChecked("1".equals(res.budgetHandling));
        // A detail switch left on with the warning off is forced off; otherwise, when detail is
        // off and the warning on, month-mode watchers are installed or removed for the loaded
        // cycle.
        if (!mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
            mIsAddProjectDetailView.setChecked(false);
        } else if (!"1".equals(res.budgetType)) {
            if ("1".equals(res.budgetState))
                monitorTextChange(res.budgetTimePeriod);
        }
        // The total budget EditText shows the stored total with two decimals and the unit suffix.
        mAmbProjectBudgetView.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(res.budget)) + "元");
        setUpAccount(res.grossCost, res.grossIncome, res.grossProfit);
        if (res.accountIds.isEmpty()) {
            mPayAccountTv.setText(null);
        } else {
            mPayAccountTv.setText("关联" + res.accountIds.size() + "个账户");
        }
        // 保存原始详情，用于判断是否修改
        mProjectDetailRes.id = res.id;
        mProjectDetailRes.name = res.name;
        mProjectDetailRes.desc = res.desc;
        mProjectDetailRes.projectHeadId = res.projectHeadId;
        mProjectDetailRes.projectHeadName = res.projectHeadName;
        // The snapshot budget drops ',' and '元' so it matches getRealMoney of the field text; for
        // example a formatted "1,200.00元" becomes "1200.00".
        mProjectDetailRes.budget = CommonUtils.formatBudget2(res.budget).replaceAll(",", "").replaceAll("元", "");
        mProjectDetailRes.mpBudget = res.mpBudget;
        mProjectDetailRes.incomeBudget = res.incomeBudget;
        mProjectDetailRes.incomeMpBudget = res.incomeMpBudget;
        mProjectDetailRes.fee = res.fee;
        mProjectDetailRes.planStartTime = res.planStartTime;
        mProjectDetailRes.planEndTime = res.planEndTime;
        mProjectDetailRes.projectStatus = res.projectStatus;
        mProjectDetailRes.projectWorkerIds.addAll(res.projectWorkerIds);
        mProjectDetailRes.projectWorkerIds.addAll(res.projectWorkerIds);
        // Missing flags default to "0" so they compare equal to the "0" that an unchecked toggle
        // produces in the save and back checks.
        mProjectDetailRes.budgetState = TextUtils.isEmpty(res.budgetState) ? "0" : res.budgetState;
        mProjectDetailRes.budgetType = TextUtils.isEmpty(res.budgetType) ? "0" : res.budgetType;
        mProjectDetailRes.budgetHandling = TextUtils.isEmpty(res.budgetHandling) ? "0" : res.budgetHandling;
        mProjectDetailRes.budgetTimePeriod = res.budgetTimePeriod;
        mProjectDetailRes.budgetBillingWay = res.budgetBillingWay;
        // 控制开关
        setBudgetWarningView(budgetStateByDepart);

        // projectWorkerIds is rebuilt from the response; each id is also wrapped as a Workers
        // entry for the picker.
        projectWorkerIds.clear();
        for (GetProjectDetailRes.ProjectWorker worker : res.projectWorkerIds) {
            QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
            workers.id = worker.projectWorkerId;
            mWorkerListRes.workers.add(workers);
            projectWorkerIds.add(worker.projectWorkerId);
        }

        //按月预算
        if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(res.budgetTimePeriod)) {
            //月预算支出
            findViewById(R.id.pay_month_project).setVisibility(View.VISIBLE);
            //月预算收入
            findViewById(R.id.income_month_project).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(res.budget)) {
                // A total that fails to parse leaves the monthly field empty instead of stopping
                // the screen.
                try {
                    Double monthBudget = Double.parseDouble(res.budget);
                    mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(monthBudget / getMonthSpace()) + "元");
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(res.incomeBudget)) {
                try {
                    Double monthBudget = Double.parseDouble(res.incomeBudget);
                    mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(monthBudget / getMonthSpace()) + "元");
                } catch (Exception e) {
                }
            }
        } else if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(res.budgetTimePeriod)) {
            // The custom cycle hides the monthly rows; with the warning on, the detail switch is
            // forced on (its listener clears fields and lists before they are filled below) and
            // its row is hidden.
            findViewById(R.id.pay_month_project).setVisibility(View.GONE);
            findViewById(R.id.income_month_project).setVisibility(View.GONE);
            //自定义添加
            if (mAmbProjectBudgetWarningView.isChecked()) {
                mIsAddProjectDetailView.setChecked(true);
            }
            findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
            findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
        }
        // 添加有用的数据到页面上
        for (GetProjectDetailRes.BudgetThreshold it : res.budgetThresholds) {
            // Each threshold becomes a BudgetData row holding expense and income budget, usage and
            // MP amounts for its type.
            BudgetData d = new BudgetData();
            d.payTypeName = it.amuountType;
            d.budget = it.amountTypeBudget;
            d.payAlready = it.budgetUsage;
            d.payMp = it.mpAmountTypeBudget;
            // Under the monthly cycle, monthly figures are derived per row by dividing by the
            // month count, rounded, then normalized with getRealMoney; a parse failure leaves that
            // figure unset.
            if (TextUtils.equals(res.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_MONTH) && !TextUtils.isEmpty(d.budget)) {
                try {
                    d.payMBudget = CommonUtils.getRealMoney(FormatUtils.saveTwoDecimalPlaces(Double.parseDouble(d.budget) /
                            getMonthSpace()));
                } catch (Exception e) {
                }
            }
            if (TextUtils.equals(res.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_MONTH) && !TextUtils.isEmpty(d.payMp)) {
                try {
                    d.payMonthMp = CommonUtils.getRealMoney(FormatUtils.saveTwoDecimalPlaces(Double.parseDouble(d.payMp) /
                            getMonthSpace()));
                } catch (Exception e) {
                }
            }
            d.icTypeName = it.incomeAmountTypeName;
            d.icTypeId = it.incomeAmountTypeId;
            d.icBudget = it.incomeAmountTypeBudget;
            d.icAlready = it.incomeBudgetUsage;
            d.icMp = it.incomeMpAmountTypeBudget;
            if (TextUtils.equals(res.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_MONTH) && !TextUtils.isEmpty(d.icBudget)) {
                try {
                    d.icMBudget = CommonUtils.getRealMoney(FormatUtils.saveTwoDecimalPlaces(Double.parseDouble(d.icBudget) /
                            getMonthSpace()));
                } catch (Exception e) {
                }
            }
            if (TextUtils.equals(res.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_MONTH) && !TextUtils.isEmpty(d.icMp)) {
                try {
                    d.icMonthMp = CommonUtils.getRealMoney(FormatUtils.saveTwoDecimalPlaces(Double.parseDouble(d.icMp) /
                            getMonthSpace()));
                } catch (Exception e) {
                }
            }
            ds.add(d);
        }

       //begin 自定义的预算添加
        if (res.tempList.size() > 0) {
            for (GetProjectDetailRes.DataOb o : res.tempList) {
                JDAmbCsData jdAmbCsData = new JDAmbCsData();
                jdAmbCsData.type = o.type;
                // The object is added before its fields are set; later assignments still land in
                // the listed object because it is the same reference.
                customLists.add(jdAmbCsData);
                jdAmbCsData.month = o.time;
                if (TextUtils.equals("0", o.type)) {
                    jdAmbCsData.payTotal = o.amountMoney;
                    jdAmbCsData.payAlready = o.budgetUsage;
                    jdAmbCsData.payMp = o.mpAmountMoney;
                    jdAmbCsData.icTotal = o.incomeAmountMoney;
                    jdAmbCsData.icAlready = o.incomeBudgetUsage;
                    jdAmbCsData.icMp = o.incomeMpAmountMoney;
                } else {
                    for (GetProjectDetailRes.BudgetThreshold e : o.list) {
                        BudgetData bd = new BudgetData();
                        bd.payTypeName = e.amuountType;
                        bd.budget = e.amountTypeBudget;
                        bd.payAlready = e.budgetUsage;
                        bd.payMp = e.mpAmountTypeBudget;
                        bd.icTypeName = e.incomeAmountTypeName;
                        bd.icTypeId = e.incomeAmountTypeId;
                        bd.icBudget = e.incomeAmountTypeBudget;
                        bd.icAlready = e.incomeBudgetUsage;
                        bd.icMp = e.incomeMpAmountTypeBudget;
                        jdAmbCsData.lists.add(bd);
                    }
                    jdAmbCsData.payTotal = o.amountMoney;
                    jdAmbCsData.payAlready = o.budgetUsage;
                    jdAmbCsData.payMp = o.mpAmountMoney;
                    jdAmbCsData.icTotal = o.incomeAmountMoney;
                    jdAmbCsData.icAlready = o.incomeBudgetUsage;
                    jdAmbCsData.icMp = o.incomeMpAmountMoney;
                }
            }
        }
       // end 自定义的预算显示

        setMoneyText(mPayBudgetEt, res.budget);
        setMoneyText(mPayMPBudgetEt, res.mpBudget);
        setMoneyText(mIcBudgetEt, res.incomeBudget);
        setMoneyText(mIcMPBudgetEt, res.incomeMpBudget);
    }

    /**
     * Empty values clear the view so its "-" hint shows; others are rounded and given the unit
     * suffix.
     */
    private void setUpAccount(String cost, String income, String profit) {
        mAccountTotalPayTv.setText(TextUtils.isEmpty(cost) ? null : FormatUtils.saveTwoDecimalPlaces(cost) + "元");
        mAccountTotalIncomeTv.setText(TextUtils.isEmpty(income) ? null : FormatUtils.saveTwoDecimalPlaces(income) + "元");
        mAccountTotalProfitTv.setText(TextUtils.isEmpty(profit) ? null : FormatUtils.saveTwoDecimalPlaces(profit) + "元");
    }

    private void setDetails(GetProjectDetailRes res) {
        // Pairs each threshold with every month threshold of the same type name; a type with no
        // monthly entry yields no row, and a repeated monthly entry yields one row per match.
        details.clear();
        for (GetProjectDetailRes.BudgetThreshold budgetThreshold : res.budgetThresholds) {
            for (GetProjectDetailRes.BudgetMonthThreshold budgetMonthThreshold : res.budgetMonthThresholds) {
                if (budgetThreshold.amuountType.equals(budgetMonthThreshold.amuountType)) {
                    AmountsDetailPO po = new AmountsDetailPO();
                    po.amountsName = budgetThreshold.amuountType;
                    po.amountsMoneyBudget = budgetThreshold.amountTypeBudget;
                    po.amountsMoneyMonthBudget = budgetMonthThreshold.amountTypeBudget;
                    po.amountsMoneyExecute = budgetThreshold.budgetUsage;
                    po.amountsMoneyMonthExecute = budgetMonthThreshold.budgetUsage;
                    po.state = budgetThreshold.state;
                    details.add(po);
                }
            }
        }
    }

    /**
     * Maps cycle codes to labels; any other code, including null, yields an empty label.
     */
    private String getBudgetTimePeriodName(String budgetTimePeriod) {
        if (VALUE_AMB_PROJECT_CYCLE_ALL.equals(budgetTimePeriod)) {
            return "项目总预算";
        } else if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(budgetTimePeriod)) {
            return "月份预算";
        } else if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(budgetTimePeriod)) {
            return "按月单独预算";
        } else {

            return "";
        }
    }

    /**
     * Maps billing-way codes to labels: "0" when an expense is raised, "1" when the remittance
     * succeeds; other codes yield an empty label.
     */
    private String getBudgetBillingWayName(String budgetBillingWay) {
        if ("0".equals(budgetBillingWay)) {
            return "发起费用时";
        } else if ("1".equals(budgetBillingWay)) {
            return "汇款成功时";
        } else {
            return "";
        }
    }

    /**
     * Builds the request from the live form, not from the snapshot; progress stays up until the
     * callback dismisses it.
     */
    private void updateProject() {
        showProgress(R.string.waiting);
        UpdateProjectReq req = new UpdateProjectReq();
        req.parentProjectId = getParentProjectId();
        req.id = mProjectId;
        // With encryption on, only the name is encrypted; the description and other fields are
        // sent as typed.
        req.name = encryptionState ?
                SecretUtils.encryptMode(SpApi.getSecterKey(), mAmbProjectNameView.getText().toString().getBytes()) :
                mAmbProjectNameView.getText().toString();
        req.desc = mAmbProjectDescView.getText().toString();
        req.planStartTime = mAmbProjectStartTimeView.getText().toString();
        req.planEndTime = mAmbProjectEndTimeView.getText().toString();
        req.projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";
        req.projectWorkerIds.clear();
        req.projectWorkerIds.addAll(projectWorkerIds);
        // 总支出与收入预定
        req.budget = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());
        req.mpBudget = CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString());
        req.incomeBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
        req.incomeMpBudget = CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString());
        // ds and customLists are both sent regardless of cycle; cycle changes and detail switch
        // changes clear both lists, so the inactive one is normally empty.
        for (BudgetData d : ds) {
            UpdateProjectReq.BudgetThreshold bt = new UpdateProjectReq.BudgetThreshold();
            bt.amountTypeBudget = d.budget;
            bt.amuountType = d.payTypeName;
            bt.incomeAmountTypeBudget = d.icBudget;
            bt.incomeAmountTypeId = d.icTypeId;
            bt.incomeMpAmountTypeBudget = d.icMp;
            bt.mpAmountTypeBudget = d.payMp;
            req.details.add(bt);
        }
        // 自定义预算集合
        for (JDAmbCsData jd : customLists) {
            AddProjectReq.Data oe = new AddProjectReq.Data();
            req.tempList.add(oe);
            oe.type = jd.type;
            oe.time = jd.month;
            if (TextUtils.equals(jd.type, "0")) {
                oe.amountMoney = jd.payTotal;
                oe.mpAmountMoney = jd.payMp;
                oe.incomeAmountMoney = jd.icTotal;
                oe.incomeMpAmountMoney = jd.icMp;
            } else {
                oe.amountMoney = jd.payTotal;
                oe.mpAmountMoney = jd.payMp;
                oe.incomeAmountMoney = jd.icTotal;
                oe.incomeMpAmountMoney = jd.icMp;
                for (BudgetData da : jd.lists) {
                    AddProjectReq.SubData res = new AddProjectReq.SubData();
                    res.amountTypeBudget = da.budget;
                    res.amuountType = da.payTypeName;
                    res.incomeAmountTypeBudget = da.icBudget;
                    res.incomeAmountTypeId = da.icTypeId;
                    res.incomeMpAmountTypeBudget = da.icMp;
                    res.mpAmountTypeBudget = da.payMp;
                    oe.list.add(res);
                }
            }
        }
        //这里使用预算的开关判断
        req.budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";
        req.budgetHandling = mAmbProjectBudgetWarningView.isChecked() ? (mIsRejectApplyView.isChecked() ? "1" : "0") : "";
        req.budgetTimePeriod = (!TextUtils.isEmpty(mAmbProjectCycleView.getText()) &&
                mAmbProjectBudgetWarningView.isChecked()) ? mAmbProjectCycleView.getTag().toString() : "";
        req.budgetBillingWay = (!TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) &&
                mAmbProjectBudgetWarningView.isChecked()) ? mAmbProjectCalMethodView.getTag().toString() : "";
        // The custom cycle always reports budgetType "0" even though its detail switch is forced
        // on; otherwise "1" needs both the warning and the detail switch on, for example cycle "2"
        // with both on sends "1".
        if (TextUtils.equals(req.budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
            req.budgetType = "0";
        } else {
            req.budgetType = !mAmbProjectBudgetWarningView.isChecked() ? "0" :
                    (!mIsAddProjectDetailView.isChecked() ? "0" : "1");
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener<UpdateProjectRes>() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateProjectRes res = (UpdateProjectRes) response;
                // On success the caller gets RESULT_OK and the screen closes; on failure the user
                // stays here with the edits intact.
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    private String getParentProjectId() {
        // Returns an empty id when the parent is unchanged, otherwise the tag: a newly picked
        // parent's id, or "-1" when none is picked and the loaded parent id was different.
        if (mParentAmbProjectNameView.getTag().toString().equals(mParentProjectId)) {
            return "";
        } else {
            return mParentAmbProjectNameView.getTag().toString();
        }
    }

    private List<UpdateProjectReq.BudgetThreshold> getBudgetThresholdList(List<AmountsDetailPO> list) {
        // Converts only rows whose state is "0", copying just the type name and total budget.
        List<UpdateProjectReq.BudgetThreshold> budgetThresholds = new ArrayList<>();
        for (AmountsDetailPO po : list) {
            if ("0".equals(po.state)) {
                UpdateProjectReq.BudgetThreshold budgetThreshold = new UpdateProjectReq.BudgetThreshold();
                budgetThreshold.amuountType = po.amountsName;
                budgetThreshold.amountTypeBudget = po.amountsMoneyBudget;
                budgetThresholds.add(budgetThreshold);
            }
        }
        return budgetThresholds;
    }

    private void deleteProject() {
        // Deletes by the loaded project id; success returns RESULT_OK to the caller and closes,
        // failure leaves the screen open.
        showProgress(R.string.waiting);
        DeleteProjectReq req = new DeleteProjectReq();
        req.id = mProjectId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener<DeleteProjectRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteProjectRes res = (DeleteProjectRes) response;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Every row's value widget uses the id tv_value, but this listener is attached only to the
        // description box, so the id check selects it.
        if (v.getId() == R.id.tv_value) {// 判断是否是描述输入框
            //描述超过两行时，由输入框处理滑动事件
            if (mAmbProjectDescView.getLineCount() > M_AMB_PROJECT_DESC_LINES) {
                //当textview存在滑动事件的时候
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);//通知父控件不要拦截
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves normal EditText handling (cursor, selection, keyboard) in place.
        return false;
    }


    @Override
    public void onClick(View v) {
        // 当前数据未加载成功，则不能够进行其它操作
        if (TextUtils.isEmpty(mProjectDetailRes.id)) {
            return;
        }
        //选择项目预算支出收入框点击事件
        if (mPayBudgetEt == v || mPayMBudgetEt == v || mPayMPBudgetEt == v
                || mIcBudgetEt == v || mIcMBudgetEt == v || mIcMPBudgetEt == v) {
            if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                String cycle = mAmbProjectCycleView.getTag().toString();//获取预算周期
                if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                    if (!TextUtils.equals(cycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        // Non-custom cycles open the budget list with the current ds rows; the
                        // month count is passed only for the monthly cycle and 0 otherwise.
                        startActivityForResult(BudgetListActivity.getLaunchIntent(this,
                                TextUtils.equals(cycle, VALUE_AMB_PROJECT_CYCLE_MONTH) ? getMonthSpace() : 0, ds), REQUEST_BUDGET_LIST);
                    } else {
                        if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                            App.showToast("计划开始时间不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                            App.showToast("计划结束时间不能为空");
                            return;
                        }
                        // The custom cycle needs both dates and a start before the end; judgeDay
                        // returning -1 is treated as the wrong order.
                        if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) == -1) {
                            App.showToast("计划开始时间必须小于计划结束时间");
                            return;
                        }
                        int monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(),
                                mAmbProjectEndTimeView.getText().toString());
                        // A custom plan longer than 12 months is refused, since each month gets
                        // its own entry.
                        if (monthSpace > 12) {
                            App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                            return;
                        }

                        // The first time, one entry is seeded per month: entry i takes a date
                        // derived from the start date and i, trimmed at its last '-' to the
                        // year-month part; existing entries are kept so earlier input reopens.
                        if (customLists.isEmpty()) {
                            for (int i = 0; i < monthSpace; i++) {
                                String date = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, i, 0);
                                JDAmbCsData jd = new JDAmbCsData();
                                jd.month = date.substring(0, date.lastIndexOf("-"));
                                customLists.add(jd);
                            }
                        }
                        startActivityForResult(JDAmbCsListActivity.getLaunchIntent(this, customLists), REQUEST_CUSTOM_BUDGET_LIST);
                    }
                }
            }
        } // 项目月预算栏
        else if (R.id.inc_amb_project_month_budget == v.getId()) {
            // With detail off, the monthly budget row takes focus for typing; with it on, the
            // amounts list opens with the current details, the cycle code and month count.
            if (!mIsAddProjectDetailView.isChecked()) {
                // 当前未开启预算细项的添加
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.findFocus();
                return;
            }
            AmbProjectDetailAmountsListActivity.IntentResult param =
                    new AmbProjectDetailAmountsListActivity.IntentResult();
            param.detail.addAll(details);
            startActivityForResult(
                    AmbProjectDetailAmountsListActivity.getLaunchIntent(
                            this, param, getAmbProjectCycle(), getMonthSpace(), -1),
                    REQUEST_AMOUNTS_DETAILS);
        } // 父级项目
        else if (R.id.inc_parent_amb_project_name == v.getId()) {
            // The parent picker needs the loaded parent and this project's id, so it waits for the
            // detail request to return.
            if (!hasGetDetail) {
                App.showToast("正在查询阿米巴项目详情,请稍后...");
                return;
            }
            // Passes the loaded parent, this project's id and the current choice; the result
            // updates the parent row and idForChoose.
            startActivityForResult(SelectParentProjectNameListActivity.getLaunchIntent(getSelf(),
                    "项目名称", mParentProjectId, mProjectId, idForChoose), REQUEST_PROJECT_NAME);
        }  // 项目人员
        else if (R.id.inc_amb_project_employees == v.getId()) {
            CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_employees), true);
            // Opens the worker picker with the current selection; its OK result replaces both
            // worker lists.
            startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(
                    this, "选择项目人员", "没有项目人员", mWorkerListRes, false),
                    REQUEST_CODE_FLOW_PATH_APPLY);
        }// 项目交接
        else if (R.id.btn_transfer == v.getId()) {
            CommonUtils.getFocusable(findViewById(R.id.btn_transfer), true);
            // Any OK result from the handover screen closes this screen with RESULT_OK.
            startActivityForResult(ProjectHandoverWorkerActivity.getLaunchIntent(
                    this, mProjectId, "选择交接人", true, null),
                    REQUEST_CODE_FLOW_HANDOVER);
        } // 点击保存修改
        else if (R.id.btn_ok == v.getId()) {
            CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
            // Values are encoded the same way as the snapshot (empty text as "", toggles as
            // "1"/"0", status "1"/"2") so checkEquals compares like with like.
            String projectName = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" :
                    mAmbProjectNameView.getText().toString();
            String projectDesc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" :
                    mAmbProjectDescView.getText().toString();
            String startTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) ? "" :
                    mAmbProjectStartTimeView.getText().toString();
            String endTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ? "" :
                    mAmbProjectEndTimeView.getText().toString();
            String projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";
            String budgetCycle = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" :
                    mAmbProjectCycleView.getTag().toString();
            String calMethod = TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) ? "" :
                    mAmbProjectCalMethodView.getTag().toString();
            String isDetail = mIsAddProjectDetailView.isChecked() ? "1" : "0";
            String isBurden = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";
            String isReject = mIsRejectApplyView.isChecked() ? "1" : "0";
            // Checks run in order and stop at the first failure with a message: name, start, end,
            // expense total non-empty and non-zero, then expense MP non-empty and non-zero.
            if (TextUtils.isEmpty(mAmbProjectNameView.getText().toString())) {
                App.showToast("请填写项目名");
                return;
            }

            if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                App.showToast("请填写计划开始时间");
                return;
            }

            if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                App.showToast("请填写计划结束时间");
                return;
            }
            if (TextUtils.isEmpty(mPayBudgetEt.getText())) {
                App.showToast("总支出预定不能为空");
                return;
            }

            // getRealMoney strips formatting before parsing, so "0.00元" counts as zero and is
            // refused.
            if (Double.parseDouble(CommonUtils.getRealMoney(mPayBudgetEt.getText().toString())) == 0) {
                App.showToast("总支出预定不能为0");
                return;
            }
            if (TextUtils.isEmpty(mPayMPBudgetEt.getText())) {
                App.showToast("支出年度MP不能为空");
                return;
            }

            if (Double.parseDouble(CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString())) == 0) {
                App.showToast("支出年度MP不能为0");
                return;
            }

            // 收入校验
            if (!TextUtils.isEmpty(mIcBudgetEt.getText())) {
                if (Double.parseDouble(CommonUtils.getRealMoney(mIcBudgetEt.getText().toString())) == 0) {
                    App.showToast("总收入预定不能为0");
                    return;
                }
                if (TextUtils.isEmpty(mIcMPBudgetEt.getText())) {
                    App.showToast("收入年度MP不能为空");
                    return;
                }
            }
            if (!TextUtils.isEmpty(mIcMPBudgetEt.getText())) {
                if (Double.parseDouble(CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString())) == 0) {
                    App.showToast("收入年度MP不能为0");
                    return;
                }
                if (TextUtils.isEmpty(mIcBudgetEt.getText())) {
                    App.showToast("总收入预定不能为空");
                    return;
                }
            }
            // With detail entry active, the matching list must not be empty: customLists for the
            // custom cycle, ds for the others.
            if (mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
                if (TextUtils.equals(mAmbProjectCycleView.getTag().toString(), VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                    if (customLists.isEmpty()) {
                        App.showToast("请先添加预定明细");
                        return;
                    }
                } else {
                    //当预算的数据集合为空时添加提示
                    if (ds.isEmpty()) {
                        App.showToast("请先添加预定明细");
                        return;
                    }
                }
            }
            String budgetAlready = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());

            // 是否相等的标记
            boolean isUnequal = !CommonUtils.checkEquals(CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString()), mProjectDetailRes.mpBudget)
                    || !CommonUtils.checkEquals(CommonUtils.getRealMoney(mIcBudgetEt.getText().toString()), mProjectDetailRes.incomeBudget)
                    || !CommonUtils.checkEquals(CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString()), mProjectDetailRes.incomeMpBudget);
            // 当修改时的内容和原有内容一致的时候，无需保存
            if (!isNeedSave && !isUnequal &&
                    CommonUtils.checkEquals(mProjectDetailRes.name, projectName) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budget, budgetAlready) &&
                    CommonUtils.checkEquals(mProjectDetailRes.desc, projectDesc) &&
                    CommonUtils.checkEquals(mProjectDetailRes.planStartTime, startTime) &&
                    CommonUtils.checkEquals(mProjectDetailRes.planEndTime, endTime) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budgetTimePeriod, budgetCycle) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budgetBillingWay, calMethod) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budgetType, isDetail) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budgetState, isBurden) &&
                    CommonUtils.checkEquals(mProjectDetailRes.budgetHandling, isReject) &&
                    projectStatus.equals(mProjectDetailRes.projectStatus)) {
                App.showToast("当前阿米巴项目信息未修改，无需保存");
                return;
            }
            showDialog("确定保存当前修改的项目信息吗？", "确定", ACTION_ADD, 0);
        } // 删除
        else if (R.id.btn_delete == v.getId()) {
            CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
            // Deleting always asks first; confirming calls deleteProject.
            showDialog("确定删除当前的阿米巴项目吗？", "确定", ACTION_DELETE, 0);
        }// 项目预算
        else if (R.id.inc_amb_project_budget == v.getId()) {
            // The total budget row consumes the tap with no action.
            return;
        }
        // 预算周期 检验和选择框提示
        else if (R.id.inc_amb_project_cycle == v.getId()) {
            // Cycle choices use the same codes as VALUE_AMB_PROJECT_CYCLE_*; picking the current
            // one does nothing, and a new one resets the dependent rows and amounts.
            View cycle = findViewById(R.id.inc_amb_project_cycle);
            CommonUtils.getFocusable(cycle, true);
            // 预算周期的下拉选择框
            List<DDPWValueHolderPO> pos = new ArrayList<>();
            pos.add(new DDPWValueHolderPO("项目总预定", VALUE_AMB_PROJECT_CYCLE_ALL));
            pos.add(new DDPWValueHolderPO("月份预定", VALUE_AMB_PROJECT_CYCLE_MONTH));
            pos.add(new DDPWValueHolderPO("按月单独预定", VALUE_AMB_PROJECT_CYCLE_CUSTOM));
            showChoosePop(pos, cycle, mAmbProjectCycleView);
        } // 已发生费用计算方式
        else if (R.id.inc_amb_project_cal_method == v.getId()) {
            // Billing-way codes "0" and "1" match getBudgetBillingWayName; choosing one only sets
            // the text and tag.
            View calMethod = findViewById(R.id.inc_amb_project_cal_method);
            CommonUtils.getFocusable(calMethod, true);
            // 费用计算方式的下拉选择框
            List<DDPWValueHolderPO> pos = new ArrayList<>();
            pos.add(new DDPWValueHolderPO("发起费用时", "0"));
            pos.add(new DDPWValueHolderPO("汇款成功时", "1"));
            showChoosePop(pos, calMethod, mAmbProjectCalMethodView);
        } else if (R.id.account_total_pay == v.getId() || R.id.account_total_income == v.getId() ||
                R.id.account_total_profit == v.getId() || R.id.pay_account == v.getId()) {
            // All four account rows open the linked-account list for this project; its result
            // refreshes totals and the link text.
            startActivityForResult(LinkAccountListActivity.getLaunchIntent(this, mProjectDetailRes.id), REQUEST_LINK_ACCOUNT);
        } else if (R.id.inc_trantAmount == v.getId()) {
            // Same routing as the monthly budget row: direct typing without detail entry, the
            // amounts list with it.
            if (!mIsAddProjectDetailView.isChecked()) {
                // 当前未开启预定明细时直接输入
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.findFocus();
                return;
            }
            AmbProjectDetailAmountsListActivity.IntentResult param =
                    new AmbProjectDetailAmountsListActivity.IntentResult();
            param.detail.addAll(details);
            startActivityForResult(
                    AmbProjectDetailAmountsListActivity.getLaunchIntent(
                            this, param, getAmbProjectCycle(), getMonthSpace(), -1),
                    REQUEST_AMOUNTS_DETAILS);
        }// 不允许预算超支开关及预算输入框
        else if (R.id.tv_value == v.getId()) {
            // The reject switch has already toggled when this runs: switching it on asks for
            // confirmation, and cancel flips it back; switching it off needs none.
            if (v == mIsRejectApplyView) {
                if (mIsRejectApplyView.isChecked()) {
                    showDialog("开启之后，如果费用的申请和审批会让预算超支" +
                            "，费用的申请和审批将会被强制拒绝。是否确定要开启设置？", "确定", ACTION_OPEN_REJECT_APPLY, 0);
                }
                return;
            }

            // The cycle tag can be null before any cycle is chosen; it is read as "" then.
            String budgetCycle = mAmbProjectCycleView.getTag() != null ?
                    mAmbProjectCycleView.getTag().toString() : "";
            // 当预定明细开启后，通过明细列表修改
            if (mIsAddProjectDetailView.isChecked() && !TextUtils.equals(budgetCycle,
                    VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                AmbProjectDetailAmountsListActivity.IntentResult param =
                        new AmbProjectDetailAmountsListActivity.IntentResult();
                param.detail.addAll(details);
                startActivityForResult(
                        AmbProjectDetailAmountsListActivity.getLaunchIntent(
                                this, param, getAmbProjectCycle(), getMonthSpace(), -1),
                        REQUEST_AMOUNTS_DETAILS);
                return;
            }
            // Otherwise the tapped field is made focusable and focused so the user can type.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.findFocus();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled child screen leaves all state unchanged, and
        // data is expected to be present.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {
                // The worker list is not part of the field comparison, so the change is flagged
                // for saving.
                isNeedSave = true;
                QueryWorkerListRes workerList = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(workerList.workers);
                if (workerList.workers.size() > 0) {
                    mAmbProjectEmployeeView.setText(workerList.workers.size() + "人");
                } else {
                    mAmbProjectEmployeeView.setText("");
                }
                projectWorkerIds.clear();
                for (QueryWorkerListRes.Workers item : workerList.workers) {
                    projectWorkerIds.add(item.id);
                }
            } else if (requestCode == REQUEST_CODE_FLOW_HANDOVER) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_CODE_ENCRYPTION) {
                // After encryption setup, the whole load chain reruns from the department rule.
                queryDepartBudge();
            } else if (requestCode == REQUEST_CODE_ENCRYPTION_UPDATE) {

            } else if (requestCode == REQUEST_AMOUNTS_DETAILS) {
                isNeedSave = true;
                AmbProjectDetailAmountsListActivity.IntentResult result =
                        (AmbProjectDetailAmountsListActivity.IntentResult) data.getSerializableExtra("result_data");
                // details is replaced with the returned rows; the total is shown from moneyAll and
                // the monthly value is moneyAll divided by the month count, for example 1200 over
                // 12 months gives 100.
                details.clear();
                details.addAll(result.detail);
                mAmbProjectBudgetView.setText(CommonUtils.formatBudget2(result.moneyAll) + "元");
                String monthBudgetAll = CommonUtils.setFloatShow(
                        CommonUtils.doubleFormat2(Double.parseDouble(result.moneyAll) / getMonthSpace()));
                mAmbProjectMonthBudgetView.setText(CommonUtils.formatBudget2(monthBudgetAll) + "元");
            } else if (requestCode == REQUEST_PROJECT_NAME) {
                isNeedSave = true;
                SelectParentProjectNameListActivity.IntentResult result =
                        (SelectParentProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                // An empty name from the picker means no parent: label "无", tag "-1" and an empty
                // idForChoose; otherwise amountType holds the parent id and amountDesc its name.
                if (TextUtils.isEmpty(result.amountDesc)) {
                    mParentAmbProjectNameView.setText("无");
                    mParentAmbProjectNameView.setTag("-1");
                    idForChoose = "";
                } else {
                    mParentAmbProjectNameView.setText(result.amountDesc);
                    mParentAmbProjectNameView.setTag(result.amountType);
                    idForChoose = result.amountType;
                }
            } else if (requestCode == REQUEST_AMB_TIME_CUSTOM) {
                List<AddProjectReq.Data> list = (ArrayList<AddProjectReq.Data>) data.
                        getSerializableExtra("amb_time_custom");
                // BigDecimal keeps the month sum exact before rounding; each amountMoney must be a
                // numeric string.
                BigDecimal decimal = new BigDecimal("0");
                for (AddProjectReq.Data v : list) {
                    decimal = decimal.add(new BigDecimal(v.amountMoney));
                }
                isNeedSave = true;
                mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
                // The summed list is stored in the custom total view's tag next to its displayed
                // total.
                mAmbProjectBudgetTv.setTag(list);
            } else if (requestCode == REQUEST_BUDGET_LIST) {
                isNeedSave = true;
                // ds is replaced by the returned rows; each row's expense budget must parse, while
                // the other columns are summed only when present.
                ds = (ArrayList<BudgetData>) data.getSerializableExtra("budget_list_data");
                String cycle = mAmbProjectCycleView.getTag().toString();
                double payBud = 0.0;
                double payMbud = 0.0;
                double icBud = 0.0;
                double icMbud = 0.0;
                double payMp = 0.0;
                double icMp = 0.0;
                // Example: rows with expense budgets "100" and "250.5" sum to 350.5 before
                // formatting into the total field.
                for (BudgetData bd : ds) {
                    payBud += Double.parseDouble(bd.budget);
                    if (!TextUtils.isEmpty(bd.payMBudget))
                        payMbud += Double.parseDouble(bd.payMBudget);
                    if (!TextUtils.isEmpty(bd.payMp))
                        payMp += Double.parseDouble(bd.payMp);
                    if (!TextUtils.isEmpty(bd.icBudget))
                        icBud += Double.parseDouble(bd.icBudget);
                    if (!TextUtils.isEmpty(bd.icMBudget))
                        icMbud += Double.parseDouble(bd.icMBudget);
                    if (!TextUtils.isEmpty(bd.icMp))
                        icMp += Double.parseDouble(bd.icMp);
                }
                // The monthly cycle also fills the monthly fields; income fields whose sum is
                // exactly 0 are cleared so their hint shows.
                if (TextUtils.equals(cycle, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
                    // 月预算
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                    mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMbud) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                    if (icBud == 0.0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                    }
                    if (icMbud == 0.0) {
                        mIcMBudgetEt.setText(null);
                    } else {
                        mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMbud) + "元");
                    }
                    if (icMp == 0.0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                    }
                } else {
                    // 只进行写入
                    //支出
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                    //收入
                    if (icBud == 0.0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                    }
                    if (icMp == 0.0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                    }
                }
            } // 自定义预定
            else if (requestCode == REQUEST_CUSTOM_BUDGET_LIST) {
                isNeedSave = true;
                double payBud = 0.0;
                double payMp = 0.0;
                double icBud = 0;
                double icMp = 0;
                // customLists is replaced by the returned months; each month's expense total and
                // MP must parse, while income values are optional.
                customLists = (ArrayList<JDAmbCsData>) data.getSerializableExtra("jdambcsdata");
                for (JDAmbCsData dd : customLists) {
                    payBud += Double.parseDouble(dd.payTotal);
                    payMp += Double.parseDouble(dd.payMp);
                    if (!TextUtils.isEmpty(dd.icTotal)) {
                        icBud += Double.parseDouble(dd.icTotal);
                    }
                    if (!TextUtils.isEmpty(dd.icMp)) {
                        icMp += Double.parseDouble(dd.icMp);
                    }
                }
                //支出
                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                //收入
                if (icBud == 0.0) {
                    mIcBudgetEt.setText(null);
                } else {
                    mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                }
                if (icMp == 0.0) {
                    mIcMPBudgetEt.setText(null);
                } else {
                    mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                }
            } else if (requestCode == REQUEST_LINK_ACCOUNT) {
                // The linked-account screen returns fresh totals and the text for the link row.
                setUpAccount(data.getStringExtra("link_new_cost"),
                        data.getStringExtra("link_new_income"),
                        data.getStringExtra("link_new_profit"));
                mPayAccountTv.setText(data.getStringExtra("link_text"));
            }

        }
    }

    private void mIsAddProjectDetailViewListener() {
        mIsAddProjectDetailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //设置明细对应的editext
                mPayBudgetEt.setText(null);
                mPayMBudgetEt.setText(null);
                mPayMPBudgetEt.setText(null);
                mIcBudgetEt.setText(null);
                mIcMBudgetEt.setText(null);
                mIcMPBudgetEt.setText(null);
                customLists.clear();
                ds.clear();
                // On makes the fields non-focusable with an arrow so taps open list screens; off
                // makes them typeable, and because each call requests focus, the last field ends
                // up focused.
                setNewBudgetStateFocusable(mPayBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mPayMBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mPayMPBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcMBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcMPBudgetEt, !isChecked);
                // Re-evaluates the month-mode watchers for the current cycle; the cycle tag must
                // be set by then.
                monitorTextChange(mAmbProjectCycleView.getTag().toString());
            }
        });
    }

    private void mIsAddProjectBudgetWarningListener() {
        mAmbProjectBudgetWarningView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 当企业预算预警设置为开启不能关闭
                if ("1".equals(budgetStateByDepart) && !isChecked) {
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法关闭预算预警开关，企业已设置启用预算预警功能");
                    return;
                } else if ("2".equals(budgetStateByDepart) && isChecked) {
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法开启预算预警开关，企业已设置关闭预算预警功能");
                    return;
                }
                // Visibility is updated before the default values are applied.
                budgetWarningViewVisible(isChecked);
                setWarningValue(isChecked);
            }
        });
    }

    private void setWarningValue(boolean isChecked) {
        if (isChecked) {
            // Switching on fills a default cycle ("0") and billing way ("0") only when they are
            // blank, and switches the reject toggle on.
            if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                mAmbProjectCycleView.setText("项目总预算");
                mAmbProjectCycleView.setTag(VALUE_AMB_PROJECT_CYCLE_ALL);
            }
            if (TextUtils.isEmpty(mAmbProjectCalMethodView.getText())) {
                mAmbProjectCalMethodView.setText("发起费用时");
                mAmbProjectCalMethodView.setTag("0");
            }
            mIsRejectApplyView.setChecked(true);
        } else {
            // Switching off clears the cycle and billing way, empties the monthly field, turns
            // reject off, shows the total EditText instead of the custom total view, hides the
            // monthly row and zeroes detail monthly amounts.
            mAmbProjectCycleView.setText("");
            mAmbProjectCycleView.setTag("");
            mAmbProjectCalMethodView.setText("");
            mAmbProjectCalMethodView.setTag("");
            mAmbProjectMonthBudgetView.setText("");
            mIsRejectApplyView.setChecked(false);
            mAmbProjectBudgetTv.setVisibility(View.GONE);
            mAmbProjectBudgetView.setVisibility(View.VISIBLE);
            dateCycleChoose = 0;
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            clearMonthBudget();
        }
    }


    /**
     * 处理返回退出事件
     */
    @Override
    public void onBackPressed() {
        // Before the detail has loaded there is nothing to lose, so the screen closes without
        // asking.
        if (TextUtils.isEmpty(mProjectDetailRes.id)) {
            finish();
            return;
        }
        String projectName = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" :
                mAmbProjectNameView.getText().toString();
        String projectDesc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" :
                mAmbProjectDescView.getText().toString();
        String startTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) ? "" :
                mAmbProjectStartTimeView.getText().toString();
        String endTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ? "" :
                mAmbProjectEndTimeView.getText().toString();
        String projectStatus = mIsStartAmbProjectView.isChecked() ? "1" : "2";
        String budgetCycle = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" :
                mAmbProjectCycleView.getTag().toString();
        String calMethod = TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) ? "" :
                mAmbProjectCalMethodView.getTag().toString();
        String isDetail = mIsAddProjectDetailView.isChecked() ? "1" : "0";
        String isBurden = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";
        String isReject = mIsRejectApplyView.isChecked() ? "1" : "0";
        String budgetAlready = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());
        // 是否相等的标记
        boolean isUnequal = !CommonUtils.checkEquals(CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString()), mProjectDetailRes.mpBudget)
                || !CommonUtils.checkEquals(CommonUtils.getRealMoney(mIcBudgetEt.getText().toString()), mProjectDetailRes.incomeBudget)
                || !CommonUtils.checkEquals(CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString()), mProjectDetailRes.incomeMpBudget);
        // Uses the same comparison as saving, inverted: any flagged or differing value asks
        // whether to leave without saving.
        if (isNeedSave || isUnequal ||
                !CommonUtils.checkEquals(mProjectDetailRes.name, projectName) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budget, budgetAlready) ||
                !CommonUtils.checkEquals(mProjectDetailRes.desc, projectDesc) ||
                !CommonUtils.checkEquals(mProjectDetailRes.planStartTime, startTime) ||
                !CommonUtils.checkEquals(mProjectDetailRes.planEndTime, endTime) ||
                !projectStatus.equals(mProjectDetailRes.projectStatus) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetTimePeriod, budgetCycle) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetBillingWay, calMethod) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetType, isDetail) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetState, isBurden) ||
                !CommonUtils.checkEquals(mProjectDetailRes.budgetHandling, isReject)) {
            showDialog("阿米巴项目信息已修改，是否退出？", "确定", ACTION_BACK, 0);
        } else {
            super.onBackPressed();
        }
    }

    private void queryCheckText(final int action) {
    }

    /**
     * 弹出确认提示框
     */
    private void showDialog(String content, String rightBtnName, final int actionType, final int setEncrypt) {
        // The dialog is created on first use and then reconfigured on each call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightBtnName);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel undoes a toggle already flipped before the dialog opened: ACTION_CLOSE
                // restores the detail switch, ACTION_CUSTOM_CLEAR2 the warning switch and
                // ACTION_OPEN_REJECT_APPLY the reject switch, each firing its listener again.
                if (ACTION_SET_ENCRYPT == actionType) {
                    dismissLoad();
                } else if (ACTION_CLOSE == actionType) {
                    // 如果点击取消，则还原预算细项的添加
                    mIsAddProjectDetailView.setChecked(!mIsAddProjectDetailView.isChecked());
                } else if (ACTION_CUSTOM_CLEAR2 == actionType) {
                    // 如果点击取消，则还原预算开关的选择
                    mAmbProjectBudgetWarningView.setChecked(!mAmbProjectBudgetWarningView.isChecked());
                } else if (ACTION_OPEN_REJECT_APPLY == actionType) {
                    // 还原不允许预算超支开关
                    mIsRejectApplyView.setChecked(!mIsRejectApplyView.isChecked());
                }
            }

            @Override
            public void onRightButtonClick() {
                // setEncrypt only matters for ACTION_SET_ENCRYPT: ACTION_QUERY chooses the request
                // code that reloads afterwards, any other value the one whose result is ignored.
                if (ACTION_SET_ENCRYPT == actionType) {
                    if (ACTION_QUERY == setEncrypt) {
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(
                                AmbProjectUpdateActivity.this, "设置通讯密码",
                                1003), REQUEST_CODE_ENCRYPTION);
                    } else {
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(
                                AmbProjectUpdateActivity.this, "设置通讯密码",
                                1003), REQUEST_CODE_ENCRYPTION_UPDATE);
                    }
                } else {
                    if (ACTION_ADD == actionType) {
                        updateProject();
                    } else if (ACTION_DELETE == actionType) {
                        deleteProject();
                    } else if (ACTION_BACK == actionType) {
                        // Confirming the back prompt leaves without saving.
                        finish();
                    } else if (ACTION_CLOSE == actionType) {
                        // 如果点击确定则将数据清空
                        setBudgetViewFocusable(mAmbProjectBudgetView, true);
                        setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                        details.clear();
                    } else if (ACTION_CUSTOM_CLEAR2 == actionType) {
                        // 显示预定明细
                        findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        //确定后清除数据
                        mAmbProjectBudgetView.setVisibility(View.VISIBLE);
                        mAmbProjectBudgetTv.setVisibility(View.GONE);
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mAmbProjectCycleView.setText("");
                        mAmbProjectCycleView.setTag("");
                        mAmbProjectCalMethodView.setText("");
                        mAmbProjectCalMethodView.setTag("");
                        mAmbProjectMonthBudgetView.setText("");
                        mIsRejectApplyView.setChecked(false);
                        dateCycleChoose = 0;
                        findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
                        findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
                        clearMonthBudget();
                    } else if (actionType == ACTION_CUSTOM_CLEAR) {
                        // Applies the pending date only after the custom total is dropped;
                        // checkDate may still blank it when the order is wrong, and linkageBudget
                        // then recomputes the linked budget.
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mTempTv.setText(mTimeStr);
                        checkDate(mTempTv);
                        linkageBudget();
                    } else if (actionType == ACTION_CUSTOM_CLEAR3) {
                        // Applies the pending cycle choice and resets the rows and amounts that
                        // depend on it.
                        mAmbProjectCycleView.setText(mTempPo.name);
                        mAmbProjectCycleView.setTag(mTempPo.id);
                        checkAmbProjectEndTime(mTempPo.id);
                    }
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * 校验计划开始时间和结束结束时间先后
     */
    private void checkDate(View v) {
        // Runs only when both dates are set and judgeDay reports a negative order; the view just
        // edited is the one cleared, so the other date stays as the user set it.
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) &&
                !TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) &&
                DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(),
                        mAmbProjectEndTimeView.getText().toString()) < 0) {
            if (v == mAmbProjectStartTimeView) {
                App.showToast("开始时间不可以超过结束时间");
                mAmbProjectStartTimeView.setText("");
            } else {
                App.showToast("结束时间必须大于开始时间");
                mAmbProjectEndTimeView.setText("");
            }
        }
    }

    class FilterTimeValueListener implements View.OnClickListener {
        /**
         * One listener per time view; it chooses the dialog mode, then opens the date picker bound
         * to that view.
         */
        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The end-time picker for the monthly cycle gets dateCycleChoose TYPE_MONTH_END. Every
            // other case gets 0.
            if (view == mAmbProjectEndTimeView && !TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
                    dateCycleChoose = DateCycleDialog.TYPE_MONTH_END;
                } else {
                    dateCycleChoose = 0;
                }
            } else {
                dateCycleChoose = 0;
            }
            showTimeDialog();
        }

        private void showTimeDialog() {
            // Today's date is read as yyyy-MM-dd and split into year, month and day for the
            // dialog's starting state.
            String[] date = DateUtils.getToday().split("-");
            final DateCycleDialog dlg = new DateCycleDialog(AmbProjectUpdateActivity.this, Integer.parseInt(date[0]),
                    Integer.parseInt(date[1]), Integer.parseInt(date[2]), dateCycleChoose);
            dlg.setLeftButton("取消");
            dlg.setRightButton("确定");
            // The view's tag, set in initView, becomes the dialog title.
            dlg.setTitle((String) mView.getTag());
            // 选中时间的处理
            dlg.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog month is 1-based while Calendar.MONTH is 0-based, hence the
                    // subtraction; only the date part matters because the result is formatted as
                    // yyyy-MM-dd.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String content = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    // With a custom total shown under the custom cycle, a different year or month
                    // from the current text is deferred behind a confirmation, with the view and
                    // date stashed for ACTION_CUSTOM_CLEAR; the same month applies directly.
                    if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
                        Object cycle = mAmbProjectCycleView.getTag();
                        if (cycle != null && TextUtils.equals(VALUE_AMB_PROJECT_CYCLE_CUSTOM, cycle.toString())) {
                            String[] split = mView.getText().toString().split("-");
                            if (Integer.parseInt(split[1]) != month || Integer.parseInt(split[0]) != year) {
                                // 当和原来时间不相同时提示清空
                                mTempTv = mView;
                                mTimeStr = content;
                                showDialog("您修改时间会清除项目预算，确认是否清除", "确定",
                                        ACTION_CUSTOM_CLEAR, 0);
                                return;
                            }
                        }
                    }
                    // A new date can change the month count every amount depends on, so both lists
                    // and all six amount fields are cleared after the date is applied.
                    mView.setText(content);
                    checkDate(mView);
                    linkageBudget();
                    ds.clear();
                    customLists.clear();

                    mPayBudgetEt.setText(null);
                    mPayMBudgetEt.setText(null);
                    mPayMPBudgetEt.setText(null);
                    mIcBudgetEt.setText(null);
                    mIcMBudgetEt.setText(null);
                    mIcMPBudgetEt.setText(null);

                }
            });
            // The dialog starts at the view's current date when set, otherwise today; the text
            // must split into three numeric parts.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] time = mView.getText().toString().split("-");
                dlg.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            } else {
                String[] time = DateUtils.getToday().split("-");
                dlg.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            }
            dlg.show();
        }
    }

    /**
     * 项目描述字数限制及计数
     */
    private void mAmbProjectDescEditListener() {
        mAmbProjectDescView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = mAmbProjectDescView.getSelectionStart();
                editEnd = mAmbProjectDescView.getSelectionEnd();
                // Text over 42 characters, for example a paste, is cut to its first 40; 41 or 42
                // drops the character before the cursor. setText re-enters this watcher with the
                // shortened text.
                if (temp.length() > 42) {
                    App.showToast("项目描述填写过长");
                    String text = mAmbProjectDescView.getText().toString().substring(0, 40);
                    mAmbProjectDescView.setText(text);
                    int tempSelection = mAmbProjectDescView.getSelectionStart();
                    mAmbProjectDescView.setSelection(tempSelection);
                } else if (temp.length() > 40) {
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mAmbProjectDescView.setText(editable);
                    mAmbProjectDescView.setSelection(tempSelection);
                    App.showToast("项目描述写过长");
                }

                // The counter shows the length of the text last seen by onTextChanged against the
                // fixed limit of 40.
                mAmbProjectDescNum.setText(new StringBuilder().append(temp.length()).append("/").append(40));
            }
        });
    }

    /**
     * 项目预算和月预算输入监听
     *
     * @param view
     */
    private void mABVTextChangedListener(final EditText view) {
        // 设置EditText文本变化事件
        view.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            // Plain numeric value of the field, stripped of ',', spaces and '元'; refreshed on each
            // change.
            String mTrantAmount = view.getText().toString().replaceAll(",", "")
                    .replaceAll(" ", "").replaceAll("元", "");

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = view.getSelectionStart();
                editEnd = view.getSelectionEnd();
                String amount = view.getText().toString().replaceAll(",", "")
                        .replaceAll(" ", "").replaceAll("元", "");
                mTrantAmount = amount;
                if (!TextUtils.isEmpty(amount)) {
                    // 如果第一个数字为"."时自动转换为0.
                    if (".".equals(mTrantAmount.substring(0, 1))) {
                        view.setText("0" + mTrantAmount);
                        view.setSelection(mTrantAmount.length());
                    }
                }
                String[] split = amount.replaceAll(",", "").split("\\.");
                // More than nine integer digits removes the character before the cursor, capping
                // totals at 999999999.
                if (split.length > 0 && split[0].length() > 9) {
                    //最多只允许9位整数
                    App.showToast("项目预算不能超过十亿元");
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    view.setText(editable);
                    view.setSelection(tempSelection);
                }
                // More fractional digits than mDigitAfterPoint also removes the character before
                // the cursor.
                if (split.length > 1 && split[1].length() > mDigitAfterPoint) {
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    view.setText(editable);
                    view.setSelection(tempSelection);
                }
                // Only the field that last gained focus drives the recalculation, so text written
                // into the partner field does not trigger the reverse calculation.
                if (view == mAmbProjectBudgetView && HAS_FOCUS_ALL_BUDGET == hasFocusForBudgetView) {
                    setAmbProjectMonthBudget();
                } else if (view == mAmbProjectMonthBudgetView && HAS_FOCUS_MONTH_BUDGET == hasFocusForBudgetView) {
                    setAmbProjectBudget();
                }
            }
        });
    }

    private void mABVSetOnFocusChangeListener(final EditText view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String mTrantAmount = view.getText().toString().replaceAll(",", "")
                        .replaceAll(" ", "").replaceAll("元", "");
                // Losing focus returns to text input with three allowed decimals and formats the
                // number with formatBudget2 and the unit suffix; an empty field stays empty.
                if (!hasFocus) {
                    mDigitAfterPoint = 3;
                    view.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(view.getText())) {
                        mTrantAmount = CommonUtils.formatBudget2(mTrantAmount);
                        view.setText(mTrantAmount + "元");
                    }
                } else {
                    // Gaining focus records which field is active, allows two decimals, switches
                    // to a decimal keypad and shows the plain number with the cursor at the end.
                    if (view == mAmbProjectBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_ALL_BUDGET;
                    } else if (view == mAmbProjectMonthBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_MONTH_BUDGET;
                    }
                    mDigitAfterPoint = 2;
                    view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    view.setText(mTrantAmount);
                    view.setSelection(mTrantAmount.length());
                }
            }
        });
    }

    private String quoteReplacement(String s) {
        // Doubles every '.' in the string, for example "1.5" becomes "1..5"; a string without '.'
        // is returned as is.
        if (s.indexOf('.') == -1)
            return s;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                sb.append('.');
                sb.append('.');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void showChoosePop(List<DDPWValueHolderPO> data, View parent, final TextView target) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }
        // The list is refreshed on every show with index 0 passed, and the popup is sized to the
        // anchor row's width.
        dropDownPopWindow.refreshData(data, 0);
        dropDownPopWindow.setWidth(parent.getWidth());
        dropDownPopWindow.showAsDropDown(parent);
        // The callback is replaced on each show, so a choice always writes to the row that opened
        // the popup.
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO po) {
                // For the cycle row, choosing the current code does nothing; a new code resets
                // dependent rows and amounts before the new text and tag are stored.
                if (mAmbProjectCycleView == target) {
                    String id = target.getTag() == null ? "" : (String) target.getTag();
                    if (TextUtils.equals(id, po.id)) {
                        return;
                    }
                    checkAmbProjectEndTime(po.id);
                }
                target.setText(po.name);
                target.setTag(po.id);
            }
        });
    }

    /**
     * 选择预算周期，判断结束时间是否需要调整为月末或隐藏预算明细
     *
     * @param budgetTimePeriod
     */
    private void checkAmbProjectEndTime(String budgetTimePeriod) {
        // Monthly cycle: the detail and monthly rows are shown and the end date snaps to month
        // end. Custom: monthly rows hidden, detail forced on and its row hidden. Whole project:
        // monthly rows hidden, detail row shown.
        if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(budgetTimePeriod)) {
            findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            // 控制月预算的显示
            findViewById(R.id.pay_month_project).setVisibility(View.VISIBLE);
            findViewById(R.id.income_month_project).setVisibility(View.VISIBLE);
            setAmbProjectEndTime();
        } else {
            findViewById(R.id.pay_month_project).setVisibility(View.GONE);
            findViewById(R.id.income_month_project).setVisibility(View.GONE);
            if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(budgetTimePeriod)) {
                //自定义添加
                mIsAddProjectDetailView.setChecked(true);// 默认开启
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
            } else {
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            }
        }
        //更改后清除数据
        mPayBudgetEt.setText(null);
        mPayMBudgetEt.setText(null);
        mPayMPBudgetEt.setText(null);
        mIcBudgetEt.setText(null);
        mIcMBudgetEt.setText(null);
        mIcMPBudgetEt.setText(null);
        ds.clear();
        customLists.clear();
        monitorTextChange(budgetTimePeriod);
    }

    /**
     * 调整项目预算结束时间为月份的最后一天
     */
    private void setAmbProjectEndTime() {
        // Leaves an empty end date, or one already on the last day of its month, unchanged.
        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            return;
        }
        String endTimeStr = mAmbProjectEndTimeView.getText().toString();
        if (DateUtils.isLastDayOfMonth(DateUtils.formatStrDate(endTimeStr, "yyyy-MM-dd"))) {
            return;
        }
        String[] times = endTimeStr.split("-");
        int year = Integer.parseInt(times[0]);
        int month = Integer.parseInt(times[1]);
        // getMonthLast is given a 0-based month, hence month - 1; the end date becomes the last
        // day of the same month.
        mAmbProjectEndTimeView.setText(DateUtils.formatDate(DateUtils.getMonthLast(year, month - 1), "yyyy-MM-dd"));
        App.showToast("按照自然月预算设置，项目计划结束时间自动调整为月末");
    }

    /**
     * 预算联动
     */
    private void linkageBudget() {
        // An empty monthly field is derived from the total; otherwise the total is derived from
        // the monthly field.
        if (TextUtils.isEmpty(mAmbProjectMonthBudgetView.getText())) {
            setAmbProjectMonthBudget();
        } else {
            setAmbProjectBudget();
        }
    }

    /**
     * 月预算设置时触发联动赋值
     */
    private void setAmbProjectBudget() {
        // Only the monthly cycle links the two fields; with no cycle or another cycle nothing is
        // recomputed.
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return;
        }
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return;
        }
        int monthSpace = getMonthSpace();
        // Total = monthly × month count, for example 300 over 4 months gives 1200.
        setBudgetValue(mAmbProjectMonthBudgetView, mAmbProjectBudgetView, monthSpace, 1);
    }

    /**
     * 项目预算设置时触发联动赋值
     */
    private void setAmbProjectMonthBudget() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return;
        }
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return;
        }
        int monthSpace = getMonthSpace();
        // Monthly = total ÷ month count, for example 1200 over 3 months gives 400.
        setBudgetValue(mAmbProjectBudgetView, mAmbProjectMonthBudgetView, monthSpace, 0);
    }

    /**
     * 获取项目预算周期
     *
     * @return
     */
    private int getAmbProjectCycle() {
        // Returns 2001 for the monthly cycle and 2000 for everything else, including no cycle; the
        // amounts list screen receives this code.
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return 2000;
        }
        if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return 2001;
        } else {
            return 2000;
        }
    }

    /**
     * 获取计划开始与结束时间之间的月数，未填写时为1
     *
     * @return
     */
    private int getMonthSpace() {
        // Falls back to 1 when either date is blank, so dividing by the result stays defined
        // before dates are chosen.
        return !TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) && !TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) ?
                DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(),
                        mAmbProjectEndTimeView.getText().toString()) : 1;
    }


    // budgetType 为 0 时按月数平分，否则按月数累乘
    private void setBudgetValue(EditText get, EditText set, int monthSpace, int budgetType) {
        // The source text is stripped of ',', spaces and '元' and must then parse as a number; an
        // empty source clears the target. Type 0 divides, for example "1,200元" over 4 months gives
        // 300; type 1 multiplies.
        if (budgetType == 0) {
            if (!TextUtils.isEmpty(get.getText())) {
                String s = CommonUtils.formatBudget2(CommonUtils.setFloatShow(
                        Double.parseDouble(get.getText().toString().replaceAll(",", "").
                                replaceAll(" ", "").replaceAll("元", "")) / monthSpace));
                set.setText(s + "元");
            } else {
                set.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(get.getText())) {
                String s = CommonUtils.formatBudget2(CommonUtils.setFloatShow(
                        Double.parseDouble(get.getText().toString().replaceAll(",", "").
                                replaceAll(" ", "").replaceAll("元", "")) * monthSpace));

                set.setText(s + "元");

            } else {
                set.setText("");
            }
        }
        // After either direction, the detail rows are brought in line with the current month
        // count.
        setAmountsDetail();
    }

    /**
     * 根据月数重新计算预算细项的总预算或月预算
     */
    private void setAmountsDetail() {
        // Applies only with detail entry on; each row derives its monthly amount from the total
        // when the monthly amount is zero, otherwise derives the total from the monthly amount.
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }

        for (AmountsDetailPO po : details) {
            // Example: total "1200" with monthly "0" over 12 months gives monthly 100; monthly
            // "100" over 6 months gives total 600.
            if (CommonUtils.checkZero(po.amountsMoneyMonthBudget)) {
                // 月预算为0，则计算出月预算的数据
                po.amountsMoneyMonthBudget = CommonUtils.setFloatShow(Double.parseDouble(po.amountsMoneyBudget) /
                        getMonthSpace());

            } else {
                po.amountsMoneyBudget = CommonUtils.setFloatShow(Double.parseDouble(po.amountsMoneyMonthBudget) *
                        getMonthSpace());
            }
        }
    }


    /**
     * 当项目预算周期被修改时将月预算细项清空
     */
    private void clearMonthBudget() {
        // Zeroing monthly amounts makes the next setAmountsDetail derive them from each row's
        // total again.
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }
        for (AmountsDetailPO po : details) {
            po.amountsMoneyMonthBudget = "0";
        }
    }

    private void setBudgetViewFocusable(EditText editText, boolean focusable) {
        // Typeable mode removes the arrow, enables and focuses the field and empties it.
        if (focusable) {
            editText.setCompoundDrawables(null, null, null, null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setEnabled(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setText("");
        } else {
            // List mode shows a down arrow and stops focus, so a tap reaches onClick instead of
            // opening the keyboard.
            Drawable right = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            editText.setCompoundDrawables(null, null, right, null);
            editText.setFocusable(false);
            editText.setEnabled(true);
        }
    }

    private void setNewBudgetStateFocusable(EditText editText, boolean focusable) {
        // Typeable mode also marks the field not clickable, so taps stop reaching onClick while
        // the amounts are typed in directly.
        if (focusable) {
            editText.setCompoundDrawables(null, null, null, null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setClickable(false);
            editText.setText("");
        } else {
            // List mode shows the arrow and keeps the field clickable but not focusable, so
            // onClick opens the list screens.
            Drawable right = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            editText.setCompoundDrawables(null, null, right, null);
            editText.setFocusable(false);
            editText.setClickable(true);
        }
    }

    private void monitorTextChange(String budgetTimePeriod) {
        // Month-mode linking applies only with the warning on, detail entry off and the monthly
        // cycle; in every other case any installed watchers are removed.
        if (mIsAddProjectDetailView.isChecked() || !mAmbProjectBudgetWarningView.isChecked()) {
            removeTextWatch(mPayBudgetEt);
            removeTextWatch(mPayMBudgetEt);
            removeTextWatch(mIcBudgetEt);
            removeTextWatch(mIcMBudgetEt);
            return;
        }
        if (TextUtils.equals(budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
            // Watchers of an earlier call are detached first, so a second set is never stacked.
            removeTextWatch(mPayBudgetEt);
            removeTextWatch(mPayMBudgetEt);
            removeTextWatch(mIcBudgetEt);
            removeTextWatch(mIcMBudgetEt);
            // Each watcher is stored in its EditText's tag so removeTextWatch can find and detach
            // it later.
            TextWatcher paywatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A watcher only acts while its own field has focus, so the text it writes
                    // into the partner field is ignored by the partner's watcher.
                    if (!mPayBudgetEt.isFocused()) {
                        return;
                    }
                    if (TextUtils.isEmpty(s)) {
                        mPayMBudgetEt.setText(null);
                    } else {
                        String realMoney = CommonUtils.getRealMoney(s.toString());
                        Double decimal = 0.0;
                        try {
                            decimal = Double.parseDouble(realMoney);
                            // A non-zero total whose monthly share falls under 0.01 is refused,
                            // for example 0.1 over 12 months gives about 0.0083, and both fields
                            // are cleared.
                            if (decimal != 0d && decimal / getMonthSpace() < 0.01) {
                                App.showToast("阿米巴支出月预定金额不能小于0.01");
                                mPayMBudgetEt.setText(null);
                                mPayBudgetEt.setText(null);
                            } else {
                                mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(
                                        decimal / getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            mPayBudgetEt.addTextChangedListener(paywatch);
            mPayBudgetEt.setTag(paywatch);
            // Example for the monthly expense watcher: 100000000 per month over 12 months gives
            // 1200000000, which is refused and clears both fields; 1000 over 12 gives a 12000.00元
            // total.
            TextWatcher paymonthwatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mPayMBudgetEt.isFocused()) {
                        return;
                    }
                    if (TextUtils.isEmpty(s)) {
                        mPayBudgetEt.setText(null);
                    } else {
                        String realMoney = CommonUtils.getRealMoney(s.toString());
                        Double decimal = 0.0;
                        try {
                            decimal = Double.parseDouble(realMoney);
                            // The monthly amount times the month count is checked against
                            // 1000000000 before the total is written. If it is larger, both
                            // fields are cleared.
                            if (decimal * getMonthSpace() > 1000000000d) {
                                // 超了
                                App.showToast("阿米巴支出预定金额不能超过十亿");
                                mPayBudgetEt.setText(null);
                                mPayMBudgetEt.setText(null);
                            } else {
                                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(
                                        decimal * getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            mPayMBudgetEt.addTextChangedListener(paymonthwatch);
            mPayMBudgetEt.setTag(paymonthwatch);
            // Income total and income monthly watchers mirror the expense pair with the same 0.01
            // and 1000000000 limits.
            TextWatcher incomewatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mIcBudgetEt.isFocused()) {
                        return;
                    }
                    if (TextUtils.isEmpty(s)) {
                        mIcMBudgetEt.setText(null);
                    } else {
                        String realMoney = CommonUtils.getRealMoney(s.toString());
                        Double decimal = 0.0;
                        try {
                            decimal = Double.parseDouble(realMoney);
                            if (decimal != 0d && decimal / getMonthSpace() < 0.01) {
                                App.showToast("阿米巴收入月预定金额不能小于0.01");
                                mIcMBudgetEt.setText(null);
                                mIcBudgetEt.setText(null);
                            } else {
                                mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(
                                        decimal / getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            mIcBudgetEt.addTextChangedListener(incomewatch);
            mIcBudgetEt.setTag(incomewatch);
            TextWatcher incomemonthwatch = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!mIcMBudgetEt.isFocused()) {
                        return;
                    }
                    if (TextUtils.isEmpty(s)) {
                        mIcBudgetEt.setText(null);
                    } else {
                        String realMoney = CommonUtils.getRealMoney(s.toString());
                        Double decimal = 0.0;
                        try {
                            decimal = Double.parseDouble(realMoney);
                            if (decimal * getMonthSpace() > 1000000000d) {
                                // 超了
                                App.showToast("阿米巴收入预定金额不能超过十亿");
                                mIcBudgetEt.setText(null);
                                mIcMBudgetEt.setText(null);
                            } else {
                                mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(
                                        decimal * getMonthSpace()) + "元");
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            mIcMBudgetEt.addTextChangedListener(incomemonthwatch);
            mIcMBudgetEt.setTag(incomemonthwatch);
        } else {
            removeTextWatch(mPayBudgetEt);
            removeTextWatch(mPayMBudgetEt);
            removeTextWatch(mIcBudgetEt);
            removeTextWatch(mIcMBudgetEt);
        }
    }

    private void removeTextWatch(EditText et) {
        // Removes only a TextWatcher stored in the tag and then clears the tag, so a second call
        // finds nothing and does nothing.
        Object tag = et.getTag();
        if (tag != null && tag instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) tag);
            et.setTag(null);
        }
    }

    private void setMoneyText(EditText et, String money) {
        // An empty value leaves the field's existing text and hint as they are.
        if (!TextUtils.isEmpty(money)) {
            et.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
        }
    }

    /**
     * Builds the intent this screen reads in onCreate; callers start it for a result, which comes
     * back as RESULT_OK after a save, delete or handover.
     */
    public static Intent getLaunchIntent(Context from, String title, QueryProjectListRes.Projects projects) {
        Intent intent = new Intent(from, AmbProjectUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMB_PROJECT_MSG, projects);
        return intent;
    }

}
