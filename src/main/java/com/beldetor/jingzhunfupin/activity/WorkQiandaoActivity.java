/*
 * Shows the daily sign-in screen: the user's name and avatar, the current address from Baidu
 * location, whether today is signed or on leave, and a list of sign and leave records from the
 * last 30 days. initView builds the views, computes the date range and starts location. Each
 * onResume then sends three separate requests (today's status, user info, record list), and each
 * callback updates its own views whenever it arrives. The sign button's text also serves as shared
 * state: requestSignStatus writes it and the leave-button handler reads it. Signing happens on an
 * address-editing screen, and its result refreshes the status.
 */
package com.beldetor.jingzhunfupin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.edit.ChangzhuAddressEditActivity;
import com.beldetor.jingzhunfupin.bean.ContinutyDaysBean;
import com.beldetor.jingzhunfupin.bean.Qiandaobean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkQiandaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private Button signButton;
    private ImageView avatarView;
    private ListView listView;
    private TextView locationText;
    private TextView leaveButton;
    private TextView contSignText;
    private ImageView backButton;
    private ImageView dataImage;
    private Qiandaobean signData;
    /**
     * Backs SignAdapter. handleResponse swaps in a new list rather than filling this one, which
     * works because the adapter reads this field on every call.
     */
    private ArrayList<Qiandaobean.Beans> records = new ArrayList<>();
    /**
     * Written by both the location listener and the address screen's result, so whichever arrives
     * last is what stays on screen.
     */
    private String address;
    private LocationClient locationClient;
    private LocationListener locationListener = new LocationListener();
    private SignAdapter adapter;
    private String userName = "";
    /**
     * Both are yyyy-MM-dd strings filled by initDateRange; onResume and requestSignStatus send
     * them as request parameters.
     */
    private String todayDate;
    private String startDate;

    @Override
    protected void initView() {
        setContentView(R.layout.qiandao_activity);
        requestLocationPermission();
        // Must run before onResume, which sends todayDate and startDate; otherwise those
        // parameters would be null.
        initDateRange();
        listView = findViewById(R.id.listview);
        adapter = new SignAdapter();
        listView.setAdapter(adapter);
        locationText = findViewById(R.id.tv_location);
        nameText = findViewById(R.id.tv_name);
        leaveButton = findViewById(R.id.tv_qingjia);
        leaveButton.setOnClickListener(this);
        avatarView = findViewById(R.id.imgview);
        backButton = findViewById(R.id.btn_left);
        dataImage = findViewById(R.id.img_data);
        signButton = findViewById(R.id.bt_text);
        contSignText = findViewById(R.id.tv_text);
        dataImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        initLocation();
    }

    /*
 * 申请定位权限
 */
    private final static int REQUEST_CODE = 100;

    private void requestLocationPermission() {
        // Asks only while coarse location is not granted. The toast appears only when the system
        // reports that a rationale should be shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ToastUtils.show(this, "签到需要定位权限");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
        }
    }

    /**
     * Takes the current calendar time for todayDate, then subtracts 30 days for startDate, so the
     * range spans 31 calendar days including today. GregorianCalendar.add carries across month and
     * year boundaries, so from the 10th of a month the start falls in the previous month.
     */
    public void initDateRange() {
        // 创建系统当前日期的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前系统时间
        GregorianCalendar calendar = new GregorianCalendar();
        //将当前系统时间传给date
        Date todaydate = calendar.getTime();
        todayDate = sdf.format(todaydate);
        //当日起前30天的日期
        calendar.add(GregorianCalendar.DAY_OF_MONTH, -30);
        Date curdate = calendar.getTime();
        startDate = sdf.format(curdate);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status, user info and the record list are requested together. Their replies may come
        // back in any order, and none of them depends on another.
        requestSignStatus();
        RequestParams rp = new RequestParams(ApiUrls.loginInfoAndPermUrl);
        requestUserInfo(rp);
        // 请假记录
        String qingjiaUrl = ApiUrls.leaveLgListUrl;
        RequestParams rp2 = new RequestParams(qingjiaUrl);
        // The record list covers startDate through todayDate.
        rp2.addParameter("startTime", startDate);
        rp2.addParameter("endTime", todayDate);
        postRequest(rp2);
    }

    @Override
    protected void handleResponse(String result) {
        Gson gson = new Gson();
        // Only returnCode "0" replaces the records, so an error reply leaves the previous list on
        // screen.
        signData = gson.fromJson(result, Qiandaobean.class);
        if (signData != null) {
            if (signData.getReturnCode().equals("0")) {
                records = signData.getBeans();
                // Makes the ListView rebuild its rows from the newly assigned list.
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    public void requestUserInfo(RequestParams reqp) {
        x.http().post(reqp, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkQiandaoActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                parseUserInfo(result);
            }

        });
    }

    /**
     * Reads bean.name and then bean.filePath. getString throws on a missing key, so a reply
     * without name also skips the avatar and only prints the stack trace. An empty path falls back
     * to the group drawable.
     */
    private void parseUserInfo(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject json2 = json.getJSONObject("bean");
            userName = json2.getString("name");
            nameText.setText(userName);
            String path = json2.getString("filePath");
            if (!StringUtils.isNotEmpty(path)) {
                avatarView.setBackgroundResource(R.drawable.group);
            } else {
                ImageLoader.load(avatarView, path);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Called only after requestSignStatus finds today signed. On returnCode "0" it shows the
     * streak; for example, a count of 5 gives 已连续签到5天，加油哦！.
     */
    public void requestContinuousDays(RequestParams reqp) {
        x.http().post(reqp, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkQiandaoActivity.this, "网络异常请稍后重试...");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                Gson gson = new Gson();
                ContinutyDaysBean bean = gson.fromJson(result, ContinutyDaysBean.class);
                if (bean != null && bean.getReturnCode().equals("0")) {
                    contSignText.setText("已连续签到" + bean.getBean().getContSigndDayCnt() + "天，加油哦！");
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left: {//返回按钮
                // When the isJiGuang flag is set, it is cleared and the message center is opened
                // before this screen finishes. onBackPressed does the same, so both ways out
                // behave alike.
                if (PreferenceUtils.getBoolean2(this, "isJiGuang")) {
                    PreferenceUtils.putBoolean(this, "isJiGuang", false);

                    Intent intent = new Intent(WorkQiandaoActivity.this, WorkMsgCenterActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            break;
            case R.id.tv_qingjia: {//请假
                // Relies on the text requestSignStatus put on the sign button. Until that reply
                // arrives, the button shows its layout text and this branch opens the leave
                // screen.
                if (signButton.getText().toString().equals("已签到")) {
                    ToastUtils.show(this, "您今天已签到!");
                } else if (signButton.getText().toString().equals("已请假")) {
                    ToastUtils.show(this, "您今天的请假已经提交!");
                } else {
                    Intent intent = new Intent(this, WorkQingjiaActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.bt_text: {//签到按钮

                // The sign itself is made on the address screen, which is started for a result;
                // onActivityResult reacts to result code 4.
                Intent intent = new Intent(WorkQiandaoActivity.this, ChangzhuAddressEditActivity.class);
                intent.putExtra("srvAcctId", "11111");
                intent.putExtra("type", "110");
                startActivityForResult(intent, 1);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Asks whether today (leaveTime = todayDate) is signed or on leave. A non-zero returnCode
     * shows the server's message and changes nothing. Otherwise, isSignd "0" with rtnCd "00" means
     * neither, and the button stays usable. Every other combination greys out and disables it.
     */
    private void requestSignStatus() {
        showLoading();
        String url = ApiUrls.isLeavedUrl;
        RequestParams rp = new RequestParams(url);
        rp.addParameter("leaveTime", todayDate);
        x.http().post(rp, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkQiandaoActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    String returnCode = json.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String message = json.getString("returnMessage");
                        ToastUtils.show(WorkQiandaoActivity.this, message);
                    } else {
                        JSONObject json2 = json.getJSONObject("bean");
                        String rtnCd = json2.getString("rtnCd");
                        // optString returns an empty string when isSignd is absent. That value is
                        // not "0", so such a reply disables the button.
                        String isSigned = json2.optString("isSignd");
                        if (isSigned.equals("0") && rtnCd.equals("00")) {
                            return;
                        }
                        signButton.setBackgroundColor(0xffe6e6e6);
                        signButton.setTextColor(0xffc7c7c7);
                        signButton.setEnabled(false);
                        // Example: isSignd "1" shows 已签到 and loads the streak; isSignd "0" with
                        // rtnCd "02" shows 已请假; any other disabling pair keeps the button's
                        // current text.
                        if (isSigned.equals("1")) {
                            signButton.setText("已签到");
                            RequestParams rp2 = new RequestParams(ApiUrls.continuityDaysUrl);
                            requestContinuousDays(rp2);
                        } else {
                            if (rtnCd.equals("02")) {
                                signButton.setText("已请假");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        if (PreferenceUtils.getBoolean2(this, "isJiGuang")) {
            PreferenceUtils.putBoolean(this, "isJiGuang", false);

            Intent intent = new Intent(WorkQiandaoActivity.this, WorkMsgCenterActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Configures Baidu location to return a full address with its POI list, with GPS enabled and
     * bd09ll coordinates. It then starts the client and asks for a fix; results arrive in
     * LocationListener.
     */
    public void initLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系

        int span = 100;
        option.setScanSpan(span);

        locationClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client keeps the listener from writing into this
        // activity's views after it is destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, and handles only result 4 with data.
        // The returned dtldAddr replaces the located address, and the status is read again so the
        // button reflects a sign just made.
        switch (resultCode) {
            case 4: {
                //获取返回的数据地点
                if (data != null) {
                    address = data.getStringExtra("dtldAddr");
                    locationText.setText(address);
                    //刷新签到状态
                    requestSignStatus();
                    initData();
                }
            }
            break;
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView timeText;
        public TextView localText;
    }

    public class SignAdapter extends BaseAdapter {

        /**
         * A single holder shared by all getView calls. It is reassigned at the start of each call,
         * so it only refers to the row currently being bound.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused afterwards. The ViewHolder tag spares recycled
            // rows the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WorkQiandaoActivity.this, R.layout.activity_qiandao_item, null);
                holder.icon = convertView.findViewById(R.id.iv_work);
                holder.timeText = convertView.findViewById(R.id.tv_time);
                holder.localText = convertView.findViewById(R.id.tv_local);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Qiandaobean.Beans bean = records.get(position);
            // dataType "0" is a sign record showing its time and address. Any other value is
            // treated as leave and shows the reason, or 请假 when the reason is empty.
            if (bean.getDataType().equals("0")) {//签到
                holder.icon.setImageResource(R.mipmap.icon_work_qiandao);
                holder.timeText.setText("签到时间：" + bean.getSigndTime());
                holder.localText.setText(bean.getDtldAddr());
            } else {//请假
                holder.icon.setImageResource(R.mipmap.icon_work_qingjia);
                holder.timeText.setText("请假时间：" + bean.getLeaveTime());
                if (StringUtils.isNotEmpty(bean.getLeaveReason())) {
                    holder.localText.setText(bean.getLeaveReason());
                } else {
                    holder.localText.setText("请假");
                }
            }
            return convertView;
        }
    }

    // 定位监听
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result only shows a toast, and the address already on screen stays.
            if (null == location) {
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Only GPS and network fixes update address. Other result types leave the previous
                // value, which is still written to the view below.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    // GPS定位结果
                    address = location.getAddrStr();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // 网络定位结果
                    address = location.getAddrStr();
                }
                //过滤中国二字
                if (address != null && address.startsWith("中国")) {
                    // replace removes every occurrence of 中国, not only the leading one. Together
                    // with the null filter, 中国XX省null becomes XX省.
                    address = address.replace("中国", "");
                }
                //过滤null字符串字符
                if (address != null && address.contains("null")) {
                    address = address.replace("null", "");
                }
                locationText.setText(address);
            }
        }
    }
}
