/*
 * Lets the user write a new reply to a help request or edit an existing one, then posts it to the
 * server. The "flag" extra picks the mode. "0" means a new reply, and the page needs the help
 * request id in the "id" extra. "1" means editing, and the page needs a HelpReplyBean in the
 * "data" extra, whose content and time fill the form. The right title button checks that the
 * trimmed text is not empty and then calls addReply or editReply. Each of these posts through
 * xUtils and finishes the activity only when the response reports success.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.HelpReplyBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新增或编辑求助回复的页面
 */

public class HelpReceiveReplyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private TextView timeView;
    private TextView countView;
    private TextView rightView;
    private EditText contentEdit;
    private LinearLayout editLayout;
    /**
     * Page mode: "0" adds a new reply and "1" edits one. It keeps "0" when the intent has no
     * "flag" extra, and any other value leaves both the title and the submit action unset.
     */
    private String flag = "0";
    /**
     * Set only in edit mode, from the "data" extra. editReply reads its reply id.
     */
    private HelpReplyBean replyBean;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help_reply);
        String mode = getIntent().getStringExtra("flag");
        if (mode != null) {
            flag = mode;
        }
        setupViews();
    }



    /**
     * 加载控件
     */
    private void setupViews() {
        backView = (ImageView) findViewById(R.id.help_title_back);
        titleView = (TextView) findViewById(R.id.help_title_content);
        timeView = (TextView) findViewById(R.id.help_text_time);
        countView = (TextView) findViewById(R.id.help_text_number);
        rightView = (TextView) findViewById(R.id.help_title_right);
        contentEdit = (EditText) findViewById(R.id.help_reply_content);
        editLayout = (LinearLayout) findViewById(R.id.help_ll_edit);

        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // New-reply mode hides editLayout. Edit mode shows it and prefills it from the passed
        // bean.
        if (flag.equals("0")) {
            titleView.setText("回  复");
            editLayout.setVisibility(View.GONE);
        } else if (flag.equals("1")) {
            titleView.setText("编辑回复");
            editLayout.setVisibility(View.VISIBLE);
            replyBean = (HelpReplyBean) getIntent().getSerializableExtra("data");

            if(replyBean!=null){
                contentEdit.setText(replyBean.getShContent());
                // The text watcher is only attached further down, so this setText does not update
                // the counter and the remaining count is set by hand here. For example, stored
                // content of 20 characters shows 300 - 20 = 280.
                countView.setText("可输入"+(300 - replyBean.getShContent().length())+"个字");
                timeView.setText(replyBean.getReplyTime());
            }

        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including clearing. For example, 12 characters typed
                // gives "可输入288个字".
                countView.setText("可输入" + (300 - s.length()) + "个字");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_title_back:
                finish();
                break;
            case R.id.help_title_right:
                // The text is trimmed first, so input made only of spaces counts as empty and only
                // shows the prompt toast.
                if (StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
                    if (flag.equals("0")) {
                        addReply();
                    } else if (flag.equals("1")) {
                        editReply();
                    }
                } else {
                    ToastUtils.show(this, "请输入回复内容");
                }
                break;
        }
    }

    /**
     * 发表回复(新增)
     */
    private void addReply() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.saveSeekHelpReplyUrl);
        // The reply is tied to the help request from the "id" extra. The replier id and name come
        // from the shared PersonDataBean instance.
        params.addParameter("seekHelpId", getIntent().getStringExtra("id"));
        params.addParameter("replyPrsnId", PersonDataBean.getInstance().getServAcctId());
        params.addParameter("replyPrsnNm", PersonDataBean.getInstance().getAcctNm());
        params.addParameter("replyTypeCd", "1001");
        params.addParameter("shContent", contentEdit.getText().toString().trim());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable error, boolean arg1) {
                // On a network failure the loading indicator is hidden and the page stays open, so
                // the user can submit again.
                hideLoading();
                ToastUtils.show(HelpReceiveReplyActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + error.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    // The indicator is hidden before parsing, so a malformed response that ends in
                    // the JSONException branch still clears it.
                    hideLoading();

                    // A returnCode other than "0" is an error, and for this endpoint the message
                    // is read from bean.rtnMsg. With returnCode "0", success also needs bean.flag
                    // to be something other than "0". Only then does the page close; otherwise
                    // bean.rtnMsg is shown.
                    JSONObject jsonObject = new JSONObject(arg0);
                    // 判断接口是否调用成功
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        // 接口调用失败，提示失败信息
                        String err = jsonObject.getJSONObject("bean")
                                .getString("rtnMsg");
                        ToastUtils.show(HelpReceiveReplyActivity.this, err);
                    } else {
                        // 接口调用成功，获取json对象
                        JSONObject data = jsonObject.getJSONObject("bean");
                        if (!data.getString("flag").equals("0")) {
                            ToastUtils.show(HelpReceiveReplyActivity.this, "新增回复成功");
                            finish();
                        } else {
                            ToastUtils.show(HelpReceiveReplyActivity.this,data.getString("rtnMsg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the default back handling, then also calls finish().
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * edit编辑回复
     */
    private void editReply() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.updateSeekHelpReplyUrl);
        // Only the stored reply id and the new trimmed content are sent. No person fields are
        // sent, unlike in addReply.
        params.addParameter("replyId", replyBean.getReplyId());
        params.addParameter("shContent", contentEdit.getText().toString().trim());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable error, boolean arg1) {
                hideLoading();
                ToastUtils.show(HelpReceiveReplyActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + error.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    hideLoading();

                    // The same returnCode and bean.flag checks as addReply, except that a failed
                    // call reads the top-level returnMessage and a flag of "0" shows a fixed
                    // failure text.
                    JSONObject jsonObject = new JSONObject(arg0);
                    // 判断接口是否调用成功
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        // 接口调用失败，提示失败信息
                        String err = jsonObject.getString("returnMessage");
                        ToastUtils.show(HelpReceiveReplyActivity.this, err);
                    } else {
                        // 接口调用成功，获取json对象
                        JSONObject data = jsonObject.getJSONObject("bean");
                        if (!data.getString("flag").equals("0")) {
                            ToastUtils.show(HelpReceiveReplyActivity.this, "修改回复成功");
                            finish();
                        } else {
                            ToastUtils.show(HelpReceiveReplyActivity.this,  "修改回复失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
