/*
 * Builds the work-table page: a header with the user's phone number, greeting, avatar and
 * unread-message icon, one or two grids of built-in functions, and a list of server-defined icon
 * columns below them. createView finds the views, shows a one-time guide overlay over a dimmed
 * window, and fills the grids from the account type code held by PersonDataBean. It then calls
 * initData and binds the click listeners. initData starts the column request and a profile request
 * whose endpoint depends on whether the account type is "200101". The responses fill fields such
 * as sptpsnId, sptpsnTypeCd and basePvtpsnId, which later click handlers read when the user taps.
 * Grid taps are routed by their visible label through onFunctionClick, so each label and its
 * switch case must match exactly.
 */
package com.beldetor.jingzhunfupin.village;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BenefitProjectListActivity;
import com.beldetor.jingzhunfupin.activity.CaseShareActivity;
import com.beldetor.jingzhunfupin.activity.HelpReceiveActivity;
import com.beldetor.jingzhunfupin.activity.PoorHelpList;
import com.beldetor.jingzhunfupin.activity.PoorHuPersonalDataActivity;
import com.beldetor.jingzhunfupin.activity.ProjectListActivity;
import com.beldetor.jingzhunfupin.activity.SettingActivity;
import com.beldetor.jingzhunfupin.activity.WorkCollectActivity;
import com.beldetor.jingzhunfupin.activity.WorkEffecttwoActivity;
import com.beldetor.jingzhunfupin.activity.WorkHelpPerson;
import com.beldetor.jingzhunfupin.activity.WorkMarketActivity;
import com.beldetor.jingzhunfupin.activity.WorkMessageActivity;
import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.activity.WorkQiandaoActivity;
import com.beldetor.jingzhunfupin.activity.WorkRecordList;
import com.beldetor.jingzhunfupin.activity.edit.DangyuanEdit;
import com.beldetor.jingzhunfupin.activity.edit.PoorLeaderEdit;
import com.beldetor.jingzhunfupin.activity.financefp.LoanApplyAddEdit;
import com.beldetor.jingzhunfupin.activity.myhelppoor.IHelpPoorListActivity;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectList;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReport;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReportList;
import com.beldetor.jingzhunfupin.bean.Column;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.LedgerActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A page inside the main activity; context comes from BasePage, and createView also needs the
 * activity field for window changes.
 */
public class WorkTablePager extends BasePage {

    ImageView avatarImg, settingImg; // 头像，设置图标
    public String pageTitle;
    ListView columnList;
    View headerView;
    String sptpsnTypeCd; // 人员类型，1001为干部，其余为党员
    String avatarPath, userName; // 头像路径，用户名

    private TextView nameText, addressText, // 名字，地址
            editText, // 编辑按钮
            fpbgText, wgzdText; // 两组网格的标题

    private LinearLayout editLayout;
    private MyGridView fpbgGrid, wgzdGrid; // 两组网格

    private View tableLine;

    /**
     * This stays "" until onResponse stores the server's value. The edit, 我帮扶的 and report requests
     * all send it as is.
     */
    private String sptpsnId="";
    private ImageView msgImage;

    /**
     * functionIconIds and functionNames are parallel lists: the icon at index i belongs to the
     * label at index i, so every add to one is paired with an add to the other in the same order.
     */
    private ArrayList<Integer> functionIconIds = new ArrayList<>(); // 扶贫办公
    private ArrayList<Integer> wgzdIconIds = new ArrayList<>(); // 第二组网格图标

    private ArrayList<String> functionNames = new ArrayList<>();
    private ArrayList<String> wgzdNames = new ArrayList<>();

    /**
     * loadColumns replaces this list with the parsed server response; ColumnAdapter reads whatever
     * list the field holds when it renders.
     */
    ArrayList<Column> columns = new ArrayList<>(); // 动态列
    /**
     * Each ColumnAdapter.getView assigns a new IconAdapter here, so after rendering this holds
     * only the adapter of the last row built.
     */
    IconAdapter iconAdapter = null;

    /**
     * Backed by the "FirstConfig" file; only the guide-shown flag is written through prefsEditor.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout guideLayout; // 指引图层

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the page;
     * onResponse uses it to apply text and avatar updates.
     */
    private Handler handler = new Handler();

    /**
     * Only the two-argument constructor sets this. createView dereferences it, so a page made with
     * the one-argument constructor fails there.
     */
    private Activity activity;

    /**
     * Set only by loadProfile, so it stays null on the non-"200101" path and is sent as the 我的帮扶人
     * extra.
     */
    private String basePvtpsnId;
    /**
     * Filled by loadProfile and handed to PoorHuPersonalDataActivity by the edit click; they stay
     * "" until that response arrives.
     */
    private String pvtpsnName = "", telNum = "", headImagePath = "", regionAddress = "", villageAddress = "";
    /**
     * Read once in createView; the "200101" comparison on it chooses the grids, the profile
     * endpoint in initData, and the isPoorHu extras for settings and favorites.
     */
    private String acctTypeCd;
    /**
     * Keeps its last value between calls: for an account type other than "5001" or "8001" no new
     * URL is built, so the previous value, "" at first, is sent.
     */
    private String reportUrl = "";

    public WorkTablePager(Context context) {
        super(context);
    }

    public WorkTablePager(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * Order matters here: every view must be found before initData, because its callbacks write
     * into nameText, addressText, msgImage and the list. The listeners are bound last, once all
     * target views exist.
     */
    @Override
    public View createView() {
        View rootView = View.inflate(context, R.layout.work_table_pager, null);

        // 取消半透明效果
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The alpha belongs to the whole activity window rather than this view, so it is set back
        // to fully opaque before the guide decides whether to dim it.
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);

        // 引导图层
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_zhiyin_workpager);

        // sharedPreference存储类对象实例化
        prefs = context.getSharedPreferences("FirstConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // 第一次使用应用时进行的配置
        if (prefs.getBoolean("workpager_20161201", true)) {
            prefsEditor.putBoolean("workpager_20161201", false);
            prefsEditor.commit();
            guideLayout.setVisibility(View.VISIBLE);

            // 半透明显示引导图层
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Dims the entire window, the guide included, until the guide is tapped.
            layoutParams.alpha = 0.5f;
            activity.getWindow().setAttributes(layoutParams);
        }

        // 点击消除引导图层
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);

                // 取消半透明效果
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });


        nameText = (TextView) rootView.findViewById(R.id.help_poor_name_tv); // 名字
        addressText = (TextView) rootView.findViewById(R.id.help_poor_address_tv); // 地址
        editText = (TextView) rootView.findViewById(R.id.tv_edit); // 编辑

        avatarImg = (ImageView) rootView.findViewById(R.id.help_poor_name_img); // 头像
        settingImg = (ImageView) rootView.findViewById(R.id.setting_img); // 设置图标
        msgImage = (ImageView) rootView.findViewById(R.id.img_mes); // 消息


        // 动态列表
        columnList = (ListView) rootView.findViewById(R.id.column_list);
        // Inflated with no parent and added as a list header, so both grids scroll together with
        // the dynamic columns below them.
        headerView = LayoutInflater.from(context).inflate(R.layout.column_head_view, null);
        fpbgText = (TextView) headerView.findViewById(R.id.tv_fpbg); // 扶贫办公
        wgzdText = (TextView) headerView.findViewById(R.id.tv_wgzd);

        fpbgGrid = (MyGridView) headerView.findViewById(R.id.gridview_fpbg); // 扶贫办公
        wgzdGrid = (MyGridView) headerView.findViewById(R.id.gridview_wgzd);

        tableLine = headerView.findViewById(R.id.work_table_line);

        // The header is added now, before loadColumns sets an adapter in its callback; older
        // Android list views reject headers added after the adapter.
        columnList.addHeaderView(headerView); // 添加headerView

        // 编辑
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);

        // 扶贫办公列表项名称
        functionIconIds.clear();
        functionNames.clear();

        acctTypeCd = PersonDataBean.getInstance().getAcctTypeCd();
        // Office branch: the account type is non-empty and not "200101". For example, "5001" with
        // an authCode starting "43" gets nine entries: the four fixed ones, 案例分享, 收到的求助, 我帮扶的,
        // 工作记录 and 十项工程. "7001" with another prefix gets six, without 案例分享.
        if (StringUtils.isNotEmpty(acctTypeCd) && !acctTypeCd.equals("200101")) {
            fpbgText.setText("扶贫办公");
            wgzdText.setVisibility(View.VISIBLE);

            functionNames.add("到村签到");
            functionIconIds.add(R.mipmap.icon_worktable_dcqd);
            functionNames.add("工作汇报");
            functionIconIds.add(R.mipmap.icon_worktable_gztz);
            functionNames.add("项目管理");
            functionIconIds.add(R.mipmap.icon_worktable_xmtz);
            functionNames.add("发短信");
            functionIconIds.add(R.mipmap.icon_worktable_fdx);

            // Re-reads the same value as the field into a local of the same name, so the check
            // below sees the same code.
            String acctTypeCd = PersonDataBean.getInstance().getAcctTypeCd();
            if (StringUtils.isNotEmpty(acctTypeCd) && (!acctTypeCd.equals("7001"))) {
                functionNames.add("案例分享");
                functionIconIds.add(R.mipmap.icon_worktable_alfx);
            }
            // Only the first two characters of authCode are compared; substring(0, 2) requires the
            // code to have at least two characters.
            if (PersonDataBean.getInstance().getAuthCode().substring(0, 2).equals("43")) {
                functionNames.add("收到的求助");
                functionIconIds.add(R.mipmap.icon_worktable_help);
            }
            // Insertion order is display order, so these two always come after the optional
            // entries above.
            functionNames.add("我帮扶的");
            functionIconIds.add(R.mipmap.icon_worktable_wbfd);

            functionNames.add("工作记录");
            functionIconIds.add(R.mipmap.icon_worktable_gzjl);

            if (PersonDataBean.getInstance().getAuthCode().substring(0, 2).equals("43")) {
                functionNames.add("十项工程");
                functionIconIds.add(R.mipmap.icon_worktable_tenproject);
            }

        } else {
            // The empty or "200101" branch: the second grid's title is hidden and the edit button
            // is relabelled 个人资料 for the profile screen.
            fpbgText.setText("脱贫专栏");
            wgzdText.setVisibility(View.GONE);
            editText.setText("个人资料");

            functionNames.add("我的求助");
            functionIconIds.add(R.mipmap.icon_worktable_wdqz);

            functionNames.add("我的帮扶人");
            functionIconIds.add(R.mipmap.icon_worktable_wdbfr);

            functionNames.add("我的收藏");
            functionIconIds.add(R.mipmap.icon_worktable_wdsc);

            functionNames.add("公益项目");
            functionIconIds.add(R.mipmap.icon_worktable_gyxm);
        }

        // The adapter reads the two lists by reference when it builds each cell, so they must be
        // complete before the grid lays out.
        FunctionAdapter fpAdapter = new FunctionAdapter();
        fpbgGrid.setAdapter(fpAdapter);

        // 第二组网格列表项名称
        wgzdNames.clear();
        wgzdIconIds.clear();
        // The exact negation of the first grid's condition: only the office branch gets the second
        // grid, its divider line and an adapter.
        if (!StringUtils.isNotEmpty(acctTypeCd) || acctTypeCd.equals("200101")) {
            tableLine.setVisibility(View.GONE);
            wgzdGrid.setVisibility(View.GONE);
        } else {
            wgzdNames.add("工作排行");
            wgzdIconIds.add(R.mipmap.icon_worktable_gzph);

            wgzdNames.add("我的收藏");
            wgzdIconIds.add(R.mipmap.icon_worktable_wdsc);

            wgzdNames.add("公益项目");
            wgzdIconIds.add(R.mipmap.icon_worktable_gyxm);

            String acctTypeCd = PersonDataBean.getInstance().getAcctTypeCd();
            // 工作报告 is offered only to "5001" and "8001", the two codes for which openReportPage
            // builds a report URL.
            if (StringUtils.isNotEmpty(acctTypeCd) && (acctTypeCd.equals("5001") || acctTypeCd.equals("8001"))) {
                wgzdNames.add("工作报告");
                wgzdIconIds.add(R.mipmap.icon_worktable_yjfk);
            }

            wgzdGrid.setVisibility(View.VISIBLE);
            tableLine.setVisibility(View.VISIBLE);
            WorkStatAdapter statAdapter = new WorkStatAdapter();
            wgzdGrid.setAdapter(statAdapter);
        }

        pageTitle = "";

        // Starts the network requests; it runs after all views are found because its callbacks
        // update them.
        initData();

        bindClickListeners();

        return rootView;
    }

    /** The views are found in createView. */
    @Override
    public void initView() {
    }

    /**
     * 绑定事件监听器
     */
    private void bindClickListeners() {
        // 消息界面跳转
        msgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkMsgCenterActivity.class);
                context.startActivity(intent);
            }
        });

        // 设置界面跳转
        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                // Only the "200101" account type gets the isPoorHu flag; every other account type
                // opens settings without the extra.
                if (StringUtils.isNotEmpty(acctTypeCd) && (acctTypeCd.equals("200101"))) {
                    intent.putExtra("isPoorHu", true);
                }
                context.startActivity(intent);
            }
        });

        // 点击编辑进入个人资料编辑界面
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "200101" opens the profile screen with the values saved by loadProfile; every
                // other account type edits through sptpsnTypeCd.
                if (StringUtils.isNotEmpty(acctTypeCd) && acctTypeCd.equals("200101")) {
                    Intent intent = new Intent(context, PoorHuPersonalDataActivity.class);
                    intent.putExtra("name", pvtpsnName);
                    intent.putExtra("tel", telNum);
                    intent.putExtra("address1", regionAddress);
                    intent.putExtra("address2", villageAddress);
                    context.startActivity(intent);
                } else {
                    // sptpsnTypeCd stays empty until onResponse has stored it from the server, so
                    // tapping edit before that does nothing.
                    if (!TextUtils.isEmpty(sptpsnTypeCd)) {
                        // "1001" opens the cadre editor; any other non-empty code opens the
                        // party-member editor. Both get the same two extras.
                        if ((sptpsnTypeCd).equals("1001")) { // 干部编辑列表
                            Intent intent = new Intent(context, PoorLeaderEdit.class);
                            intent.putExtra("sptpsnId", sptpsnId);
                            intent.putExtra("sptpsnTypeCd", sptpsnTypeCd);
                            context.startActivity(intent);
                        } else { // 党员编辑列表
                            Intent intent = new Intent(context, DangyuanEdit.class);
                            intent.putExtra("sptpsnId", sptpsnId);
                            intent.putExtra("sptpsnTypeCd", sptpsnTypeCd);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取动态列的列表项
     */
    private void loadColumns() {

        showLoading();

        RequestParams params = new RequestParams(ApiUrls.iconRlListUrl);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The loading indicator is hidden on success and on error, each in its own
                // callback.
                hideLoading();

                try {
                    JSONObject object = new JSONObject(result);

                    String returnCode = object.getString("returnCode");
                    if (returnCode.equals("0")) {
                        // The returned object is discarded; the call only makes a response without
                        // "bean" throw JSONException and fall into the catch before any column is
                        // parsed.
                        object.getJSONObject("bean");
                        // org.json's getString turns a non-string value into its JSON text, so an
                        // array under "object" reaches Gson as array text.
                        String columnStr = object.getString("object");

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<Column> type at
                        // runtime, which Gson needs to build Column elements instead of maps.
                        columns = gson.fromJson(columnStr, new TypeToken<List<Column>>() {
                        }.getType());

                        ColumnAdapter columnAdapter = new ColumnAdapter();
                        columnList.setAdapter(columnAdapter);

                    } else {
                        String returnMessage = object.getString("returnMessage");
                        ToastUtils.show(context, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "网络异常请稍后重试...");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 点击网格进入相应的界面
     */
    private void onFunctionClick(String tvName) {

        Intent intent;

        switch (tvName) {
            case "到村签到":// 到村签到
                // Passes the avatar path and name last stored by onResponse.
                intent = new Intent(context, WorkQiandaoActivity.class);
                // avatarPath and userName are filled by onResponse, so a tap before that response
                // passes them unset.
                intent.putExtra("img", avatarPath);
                intent.putExtra("name", userName);
                context.startActivity(intent);
                break;
            case "工作汇报": // 工作汇报
                intent = new Intent(context, LedgerActivity.class);
                context.startActivity(intent);
                break;
            case "项目管理":  // 项目管理
                intent = new Intent(context, ProjectListActivity.class);
                context.startActivity(intent);
                break;
            case "发短信": // 发短信
                Constants.DEFAULT_TYPE.equals("1");
                intent = new Intent(context, WorkMessageActivity.class);
                context.startActivity(intent);
                break;
            case "案例分享":// 案例分享
                intent = new Intent(context, CaseShareActivity.class);
                context.startActivity(intent);
                break;
            case "收到的求助": // 收到的求助
                intent = new Intent(context, HelpReceiveActivity.class);
                context.startActivity(intent);
                break;
            case "我帮扶的": // 我帮扶的
                intent = new Intent(context, IHelpPoorListActivity.class);
                intent.putExtra("sptpsnId", sptpsnId);
                context.startActivity(intent);
                break;
            case "金融扶贫": // 金融扶贫
                intent = new Intent(context, LoanApplyAddEdit.class);
                intent.putExtra("sptpsnId", sptpsnId);
                context.startActivity(intent);
                break;
            case "工作记录": // 工作记录
                intent = new Intent(context, WorkRecordList.class);
                context.startActivity(intent);
                break;
            case "十项工程":
                intent = new Intent(context, TenProjectList.class);
                context.startActivity(intent);
                break;
            case "工作排行": // 工作排行
                intent = new Intent(context, WorkEffecttwoActivity.class);
                context.startActivity(intent);
                break;
            case "我的收藏": // 我的收藏
                intent = new Intent(context, WorkCollectActivity.class);
                // Same rule as the settings button: only "200101" adds isPoorHu.
                if (StringUtils.isNotEmpty(acctTypeCd) && acctTypeCd.equals("200101")) {
                    intent.putExtra("isPoorHu", true);
                }
                context.startActivity(intent);
                break;
            case "我的求助": // 我的求助
                intent = new Intent(context, PoorHelpList.class);
                context.startActivity(intent);
                break;
            case "我的帮扶人": // 我的帮扶人
                intent = new Intent(context, WorkHelpPerson.class);
                // Uses the id stored by loadProfile, the only request that sets basePvtpsnId.
                intent.putExtra("pvtpsnId", basePvtpsnId);
                context.startActivity(intent);
                break;
            case "公益项目": // 公益项目
                intent = new Intent(context, BenefitProjectListActivity.class);
                context.startActivity(intent);
                break;
            case "工作报告": // 工作报告
                // Opens nothing directly: openReportPage first asks the server which report screen
                // applies.
                openReportPage();
                break;
            default:
                break;
        }
    }

    /**
     * 根据网络数据填充UI
     */
    public void initData() {

        Constants.DEFAULT_TYPE = "1";

        Constants.flagJ = false;

        loadColumns(); // 加载动态列

        // "200101" loads the detail record through loadProfile; every other account type, empty
        // included, goes through BasePage's loadData with the login-and-permission endpoint, whose
        // body onResponse parses.
        if (StringUtils.isNotEmpty(acctTypeCd) && acctTypeCd.equals("200101")) {
            RequestParams params = new RequestParams(ApiUrls.poorHouseDetailsUrl);
            loadProfile(params);
        } else {
            RequestParams params = new RequestParams(ApiUrls.loginInfoAndPermUrl);
            loadData(params);
        }
    }

    /**
     * 加载贫困户基本资料信息
     */
    private void loadProfile(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);

                    String returnCode = object.getString("returnCode");

                    JSONObject objBean = object.getJSONObject("bean");
                    int unReadCount = Integer.parseInt(objBean.getString("unReadCount")); // 消息
                    // Any non-zero count, such as 3, selects the naozhongok image; exactly 0
                    // selects naozhong.
                    if (unReadCount != 0) {
                        msgImage.setBackgroundResource(R.mipmap.naozhongok);
                    } else {
                        msgImage.setBackgroundResource(R.mipmap.naozhong);
                    }

                    if (returnCode.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("object");
                        headImagePath = jsonObject.getString("filePath"); // 头像
                        pvtpsnName = jsonObject.getString("pvtpsnName");
                        basePvtpsnId = jsonObject.getString("basePvtpsnId");
                        // A name that StringUtils.isNotEmpty rejects is replaced with "" before it
                        // is stored in PersonDataBean and displayed.
                        if (!StringUtils.isNotEmpty(pvtpsnName)) {
                            pvtpsnName = "";
                        }

                        PersonDataBean.getInstance().setAcctNm(pvtpsnName);

                        telNum = jsonObject.getString("telnum");
                        String provNm = jsonObject.getString("provNm");
                        if (!StringUtils.isNotEmpty(provNm)) {
                            provNm = "";
                        }
                        String cityNm = jsonObject.getString("cityNm");
                        if (!StringUtils.isNotEmpty(cityNm)) {
                            cityNm = "";
                        }
                        String cntyNm = jsonObject.getString("cntyNm");
                        if (!StringUtils.isNotEmpty(cntyNm)) {
                            cntyNm = "";
                        }
                        // The parts are joined with no separator: province "P", an empty city and
                        // county "C" give "PC". villageAddress below is built the same way from
                        // town, village and house number.
                        regionAddress = provNm + cityNm + cntyNm;
                        String townNm = jsonObject.getString("townNm");
                        if (!StringUtils.isNotEmpty(townNm)) {
                            townNm = "";
                        }
                        String adminVllgNm = jsonObject.getString("adminVllgNm");
                        if (!StringUtils.isNotEmpty(adminVllgNm)) {
                            adminVllgNm = "";
                        }
                        String hounoNum = jsonObject.getString("hounoNum");
                        if (!StringUtils.isNotEmpty(hounoNum)) {
                            hounoNum = "";
                        }
                        villageAddress = townNm + adminVllgNm + hounoNum;
                        // Like onResponse, this puts the phone number in the name field and the
                        // greeting plus name in the address field.
                        nameText.setText(telNum);
                        addressText.setText(greeting() + pvtpsnName);
                        // Loads the avatar from the filePath value just stored in headImagePath.
                        ImageLoader.load(avatarImg, headImagePath);
                    } else {
                        ToastUtils.show(context, "网络异常请稍后重试...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载网络数据进行解析
     */
    @Override
    public void onResponse(String result) {

        Logger.log("工作台" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject beanObj = jsonObject.getJSONObject("bean");
            // The value is discarded; the call only requires "isPerm" to be present and readable
            // as an int. The genNm read below works the same way.
            beanObj.getInt("isPerm");

            userName = beanObj.getString("name"); // 个人姓名

            // This local shadows the telNum field, which the 200101 edit screen passes on.
            // onResponse only displays the number and leaves the field as it was.
            final String telNum = beanObj.getString("telNum");

            beanObj.getString("genNm");

            avatarPath = beanObj.getString("filePath");

            // These two fields drive the edit screen choice and the sptpsnId sent by the 我帮扶的 and
            // report requests.
            sptpsnTypeCd = beanObj.getString("sptpsnTypeCd");
            sptpsnId = beanObj.getString("sptpsnId");

            int unReadCount = Integer.parseInt(beanObj.getString("unReadCount"));
            if (unReadCount != 0) {
                msgImage.setBackgroundResource(R.mipmap.naozhongok);
            } else {
                msgImage.setBackgroundResource(R.mipmap.naozhong);
            }

            Logger.log("bean:" + beanObj.toString());

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // 电话号码不为空时显示，否则清空
                    if (StringUtils.isNotEmpty(telNum)) {
                        nameText.setText(telNum);
                    } else {
                        nameText.setText("");
                    }

                    ImageLoader.load(avatarImg, avatarPath);

                    if (userName == null) {
                        addressText.setText("");
                    }
                    // 问候语加姓名
                    addressText.setText(greeting() + userName);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前时间返回问候语
     */
    public String greeting() {
        String timeStr = "";
        GregorianCalendar date = new GregorianCalendar();
        int i = date.get(Calendar.AM_PM);
        if (i == 0) {
            timeStr = "上午好,";
        } else {
            timeStr = "下午好,";
        }
        return timeStr;
    }

    /**
     * 工作报告页面
     */
    private void openReportPage() {

        RequestParams params = new RequestParams(ApiUrls.cadreDetailUrl);
        params.addParameter("sptpsnId", sptpsnId);
        params.addParameter("rlTypeCd", "1001");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);

                    if (object.has("bean")) {

                        JSONObject jsonObject = object.getJSONObject("bean");

                        if (jsonObject.has("governDrctorFlag")) {

                            if (jsonObject.getString("governDrctorFlag").equals("1")) {

                                Intent intent = new Intent(context, WorkReportList.class);
                                intent.putExtra("sptpsnId", sptpsnId);
                                context.startActivity(intent);
                            } else {
                                // Reads the account type from PersonDataBean again, not from the
                                // field. For example, "8001" with sptpsnId "42" gives
                                // firstSecretaryWorkReportPageUrl + "42".
                                if (PersonDataBean.getInstance().getAcctTypeCd().equals("5001")) {
                                    reportUrl = ApiUrls.helperWorkReportPageUrl + sptpsnId;
                                } else if (PersonDataBean.getInstance().getAcctTypeCd().equals("8001")) {
                                    reportUrl = ApiUrls.firstSecretaryWorkReportPageUrl + sptpsnId;
                                }

                                Intent intent = new Intent(context, WorkReport.class);
                                intent.putExtra("url", reportUrl);
                                context.startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request still opens the single report page, using the same URL rule as
                // the non-director case.
                if (PersonDataBean.getInstance().getAcctTypeCd().equals("5001")) {
                    reportUrl = ApiUrls.helperWorkReportPageUrl + sptpsnId;
                } else if (PersonDataBean.getInstance().getAcctTypeCd().equals("8001")) {
                    reportUrl = ApiUrls.firstSecretaryWorkReportPageUrl + sptpsnId;
                }

                Intent intent = new Intent(context, WorkReport.class);
                intent.putExtra("url", reportUrl);
                context.startActivity(intent);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 动态列适配器，管理每一列
    class ColumnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return columns.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_column, null);

            LinearLayout llColumn = (LinearLayout) view.findViewById(R.id.item_ll_column); // 列布局，隐藏和显示通过此控制
            TextView columnName = (TextView) view.findViewById(R.id.column_name); // 列名字
            MyGridView shopGrid = (MyGridView) view.findViewById(R.id.gridview_shop); // 网格

            if (columns != null && columns.size() > 0) {
                final ArrayList<Column.Icon> iconList = columns.get(position).getIconList();

                if (iconList != null && iconList.size() > 0) {
                    llColumn.setVisibility(View.VISIBLE);

                    columnName.setText(columns.get(position).getColumnName()); // 设置列名字
                    // Each row gets its own IconAdapter over that column's icon list.
                    iconAdapter = new IconAdapter(iconList);
                    shopGrid.setAdapter(iconAdapter);

                } else {
                    llColumn.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    // 图标列表适配器，管理每一个图标
    class IconAdapter extends BaseAdapter {

        private ArrayList<Column.Icon> iconList;

        public IconAdapter(ArrayList<Column.Icon> iconList) {
            this.iconList = iconList;
        }

        @Override
        public int getCount() {
            return iconList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.grid_icon);
            // Fixes the icon at 30x30 dp, centred, with a 15 dp top margin, converting dp to
            // pixels through CommonUtils.dpToPx.
            LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 30.0f), CommonUtils.dpToPx(context, 30.0f));//中间图标30*30dp
            icon_params.gravity = Gravity.CENTER;
            icon_params.setMargins(0, CommonUtils.dpToPx(context, 15.0f), 0, 0);//图标距离上的距离
            imageView.setLayoutParams(icon_params);

            TextView label = (TextView) view.findViewById(R.id.grid_text);

            ArrayList<Column.IconImage> fileList = iconList.get(position).getFileList();
            // Loads the first file whose type code is "01" from fileBaseUrl plus its relative
            // path, then stops. If no file matches, the icon is left without an image.
            for (int i = 0; i < fileList.size(); i++) {

                if (fileList.get(i).getFiileTypeCd().equals("01")) {

                    Glide.with(context)
                            .load(ApiUrls.fileBaseUrl + fileList.get(i).getFilePath())
                            .into(imageView);
                    break;
                }
            }
            label.setText(iconList.get(position).getIconName());

            // Hands the icon's account, key, URL, name, config id and remarks to
            // WorkMarketActivity. The transition call casts context, so the page's context must be
            // a MainActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(context, WorkMarketActivity.class);
                    intent.putExtra("thirdPartyAcct", iconList.get(position).getThirdPartyAcct());
                    intent.putExtra("publicKey", iconList.get(position).getPublicKey());
                    intent.putExtra("iconUrl", iconList.get(position).getIconUrl());
                    intent.putExtra("iconName", iconList.get(position).getIconName());
                    intent.putExtra("iconConfId", iconList.get(position).getIconConfId());
                    intent.putExtra("remarks", iconList.get(position).getRemarks());
                    context.startActivity(intent);
                    ((MainActivity) context).overridePendingTransition(R.anim.comingout, R.anim.comingin);
                }
            });
            return view;
        }
    }

    /**
     * Renders the first grid from the parallel lists. Each cell's click sends its visible label to
     * onFunctionClick, so that string is the dispatch key.
     */
    class FunctionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return functionNames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);


            ImageView imageView = (ImageView) view.findViewById(R.id.grid_icon);
            final TextView label = (TextView) view.findViewById(R.id.grid_text);

            // Icons are applied as view backgrounds from the ids gathered in createView. IconAdapter
            // instead loads remote images with Glide.
            imageView.setBackgroundResource(functionIconIds.get(position));
            label.setText(functionNames.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClick(label.getText().toString());
                }
            });

            return view;
        }
    }

    // 第二组网格适配器
    class WorkStatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wgzdNames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.grid_icon);
            final TextView label = (TextView) view.findViewById(R.id.grid_text);

            imageView.setBackgroundResource(wgzdIconIds.get(position));
            label.setText(wgzdNames.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClick(label.getText().toString());
                }
            });
            return view;
        }
    }
}
