package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LedgerActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backButton;

    private LinearLayout receptLayout, sendLayout;
    private RelativeLayout quarterLayout, dailyLayout, weeklyLayout, monthlyLayout, ledgerLayout;
    private TextView receptCountOne, receptCountTens, receptCountHundreds, sendCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_activity_ledger);
        initViews();
    }

    protected void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.top_title_text);
        titleText.setText("工作汇报");
        backButton = (ImageView) findViewById(R.id.top_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        receptLayout = (LinearLayout) findViewById(R.id.my_recept_linearlayout);
        sendLayout = (LinearLayout) findViewById(R.id.my_send_linearlayout);
        quarterLayout = (RelativeLayout) findViewById(R.id.edit_quarter_relativelayout);
        dailyLayout = (RelativeLayout) findViewById(R.id.edit_daily_relativelayout);
        weeklyLayout = (RelativeLayout) findViewById(R.id.edit_weekly_relativelayout);
        monthlyLayout = (RelativeLayout) findViewById(R.id.edit_monthly_relativelayout);
        ledgerLayout = (RelativeLayout) findViewById(R.id.edit_ledger_relativelayout);
        receptCountOne = (TextView) findViewById(R.id.my_recept_count_textview);
        receptCountTens = (TextView) findViewById(R.id.my_recept_count_textview1);
        receptCountHundreds = (TextView) findViewById(R.id.my_recept_count_textview2);
        sendCountText = (TextView) findViewById(R.id.my_send_count_textview);

        receptLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        quarterLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        weeklyLayout.setOnClickListener(this);
        monthlyLayout.setOnClickListener(this);
        ledgerLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReceptCount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_back_button:
                this.finish();
                break;
            case R.id.my_recept_linearlayout:
                //我的接收
                intent.setClass(LedgerActivity.this, LedgerMyReceptAndSendListAcrivity.class);
                intent.putExtra("from", 0);
                startActivity(intent);
                break;
            case R.id.my_send_linearlayout:
                //我的发送
                intent.setClass(LedgerActivity.this, LedgerMyReceptAndSendListAcrivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.edit_quarter_relativelayout:
                intent.setClass(LedgerActivity.this, LedgerEditDailyWeeklyMonthlyActivity.class);
                intent.putExtra("edit_type", 3);
                startActivity(intent);
                break;
            case R.id.edit_daily_relativelayout:
                intent.setClass(LedgerActivity.this, LedgerEditDailyWeeklyMonthlyActivity.class);
                intent.putExtra("edit_type", 0);
                startActivity(intent);
                break;
            case R.id.edit_weekly_relativelayout:
                intent.setClass(LedgerActivity.this, LedgerEditDailyWeeklyMonthlyActivity.class);
                intent.putExtra("edit_type", 1);
                startActivity(intent);
                break;
            case R.id.edit_monthly_relativelayout:
                intent.setClass(LedgerActivity.this, LedgerEditDailyWeeklyMonthlyActivity.class);
                intent.putExtra("edit_type", 2);
                startActivity(intent);
                break;
            case R.id.edit_ledger_relativelayout:
                intent.setClass(LedgerActivity.this, LedgerEditProjectActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void loadReceptCount() {
        RequestParams params = new RequestParams(ApiUrls.sbkReceiveCountUrl);
        params.addParameter("rdFlag", "0");
        if (CommonUtils.isNetworkAvailable(LedgerActivity.this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //result 接口返回的数据
                    Log.d("hello", result);
                    parseReceptCount(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {//联网失败接口调用失败
                    Logger.log("失败原因:" + ex.getMessage());
                    messageHandler.obtainMessage(601).sendToTarget();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    //可以在这里关闭Dialog
                }

                @Override
                public void onFinished() {//请求结束接口调用结束
                    //一般可以不实现此方法
                }
            });
        }
    }

    public void parseReceptCount(String responses) {
        try {
            Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + responses);
            JSONObject response = new JSONObject(responses);
            ResultBean bean = new ResultBean();
            bean = new Gson().fromJson(responses, ResultBean.class);
            if (bean.getReturnCode().equals("0")) {
                if (response.has("bean")) {
                    JSONObject jsonObject = new JSONObject(response.getString("bean"));
                    String count = jsonObject.getString("count");
                    Message message = messageHandler.obtainMessage(600);
                    message.obj = count;
                    message.sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    String count = (String) msg.obj;
                    if (Integer.parseInt(count) > 0 && Integer.parseInt(count) < 10) {
                        receptCountOne.setVisibility(View.VISIBLE);
                        receptCountOne.setText(count);
                    } else if (Integer.parseInt(count) >= 10 && Integer.parseInt(count) <= 99) {
                        receptCountTens.setVisibility(View.VISIBLE);
                        receptCountTens.setText(count);
                    } else if (Integer.parseInt(count) > 99) {
                        receptCountHundreds.setVisibility(View.VISIBLE);
                        receptCountHundreds.setText("99+");
                    } else if (Integer.parseInt(count) <= 0) {
                        receptCountOne.setVisibility(View.GONE);
                        receptCountTens.setVisibility(View.GONE);
                        receptCountHundreds.setVisibility(View.GONE);
                    }
                    hideLoading(LedgerActivity.this);
                    break;
                case 601:
                    hideLoading(LedgerActivity.this);
                    break;
                case 602:
                    hideLoading(LedgerActivity.this);
                    break;
                case 603:
                    Toast.makeText(LedgerActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    hideLoading(LedgerActivity.this);
                    break;
            }
        }
    };
}
