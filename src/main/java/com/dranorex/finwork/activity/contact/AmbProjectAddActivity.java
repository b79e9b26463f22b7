/*
 * Screen for creating a new Amb project: it collects parent, name, staff, plan dates, expense and
 * income budgets, budget-warning settings and linked accounts, and posts them as an AddProjectReq.
 * onCreate wires the views, then initData starts a department budget query; its reply restores any
 * draft cached by CompanyManagerApi and then applies the department's warning policy. The warning
 * toggle, the budget cycle tag (whole project "0", month "2", per-month custom "3") and the detail
 * toggle decide how money is entered. Money is either typed into the fields (with total and
 * monthly fields linked by TextWatchers under the month cycle) or summed from list screens in
 * onActivityResult. Submit validates and confirms through showDialog before addProject posts;
 * pressing back caches a draft when the form is not blank and differs from what was restored.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.AddProjectReq.BudgetThreshold;
import com.dranorex.finwork.model.net.AddProjectRes;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both listener interfaces itself, so initView registers this activity as the click
 * handler for rows, money fields and the submit button, and as the touch handler for the
 * description field.
 */
public class AmbProjectAddActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Request code for the encryption-password screen; a RESULT_OK return re-runs addProject.
     */
    private static final int REQUEST_CODE_ENCRYPTION_ADD = 2001;
    /**
     * Request code for the staff picker; its result replaces mWorkerListRes and workerIds.
     */
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;

    /**
     * Action codes handed to showDialog; the dialog callback switches on them to decide what each
     * button does, e.g. ACTION_ADD's confirm button calls addProject.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_SET_ENCRYPT = 2004;
    private static final int ACTION_CLOSE = 2005;
    private static final int ACTION_OPEN_REJECT_APPLY = 2006;
    private static final int ACTION_CUSTOM_CLEAR = 2009;
    private static final int ACTION_CUSTOM_CLEAR2 = 2010;
    private static final int ACTION_CUSTOM_CLEAR3 = 2011;

    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Cycle codes kept in mAmbProjectCycleView's tag and sent as budgetTimePeriod; the row text is
     * only a label, so every branch on the cycle compares these tag values.
     */
    private static final String VALUE_AMB_PROJECT_CYCLE_ALL = "0";
    private static final String VALUE_AMB_PROJECT_CYCLE_MONTH = "2";
    private static final String VALUE_AMB_PROJECT_CYCLE_CUSTOM = "3"; //按月单独预定

    /**
     * Request codes for the screens started from onClick; onActivityResult dispatches on them and
     * reads each result from its own extra key.
     */
    private static final int REQUEST_AMB_TIME_CUSTOM = 2014;// 自定义项目预算周期
    private static final int REQUEST_BUDGET_LIST = 2015;//预定明细列表
    private static final int REQUEST_CUSTOM_BUDGET_LIST = 2016;//按月单独预定明细列表
    private static final int REQUEST_PAY_ACCOUNT = 2017;//经营账户列表
    private static final int REQUEST_PROJECT_NAME = 2013;// 父级项目名称

    private static final int REQUEST_AMOUNTS_DETAILS_ALL = 2027;

    /**
     * Minimum line count of the description field, and also the line count above which onTouch
     * stops the ScrollView from taking vertical drags.
     */
    private static final int M_AMB_PROJECT_DESC_LINES = 2;

    /**
     * Values for hasFocusForBudgetView, set when the total or monthly budget field gains focus so
     * the budget TextWatcher knows which side the user is editing.
     */
    private static final int HAS_FOCUS_ALL_BUDGET = 2007;// 总预算有焦点
    private static final int HAS_FOCUS_MONTH_BUDGET = 2008;// 月预算有焦点
    /**
     * Intent extra keys written by getLaunchIntent and read in onCreate.
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_PARENT_PROJECT_NAME = "intent_parent_project_name";
    private static final String REQUEST_PARENT_PROJECT_ID = "intent_parent_project_id";

    /**
     * Title and preselected parent project from the launching Intent; initData treats an empty or
     * "-1" id as no parent.
     */
    private String title;
    private String projectName;
    private String projectId;
    /**
     * Holds HAS_FOCUS_ALL_BUDGET or HAS_FOCUS_MONTH_BUDGET once a budget field has had focus;
     * focus loss does not reset it, so it names the budget field focused last.
     */
    private int hasFocusForBudgetView;// 总预算，月预算焦点的标志位
    /**
     * When true, addProject encrypts the project name with SecretUtils and the key from SpApi
     * before sending.
     */
    private boolean encryptionState;
    /**
     * One prompt dialog reused by showDialog; each call replaces its message, button text and
     * callback.
     */
    private PromptDialog mPromptDialog;
    private DropDownPopWindow dropDownPopWindow;  //下拉选单

    private TextView mParentAmbProjectNameView;   //父级项目名称
    private EditText mAmbProjectNameView;   //项目名称
    private TextView mAmbProjectEmployeeView;   //项目员工
    private TextView mAmbProjectBudgetTv; //项目预算
    private EditText mAmbProjectBudgetView;   //项目总预算
    private EditText mAmbProjectMonthBudgetView;    //项目月预算
    private EditText mPayBudgetEt, mPayMBudgetEt, mPayMPBudgetEt; //总支出预定, 支出月预定, 支出年度MP
    private EditText mIcBudgetEt, mIcMBudgetEt, mIcMPBudgetEt; //总收入预定, 收入月预定, 收入年度MP
    private TextView mAmbProjectStartTimeView;  //计划周期开始
    private TextView mAmbProjectEndTimeView;    //计划周期结束
    private EditText mAmbProjectDescView;   //项目描述
    private TextView mAmbProjectDescNum;   //项目描述字数
    private TextView mAmbProjectCycleView;   //预算周期
    private TextView mAmbProjectCalMethodView;  //已发生费用计算方式
    private ToggleButton mAmbProjectBudgetWarningView;    //预算预警
    private ToggleButton mIsRejectApplyView; //是否拒绝审批流申请
    private ToggleButton mIsAddProjectDetailView; //是否添加预定明细
    private Button mAddBtn; //添加按钮
    private ScrollView mScrollView;

    /**
     * Choose type passed to DateCycleDialog: DateCycleDialog.TYPE_MONTH_END for the end date under
     * the month cycle, otherwise 0; setWarningValue also resets it to 0.
     */
    private int dateCycleChoose = 0;  //日期选择框的选择类型

    /**
     * Ids of the chosen staff, sent as projectWorkerIds and cached with the draft; each staff
     * picker result rebuilds the list from scratch.
     */
    public List<String> workerIds = new ArrayList<String>();
    /**
     * Passed to MultiSelectApplyListActivity on each launch; showcache fills it with Workers
     * entries that carry only the cached ids.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();

    /**
     * Parent id handed to the parent picker; empty when no parent is chosen, while the parent
     * row's tag then holds "-1".
     */
    private String idForChoose;
    /**
     * Date field waiting on the ACTION_CUSTOM_CLEAR confirmation, paired with mTimeStr; the
     * dialog's confirm button writes mTimeStr into it.
     */
    private TextView mTempTv;
    private DDPWValueHolderPO mTempPo;
    /**
     * Per-category thresholds exchanged with AmbProjectAddAmountsListActivity, sent with the draft
     * and restored by showcache; budgetWarningViewVisible(false) clears them.
     */
    public List<BudgetThreshold> details = new ArrayList<BudgetThreshold>(); //阿米巴详细预算
    /**
     * Draft restored by showcache; onBackPressed compares the current form against its fields to
     * decide whether to re-cache. Without a draft its fields stay at their defaults.
     */
    private AddProjectReq mAddProjectReq = new AddProjectReq();
    /**
     * Set by most list and picker results; forces onBackPressed to cache a draft even when the
     * compared text fields match the restored draft.
     */
    private boolean isNeedSave = false;
    /**
     * Warning toggle state right after the department policy was applied; onBackPressed treats any
     * differing toggle state as a change worth caching.
     */
    private boolean mBudgetState;// 预算预警开关的初始状态

    /**
     * Its tag holds the selected CompanyAccountSubData list; addProject sends their accountIds,
     * onBackPressed caches the list and the account picker receives it back.
     */
    private TextView mPayAccountTv;   //支出关联经营账户
    private String mTimeStr;

    /**
     * Department policy from queryDepartBudge: "1" locks warning on, "2" locks it off, other
     * values or null leave the toggle to the user.
     */
    private String budgetStateByDepart;

    /**
     * Max digits after the point accepted by mABVTextChangedListener: 2 while a budget field is
     * focused, 3 again once it loses focus.
     */
    private int mDigitAfterPoint = 3;

    /**
     * Detail rows from BudgetListActivity for the whole-project and month cycles; addProject turns
     * each into one BudgetThreshold and the draft caches them.
     */
    private ArrayList<BudgetData> ds = new ArrayList<>();    //预定明细
    /**
     * Per-month rows from JDAmbCsListActivity for the custom cycle; the first tap on a money field
     * seeds one empty row per plan month.
     */
    private ArrayList<JDAmbCsData> customLists = new ArrayList<>(); //按月单独预定明细

    /**
     * Reads the launch extras before initView because the header title comes from them, and calls
     * initData last since it writes into views that initView looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry and lets the window resize around it, so the
        // ScrollView can still reach the lower rows while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_amb_project_add);

        title = getIntent().getStringExtra(REQUEST_TITLE);
        projectName = getIntent().getStringExtra(REQUEST_PARENT_PROJECT_NAME);
        projectId = getIntent().getStringExtra(REQUEST_PARENT_PROJECT_ID);

        initView();
        initData();
    }

    /**
     * MobclickAgent page tracking; onPause ends the same page name, so the two strings must stay
     * identical.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新增阿米巴项目");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新增阿米巴项目");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds each form row through initItemView and registers click handlers plus the watchers that
     * enforce input formats and budget linkage. Rows share the child id tv_value, which is why
     * onClick also has a tv_value case.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);

        mScrollView = findViewById(R.id.inc_scrollView);

        // The parent row is a plain label; initData and the parent picker result keep the parent
        // id in its tag.
        mParentAmbProjectNameView = (TextView) initItemView(R.id.inc_parent_amb_project_name, "父级项目:");
        mAmbProjectNameView = (EditText) initItemView(R.id.inc_amb_project_name, "项目名"
                + ASTERISK_COLOR + ":");
        mAmbProjectEmployeeView = (TextView) initItemView(R.id.inc_amb_project_employees, "项目员工:");
        mIsAddProjectDetailView = (ToggleButton) initItemView(R.id.inc_isAddProjectDetails, "预定明细:");
        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning,
                "预定预警:");

        // Hides the old_project block and shows new_project, which holds the six expense and
        // income budget fields.
        findViewById(R.id.old_project).setVisibility(View.GONE);
        findViewById(R.id.new_project).setVisibility(View.VISIBLE);

        mAmbProjectBudgetView = (EditText) initItemView(R.id.inc_amb_project_budget, "项目预算" + ASTERISK_COLOR + ":");
        mAmbProjectMonthBudgetView = (EditText) initItemView(R.id.inc_amb_project_month_budget, "项目月预算" + ASTERISK_COLOR + ":");
        // Second value view inside the budget row; it shows the summed custom-cycle total, and its
        // tag holds the per-month list returned by AmbTimeCustomActivity.
        mAmbProjectBudgetTv = findViewById(R.id.inc_amb_project_budget).findViewById(R.id.tv_value1);
        // Each money field gets the CommonUtils amount formatter and this click handler; with the
        // detail toggle on, a click opens a list screen instead of typing.
        mPayBudgetEt = (EditText) initItemView(R.id.pay_project, "总支出预定" + ASTERISK_COLOR + ":");
        mPayBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayBudgetEt);
        mPayBudgetEt.setOnClickListener(this);

        mPayMBudgetEt = (EditText) initItemView(R.id.pay_month_project, "支出月预定" + ASTERISK_COLOR + ":");
        mPayMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMBudgetEt);
        mPayMBudgetEt.setOnClickListener(this);

        mPayMPBudgetEt = (EditText) initItemView(R.id.pay_mp_project, "支出年度MP" + ASTERISK_COLOR + ":");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mPayMPBudgetEt);
        mPayMPBudgetEt.setOnClickListener(this);

        mIcBudgetEt = (EditText) initItemView(R.id.income_project, "总收入预定" + ":");
        mIcBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcBudgetEt);
        mIcBudgetEt.setOnClickListener(this);

        mIcMBudgetEt = (EditText) initItemView(R.id.income_month_project, "收入月预定" + ":");
        mIcMBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMBudgetEt);
        mIcMBudgetEt.setOnClickListener(this);

        mIcMPBudgetEt = (EditText) initItemView(R.id.income_mp_project, "收入年度MP:");
        mIcMPBudgetEt.setHint("未设置");
        CommonUtils.trantAmountTextWithMoneyChangedListener(mIcMPBudgetEt);
        mIcMPBudgetEt.setOnClickListener(this);

        mAmbProjectStartTimeView = (TextView) initItemView(R.id.inc_amb_project_start_time, "计划开始时间" + ASTERISK_COLOR + ":");
        mAmbProjectEndTimeView = (TextView) initItemView(R.id.inc_amb_project_end_time, "计划结束时间" + ASTERISK_COLOR + ":");
        mAmbProjectDescNum = (TextView) initItemView(R.id.inc_amb_project_desc, "项目描述:");
        mAmbProjectDescView = (EditText) initEditTextView(R.id.inc_amb_project_desc_edit,
                "项目描述", "0/40");
        mAmbProjectCycleView = (TextView) initItemView(R.id.inc_amb_project_cycle, "预算周期" + ASTERISK_COLOR + ":");
        mAmbProjectCalMethodView = (TextView) initItemView(R.id.inc_amb_project_cal_method,
                "已发生费用计算方式" + ASTERISK_COLOR + ":");
        mAmbProjectBudgetWarningView = (ToggleButton) initItemView(R.id.inc_amb_project_budget_warning, "预算预警:");
        mIsRejectApplyView = (ToggleButton) initItemView(R.id.inc_is_reject_apply, "不允许预算超支:");
        mPayAccountTv = (TextView) initItemView(R.id.pay_account, "关联经营账户:");
        // The submit button is handled by the btn_ok case of onClick, which validates before
        // asking for confirmation.
        mAddBtn = findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        // The touch listener lets the multi-line description scroll inside itself while it sits in
        // the outer ScrollView.
        mAmbProjectDescView.setOnTouchListener(this);
        findViewById(R.id.inc_amb_project_employees).setOnClickListener(this);
        findViewById(R.id.inc_parent_amb_project_name).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_month_budget).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cycle).setOnClickListener(this);
        findViewById(R.id.inc_amb_project_cal_method).setOnClickListener(this);
        findViewById(R.id.pay_account).setOnClickListener(this);
        mAmbProjectBudgetView.setOnClickListener(this);
        mAmbProjectMonthBudgetView.setOnClickListener(this);
        // Clicks on the rejection toggle reach onClick's tv_value case, where switching it on asks
        // for confirmation first.
        mIsRejectApplyView.setOnClickListener(this);

        // The tags become the date dialog titles in showTimeDialog.
        mAmbProjectStartTimeView.setTag("计划开始时间");
        mAmbProjectEndTimeView.setTag("计划结束时间");


        // Each listener registers itself on its view in the constructor, so no reference to it is
        // kept here.
        new FilterTimeValueListener(mAmbProjectStartTimeView);
        new FilterTimeValueListener(mAmbProjectEndTimeView);

        //预算输入框的格式限制与总预算、月预算联动
        mABVTextChangedListener(mAmbProjectBudgetView);
        // Both budget fields get the same watcher and focus listener; hasFocusForBudgetView
        // decides which field drives the other.
        mABVTextChangedListener(mAmbProjectMonthBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectBudgetView);
        mABVSetOnFocusChangeListener(mAmbProjectMonthBudgetView);

        // Description counter, detail toggle and warning toggle listeners; the warning listener
        // reads budgetStateByDepart, which stays null until the department query succeeds.
        mAmbProjectDescEditListener();
        mIsAddProjectDetailViewListener();
        mIsAddProjectBudgetWarningListener();

        // The name is capped at 20 characters and the description at 40, with the input filter
        // from CommonUtils.inputFilter applied to each.
        CommonUtils.editTextChangedListent(mAmbProjectNameView, 20, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mAmbProjectNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目名")});
        CommonUtils.editTextChangedListent(mAmbProjectDescView, 40, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", false);
        mAmbProjectDescView.setFilters(new InputFilter[]{CommonUtils.inputFilter("项目描述")});

        // The linked account row is made visible when CommonUtils.hasAuthtypeNew accepts the
        // user's authtype for this code.
        if (CommonUtils.hasAuthtypeNew(App.getInstance().mSession.userPO.authtype, "638")) {
            findViewById(R.id.pay_account_main).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normalises the parent row: an empty or "-1" id shows 无 with tag "-1", which addProject sends
     * as parentProjectId; a real id is shown with its name and preset for the picker.
     */
    private void initData() {
        if (TextUtils.isEmpty(projectId) || "-1".equals(projectId)) {
            mParentAmbProjectNameView.setText("无");
            mParentAmbProjectNameView.setTag("-1");
            idForChoose = "";
        } else {
            idForChoose = projectId;
            mParentAmbProjectNameView.setText(projectName);
            mParentAmbProjectNameView.setTag(projectId);
        }
        // The draft restore happens in this query's reply, so cached values appear only after it
        // returns.
        queryDepartBudge();
    }

    /**
     * Renders the title as HTML so the red asterisk span shows, and returns the row's tv_value
     * child, which callers cast to TextView, EditText or ToggleButton as the layout provides.
     */
    private View initItemView(int viewId, String title) {
        View view = findViewById(viewId);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Returns the row's tv_value EditText with the hint set and at least M_AMB_PROJECT_DESC_LINES
     * lines.
     */
    private View initEditTextView(int viewId, String hint, String wordPrompt) {
        View view = findViewById(viewId);
        EditText editText = view.findViewById(R.id.tv_value);
        editText.setHint(hint);
        editText.setMinLines(M_AMB_PROJECT_DESC_LINES);
        return editText;
    }

    /**
     * Shows or hides the rows that belong to budget warning: cycle, calculation method, overspend
     * rejection and the detail toggle, each with its divider line.
     */
    private void budgetWarningViewVisible(boolean isChecked) {
        findViewById(R.id.inc_amb_project_cycle).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_amb_project_cycle).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.inc_amb_project_cal_method).setVisibility(isChecked ? View.VISIBLE :
                View.GONE);
        findViewById(R.id.line_amb_project_cal_method).setVisibility(isChecked ? View.VISIBLE :
                View.GONE);
        findViewById(R.id.inc_is_reject_apply).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_is_reject_apply).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // The custom cycle forces detail on and keeps its toggle row hidden.
        boolean detailRow = isChecked && !VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(mAmbProjectCycleView.getTag());
        findViewById(R.id.inc_isAddProjectDetails).setVisibility(detailRow ? View.VISIBLE : View
                .GONE);
        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(detailRow ? View.VISIBLE :
                View.GONE);
        // Turning warning off also unchecks the detail toggle, whose listener empties the six
        // money fields and both detail lists, and drops the thresholds.
        if (!isChecked) {
            mIsAddProjectDetailView.setChecked(false);
            details.clear();
        }
    }

    /**
     * Restores a draft cached by onBackPressed into mAddProjectReq, the comparison baseline, and
     * into the form. It runs in the department query reply before the policy is applied, so the
     * policy can still override the restored warning toggle.
     */
    private void showcache() {
        AddProjectReq req = CompanyManagerApi.getAddProjectReq();
        if (req != null) {
            mAddProjectReq.name = req.name;
            mAddProjectReq.budget = req.budget;
            mAddProjectReq.desc = req.desc;
            mAddProjectReq.planStartTime = req.planStartTime;
            mAddProjectReq.planEndTime = req.planEndTime;
            mAddProjectReq.projectWorkerIds.addAll(req.projectWorkerIds);
            mAddProjectReq.budgetState = req.budgetState;
            mAddProjectReq.budgetType = req.budgetType;
            mAddProjectReq.budgetHandling = req.budgetHandling;
            mAddProjectReq.budgetTimePeriodName = req.budgetTimePeriodName;
            mAddProjectReq.budgetTimePeriod = req.budgetTimePeriod;
            mAddProjectReq.budgetBillingWayName = req.budgetBillingWayName;
            mAddProjectReq.budgetBillingWay = req.budgetBillingWay;
            mAddProjectReq.details.addAll(req.details);
            mAmbProjectNameView.setText(req.name);
            if (req.projectWorkerIds.size() > 0) {
                mAmbProjectEmployeeView.setText(req.projectWorkerIds.size() + "人");
            }
            mAmbProjectBudgetView.setText(CommonUtils.formatBudget3(req.budget));
            mAmbProjectDescView.setText(req.desc);
            mAmbProjectStartTimeView.setText(req.planStartTime);
            mAmbProjectEndTimeView.setText(req.planEndTime);
            mAmbProjectCycleView.setText(req.budgetTimePeriodName);
            // The cycle tag is set before the detail toggle below because that toggle's listener
            // reads the tag to rebuild the linkage watchers.
            mAmbProjectCycleView.setTag(req.budgetTimePeriod);
            // Draft flags are "1"/"0" strings; any other value restores a toggle as off.
            mAmbProjectBudgetWarningView.setChecked("1".equals(req.budgetState));
            mIsRejectApplyView.setChecked("1".equals(req.budgetHandling));
            // This setChecked can fire the detail listener, which empties the money fields and
            // lists; they are refilled further down.
            mIsAddProjectDetailView.setChecked("1".equals(req.budgetType));
            mAmbProjectCalMethodView.setText(req.budgetBillingWayName);
            mAmbProjectCalMethodView.setTag(req.budgetBillingWay);
            mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(req.budget) + "元");
            // The per-month custom list goes back into the tag that reopening and saving read.
            if (req.tempList != null && !req.tempList.isEmpty()) {
                mAmbProjectBudgetTv.setTag(req.tempList);
            }

            //按月预定后需要设置监听器
            if (!mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
                // Detail mode depends on warning, so a draft with detail on but warning off comes
                // back with detail off.
                mIsAddProjectDetailView.setChecked(false);
            } else {
                // Under warning without detail, monitorTextChange attaches the total/monthly
                // watchers, which it does only for the month cycle.
                if (!"1".equals(req.budgetType) && "1".equals(req.budgetState)) {
                    monitorTextChange(req.budgetTimePeriod);
                }
            }

            workerIds.clear();
            workerIds.addAll(req.projectWorkerIds);
            details.clear();
            details.addAll(req.details);

            // The staff picker receives Workers entries built from the cached ids alone.
            for (String s : req.projectWorkerIds) {
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = s;
                mWorkerListRes.workers.add(workers);
            }

            // The cached account list goes back into the tag that addProject and the account
            // picker read.
            if (req.tempComnpanyDatas != null) {
                mPayAccountTv.setText("关联" + req.tempComnpanyDatas.size() + "个账户");
                mPayAccountTv.setTag(req.tempComnpanyDatas);
            }

            //月份预定时，由总预定按月数算出月预定
            if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(req.budgetTimePeriod)) {
                // Monthly fields are derived from the totals over the plan months restored above,
                // e.g. a 1200 total over 12 months shows 100 per month; a parse failure leaves the
                // monthly field blank.
                findViewById(R.id.pay_month_project).setVisibility(View.VISIBLE);
                findViewById(R.id.income_month_project).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(req.budget)) {
                    try {
                        Double monthBudget = Double.parseDouble(req.budget);
                        mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(monthBudget / getMonthSpace()) + "元");
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(req.incomeBudget)) {
                    try {
                        Double monthBudget = Double.parseDouble(req.incomeBudget);
                        mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(monthBudget / getMonthSpace()) + "元");
                    } catch (Exception e) {
                    }
                }
            } else if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(req.budgetTimePeriod)) {
                // The custom cycle forces detail on and hides its toggle row, the same as
                // checkAmbProjectEndTime does for a fresh choice.
                findViewById(R.id.pay_month_project).setVisibility(View.GONE);
                findViewById(R.id.income_month_project).setVisibility(View.GONE);
                if (mAmbProjectBudgetWarningView.isChecked()) {
                    mIsAddProjectDetailView.setChecked(true);
                }
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
            }

            // Lists are added after all toggle changes above, because the detail listener clears
            // ds and customLists; the money fields are set last for the same reason.
            ds.addAll(req.ds);
            customLists.addAll(req.customLists);

            setMoneyText(mPayBudgetEt, req.budget);
            setMoneyText(mPayMPBudgetEt, req.mpBudget);
            setMoneyText(mIcBudgetEt, req.incomeBudget);
            setMoneyText(mIcMPBudgetEt, req.incomeMpBudget);

        }
    }

    /**
     * Writes the value through saveTwoDecimalPlaces with the 元 suffix, and leaves the field
     * untouched for an empty or null value.
     */
    private void setMoneyText(EditText editText, String value) {
        if (!TextUtils.isEmpty(value)) {
            editText.setText(FormatUtils.saveTwoDecimalPlaces(value) + "元");
        }
    }

    /**
     * "1" forces warning on and "2" forces it off. Anything else leaves the user's choice.
     * mBudgetState records the result as the baseline onBackPressed compares against.
     */
    private void setBudgetWarningView(String budgetState) {
        if ("1".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(true);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        } else if ("2".equals(budgetState)) {
            mAmbProjectBudgetWarningView.setChecked(false);
            budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());
        } else {
            //0暂不管, 该怎么设置还是怎么设置
            mAmbProjectBudgetWarningView.setClickable(true);
        }
        mBudgetState = mAmbProjectBudgetWarningView.isChecked();
    }

    /**
     * Fetches the department's budget-warning policy. On success the policy is stored for the
     * warning listener and applied; on failure a toast shows and a no-permission reply forces a
     * new login. The cached draft is restored in both cases.
     */
    private void queryDepartBudge() {
        showProgress(R.string.waiting);

        QueryDepartBudgeReq req = new QueryDepartBudgeReq();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();

                QueryDepartBudgeRes res = (QueryDepartBudgeRes) response;

                showcache();
                // Row visibility is synced with the restored toggle before the policy may change
                // it.
                budgetWarningViewVisible(mAmbProjectBudgetWarningView.isChecked());

                // On failure budgetStateByDepart stays null, so the warning toggle is not locked
                // either way.
                if (res.isSuccess()) {
                    budgetStateByDepart = res.budgetState;
                    setBudgetWarningView(res.budgetState);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryCheckText() {
        addProject();
    }

    /**
     * Builds a fresh AddProjectReq from the form, not from the cached draft, and posts it. Money
     * text is passed through CommonUtils.getRealMoney first. Success clears the cached draft and
     * returns RESULT_OK to the caller.
     */
    private void addProject() {
        showProgress2(R.string.waiting);

        AddProjectReq req = new AddProjectReq();
        // "-1" stands for no parent, as set by initData and the parent picker result.
        req.parentProjectId = mParentAmbProjectNameView.getTag().toString();
        String name = mAmbProjectNameView.getText().toString();      //项目名
        // Only the name is encrypted; every other field is sent as entered.
        req.name = encryptionState ? SecretUtils.encryptMode(SpApi.getSecterKey(),
                name.getBytes()) : name;
        req.projectWorkerIds.addAll(workerIds);

        req.budget = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());                //项目总预算
        req.mpBudget = CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString());
        req.incomeBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
        req.incomeMpBudget = CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString());

        // Each whole-project or month-cycle detail row becomes one threshold with its expense
        // budget and MP plus optional income budget, MP and type id.
        for (BudgetData data : ds) {
            AddProjectReq.BudgetThreshold threshold = new AddProjectReq.BudgetThreshold();
            threshold.amountTypeBudget = data.budget;
            threshold.amuountType = data.payTypeName;
            threshold.incomeAmountTypeBudget = data.icBudget;
            threshold.incomeAmountTypeId = data.icTypeId;
            threshold.incomeMpAmountTypeBudget = data.icMp;
            threshold.mpAmountTypeBudget = data.payMp;

            req.details.add(threshold);
        }

        // Custom-cycle rows become per-month Data entries; type "0" carries only the month's four
        // totals, other types also carry per-category SubData rows.
        for (JDAmbCsData jData : customLists) {
            AddProjectReq.Data data = new AddProjectReq.Data();
            req.tempList.add(data);

            data.type = jData.type;
            data.time = jData.month;
            if (TextUtils.equals(jData.type, "0")) {
                data.amountMoney = jData.payTotal;
                data.mpAmountMoney = jData.payMp;
                data.incomeAmountMoney = jData.icTotal;
                data.incomeMpAmountMoney = jData.icMp;
            } else {
                data.amountMoney = jData.payTotal;
                data.mpAmountMoney = jData.payMp;
                data.incomeAmountMoney = jData.icTotal;
                data.incomeMpAmountMoney = jData.icMp;
                for (BudgetData inner : jData.lists) {
                    AddProjectReq.SubData subData = new AddProjectReq.SubData();
                    subData.amountTypeBudget = inner.budget;
                    subData.amuountType = inner.payTypeName;
                    subData.incomeAmountTypeBudget = inner.icBudget;
                    subData.incomeAmountTypeId = inner.icTypeId;
                    subData.incomeMpAmountTypeBudget = inner.icMp;
                    subData.mpAmountTypeBudget = inner.payMp;

                    data.list.add(subData);
                }
            }

        }
        //如果使用的是自定义预算周期，用的预算就要用自定义的每月预算相加
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {
            // When the custom total view is visible its summed text replaces the expense total
            // read above.
            req.budget = CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString());           //项目总预算
        }
        // Plan dates are sent as the yyyy-MM-dd text shown in their fields.
        req.desc = mAmbProjectDescView.getText().toString();         //项目描述
        req.planStartTime = mAmbProjectStartTimeView.getText().toString();       //开始时间
        req.planEndTime = mAmbProjectEndTimeView.getText().toString();       //结束时间
        // Warning flags are sent as "1"/"0"; handling, cycle and calculation method go out empty
        // when warning is off.
        req.budgetState = mAmbProjectBudgetWarningView.isChecked() ? "1" : "0";      //是否启用预算预警
        req.budgetHandling = mAmbProjectBudgetWarningView.isChecked() ? (mIsRejectApplyView
                .isChecked() ? "1" : "0") : "";     //是否拒绝审批流提交申请
        // Cycle and method codes come from the view tags, e.g. the month cycle sends "2"; an empty
        // label sends an empty code.
        String budgetTimePeriod = !TextUtils.isEmpty(mAmbProjectCycleView.getText()) &&
                mAmbProjectBudgetWarningView.isChecked() ? mAmbProjectCycleView.getTag().toString
                () : "";       //预算周期
        req.budgetTimePeriod = budgetTimePeriod;
        req.budgetBillingWay = !TextUtils.isEmpty(mAmbProjectCalMethodView.getText()) &&
                mAmbProjectBudgetWarningView.isChecked() ? mAmbProjectCalMethodView.getTag()
                .toString() : "";
        // budgetType "1" (detail by category) is sent only with warning on, a non-custom cycle and
        // detail checked; the custom cycle carries its detail in tempList instead.
        if (TextUtils.equals(budgetTimePeriod, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
            req.budgetType = "0";
        } else if (!mAmbProjectBudgetWarningView.isChecked()) {
            req.budgetType = "0";
        } else {
            req.budgetType = mIsAddProjectDetailView.isChecked() ? "1" : "0";
        }

        // Account ids come from the tag list set by the account picker or the restored draft.
        if (mPayAccountTv.getTag() != null) {
            for (CompanyAccountListRes.CompanyAccountSubData subData : (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) mPayAccountTv.getTag()) {
                req.accountIds.add(subData.accountId);
            }
        }

        //提交新增项目
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();

                AddProjectRes res = (AddProjectRes) response;
                if (res.isSuccess()) {
                    // Drops the cached draft so the next open starts blank.
                    CompanyManagerApi.clearAddProjectReq();
                    App.showToast("添加成功");
                    // setResult comes before finish so the caller receives RESULT_OK.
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

    /**
     * Returns false so the EditText still handles the touch itself; the parent intercept is
     * adjusted only once the description has more than M_AMB_PROJECT_DESC_LINES lines.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.tv_value && mAmbProjectDescView.getLineCount() > M_AMB_PROJECT_DESC_LINES) {
            // Disallow the touch request for parent scroll on touch of child view
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // While dragging, the ScrollView is told not to intercept so the text scrolls
                // inside the field; any other action hands control back to the ScrollView.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Routes clicks: money fields open the detail list screens, rows open pickers or drop-downs,
     * and Submit validates and then asks for confirmation. Rows share the tv_value child id, so
     * the two budget fields and the rejection toggle arrive in the tv_value case.
     */
    @Override
    public void onClick(View v) {

        // With detail and warning on, a tap on any of the six money fields opens a list screen;
        // otherwise these fields are typed into and the click just returns.
        if (mPayBudgetEt == v || mPayMBudgetEt == v || mPayMPBudgetEt == v || mIcBudgetEt == v
                || mIcMBudgetEt == v || mIcMPBudgetEt == v) {
            if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                String ambProjectCycle = mAmbProjectCycleView.getTag().toString();
                if (mIsAddProjectDetailView.isChecked() && mAmbProjectBudgetWarningView.isChecked()) {
                    // The custom cycle needs both plan dates, a start not after the end, and a
                    // span of at most 12 months before a per-month list can be built.
                    if (TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                            App.showToast("计划开始时间不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                            App.showToast("计划结束时间不能为空");
                            return;
                        }
                        if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) == -1) {
                            App.showToast("计划开始时间必须小于计划结束时间");
                            return;
                        }
                        int monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText()
                                .toString(), mAmbProjectEndTimeView.getText().toString());
                        if (monthSpace > 12) {
                            App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                            return;
                        }

                        // The first launch seeds one empty row per plan month; each month label is
                        // the yyyy-MM-dd date cut at its last dash, so it reads yyyy-MM.
                        if (customLists.isEmpty()) {
                            for (int i = 0; i < monthSpace; i++) {
                                String different = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, i, 0);
                                String subDifferent = different.substring(0, different.lastIndexOf("-"));

                                JDAmbCsData data = new JDAmbCsData();
                                data.month = subDifferent;

                                customLists.add(data);
                            }
                        }

                        // The edited list comes back under the jdambcsdata extra and replaces
                        // customLists in onActivityResult.
                        Intent intent = JDAmbCsListActivity.getLaunchIntent(this, customLists);
                        startActivityForResult(intent, REQUEST_CUSTOM_BUDGET_LIST);
                    } else {
                        // The month cycle passes the plan month count so the list screen can split
                        // totals; other cycles pass 0.
                        Intent intent = BudgetListActivity.getLaunchIntent(this, TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_MONTH) ? getMonthSpace() : 0, ds);
                        startActivityForResult(intent, REQUEST_BUDGET_LIST);
                    }
                }
            }
            return;
        }

        Intent intent = null;

        switch (v.getId()) {
            case R.id.inc_parent_amb_project_name:  //选择父级项目
                // idForChoose is passed in, empty when no parent is set; the choice returns as
                // REQUEST_PROJECT_NAME.
                intent = SelectParentProjectNameListActivity.getLaunchIntent(getSelf(), "项目名称", idForChoose);
                startActivityForResult(intent, REQUEST_PROJECT_NAME);
                break;
            case R.id.inc_amb_project_employees:    //选择项目人员
                intent = MultiSelectApplyListActivity.getLaunchIntent(this,
                        "选择项目人员", "没有项目人员", mWorkerListRes, false);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_APPLY);
                break;
            case R.id.inc_amb_project_budget:
                // 自定义预算周期，且启用了预算预警开关时，必须设置了时间段后才可以进行填预算，且根据时间段来多选
                String ambProjectCycle = mAmbProjectCycleView.getTag() != null ? mAmbProjectCycleView.getTag().toString() : "";
                // Under the custom cycle with warning on, the same date checks apply;
                // AmbTimeCustomActivity then receives the saved list from the budget view's tag or
                // a fresh list.
                if (TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM) &&
                        mAmbProjectBudgetWarningView.isChecked()) {

                    if (TextUtils.isEmpty(mAmbProjectStartTimeView.getText())) {
                        App.showToast("计划开始时间不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
                        App.showToast("计划结束时间不能为空");
                        return;
                    }
                    if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(), mAmbProjectEndTimeView.getText().toString()) == -1) {
                        App.showToast("计划开始时间必须小于计划结束时间");
                        return;
                    }
                    int monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText()
                            .toString(), mAmbProjectEndTimeView.getText().toString());
                    if (monthSpace > 12) {
                        App.showToast("计划开始时间和计划结束时间必须在12个月以内");
                        return;
                    }

                    Object tag = mAmbProjectBudgetTv.getTag();
                    ArrayList<AddProjectReq.Data> datas = new ArrayList<>();
                    // No saved list yet: one entry of type "0" with zero amount and zero
                    // already-spent money for each plan month.
                    if (tag == null) {
                        for (int i = 0; i < monthSpace; i++) {
                            AddProjectReq.Data data = new AddProjectReq.Data();
                            data.amountMoney = "0";

                            String different = DateUtils.getDifferentWithDateString(mAmbProjectStartTimeView.getText().toString(), 0, i, 0);
                            data.time = different.substring(0, different.lastIndexOf("-"));
                            data.type = "0";
                            data.alreadyMoney = "0";

                            datas.add(data);
                        }
                    } else {
                        datas.addAll((ArrayList<AddProjectReq.Data>) tag);
                    }

                    // The edited list comes back under amb_time_custom and is summed into the
                    // custom total view.
                    intent = AmbTimeCustomActivity.getLaunchIntent(this, datas);
                    startActivityForResult(intent, REQUEST_AMB_TIME_CUSTOM);
                } else {
                    // Outside the custom cycle, detail mode sends the thresholds to the amounts
                    // list screen; otherwise the row is passed to CommonUtils.getFocusable.
                    if (mIsAddProjectDetailView.isChecked()) {
                        AmbProjectAddAmountsListActivity.IntentResult result =
                                new AmbProjectAddAmountsListActivity.IntentResult();
                        // Thresholds become AmountsDetailPO rows; getAmbProjectCycle and
                        // getMonthSpace give that screen the cycle code and the plan month count.
                        for (BudgetThreshold threshold : details) {
                            AmountsDetailPO amountsDetailPO = new AmountsDetailPO();
                            amountsDetailPO.amountsName = threshold.amuountType;
                            amountsDetailPO.amountsMoneyBudget = threshold.amountTypeBudget;
                            amountsDetailPO.amountsMoneyMonthBudget = threshold
                                    .amountTypeMonthBudget;
                            result.detail.add(amountsDetailPO);
                        }
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent
                                (this, result, getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    } else {
                        CommonUtils.getFocusable(v, true);
                    }

                }
                break;
            case R.id.inc_amb_project_month_budget:
                // The monthly budget row follows the same rule: detail mode opens the amounts
                // list, otherwise the row is passed to CommonUtils.getFocusable.
                if (mIsAddProjectDetailView.isChecked()) {
                    AmbProjectAddAmountsListActivity.IntentResult result =
                            new AmbProjectAddAmountsListActivity.IntentResult();
                    for (BudgetThreshold threshold : details) {
                        AmountsDetailPO amountsDetailPO = new AmountsDetailPO();
                        amountsDetailPO.amountsName = threshold.amuountType;
                        amountsDetailPO.amountsMoneyBudget = threshold.amountTypeBudget;
                        amountsDetailPO.amountsMoneyMonthBudget = threshold.amountTypeMonthBudget;
                        result.detail.add(amountsDetailPO);
                    }
                    startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent(this,
                            result, getAmbProjectCycle(), getMonthSpace(), 1000), REQUEST_AMOUNTS_DETAILS_ALL);
                } else {
                    CommonUtils.getFocusable(v, true);
                }

                break;
            // Offers the three cycle codes; showChoosePop ignores a re-pick of the current one and
            // otherwise resets the fields that depend on the cycle.
            case R.id.inc_amb_project_cycle:    //设置预算周期
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cycle), true);
                List<DDPWValueHolderPO> filesDatePeriod = new ArrayList<DDPWValueHolderPO>();
                filesDatePeriod.add(new DDPWValueHolderPO("项目总预定", VALUE_AMB_PROJECT_CYCLE_ALL));
                filesDatePeriod.add(new DDPWValueHolderPO("月份预定", VALUE_AMB_PROJECT_CYCLE_MONTH));
                filesDatePeriod.add(new DDPWValueHolderPO("按月单独预定", VALUE_AMB_PROJECT_CYCLE_CUSTOM));
                showChoosePop(filesDatePeriod, findViewById(R.id.inc_amb_project_cycle), mAmbProjectCycleView);
                break;
            // Calculation method tags are "0" and "1"; setWarningValue fills in "0" by default.
            case R.id.inc_amb_project_cal_method:   //设置计算方式
                CommonUtils.getFocusable(findViewById(R.id.inc_amb_project_cal_method), true);
                List<DDPWValueHolderPO> filesCalMethod = new ArrayList<DDPWValueHolderPO>();
                filesCalMethod.add(new DDPWValueHolderPO("发起费用时", "0"));
                filesCalMethod.add(new DDPWValueHolderPO("汇款成功时", "1"));
                showChoosePop(filesCalMethod, findViewById(R.id.inc_amb_project_cal_method), mAmbProjectCalMethodView);
                break;
            // Passes the current account list, or null when none was chosen; the result arrives as
            // REQUEST_PAY_ACCOUNT.
            case R.id.pay_account:
                intent = CompanyAccountListActivity.getLaunchIntent(this, mPayAccountTv.getTag()
                        == null ? null : (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) mPayAccountTv.getTag());
                startActivityForResult(intent, REQUEST_PAY_ACCOUNT);
                break;
            case R.id.btn_ok:
                //提交前预算预警必须按照要求填写
                CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);

                // Submit checks in this order and stops at the first failure: name, both plan
                // dates, then expense total and expense MP present and non-zero.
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

                // Income is optional as a pair: when either income total or income MP is filled,
                // both must be filled and non-zero; e.g. a total with an empty MP stops at the
                // MP-empty toast.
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

                // In detail mode the matching list must hold rows: customLists for the custom
                // cycle, ds for the other cycles.
                if (mAmbProjectBudgetWarningView.isChecked() && mIsAddProjectDetailView.isChecked()) {
                    String budgetCycle = mAmbProjectCycleView.getTag().toString();
                    if (TextUtils.equals(budgetCycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                        if (customLists.isEmpty()) {
                            App.showToast("请先添加预定明细");
                            return;
                        }
                    } else {
                        if (ds.isEmpty()) {
                            App.showToast("请先添加预定明细");
                            return;
                        }
                    }
                }

                // Submission happens in the dialog's confirm button through ACTION_ADD.
                showDialog("请确认是否添加当前的阿米巴项目？", "确定", ACTION_ADD);
                break;
            case R.id.tv_value:
                // The toggle has already flipped when the click arrives; switching on asks for
                // confirmation and Cancel flips it back in showDialog, while switching off needs
                // no confirmation.
                if (v == mIsRejectApplyView) {
                    if (mIsRejectApplyView.isChecked()) {
                        showDialog("开启之后，如果费用的申请和审批会让预算超支，费用的申请和审批将会被强制拒绝。是否确定要开启设置？",
                                "确定", ACTION_OPEN_REJECT_APPLY);
                    }
                    return;
                }
                // For the total and monthly budget EditTexts: detail mode outside the custom cycle
                // opens the amounts list, otherwise the field is passed to
                // CommonUtils.getFocusable.
                String cycle = mAmbProjectCycleView.getTag() != null ? mAmbProjectCycleView.getTag().toString() : "";
                if (mIsAddProjectDetailView.isChecked() && !TextUtils.equals(cycle, VALUE_AMB_PROJECT_CYCLE_CUSTOM)) {
                    AmbProjectAddAmountsListActivity.IntentResult result =
                            new AmbProjectAddAmountsListActivity.IntentResult();
                    for (BudgetThreshold threshold : details) {
                        AmountsDetailPO amountsDetailPO = new AmountsDetailPO();
                        amountsDetailPO.amountsName = threshold.amuountType;
                        amountsDetailPO.amountsMoneyBudget = threshold.amountTypeBudget;
                        amountsDetailPO.amountsMoneyMonthBudget = threshold.amountTypeMonthBudget;
                        result.detail.add(amountsDetailPO);
                    }

                    if (v == mAmbProjectBudgetView) {
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent
                                        (this, result, getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    } else if (v == mAmbProjectMonthBudgetView) {
                        startActivityForResult(AmbProjectAddAmountsListActivity.getLaunchIntent
                                        (this, result, getAmbProjectCycle(), getMonthSpace(), 1000),
                                REQUEST_AMOUNTS_DETAILS_ALL);
                    }
                } else {
                    CommonUtils.getFocusable(v, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies results from the pickers and list screens, each only on RESULT_OK; most branches set
     * isNeedSave so back navigation caches a draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {    //选择项目人员
                isNeedSave = true;
                // The picker's full selection replaces the previous one; the employee row shows
                // the count, or blank for nobody.
                QueryWorkerListRes res = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(res.workers);
                if (res.workers.size() > 0) {
                    mAmbProjectEmployeeView.setText(res.workers.size() + "人");
                } else {
                    mAmbProjectEmployeeView.setText("");
                }

                workerIds.clear();
                for (QueryWorkerListRes.Workers workers : res.workers) {
                    workerIds.add(workers.id);
                }
            } else if (requestCode == REQUEST_CODE_ENCRYPTION_ADD) {
                // The encryption password is now set, so submission resumes.
                addProject();
            } else if (requestCode == REQUEST_AMOUNTS_DETAILS_ALL) {
                isNeedSave = true;
                AmbProjectAddAmountsListActivity.IntentResult result = (AmbProjectAddAmountsListActivity
                        .IntentResult) data.getSerializableExtra("result_data");
                // Thresholds are rebuilt from the returned rows; the monthly view shows the total
                // divided by plan months, e.g. 1200 over 12 gives 100.
                details.clear();
                for (AmountsDetailPO po : result.detail) {
                    BudgetThreshold threshold = new BudgetThreshold();
                    threshold.amuountType = po.amountsName;
                    threshold.amountTypeBudget = po.amountsMoneyBudget;
                    threshold.amountTypeMonthBudget = po.amountsMoneyMonthBudget;
                    details.add(threshold);
                }
                // The total is shown through CommonUtils.formatBudget2 with the 元 suffix.
                mAmbProjectBudgetView.setText(CommonUtils.formatBudget2(result.moneyAll) + "元");
                String monthBudgetAll = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(Double.parseDouble(result
                        .moneyAll) / getMonthSpace()));
                mAmbProjectMonthBudgetView.setText(CommonUtils.formatBudget2(monthBudgetAll) + "元");

            } else if (requestCode == REQUEST_PROJECT_NAME) {
                SelectParentProjectNameListActivity.IntentResult ir = (SelectParentProjectNameListActivity
                        .IntentResult) data.getSerializableExtra("result_data");

                // An empty description means no parent, kept as tag "-1" with an empty
                // idForChoose.
                if (TextUtils.isEmpty(ir.amountDesc)) {
                    mParentAmbProjectNameView.setText("无");
                    mParentAmbProjectNameView.setTag("-1");
                    idForChoose = "";
                } else {
                    mParentAmbProjectNameView.setText(ir.amountDesc);
                    mParentAmbProjectNameView.setTag(ir.amountType);
                    idForChoose = ir.amountType;
                }
            } else if (requestCode == REQUEST_AMB_TIME_CUSTOM) {
                ArrayList<AddProjectReq.Data> lists = (ArrayList<AddProjectReq.Data>) data.getSerializableExtra("amb_time_custom");
                // BigDecimal keeps the decimal sum exact, where double addition of 0.1 and 0.2
                // gives 0.30000000000000004. The list is stored in the view's tag for reopening,
                // submission checks and the draft.
                BigDecimal total = new BigDecimal(0);
                for (AddProjectReq.Data item : lists) {
                    total = total.add(new BigDecimal(item.amountMoney));
                }


                isNeedSave = true;

                mAmbProjectBudgetTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");

                mAmbProjectBudgetTv.setTag(lists);

            } else if (requestCode == REQUEST_BUDGET_LIST) {
                isNeedSave = true;

                // The returned list replaces ds. Expense budget and MP are parsed without an
                // emptiness check, so each row must carry them, while monthly and income values
                // are optional.
                ds = (ArrayList<BudgetData>) data.getSerializableExtra("budget_list_data");

                String ambProjectCycle = mAmbProjectCycleView.getTag().toString();
                double payBud = 0;
                double payMbud = 0;
                double payMp = 0;
                double icBud = 0;
                double icMbud = 0;
                double icMp = 0;
                for (BudgetData budgetData : ds) {
                    payBud += Double.parseDouble(budgetData.budget);
                    if (!TextUtils.isEmpty(budgetData.payMBudget)) {
                        payMbud += Double.parseDouble(budgetData.payMBudget);
                    }
                    payMp += Double.parseDouble(budgetData.payMp);
                    if (!TextUtils.isEmpty(budgetData.icBudget)) {
                        icBud += Double.parseDouble(budgetData.icBudget);
                    }
                    if (!TextUtils.isEmpty(budgetData.icMBudget)) {
                        icMbud += Double.parseDouble(budgetData.icMBudget);
                    }

                    if (!TextUtils.isEmpty(budgetData.icMp)) {
                        icMp += Double.parseDouble(budgetData.icMp);
                    }
                }

                // Monthly fields are written only under the month cycle. A zero income sum leaves
                // its field empty, since submit rejects a filled income of 0 but accepts an empty
                // one.
                if (TextUtils.equals(ambProjectCycle, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                    mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMbud) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");
                    if (icBud == 0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                    }

                    if (icMbud == 0) {
                        mIcMBudgetEt.setText(null);
                    } else {
                        mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMbud) + "元");
                    }

                    if (icMp == 0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                    }
                } else {
                    mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                    mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");

                    if (icBud == 0) {
                        mIcBudgetEt.setText(null);
                    } else {
                        mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                    }
                    if (icMp == 0) {
                        mIcMPBudgetEt.setText(null);
                    } else {
                        mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                    }
                }

            } else if (requestCode == REQUEST_CUSTOM_BUDGET_LIST) {
                isNeedSave = true;

                // The returned rows replace customLists and are summed the same way, with income
                // optional per row; the custom cycle has no monthly fields.
                customLists = (ArrayList<JDAmbCsData>) data.getSerializableExtra("jdambcsdata");
                double payBud = 0;
                double payMp = 0;
                double icBud = 0;
                double icMp = 0;
                for (JDAmbCsData customList : customLists) {
                    payBud += Double.parseDouble(customList.payTotal);
                    payMp += Double.parseDouble(customList.payMp);

                    if (!TextUtils.isEmpty(customList.icTotal)) {
                        icBud += Double.parseDouble(customList.icTotal);
                    }
                    if (!TextUtils.isEmpty(customList.icMp)) {
                        icMp += Double.parseDouble(customList.icMp);
                    }
                }

                // The expense fields are written unconditionally, even for a zero sum, while
                // income follows the empty-on-zero rule.
                mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payBud) + "元");
                mPayMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(payMp) + "元");

                if (icBud == 0) {
                    mIcBudgetEt.setText(null);
                } else {
                    mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icBud) + "元");
                }

                if (icMp == 0) {
                    mIcMPBudgetEt.setText(null);
                } else {
                    mIcMPBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(icMp) + "元");
                }

            } else if (requestCode == REQUEST_PAY_ACCOUNT) {
                // A missing extra keeps the previous account selection and does not mark the draft
                // dirty.
                Serializable accountData = data.getSerializableExtra("company_account_data");
                if (accountData != null) {
                    isNeedSave = true;

                    ArrayList<CompanyAccountListRes.CompanyAccountSubData> accountList = (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) accountData;
                    mPayAccountTv.setText("关联" + accountList.size() + "个账户");
                    mPayAccountTv.setTag(accountList);
                }
            }

        }
    }

    /**
     * Any flip of the detail toggle empties all six money fields and both detail lists, so a
     * switch never carries totals across modes. Detail on makes the fields tap targets with an
     * arrow, off makes them typeable, and the linkage watchers are then re-evaluated for the
     * current cycle.
     */
    private void mIsAddProjectDetailViewListener() {
        mIsAddProjectDetailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPayBudgetEt.setText(null);
                mPayMBudgetEt.setText(null);
                mPayMPBudgetEt.setText(null);
                mIcBudgetEt.setText(null);
                mIcMBudgetEt.setText(null);
                mIcMPBudgetEt.setText(null);

                customLists.clear();
                ds.clear();

                setNewBudgetStateFocusable(mPayBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mPayMBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mPayMPBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcMBudgetEt, !isChecked);
                setNewBudgetStateFocusable(mIcMPBudgetEt, !isChecked);

                monitorTextChange(mAmbProjectCycleView.getTag().toString());
            }
        });
    }

    /**
     * Enforces the department policy. Reverting with setChecked fires this listener again with the
     * allowed value, which takes the else branch; e.g. with policy "1" and the user switching off,
     * the toggle goes back on, the second call shows the warning rows and fills defaults, then the
     * toast shows.
     */
    private void mIsAddProjectBudgetWarningListener() {
        mAmbProjectBudgetWarningView.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ("1".equals(budgetStateByDepart) && !isChecked) {
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法关闭预算预警开关，企业已设置启用预算预警功能");
                } else if ("2".equals(budgetStateByDepart) && isChecked) {
                    mAmbProjectBudgetWarningView.setChecked(!isChecked);
                    App.showToast("无法开启预算预警开关，企业已设置关闭预算预警功能");
                } else {
                    budgetWarningViewVisible(isChecked);
                    setWarningValue(isChecked);
                }
            }
        });
    }

    /**
     * Warning on fills a missing cycle and method with code "0" and turns rejection on;
     * onBackPressed counts these defaults as untouched. Warning off clears both, hides the monthly
     * budget row, resets the date dialog type and zeroes the per-category monthly budgets.
     */
    private void setWarningValue(boolean isChecked) {
        if (isChecked) {
            if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
                mAmbProjectCycleView.setText("项目总预算");
                mAmbProjectCycleView.setTag(VALUE_AMB_PROJECT_CYCLE_ALL);
            }
            if (TextUtils.isEmpty(mAmbProjectCalMethodView.getText())) {
                mAmbProjectCalMethodView.setText("发起费用时");
                mAmbProjectCalMethodView.setTag("0");
            }
            // Rejection switches on with warning; setChecked here does not pass through onClick,
            // so no confirmation dialog appears.
            mIsRejectApplyView.setChecked(true);
        } else {
            mAmbProjectCycleView.setText("");
            mAmbProjectCycleView.setTag("");
            mAmbProjectCalMethodView.setText("");
            mAmbProjectCalMethodView.setTag("");
            mAmbProjectMonthBudgetView.setText("");
            mAmbProjectBudgetTv.setVisibility(View.GONE);
            mAmbProjectBudgetView.setVisibility(View.VISIBLE);
            mIsRejectApplyView.setChecked(false);
            dateCycleChoose = 0;
            // Hides the monthly budget row and its divider line.
            findViewById(R.id.inc_amb_project_month_budget).setVisibility(View.GONE);
            findViewById(R.id.line_amb_project_month_budget).setVisibility(View.GONE);
            clearMonthBudget();
        }
    }

    /**
     * Updates the "n/40" counter after each edit from the text captured in onTextChanged; 40
     * matches the limit set in initView.
     */
    private void mAmbProjectDescEditListener() {
        mAmbProjectDescView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAmbProjectDescNum.setText(temp.length() + "/" + 40);
            }
        });
    }

    /**
     * Lazily creates one drop-down and shows it under parent at parent's width. The callback is
     * replaced on each call, so a pick writes to the textView of the latest call.
     */
    private void showChoosePop(List<DDPWValueHolderPO> values, View parent, final
    TextView textView) {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new DropDownPopWindow(this);
        }

        dropDownPopWindow.refreshData(values, 0);
        dropDownPopWindow.setWidth(parent.getWidth());
        dropDownPopWindow.showAsDropDown(parent);
        dropDownPopWindow.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO po) {

                // For the cycle row, a re-pick of the current code does nothing; a new code first
                // resets dependent fields through checkAmbProjectEndTime, then the label and tag
                // are written.
                if (mAmbProjectCycleView == textView) {

                    String id = textView.getTag() == null ? "" : (String) textView.getTag();
                    if (TextUtils.equals(id, po.id)) {
                        return;
                    }

                    checkAmbProjectEndTime(po.id);
                }

                // Label and code are written together so the tag stays in step with the shown
                // text.
                textView.setText(po.name);
                textView.setTag(po.id);
            }

        });
    }

    //切换预算周期：选择月份预定时，把计划结束时间调整为月末，并清空已填的预定金额
    private void checkAmbProjectEndTime(String id) {
        // Runs before the new tag is written, so the code is passed in. The custom cycle forces
        // detail on and hides its toggle; the month cycle shows the monthly rows and snaps the end
        // date to month end.
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(id)) {
            findViewById(R.id.pay_month_project).setVisibility(View.GONE);
            findViewById(R.id.income_month_project).setVisibility(View.GONE);

            if (VALUE_AMB_PROJECT_CYCLE_CUSTOM.equals(id)) {
                mIsAddProjectDetailView.setChecked(true);
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.GONE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.GONE);
            } else {
                findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_month_project).setVisibility(View.VISIBLE);
            findViewById(R.id.income_month_project).setVisibility(View.VISIBLE);
            setAmbProjectEndTime();
        }

        // Money fields and both lists are cleared because their meaning depends on the cycle. The
        // final monitorTextChange(id) is the one that counts, since the detail listener fired
        // above read the old tag.
        mPayBudgetEt.setText(null);
        mPayMBudgetEt.setText(null);
        mPayMPBudgetEt.setText(null);
        mIcBudgetEt.setText(null);
        mIcMBudgetEt.setText(null);
        mIcMPBudgetEt.setText(null);
        ds.clear();
        customLists.clear();

        monitorTextChange(id);
    }

    /**
     * No-op for an empty end date. A yyyy-MM-dd date not on the last day of its month moves to
     * that month's last day with a toast; the 1-based month from the text is passed as month - 1.
     */
    private void setAmbProjectEndTime() {
        if (TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            return;
        }
        String date = mAmbProjectEndTimeView.getText().toString();
        if (!DateUtils.isLastDayOfMonth(DateUtils.formatStrDate(date, "yyyy-MM-dd"))) {
            String[] split = date.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            date = DateUtils.formatDate(DateUtils.getMonthLast(year, month - 1), "yyyy-MM-dd");
            mAmbProjectEndTimeView.setText(date);
            App.showToast("按照自然月预算设置，项目计划结束时间自动调整为月末");
        }
    }

    /**
     * 联动计算总预算与月预算
     */
    private void linkageBudget() {
        // Both callees act only under the month cycle and return early otherwise, so this does
        // nothing for other cycles.
        if (TextUtils.isEmpty(mAmbProjectMonthBudgetView.getText())) {    //月预算为空时由总预算算出月预算
            setAmbProjectMonthBudget();
        } else {
            setAmbProjectBudget();
        }
    }

    /**
     * Month cycle only: total = monthly × plan months, through setBudgetValue mode 1; returns
     * while the cycle row is empty.
     */
    private void setAmbProjectBudget() {    //设置总预算
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return;
        }
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return;
        }

        int monthSpace = getMonthSpace();

        setBudgetValue(mAmbProjectMonthBudgetView, mAmbProjectBudgetView, monthSpace, 1);
    }

    /**
     * Month cycle only: monthly = total ÷ plan months, through setBudgetValue mode 0; e.g. 1200
     * over 12 months gives 100.
     */
    private void setAmbProjectMonthBudget() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return;
        }
        if (!VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return;
        }

        int monthSpace = getMonthSpace();

        setBudgetValue(mAmbProjectBudgetView, mAmbProjectMonthBudgetView, monthSpace, 0);
    }

    /**
     * Cycle code passed to AmbProjectAddAmountsListActivity: 2001 for the month cycle, 2000 for an
     * empty cycle or any other code.
     */
    private int getAmbProjectCycle() {
        if (TextUtils.isEmpty(mAmbProjectCycleView.getText())) {
            return 2000;
        }
        if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag().toString())) {
            return 2001;
        }
        return 2000;
    }

    /**
     * 确认是几个月之间
     */
    private int getMonthSpace() {
        // Defaults to 1 while either date is empty, so callers dividing by it get the undivided
        // amount; with both dates set DateUtils.getMonthSpace decides.
        int monthSpace = 1;

        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) &&
                !TextUtils.isEmpty(mAmbProjectEndTimeView.getText())) {
            monthSpace = DateUtils.getMonthSpace(mAmbProjectStartTimeView.getText().toString(),
                    mAmbProjectEndTimeView.getText().toString());
        }

        return monthSpace;
    }

    /**
     * Mode 0 divides the input by monthSpace, any other mode multiplies. The input is stripped of
     * commas, spaces and 元 before parsing, and an empty input empties the target. The per-category
     * thresholds are re-derived afterwards.
     */
    private void setBudgetValue(EditText inputView, EditText setView, int monthSpace, int mode) {
        if (mode == 0) {

            if (!TextUtils.isEmpty(inputView.getText())) {
                String setViewValue = CommonUtils.setFloatShow(Double.parseDouble(inputView.getText()
                        .toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) / monthSpace);

                String budgetAll = CommonUtils.formatBudget2(setViewValue);

                setView.setText(budgetAll + "元");
            } else {
                setView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(inputView.getText())) {
                double v = Double.parseDouble(inputView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", ""));
                String dd = CommonUtils.setFloatShow(v * monthSpace);
                String budgetAll = CommonUtils.formatBudget2(dd);
                setView.setText(budgetAll + "元");
            } else {
                setView.setText("");
            }
        }

        setAmountsDetail();
    }

    /**
     * Detail mode only. For each threshold whose monthly figure CommonUtils.checkZero flags, the
     * monthly value becomes total ÷ months; otherwise the total becomes monthly × months. Example:
     * total 1200, zero monthly, 12 months gives 100 per month.
     */
    private void setAmountsDetail() {
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }
        for (BudgetThreshold threshold : details) {
            if (CommonUtils.checkZero(threshold.amountTypeMonthBudget)) {
                threshold.amountTypeMonthBudget = CommonUtils.setFloatShow(Double.parseDouble
                        (threshold.amountTypeBudget) / getMonthSpace());
            } else {
                threshold.amountTypeBudget = CommonUtils.setFloatShow(Double.parseDouble
                        (threshold.amountTypeMonthBudget) * getMonthSpace());
            }
        }
    }

    /**
     * Detail mode only: zeroes every threshold's monthly budget, so a later setAmountsDetail
     * derives it from the total again.
     */
    private void clearMonthBudget() {
        if (!mIsAddProjectDetailView.isChecked()) {
            return;
        }
        for (BudgetThreshold threshold : details) {
            threshold.amountTypeMonthBudget = "0";
        }
    }

    /**
     * 判断项目开始时间和结束时间得大小
     */
    private void checkDate(View view) {
        // When judgeDay returns below 0 for start versus end, the field the user just picked is
        // cleared with a toast and the other date is kept.
        if (!TextUtils.isEmpty(mAmbProjectStartTimeView.getText()) && !TextUtils
                .isEmpty(mAmbProjectEndTimeView.getText())) {     //先判断开始日期是否超过结束日期
            if (DateUtils.judgeDay(mAmbProjectStartTimeView.getText().toString(),
                    mAmbProjectEndTimeView.getText().toString()) < 0) {
                if (view == mAmbProjectStartTimeView) {
                    App.showToast("开始时间不可以超过结束时间");
                    mAmbProjectStartTimeView.setText("");
                } else {
                    App.showToast("结束时间必须大于开始时间");
                    mAmbProjectEndTimeView.setText("");
                }
            }
        }
    }


    /*
    * 限制预算输入的整数位与小数位，并联动总预算与月预算
    * */
    private void mABVTextChangedListener(final EditText view) {
        // Watcher for the total and monthly budget EditTexts: prefixes a leading point with 0,
        // caps the integer part at 9 digits and the decimals at mDigitAfterPoint, then pushes the
        // value to the other field when this one holds the focus flag.
        view.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;
            private CharSequence temp;
            // Copy of the field text without commas, spaces and 元; overwritten on every change.
            String mTrantAmount = view.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The selection is read before any edit so the deletions below know where the
                // typed character sits.
                editStart = view.getSelectionStart();
                editEnd = view.getSelectionEnd();

                String amount = view.getText().toString().replaceAll(",", "").replaceAll
                        (" ", "").replaceAll("元", "");
                mTrantAmount = amount;

                // ".5" becomes "0.5"; this setText re-enters the watcher with the new text.
                if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0, 1))) {
                    view.setText("0" + mTrantAmount);
                    view.setSelection(mTrantAmount.length());
                }

                // Split on the decimal point: es[0] is the integer part, es[1] the decimals.
                String[] es = amount.replaceAll(",", "").split("\\.");
                if (es.length > 0) {
                    // A tenth integer digit, meaning values from 1,000,000,000 up, shows a toast
                    // and the character just typed before the cursor is deleted.
                    if (es[0].length() > 9) { // 小数点前的预算不可以大于10亿
                        //截取字符串
                        App.showToast("项目预算不能超过十亿元");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        view.setText(s);
                        view.setSelection(tempSelection);
                    }
                }

                if (es.length > 1) {
                    //截取.后面小数位数
                    if (es[1].length() > mDigitAfterPoint) {
                        // Example while focused with a limit of 2: typing a third decimal into
                        // 1.23 deletes it again.
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        view.setText(s);
                        view.setSelection(tempSelection);
                    }
                }

                // Only the field named by hasFocusForBudgetView drives the other, so the partner's
                // own setText does not echo back into this one.
                if (view == mAmbProjectBudgetView && HAS_FOCUS_ALL_BUDGET == hasFocusForBudgetView) {   //总预算状态下且总预算有焦点

                    setAmbProjectMonthBudget();
                } else if (view == mAmbProjectMonthBudgetView && HAS_FOCUS_MONTH_BUDGET
                        == hasFocusForBudgetView) {
                    setAmbProjectBudget();
                }
            }
        });
    }

    /* 当view获取焦点的时候，回复原值，且设置可以编辑,及预算联动*/
    private void mABVSetOnFocusChangeListener(final EditText view) {
        // Focus in shows the bare number for editing and marks which field drives linkage; focus
        // out restores the display formatting.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String mTrantAmount = view.getText().toString().replaceAll(",", "")
                        .replaceAll(" ", "").replaceAll("元", "");

                if (!hasFocus) {

                    // Focus lost: the field becomes plain text input and a non-empty value is
                    // shown with grouping and two decimals, e.g. 1234.5 becomes 1,234.50元.
                    mDigitAfterPoint = 3;

                    view.setInputType(InputType.TYPE_CLASS_TEXT);

                    if (!TextUtils.isEmpty(view.getText())) {
                        double value = Double.parseDouble(mTrantAmount.replaceAll(",", "").replaceAll("元", ""));
                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                        String format = decimalFormat.format(value);
                        if (format.equals(".00")) {
                            view.setText("0.00元");
                        } else {
                            view.setText(format + "元");
                        }
                    }
                } else {

                    if (view == mAmbProjectBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_ALL_BUDGET;
                    } else if (view == mAmbProjectMonthBudgetView) {
                        hasFocusForBudgetView = HAS_FOCUS_MONTH_BUDGET;
                    }

                    // Focus gained: two decimals allowed, numeric decimal keyboard, and the
                    // stripped value with the cursor at its end, e.g. 1,234.50元 becomes 1234.50.
                    mDigitAfterPoint = 2;

                    view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                            .TYPE_NUMBER_FLAG_DECIMAL);

                    view.setText(mTrantAmount);
                    view.setSelection(mTrantAmount.length());
                }
            }

        });
    }

    /**
     * Makes the field focusable, requests focus on it and applies the given soft input mode to the
     * activity window.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText, int mode) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(mode);
    }

    private String quoteReplacement(String s) {
        if ((s.indexOf('.') == -1)) {
            return s;
        }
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

    /**
     * Leaves either without a draft or after caching one. A form still at its initial state clears
     * any cached draft; otherwise a draft is cached when isNeedSave is set, a money field is
     * filled, or a compared field or flag differs from mAddProjectReq.
     */
    @Override
    public void onBackPressed() {
        // Current values in the form used for comparison: budget text loses commas and 元, and the
        // custom total view takes over when it is visible and filled.
        String currentAmbProjectName = TextUtils.isEmpty(mAmbProjectNameView.getText()) ? "" : mAmbProjectNameView.getText().toString();
        String currentAmbProjectBudget = TextUtils.isEmpty(mAmbProjectBudgetView.getText()) ? "" :
                mAmbProjectBudgetView.getText().toString().replaceAll(",", "").replaceAll("元", "");
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) {
            currentAmbProjectBudget = CommonUtils.getRealMoney(mAmbProjectBudgetTv.getText().toString());
        }
        String currentAmbProjectDesc = TextUtils.isEmpty(mAmbProjectDescView.getText()) ? "" :
                mAmbProjectDescView.getText().toString();
        String currentAmbProjectStartTime = TextUtils.isEmpty(mAmbProjectStartTimeView.getText
                ()) ? "" : mAmbProjectStartTimeView.getText().toString();
        String currentAmbProjectEndTime = TextUtils.isEmpty(mAmbProjectEndTimeView.getText
                ()) ? "" : mAmbProjectEndTimeView.getText().toString();
        String currentAmbProjectCycle = TextUtils.isEmpty(mAmbProjectCycleView.getText()) ? "" :
                mAmbProjectCycleView.getText().toString();
        String currentAmbProjectCalMethod = TextUtils.isEmpty(mAmbProjectCalMethodView.getText
                ()) ? "" : mAmbProjectCalMethodView.getText().toString();
        boolean addProjectDetailState = mIsAddProjectDetailView.isChecked();
        boolean addProjectBudgetWarningState = mAmbProjectBudgetWarningView.isChecked();
        boolean addProjectRejectApplyState = mIsRejectApplyView.isChecked();
        // Flags are encoded as "1"/"0", the same form as the request fields they are compared
        // with.
        String type = addProjectDetailState ? "1" : "0";
        String state = addProjectBudgetWarningState ? "1" : "0";
        String handling = addProjectRejectApplyState ? "1" : "0";

        // Under budget warning, setWarningValue's defaults (cycle "0", method "0", rejection on)
        // count as untouched.
        boolean warningDefaults = addProjectBudgetWarningState && addProjectRejectApplyState
                && VALUE_AMB_PROJECT_CYCLE_ALL.equals(mAmbProjectCycleView.getTag())
                && "0".equals(mAmbProjectCalMethodView.getTag());

        // isEmptyData: every text and money field is empty, and cycle and method are either empty
        // or at the warning defaults.
        boolean isEmptyData;
        if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) {
            isEmptyData = TextUtils.isEmpty(mAmbProjectBudgetTv.getText());
        } else {
            isEmptyData = TextUtils.isEmpty(mAmbProjectBudgetView.getText());
        }

        isEmptyData = isEmptyData && TextUtils.isEmpty(mPayBudgetEt.getText()) && TextUtils.isEmpty(mPayMPBudgetEt.getText())
                && TextUtils.isEmpty(mIcBudgetEt.getText()) && TextUtils.isEmpty(mIcMPBudgetEt.getText())
                && TextUtils.isEmpty(mAmbProjectNameView.getText())
                && TextUtils.isEmpty(mAmbProjectDescView.getText()) && TextUtils.isEmpty(mAmbProjectStartTimeView.getText())
                && TextUtils.isEmpty(mAmbProjectEndTimeView.getText()) && (warningDefaults
                || TextUtils.isEmpty(mAmbProjectCycleView.getText()) && TextUtils.isEmpty(mAmbProjectCalMethodView.getText()));

        // Leaving without a draft also needs no staff, no thresholds, detail off, the warning
        // toggle at its post-policy state, and rejection off or at the defaults.
        if (isEmptyData && workerIds.size() < 1 && details.size() < 1 && !addProjectDetailState
                && mBudgetState == addProjectBudgetWarningState && (warningDefaults || !addProjectRejectApplyState)) {
            // Clearing here also removes an earlier draft whose fields the user has since emptied.
            CompanyManagerApi.clearAddProjectReq();
            super.onBackPressed();
            return;
        }

        // Any filled money field forces saving even when the compared text fields match.
        isNeedSave = isNeedSave || !(TextUtils.isEmpty(mPayBudgetEt.getText()) && TextUtils.isEmpty(mPayMPBudgetEt.getText()) && TextUtils.isEmpty(mIcBudgetEt.getText()) && TextUtils.isEmpty(mIcMPBudgetEt.getText()));

        //缓存数据
        if (isNeedSave || !(CommonUtils.checkEquals(mAddProjectReq.name, currentAmbProjectName) && CommonUtils.checkEquals(mAddProjectReq.budget,
                currentAmbProjectBudget) && CommonUtils.checkEquals(mAddProjectReq.desc,
                currentAmbProjectDesc) && CommonUtils.checkEquals(mAddProjectReq.planStartTime,
                currentAmbProjectStartTime) && CommonUtils.checkEquals(mAddProjectReq.planEndTime,
                currentAmbProjectEndTime) && CommonUtils.checkEquals(mAddProjectReq.budgetTimePeriodName,
                currentAmbProjectCycle) && CommonUtils.checkEquals(mAddProjectReq.budgetBillingWayName,
                currentAmbProjectCalMethod) && CommonUtils.checkEquals(mAddProjectReq.budgetType, type) &&
                CommonUtils.checkEquals(mAddProjectReq.budgetState, state) && CommonUtils.checkEquals(mAddProjectReq
                .budgetHandling, handling))) {
            // Snapshot of the form including list state, linked accounts and the custom per-month
            // list from the budget view's tag; showcache reads it back on the next open.
            AddProjectReq req = new AddProjectReq();
            req.name = currentAmbProjectName;
            req.projectWorkerIds.addAll(workerIds);

            // Money values are stored in getRealMoney form, the same form addProject sends.
            req.budget = CommonUtils.getRealMoney(mPayBudgetEt.getText().toString());
            req.mpBudget = CommonUtils.getRealMoney(mPayMPBudgetEt.getText().toString());
            req.incomeBudget = CommonUtils.getRealMoney(mIcBudgetEt.getText().toString());
            req.incomeMpBudget = CommonUtils.getRealMoney(mIcMPBudgetEt.getText().toString());

            req.desc = currentAmbProjectDesc;
            req.planStartTime = currentAmbProjectStartTime;
            req.planEndTime = currentAmbProjectEndTime;
            req.budgetType = type;
            req.budgetState = state;
            req.budgetHandling = handling;
            req.budgetTimePeriodName = currentAmbProjectCycle;
            // Codes are saved only with a label, so an empty cycle or method restores as empty.
            req.budgetTimePeriod = TextUtils.isEmpty(currentAmbProjectCycle) ? "" :
                    mAmbProjectCycleView.getTag().toString();
            req.budgetBillingWayName = currentAmbProjectCalMethod;
            req.budgetBillingWay = TextUtils.isEmpty(currentAmbProjectCalMethod) ? "" :
                    mAmbProjectCalMethodView.getTag().toString();

            req.ds.addAll(ds);
            req.customLists.addAll(customLists);

            if (mPayAccountTv.getTag() != null) {
                req.tempComnpanyDatas = (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) mPayAccountTv.getTag();
            }

            req.details.addAll(details);
            if (mAmbProjectBudgetTv.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAmbProjectBudgetTv.getText())) {
                req.tempList = (ArrayList<AddProjectReq.Data>) mAmbProjectBudgetTv.getTag();
            }

            // Caching happens before super.onBackPressed so the draft exists when the screen
            // closes.
            CompanyManagerApi.setAddProjectReq(req);

            App.showToast("阿米巴项目信息已保存");
        }

        super.onBackPressed();
    }

    /**
     * Reuses one PromptDialog and binds its buttons to actionType through a new callback. For
     * toggle-driven actions Cancel reverts the toggle; confirm performs the action.
     */
    private void showDialog(String content, String rightBtnName, final int actionType) {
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
                switch (actionType) {
                    case ACTION_SET_ENCRYPT:
                        dismissProgress();
                        break;
                    case ACTION_CLOSE:
                        mIsAddProjectDetailView.setChecked(!mIsAddProjectDetailView.isChecked());
                        break;
                    case ACTION_OPEN_REJECT_APPLY:
                        mIsRejectApplyView.setChecked(!mIsRejectApplyView.isChecked());
                        break;
                    case ACTION_CUSTOM_CLEAR:

                        // Cancel keeps the old date and the custom per-month list untouched.
                        break;
                    case ACTION_CUSTOM_CLEAR2:
                        mAmbProjectBudgetWarningView.setChecked(!mAmbProjectBudgetWarningView.isChecked());
                        break;
                    case ACTION_CUSTOM_CLEAR3:

                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                Intent intent;
                switch (actionType) {
                    case ACTION_ADD:
                        addProject();
                        break;
                    case ACTION_SET_ENCRYPT:    //设置通讯密码
                        intent = SetEncryptionActivity.getLaunchIntent(AmbProjectAddActivity.this,
                                "设置通讯密码", 1003);
                        startActivityForResult(intent, REQUEST_CODE_ENCRYPTION_ADD);
                        break;
                    case ACTION_CLOSE:  //关闭
                        setBudgetViewFocusable(mAmbProjectBudgetView, true);
                        setBudgetViewFocusable(mAmbProjectMonthBudgetView, true);
                        details.clear();
                        break;
                    case ACTION_OPEN_REJECT_APPLY:  //开启不允许超支命令
                        break;
                    case ACTION_CUSTOM_CLEAR:    //修改时间后清除自定义项目预算
                        // Confirmed date change under the custom cycle: the per-month list and its
                        // total are dropped, then the pending date is applied, validated and
                        // relinked.
                        mAmbProjectBudgetTv.setTag(null);
                        mAmbProjectBudgetTv.setText(null);
                        mTempTv.setText(mTimeStr);
                        checkDate(mTempTv);
                        linkageBudget();
                        break;
                    case ACTION_CUSTOM_CLEAR2:
                        findViewById(R.id.inc_isAddProjectDetails).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_inc_isAddProjectDetails).setVisibility(View.VISIBLE);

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
                        break;
                    case ACTION_CUSTOM_CLEAR3:
                        mAmbProjectCycleView.setText(mTempPo.name);
                        mAmbProjectCycleView.setTag(mTempPo.id);
                        checkAmbProjectEndTime(mTempPo.id);
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    private void setBudgetViewFocusable(EditText budgetView, boolean able) {
        budgetView.setText("");
        if (able) {
            budgetView.setCompoundDrawables(null, null, null, null);
            budgetView.setFocusable(true);//设置输入框可聚集
            budgetView.setFocusableInTouchMode(true);//设置触摸聚焦
            budgetView.setEnabled(true);
            budgetView.requestFocus();//请求焦点
            budgetView.findFocus();//获取焦点
        } else {
            Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable
                    .getMinimumHeight());
            budgetView.setCompoundDrawables(null, null, rightDrawable, null);
            budgetView.setFocusable(false);
            budgetView.setFocusableInTouchMode(false);
            budgetView.setClickable(false);
            budgetView.setEnabled(true);
        }
    }

    /**
     * Typing mode is focusable and not clickable, detail mode is clickable with a down arrow so
     * onClick opens the list; text is cleared only in typing mode.
     */
    private void setNewBudgetStateFocusable(EditText budgetView, boolean able) {
        if (able) {
            budgetView.setCompoundDrawables(null, null, null, null);
            budgetView.setFocusable(true);//设置输入框可聚集
            budgetView.setFocusableInTouchMode(true);//设置触摸聚焦
            budgetView.requestFocus();//请求焦点
            budgetView.findFocus();//获取焦点
            budgetView.setClickable(false);

            budgetView.setText("");
        } else {
            Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable
                    .getMinimumHeight());
            budgetView.setCompoundDrawables(null, null, rightDrawable, null);
            budgetView.setFocusable(false);
            budgetView.setClickable(true);
        }
    }

    private void monitorTextChange(String mode) {
        // Watchers exist only while the detail toggle is off, budget warning is on and the cycle
        // is "2" (month). The four total/monthly watchers of an earlier call are detached first,
        // so in every other state the fields stay independent and a new call never stacks a second
        // set. Each watcher is stored in its field's tag so that removeTextWatch can find it again.
        removeTextWatch(mPayBudgetEt);
        removeTextWatch(mPayMBudgetEt);
        removeTextWatch(mIcBudgetEt);
        removeTextWatch(mIcMBudgetEt);
        if (mIsAddProjectDetailView.isChecked() || !mAmbProjectBudgetWarningView.isChecked() || !TextUtils.equals(mode, VALUE_AMB_PROJECT_CYCLE_MONTH)) {
            return;
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only to typing in this field: the partner's setText does not run this
                // logic, because the partner lacks focus. An empty total empties the monthly
                // field.
                if (!mPayBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    mPayMBudgetEt.setText(null);
                } else {
                    String realMoney = CommonUtils.getRealMoney(s.toString());
                    try {
                        Double money = Double.parseDouble(realMoney);

                        // Monthly = total ÷ plan months, e.g. 1200 over 12 gives 100. A non-zero
                        // total whose monthly share falls under 0.01, such as 0.1 over 12, clears
                        // both fields. Parse failures are ignored.
                        if (money != 0 && money / getMonthSpace() < 0.01d) {
                            App.showToast("阿米巴支出月预定不能小于0.01");
                            mPayMBudgetEt.setText(null);
                            mPayBudgetEt.setText(null);
                        } else {
                            mPayMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(money / getMonthSpace()) + "元");
                        }
                    } catch (Exception e) {
                    }
                }

            }
        };
        mPayBudgetEt.addTextChangedListener(watcher);
        mPayBudgetEt.setTag(watcher);

        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Monthly expense drives the total, guarded by focus the same way.
                if (!mPayMBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    mPayBudgetEt.setText(null);
                } else {
                    String realMoney = CommonUtils.getRealMoney(s.toString());
                    try {
                        Double money = Double.parseDouble(realMoney);
                        // Derives the total as monthly times months, e.g. 100 × 12 = 1200.00.
                        // Anything above 1,000,000,000 clears both fields.
                        if (money * getMonthSpace() > 1000000000d) {
                            App.showToast("阿米巴支出预定不能超过十亿");
                            mPayBudgetEt.setText(null);
                            mPayMBudgetEt.setText(null);
                        } else {
                            mPayBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(money * getMonthSpace()) + "元");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        mPayMBudgetEt.addTextChangedListener(watcher2);
        mPayMBudgetEt.setTag(watcher2);

        TextWatcher watcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The income pair follows the expense rules, e.g. 0.05 over 12 months is under
                // 0.01 per month and clears both income fields.
                if (!mIcBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    mIcMBudgetEt.setText(null);
                } else {
                    String realMoney = CommonUtils.getRealMoney(s.toString());

                    try {
                        Double money = Double.parseDouble(realMoney);

                        if (money != 0 && money / getMonthSpace() < 0.01d) {
                            App.showToast("阿米巴收入月预定不能小于0.01");
                            mIcMBudgetEt.setText(null);
                            mIcBudgetEt.setText(null);
                        } else {
                            mIcMBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(money / getMonthSpace()) + "元");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        mIcBudgetEt.addTextChangedListener(watcher3);
        mIcBudgetEt.setTag(watcher3);

        TextWatcher watcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Monthly income drives the income total, with the same 1,000,000,000 cap as
                // expense.
                if (!mIcMBudgetEt.isFocused()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    mIcBudgetEt.setText(null);
                } else {
                    String realMoney = CommonUtils.getRealMoney(s.toString());
                    try {
                        Double money = Double.parseDouble(realMoney);
                        if (money * getMonthSpace() > 1000000000d) {
                            App.showToast("阿米巴收入预定不能超过十亿");
                            mIcBudgetEt.setText(null);
                            mIcMBudgetEt.setText(null);
                        } else {
                            mIcBudgetEt.setText(FormatUtils.saveTwoDecimalPlaces(money * getMonthSpace()) + "元");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        mIcMBudgetEt.addTextChangedListener(watcher4);
        mIcMBudgetEt.setTag(watcher4);
    }

    /**
     * Detaches the linkage watcher that monitorTextChange kept in the field's tag.
     */
    private void removeTextWatch(EditText et) {
        Object tag = et.getTag();
        // Only a TextWatcher placed in the tag by monitorTextChange is removed. Clearing the tag means
        // a second call is a no-op.
        if (tag != null && tag instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) tag);
            et.setTag(null);
        }
    }

    /**
     * Opens DateCycleDialog for a plan date field and, on confirm, applies the date and resets
     * everything that depends on the plan span.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        /**
         * Registers itself as the view's click listener.
         */
        private FilterTimeValueListener(TextView view) {
            mView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Choose type TYPE_MONTH_END is passed to DateCycleDialog only for the end date under
            // the month cycle. Every other case uses 0.
            if (v == mAmbProjectEndTimeView && !TextUtils.isEmpty(mAmbProjectCycleView.getText
                    ())) {

                if (VALUE_AMB_PROJECT_CYCLE_MONTH.equals(mAmbProjectCycleView.getTag()
                        .toString())) {
                    dateCycleChoose = DateCycleDialog.TYPE_MONTH_END;
                } else {
                    dateCycleChoose = 0;
                }
            } else {
                dateCycleChoose = 0;
            }
            showTimeDialog();
        }

        /**
         * The dialog starts from today and is then set to the field's yyyy-MM-dd value when
         * present; the title comes from the field's tag.
         */
        private void showTimeDialog() {
            String[] today = DateUtils.getToday().split("-");
            DateCycleDialog dialog = new DateCycleDialog(AmbProjectAddActivity.this, Integer
                    .parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2]),
                    dateCycleChoose);

            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle(((String) mView.getTag()));
            dialog.setChooseType(dateCycleChoose);
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {
                    // Calendar months are zero-based, so the dialog's 1-based month is stored as
                    // month - 1 before formatting.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String date = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

                    // With a custom per-month list present, a change of year or month needs
                    // confirmation because the list is tied to the months; the pending date waits
                    // in mTempTv and mTimeStr.
                    if (!TextUtils.isEmpty(mAmbProjectBudgetTv.getText()) && mAmbProjectBudgetTv.getVisibility() == View.VISIBLE) {    //已经生成自定义内容
                        Object tag = mAmbProjectCycleView.getTag();
                        if (tag != null && TextUtils.equals(VALUE_AMB_PROJECT_CYCLE_CUSTOM, tag.toString())) {
                            String[] split = mView.getText().toString().split("-");

                            if (Integer.parseInt(split[1]) != month || Integer.parseInt(split[0]) != year) {
                                mTempTv = mView;
                                mTimeStr = date;
                                showDialog("您修改时间会清除项目预算，确认是否清除", "确定", ACTION_CUSTOM_CLEAR);
                                return;
                            }
                        }
                    }
                    // A new date can change the month count, so both detail lists and all six
                    // money fields are cleared and the total/monthly pair is relinked.
                    mView.setText(date);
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

            // Preselects the field's current date, or today when it is empty.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] time = mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer
                        .parseInt(time[2]));
            } else {
                String[] time = DateUtils.getToday().split("-");
                dialog.setValue(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt
                        (time[2]));
            }
            dialog.show();
        }
    }


    /**
     * Builds the launch Intent; a projectId of "-1" or empty opens the form with no parent.
     */
    public static Intent getLaunchIntent(Context context, String title, String projectName,
                                         String projectId) {
        Intent intent = new Intent(context, AmbProjectAddActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_PARENT_PROJECT_NAME, projectName);
        intent.putExtra(REQUEST_PARENT_PROJECT_ID, projectId);
        return intent;
    }

}
