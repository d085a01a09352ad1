/*
 * Composes a text message to one recipient whose account id, number and name arrive in the intent.
 * initData builds the receivePsns value from the id and number, fills the recipient field and sets
 * the title and the send button. Send checks the fields and posts the message through postRequest.
 * handleResponse reads rtnCd from the reply's bean and, on the main handler, shows failure for 1,
 * or for 0 clears the message state, shows success and closes.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

//将发短信所需要的数据传过去，在请求结果中显示是否发送成功
public class CaseMessageActivity extends BaseActivity implements View.OnClickListener {
    //导航栏
    private TextView titleText;
    private ImageView backButton;
    private Button sendButton;

    private EditText peopleEdit;
    private EditText themeEdit;

    private EditText contentEdit;
    private ListView listView;
    private LinearLayout otherLayout;
    private String recipientInput = "";
    private String unusedText = "";
    private String recipientName;
    private Context context;

    private String messageContent;//发送文本内容

    private String messageTheme;//发送消息主题
    /**
     * Written in handleResponse and read later inside the Runnable posted to the main handler.
     */
    private int resultCode;
    private String srvAcctId = "";
    private String countNumber = "";
    /**
     * Set once in initData; this, not the text typed in the recipient field, is sent as
     * receivePsns.
     */
    private String receivers = "";


    @Override
    protected void initView() {
        setContentView(R.layout.work_sendmessage_activity);

        srvAcctId = getIntent().getStringExtra("srv_acct_id");
        countNumber = getIntent().getStringExtra("count_number");
        recipientName = getIntent().getStringExtra("sptpsnNm");

        context = this;
        titleText = (TextView) findViewById(R.id.tv_title);

        sendButton = (Button) findViewById(R.id.tv_right);

        backButton = (ImageView) findViewById(R.id.btn_left);

        peopleEdit = (EditText) findViewById(R.id.et_people);
        themeEdit = (EditText) findViewById(R.id.et_theme);
        contentEdit = (EditText) findViewById(R.id.et_count);

        listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.GONE);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);


    }
//点按事件，key自动隐藏
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Any touch that reaches the activity hides the keyboard for all three fields; returning
        // true consumes the event.
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(
                peopleEdit.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(
                themeEdit.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(
                contentEdit.getWindowToken(), 0);

        return true;
    }

    @Override
    protected void initData() {
        // Format is id@number with a trailing comma, e.g. "a" and "b" give "a@b,". Missing extras
        // concatenate as "null@null,".
        receivers = srvAcctId + "@" + countNumber + ",";
        peopleEdit.setText(recipientName);
        sendButton.setVisibility(View.VISIBLE);
        titleText.setText("发短信");
        sendButton.setText("发送");

    }

    @Override
    protected void handleResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject bean = jsonObject.getJSONObject("bean");
            resultCode = bean.getInt("rtnCd");

            // The result is acted on through the main handler so that the toasts and finish run on
            // the UI thread.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Codes other than 0 and 1 produce no message and keep the screen open.
                    if (resultCode == 1) {
                        ToastUtils.showToast(CaseMessageActivity.this, "发送失败");
                    } else if (resultCode == 0) {
                        receivers = "";
                        messageContent = "";
                        messageTheme = "";
                        ToastUtils.showToast(CaseMessageActivity.this, "发送成功");
                        finish();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:

                messageContent = contentEdit.getText().toString().trim();
                recipientInput = peopleEdit.getText().toString().trim();
                messageTheme = themeEdit.getText().toString().trim();


                // receivers is filled in initData, so this check passes unless it has been
                // cleared; theme and content must both be non-empty after trimming.
                if (receivers.isEmpty()) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (messageTheme.isEmpty()) {
                    ToastUtils.showToast(this, "请输入主题");

                } else if (messageContent.isEmpty()) {
                    ToastUtils.showToast(this, "请输入内容");

                } else {

                    ToastUtils.showToast(this, "短信发送中....");


                    RequestParams requestParams = new RequestParams(ApiUrls.sendSbkSmsUrl);
                    // The sender number is sent empty, and isTimely carries a fixed code.
                    requestParams.addParameter("senderPh","");
                    requestParams.addParameter("taskName", messageTheme);
                    requestParams.addParameter("receivePsns", receivers);
                    requestParams.addParameter("publishContent", messageContent);
                    requestParams.addParameter("isTimely", "1001");


                    postRequest(requestParams);
                }

            // The send case has no break and continues into default, which only breaks.
            default:
                break;
        }
    }


}
