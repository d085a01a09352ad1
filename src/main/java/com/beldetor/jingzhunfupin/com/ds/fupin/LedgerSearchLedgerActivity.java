/*
 * Drives a filter screen for ledger lists: the user picks a ledger type and either a date range or
 * a phone number, and confirming posts a paged query and then opens LedgerSearchResultActivity
 * with the same filters. The "from" intent extra chooses the mode; value 1 shows the date range
 * and queries sbkSendListUrl, and any other value shows the phone field and queries
 * sbkReceiveListUrl. The confirm button builds RequestParams in buildParams and sends them in
 * sendRequest. handleResponse fills receptList and posts a code (600–603) to messageHandler, which
 * opens the result screen or shows a dialog or toast. Date picking uses one reusable popup of
 * year, month and day wheels; it writes into startTime/endTime and the display texts through
 * scrollListener, the confirm listener and the cancel listener.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.NumberWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 台账发送和接受筛选界面
 */
public class LedgerSearchLedgerActivity extends BaseActivity {
    private ImageView backButton; //返回
    private TextView titleTextView; //标题
    private Button otherButton; //确定按钮

    private RelativeLayout allLayout; //全部
    private RelativeLayout dailyLayout; //日台账
    private RelativeLayout weeklyLayout; //周台账
    private RelativeLayout monthLayout; //月台账
    private RelativeLayout squareLayout; //方格账
    private RelativeLayout projectLayout; //扶贫树

    private ImageView allImage; //全部
    private ImageView dailyImage; //日台账
    private ImageView weeklyImage; //周台账
    private ImageView monthImage; //月台账
    private ImageView squareImage; //方格账
    private ImageView projectImage; //扶贫树

    private LinearLayout timeLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;

    private TextView startTextView;
    private TextView endTextView;

    private EditText projectEditText;  //扶贫树名称

    private LinearLayout phoneLayout;
    private EditText phoneEditText;  //手机号码

    private TextView cancelTextView=null; //取消
    private TextView sureTextView=null;  //确定
    private PopupWindow popupWindow;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Chinese labels for the start and end dates, such as year + "年" + month + "月" + day + "日".
     * They are copied to startTextView/endTextView only when the popup's confirm is tapped;
     * scrolling and cancel change them without touching the screen.
     */
    private String startDisplayText;
    private String endDisplayText;
    /**
     * 1 means year-month-day picking, which also writes startTime/endTime and shows the day wheel;
     * any other value only builds year-month display text and hides the day wheel. onCreate sets
     * it to 1 after initViews.
     */
    private int selectMode;
    /**
     * Which field the popup edits: 1 is the start time, and any other value, in practice 2, is the
     * end time.
     */
    private int pickTarget;

    /**
     * Read from the "from" extra in initViews, with 0 as the default; every branch compares it
     * only against 1.
     */
    private int fromType = 0;  //  0,发送方查询， 1，接收方查询

    //*********************
    private String startTime = "";
    /**
     * startTime and endTime hold "year-month-day hh:mm:ss" strings with unpadded month and day.
     * The start uses 00:00:00 and the end uses 23:59:59, so a range covers its whole end day.
     * Empty means no time filter.
     */
    private String endTime = "";
    /**
     * Ledger type sent as stndbkTypeCd: "" for the "all" row, otherwise "01"–"05" from the tapped
     * row. buildParams drops the parameter when it is empty.
     */
    private String typeCode = "";
    /**
     * Phone number last confirmed for the non-1 mode. It is set to "" when the field is blank, so
     * the result screen receives the same value that was queried.
     */
    private String telephone = "";

    private MessageDialog messageDialog;

    /**
     * Rows from the last successful response, cleared and refilled on each response that has
     * "beans". Only its size is used here, to choose between codes 600 and 602.
     */
    private ArrayList<LedgerMyReceptBean> receptList = new ArrayList<LedgerMyReceptBean>();

    /**
     * Paging is fixed here: every query asks for the first page (start 0) with 10 rows.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    //**********************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_activity_search);
        initViews();
        // Set after initViews, so nothing inside initViews can depend on the picker mode.
        selectMode = 1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must be read before the branch further down that shows either the time section or the
        // phone section.
        fromType = getIntent().getIntExtra("from",0);
        titleTextView = (TextView)findViewById(R.id.top_title_text);
        titleTextView.setText("筛选台账");
        backButton = (ImageView)findViewById(R.id.top_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        otherButton = (Button)findViewById(R.id.top_other_button);
        otherButton.setVisibility(View.VISIBLE);
        otherButton.setText("确定");
        otherButton.setOnClickListener(this);

        allLayout = (RelativeLayout)findViewById(R.id.all_relativelayout);
        dailyLayout = (RelativeLayout)findViewById(R.id.daily_relativelayout);
        weeklyLayout = (RelativeLayout)findViewById(R.id.weekly_relativelayout);
        monthLayout = (RelativeLayout)findViewById(R.id.month_relativelayout);
        squareLayout = (RelativeLayout)findViewById(R.id.squre_relativelayout);
        projectLayout = (RelativeLayout)findViewById(R.id.project_relativelayout);
        projectLayout.setVisibility(View.GONE);

        timeLayout = (LinearLayout)findViewById(R.id.time_linearlayout);
        phoneLayout = (LinearLayout)findViewById(R.id.phone_linearlayout);

        startTimeLayout = (RelativeLayout)findViewById(R.id.start_time_relativelayout);
        endTimeLayout = (RelativeLayout)findViewById(R.id.end_time_relativelayout);

        allImage = (ImageView)findViewById(R.id.all_imageview);
        dailyImage = (ImageView)findViewById(R.id.daily_imageview);
        weeklyImage = (ImageView)findViewById(R.id.weekly_imageview);
        monthImage = (ImageView)findViewById(R.id.month_imageview);
        squareImage = (ImageView)findViewById(R.id.squre_imageview);
        projectImage = (ImageView)findViewById(R.id.project_imageview);

        startTextView = (TextView)findViewById(R.id.start_textview);
        endTextView = (TextView)findViewById(R.id.end_textview);

        phoneEditText = (EditText)findViewById(R.id.phone_edittext);
        projectEditText = (EditText)findViewById(R.id.project_edittext);

        // Only one filter section is shown per mode. buildParams also sends only that mode's
        // fields, so the hidden inputs have no effect on the request.
        if(fromType == 1) {
            timeLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
        }else{
            timeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        }

        allLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        weeklyLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        squareLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        // The screen opens with "all" checked and no type filter. This matches the
        // all_relativelayout case in onClick.
        allImage.setVisibility(View.VISIBLE);
        dailyImage.setVisibility(View.GONE);
        weeklyImage.setVisibility(View.GONE);
        monthImage.setVisibility(View.GONE);
        squareImage.setVisibility(View.GONE);
        projectImage.setVisibility(View.GONE);
        typeCode ="";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.top_other_button:
                Intent intent = new Intent();
                // Time-range mode: the request is sent only when isTimeRangeInvalid returns false.
                // The button stays disabled until a request callback or message 603 enables it
                // again.
                if(fromType == 1){
                    if(!isTimeRangeInvalid()){
                        otherButton.setEnabled(false);
                        showLoading(LedgerSearchLedgerActivity.this,"正在加载");
                        sendRequest(buildParams(ApiUrls.sbkSendListUrl,startTime,endTime,typeCode,null));
                    }
                }else{//fromType  0为发送方查看， 1为接受方查看
                    // Phone mode: a non-empty phone must pass CommonUtils.isValidPhone, otherwise
                    // a toast is shown and nothing is sent. A blank field sends the query with no
                    // phone filter.
                    if(!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                        telephone = phoneEditText.getText().toString();
                        if (!CommonUtils.isValidPhone(telephone)) {
                            ToastUtils.show(this, "请输入正确的手机号码");
                            break;
                        }
                        otherButton.setEnabled(false);
                        showLoading(LedgerSearchLedgerActivity.this,"正在加载");
                        sendRequest(buildParams(ApiUrls.sbkReceiveListUrl,null,null,null,telephone));
                    }else{
                        // Cleared so that messageHandler passes an empty "tel" extra rather than a
                        // number from an earlier query.
                        telephone = "";
                        showLoading(LedgerSearchLedgerActivity.this,"正在加载");
                        sendRequest(buildParams(ApiUrls.sbkReceiveListUrl,null,null,null,null));
                    }
                }
                break;
            // Each type row shows only its own check image and sets typeCode. Tapping the same row
            // again changes nothing.
            case R.id.all_relativelayout:
                allImage.setVisibility(View.VISIBLE);
                dailyImage.setVisibility(View.GONE);
                weeklyImage.setVisibility(View.GONE);
                monthImage.setVisibility(View.GONE);
                squareImage.setVisibility(View.GONE);
                projectImage.setVisibility(View.GONE);
                typeCode ="";
                break;
            case R.id.daily_relativelayout:
                allImage.setVisibility(View.GONE);
                dailyImage.setVisibility(View.VISIBLE);
                weeklyImage.setVisibility(View.GONE);
                monthImage.setVisibility(View.GONE);
                squareImage.setVisibility(View.GONE);
                projectImage.setVisibility(View.GONE);
                typeCode ="01";
                break;
            case R.id.weekly_relativelayout:
                allImage.setVisibility(View.GONE);
                dailyImage.setVisibility(View.GONE);
                weeklyImage.setVisibility(View.VISIBLE);
                monthImage.setVisibility(View.GONE);
                squareImage.setVisibility(View.GONE);
                projectImage.setVisibility(View.GONE);
                typeCode ="02";
                break;
            case R.id.month_relativelayout:
                allImage.setVisibility(View.GONE);
                dailyImage.setVisibility(View.GONE);
                weeklyImage.setVisibility(View.GONE);
                monthImage.setVisibility(View.VISIBLE);
                squareImage.setVisibility(View.GONE);
                projectImage.setVisibility(View.GONE);
                typeCode ="03";
                break;
            case R.id.squre_relativelayout:
                allImage.setVisibility(View.GONE);
                dailyImage.setVisibility(View.GONE);
                weeklyImage.setVisibility(View.GONE);
                monthImage.setVisibility(View.GONE);
                squareImage.setVisibility(View.VISIBLE);
                projectImage.setVisibility(View.GONE);
                typeCode ="04";
                break;
            case R.id.project_relativelayout:
                allImage.setVisibility(View.GONE);
                dailyImage.setVisibility(View.GONE);
                weeklyImage.setVisibility(View.GONE);
                monthImage.setVisibility(View.GONE);
                squareImage.setVisibility(View.GONE);
                projectImage.setVisibility(View.VISIBLE);
                typeCode ="05";
                break;
            // pickTarget must be set before showTimePicker, because the preset text, the wheel
            // listeners and the confirm listener all read it to decide whether they write the
            // start or the end fields.
            case R.id.start_time_relativelayout:
                pickTarget = 1;
                showTimePicker(startTimeLayout);
                break;
            case R.id.end_time_relativelayout:
                pickTarget = 2;
                showTimePicker(endTimeLayout);
                break;
            default:
                break;
        }
    }

    /**
     * 发送请求
     */
    public void sendRequest(RequestParams params) {

        // With no network, message 603 is posted instead of a request. Its handler shows a toast,
        // re-enables the button and hides the loading indicator.
        if(!CommonUtils.isNetworkAvailable(this)){
            messageHandler.obtainMessage(603).sendToTarget();
            return;
        }
        // xUtils callbacks: onSuccess or onError runs first and onFinished last. The button is
        // re-enabled in each, so it is usable again on any outcome.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Parsing runs inside this callback, and results reach the UI through
                // messageHandler messages.
                otherButton.setEnabled(true);
                handleResponse(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.log("失败原因:"+throwable.getMessage());
                Message message = messageHandler.obtainMessage(601);
                otherButton.setEnabled(true);
                message.sendToTarget();
            }

            @Override
            public void onCancelled(CancelledException e) {
                otherButton.setEnabled(true);
            }

            @Override
            public void onFinished() {
                // Hides the loading indicator. The message cases also call hideLoading, so the
                // indicator is dismissed on both paths.
                hideLoading(LedgerSearchLedgerActivity.this);
                otherButton.setEnabled(true);
            }
        });
    }

    /**
     * 处理返回数据
     * @param result
     */
    public void handleResponse(String result){
        try {
            // The body is read twice: Gson maps the top level to ResultBean for the return code,
            // and JSONObject is used to reach the "beans" array.
            JSONObject jsonObject = new JSONObject(result);
            ResultBean resultBean = new ResultBean();
            resultBean = new Gson().fromJson(result,ResultBean.class);
            // Only return code "0" counts as success; any other code maps to 601. If the code is
            // missing, equals on null throws, and the catch below also maps it to 601.
            if(resultBean.getReturnCode().equals("0")){
                if(jsonObject.has("beans")){
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("beans"));
                    // Cleared before filling, so a second search does not keep the rows of the
                    // first.
                    receptList.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject tempObject = jsonArray.getJSONObject(i);
                        LedgerMyReceptBean bean = new LedgerMyReceptBean();
                        bean = new Gson().fromJson(tempObject.toString(),LedgerMyReceptBean.class);
                        receptList.add(bean);
                    }
                    // A success with an empty array and a success with no "beans" key both end as
                    // 602, the empty-result case.
                    if(receptList.size()>0){
                        messageHandler.obtainMessage(600).sendToTarget();
                    }else{
                        messageHandler.obtainMessage(602).sendToTarget();
                    }

                }else{
                    messageHandler.obtainMessage(602).sendToTarget();
                }
            }else{
                messageHandler.obtainMessage(601).sendToTarget();
            }
        }catch (Exception e){
            // Any parse failure, in JSON or in Gson, is reported as 601, the same as a network
            // error.
            e.printStackTrace();
            messageHandler.obtainMessage(601).sendToTarget();
        }
    }


    /**
     * Handler created on the thread that builds the activity, so its cases run on the UI thread
     * even though handleResponse runs from the HTTP callback. Codes: 600 rows found, 601 failure,
     * 602 empty result, 603 no network.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600://台账列表获取成功
                    // Each path that opens the result screen passes "from", "projNm" and
                    // "stndbkTypeCd", then either the time range (mode 1) or "tel" (other modes).
                    // The result screen gets the filters, not receptList.
                    if(receptList.size()>0){
                        Intent intent = new Intent(LedgerSearchLedgerActivity.this,LedgerSearchResultActivity.class);
                        intent.putExtra("from",fromType);
                        intent.putExtra("projNm",projectEditText.getText().toString().trim());
                        if(fromType == 1){
                            intent.putExtra("starttime",startTime);
                            intent.putExtra("endtime",endTime);
                            intent.putExtra("stndbkTypeCd",typeCode);
                            startActivity(intent);
                        }else{
                            intent.putExtra("tel",telephone);
                            intent.putExtra("stndbkTypeCd",typeCode);
                            startActivity(intent);
                        }
                    }else{

                        messageDialog = new MessageDialog(LedgerSearchLedgerActivity.this,R.style.MyDialog,"未查到该手机号码信息");
                        messageDialog.show();
                        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口大小
                    }
                    hideLoading(LedgerSearchLedgerActivity.this);

                    break;
                // A failed query still opens the result screen with the same filters, with no
                // error message shown here.
                case 601://台账列表获取失败
                    Intent intent = new Intent(LedgerSearchLedgerActivity.this,LedgerSearchResultActivity.class);
                    intent.putExtra("from",fromType);
                    intent.putExtra("projNm",projectEditText.getText().toString().trim());
                    if(fromType == 1){
                        intent.putExtra("starttime",startTime);
                        intent.putExtra("endtime",endTime);
                        intent.putExtra("stndbkTypeCd",typeCode);
                        startActivity(intent);
                    }else{
                        intent.putExtra("tel",telephone);
                        intent.putExtra("stndbkTypeCd",typeCode);
                        startActivity(intent);
                    }
                    hideLoading(LedgerSearchLedgerActivity.this);
                    break;
                // An empty result in mode 1 opens the result screen. In the other mode the outcome
                // depends on whether a phone number was typed.
                case 602://台账列表获取成功,台账信息为空。
                    if(fromType == 1){

                        Intent intent0 = new Intent(LedgerSearchLedgerActivity.this,LedgerSearchResultActivity.class);
                        intent0.putExtra("from",fromType);
                        intent0.putExtra("projNm",projectEditText.getText().toString().trim());
                        if(fromType == 1){
                            intent0.putExtra("starttime",startTime);
                            intent0.putExtra("endtime",endTime);
                            intent0.putExtra("stndbkTypeCd",typeCode);
                            startActivity(intent0);
                        }else{
                            intent0.putExtra("tel",telephone);
                            intent0.putExtra("stndbkTypeCd",typeCode);
                            startActivity(intent0);
                        }
                    }else {
                        // When a phone number was typed and nothing matched, a dialog is shown and
                        // the user stays on the filter screen. A blank phone field opens the
                        // result screen instead.
                        if(!TextUtils.isEmpty(phoneEditText.getText().toString())){

                            messageDialog = new MessageDialog(LedgerSearchLedgerActivity.this,R.style.MyDialog,"未查到该手机号码信息");
                            messageDialog.show();
                            messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口大小
                        }else{
                            Intent intent0 = new Intent(LedgerSearchLedgerActivity.this,LedgerSearchResultActivity.class);
                            intent0.putExtra("from",fromType);
                            intent0.putExtra("projNm",projectEditText.getText().toString().trim());
                            if(fromType == 1){
                                intent0.putExtra("starttime",startTime);
                                intent0.putExtra("endtime",endTime);
                                intent0.putExtra("stndbkTypeCd",typeCode);
                                startActivity(intent0);
                            }else{
                                intent0.putExtra("tel",telephone);
                                intent0.putExtra("stndbkTypeCd",typeCode);
                                startActivity(intent0);
                            }
                        }

                    }
                    hideLoading(LedgerSearchLedgerActivity.this);
                    break;
                // The only case that shows a toast. The button is re-enabled here because
                // sendRequest returned before any callback was registered.
                case 603://网络未连接
                    Toast.makeText(LedgerSearchLedgerActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    otherButton.setEnabled(true);
                    hideLoading(LedgerSearchLedgerActivity.this);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 构建请求参数
     */
    public RequestParams buildParams(String url,String starTime,String endTime,String typeCode,String telephone) {
        // The method parameters shadow the fields of the same names, so the request uses exactly
        // the values the caller passed; callers pass null for the fields that the current mode
        // does not use.
        RequestParams params = new RequestParams(url);
        // Every request sends start and limit, whatever the mode or filters.
        params.addParameter("start", pageIndex);
        params.addParameter("limit", pageSize);
        // The project name is sent only when it is non-blank after trimming, and this applies in
        // both modes.
        if(StringUtils.isNotEmpty(projectEditText.getText().toString().trim())) {
            params.addParameter("projNm", projectEditText.getText().toString().trim());
        }

        if(fromType == 1){
            // Begin and end times are sent only as a pair. If either one was never picked, there
            // is no time filter.
            if(!TextUtils.isEmpty(starTime) && !TextUtils.isEmpty(endTime)){
                params.addParameter("beginTime",starTime); //开始时间
                params.addParameter("endTime",endTime); //结束时间
            }

            if(!TextUtils.isEmpty(typeCode)){
                params.addParameter("stndbkTypeCd",typeCode); //台账类型编码
            }
        }else{
            // In the non-1 mode the time arguments are ignored, even if they are not null.
            if(!TextUtils.isEmpty(typeCode)){
                params.addParameter("stndbkTypeCd",typeCode); //台账类型编码
            }
            if(!TextUtils.isEmpty(telephone)){
                params.addParameter("sdPrsnTelnum",telephone); //台账拥有手机号
            }
        }

        Logger.log("LedgerMyReceptAndSendListAcrivity","param=="+params.toString());

        return params;
    }

    /**
     * Returns true, after showing a toast, only when both times are set and the start date is
     * later than the end date. It compares year, then month, then day, as integers. When either
     * time is unset or equal, it returns false, so the request goes ahead.
     */
    public boolean isTimeRangeInvalid(){
        String[]  startT=new String[]{};
        String[] endT = new String[]{};
        // Turning the space into "-" before splitting gives "year-5-3 00:00:00" → [year, "5", "3",
        // "00:00:00"]. Integer parsing ignores padding, so "5" and "05" compare equal. An empty
        // time stays a zero-length array.
        if(startTime.contains(" ")){
            startT = startTime.replace(" ","-").split("-");
        }
        if(endTime.contains(" ")){
            endT = endTime.replace(" ","-").split("-");
        }
        if(startT != null && endT != null) {
            // Both arrays must have at least three parts. A time that was never picked produces an
            // empty array and skips the comparison.
            if (startT.length >= 3 && endT.length >= 3) {
                // Checked from the largest unit down. For start year-5-10 and end year-5-3, the
                // years and months are equal and 10 > 3, so the third branch rejects the range.
                if (Integer.parseInt(startT[0]) > Integer.parseInt(endT[0])) {
                    Toast.makeText(LedgerSearchLedgerActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return true;
                } else if (Integer.parseInt(startT[0]) == Integer.parseInt(endT[0]) && Integer.parseInt(startT[1]) > Integer.parseInt(endT[1])) {
                    Toast.makeText(LedgerSearchLedgerActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return true;
                } else if (Integer.parseInt(startT[0]) == Integer.parseInt(endT[0]) && Integer.parseInt(startT[1]) == Integer.parseInt(endT[1]) && Integer.parseInt(startT[2]) > Integer.parseInt(endT[2])) {
                    Toast.makeText(LedgerSearchLedgerActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }

    /**
     * Before the popup opens, the target time is already set to today. Cancel restores the
     * startTime and endTime held before opening and clears the display texts, not the labels
     * on screen.
     */
    private void showTimePicker(View view) {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final String prevStartTime = startTime;
        final String prevEndTime = endTime;
        // In month-only mode just the display text is preset, and startTime/endTime keep their
        // previous values.
        if (selectMode == 1) {
            if(pickTarget ==1) {
                startDisplayText = year + "年" + month + "月" + day + "日";
                startTime = year + "-" + month + "-" + day + " 00:00:00";
            }else {
                endDisplayText = year + "年" + month + "月" + day + "日";
                endTime = year + "-" + month + "-" + day + " 23:59:59";
            }
        } else {
            if(pickTarget ==1) {
                startDisplayText = year + "年" + month + "月";
            }else {
                endDisplayText = year + "年" + month + "月";
            }
        }

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup and its wheels are built once and reused, so the wheels keep their last
        // positions between openings. The current date is applied only at first creation.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View selectTimeLayout = layoutInflater.inflate(R.layout.work_pop_select_time, null, true);
            cancelTextView = (TextView)selectTimeLayout.findViewById(R.id.cancel_textview);
            sureTextView = (TextView)selectTimeLayout.findViewById(R.id.sure_textview);
            // 年
            yearWheel = (WheelView) selectTimeLayout.findViewById(R.id.year);
            // The year wheel runs from 1950 to the current year, so item index + 1950 gives the
            // year. For example, index 10 is 1960.
            NumberWheelAdapter numberWheelAdapter1 = new NumberWheelAdapter(this, 1950, year);
            numberWheelAdapter1.setLabel("年", 0);
            yearWheel.setViewAdapter(numberWheelAdapter1);
            yearWheel.setCyclic(true);
            yearWheel.addScrollingListener(scrollListener);
            // 月
            monthWheel = (WheelView) selectTimeLayout.findViewById(R.id.month);
            NumberWheelAdapter numberWheelAdapter2 = new NumberWheelAdapter(this, 1, 12, "%02d");
            numberWheelAdapter2.setLabel("月", 0);
            monthWheel.setViewAdapter(numberWheelAdapter2);
            monthWheel.setCyclic(true);
            monthWheel.addScrollingListener(scrollListener);
            // 日
            dayWheel = (WheelView) selectTimeLayout.findViewById(R.id.day);
            // The day wheel's range is set here from the month at creation, and rebuilt when the
            // year or month wheel stops scrolling.
            updateDayWheel(year, month);
            dayWheel.setCyclic(true);
            dayWheel.addScrollingListener(scrollListener);
            yearWheel.setVisibleItems(7);
            monthWheel.setVisibleItems(7);
            dayWheel.setVisibleItems(7);
            // Indexes are offsets from each wheel's first value: year from 1950, and month and day
            // from 1.
            yearWheel.setCurrentItem(year - 1950);
            monthWheel.setCurrentItem(month - 1);
            dayWheel.setCurrentItem(day - 1);
            // The popup is sized to the full display width and height.
            popupWindow = new PopupWindow(selectTimeLayout, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        if (selectMode == 1) {
            dayWheel.setVisibility(View.VISIBLE);
        } else {
            dayWheel.setVisibility(View.GONE);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Giving the popup a background lets outside touches and the back key dismiss it. That
        // kind of dismissal runs neither listener below, so the values preset before opening or
        // written while scrolling stay in place.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The listeners are set again on every opening so that cancel captures this opening's
        // prevStartTime and prevEndTime.
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the wheels the same way scrollListener does. Confirm is the only step that
                // writes the chosen text to the on-screen label.
                int year =yearWheel.getCurrentItem() + 1950;
                int month=monthWheel.getCurrentItem() + 1;
                int day =dayWheel.getCurrentItem() + 1;
                if (selectMode == 1) {
                    if(pickTarget ==1) {
                        startDisplayText = year + "年" + month + "月" + day + "日";
                        startTime = year + "-" + month + "-" + day + " 00:00:00";
                    }else {
                        endDisplayText = year + "年" + month + "月" + day + "日";
                        endTime = year + "-" + month + "-" + day + " 23:59:59";
                    }
                } else {
                    if(pickTarget ==1) {
                        startDisplayText = year + "年" + month + "月";
                    }else {
                        endDisplayText = year + "年" + month + "月";
                    }
                }
                if(pickTarget ==1) {
                    startTextView.setText(startDisplayText);
                }else {
                    endTextView.setText(endDisplayText);
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both display texts, not only the one being edited. The labels on screen
                // keep their old text.
                startDisplayText = "";
                endDisplayText = "";
                startTime = prevStartTime;
                endTime = prevEndTime;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Runs when any wheel stops. It keeps startTime/endTime and the display text in step with the
     * wheels, so the fields change before confirm is tapped.
     */
    OnWheelChangedListener scrollListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year =yearWheel.getCurrentItem() + 1950;
            int month=monthWheel.getCurrentItem() + 1;
            // A year or month change can change the month's length, so the day wheel's range is
            // rebuilt. A stop on the day wheel itself needs no rebuild.
            if (wheel != dayWheel) {
                updateDayWheel(year, month);
                // Keeps the day index inside the new range. For example, day index 30 (the 31st)
                // moving to a 28-day February gives index 27, the 28th.
                if (dayWheel.getCurrentItem() >= daysInMonth(year, month)) {
                    dayWheel.setCurrentItem(daysInMonth(year, month) - 1);
                }
            }
            int day =dayWheel.getCurrentItem() + 1;
            if (selectMode == 1) {
                if(pickTarget ==1) {
                    startDisplayText = year + "年" + month + "月" + day + "日";
                    startTime = year + "-" + month + "-" + day + " 00:00:00";
                }else {
                    endDisplayText = year + "年" + month + "月" + day + "日";
                    endTime = year + "-" + month + "-" + day + " 23:59:59";
                }
            } else {
                if(pickTarget ==1) {
                    startDisplayText = year + "年" + month + "月";
                }else {
                    endDisplayText = year + "年" + month + "月";
                }
            }
        }
    };

    /**
     * Returns 31, 30, 28 or 29 days for month 1–12. Any other month value falls into the default
     * case and gets 30.
     */
    private int daysInMonth(int year, int month) {
        int numDays = 0;
        boolean isLeap = false;
        // Every year with year % 4 == 0 is treated as a leap year, giving February 29 days; all
        // other years give 28.
        switch (year % 4) {
            case 0:
                isLeap = true;
                break;
            case 1:
            case 2:
            case 3:
            default:
                isLeap = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                numDays = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                numDays = 30;
                break;
            case 2:
                if (isLeap)
                    numDays = 29;
                else
                    numDays = 28;
                break;
        }
        return numDays;
    }

    /**
     * A new adapter from 1 to the month's length replaces the old one. This is why the caller
     * clamps the current index afterwards.
     */
    private void updateDayWheel(int year, int month) {
        NumberWheelAdapter numberWheelAdapter3 = new NumberWheelAdapter(this, 1, daysInMonth(year, month), "%02d");
        numberWheelAdapter3.setLabel("日", 0);
        dayWheel.setViewAdapter(numberWheelAdapter3);
    }

    //提示对话框
    class MessageDialog extends Dialog {

        /**
         * Context and the text to show. The one-argument constructor leaves message null.
         */
        Context context;
        String message;

        public MessageDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The message is only stored here; it is put into the layout in onCreate, which runs when
         * show() is first called.
         */
        public MessageDialog(Context context, int theme,String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses the dialog_update_version layout with only the cancel button shown,
            // relabelled "好的", so the dialog has a single acknowledge button.
            setContentView(R.layout.dialog_update_version);
            TextView contentTextView = (TextView)findViewById(R.id.content_textview);
            Button cancelButton =(Button)findViewById(R.id.cancel_button);
            Button sureButton = (Button)findViewById(R.id.sure_button);
            cancelButton.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.GONE);

            contentTextView.setText(message);
            cancelButton.setText("好的");

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses whatever dialog the activity's messageDialog field holds. Each new
                    // dialog overwrites that field, so the latest one is the dialog dismissed.
                    if(messageDialog!=null)
                        messageDialog.dismiss();
                }
            });
        }
    }
}
