/*
 * Leave-request form that shows today's date, counts down the characters left for the reason, and
 * posts the date and reason to the leave-saving endpoint. All setup happens in onCreate, and the
 * BaseActivity hooks are left empty. On a confirmed save it finishes. When it was opened from
 * WorkQiandaoActivity, that screen's onResume then re-reads today's status and the record list, so
 * the leave shows up there.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkQingjiaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private Button submitButton;
    private EditText reasonEdit;
    private TextView dateText;
    private TextView countText;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_qingjia);
        backButton = findViewById(R.id.iv_title_back);
        dateText = findViewById(R.id.tv_qingjia_date);
        countText = findViewById(R.id.tv_qingjia_num);
        reasonEdit = findViewById(R.id.et_qingjia_content);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前系统时间
        GregorianCalendar calendar = new GregorianCalendar();
        //将当前系统时间传给date
        Date todaydate = calendar.getTime();
        // Formatted as yyyy-MM-dd, the same pattern the sign-in screen sends as leaveTime when
        // checking today's status.
        String todayDate = sdf.format(todaydate);
        dateText.setText(todayDate);
        reasonEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 140 minus the current length; for example, 20 characters give 可输入120个字.
                countText.setText("可输入" + (140 - s.length()) + "个字");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back: {
                finish();
            }
            break;
            case R.id.btn_submit: {
                submitLeave();
            }
            break;
            default:
                break;
        }
    }

    private void submitLeave() {
        showLoading();
        String url = ApiUrls.saveLeaveInfoUrl;
        RequestParams rp = new RequestParams(url);
        //需要保存的内容
        rp.addParameter("leaveTime", dateText.getText().toString());
        // An empty or whitespace-only reason sends the default 请假; a real reason is sent
        // untrimmed.
        if (StringUtils.isNotEmpty(reasonEdit.getText().toString().trim())) {
            rp.addParameter("leaveReason", reasonEdit.getText().toString());
        }else{
            rp.addParameter("leaveReason", "请假");
        }

        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkQingjiaActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                // Hiding the loading indicator on error lets the user tap submit again.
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
                    // A returnCode other than "0" shows the server's returnMessage. Inside a "0"
                    // reply, only rtnCd "00" counts as success and closes the form.
                    if (!returnCode.equals("0")) {
                        String message = json.getString("returnMessage");
                        ToastUtils.show(WorkQingjiaActivity.this, message);
                    } else {
                        JSONObject json2 = json.getJSONObject("bean");
                        String rtnCd = json2.getString("rtnCd");
                        if (rtnCd.equals("00")) {
                            ToastUtils.show(WorkQingjiaActivity.this, "请假提交成功");
                            finish();
                        } else {
                            ToastUtils.show(WorkQingjiaActivity.this, "请假提交失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing fails only after the server has replied, so the leave may already be
                    // saved. The toast asks the user to check rather than reporting failure.
                    ToastUtils.show(WorkQingjiaActivity.this, "服务器返回数据异常，请确认请假是否已提交");
                }
            }
        });
    }

}
