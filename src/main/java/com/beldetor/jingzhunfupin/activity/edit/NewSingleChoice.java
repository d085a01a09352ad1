/*
 * Shows a single-choice list of code values and either submits a state change or returns the
 * chosen name. initView reads the extras, sets the title and query code for type "qzzt", and
 * starts loadOptions. Its reply fills options, and showOptions adds one radio button per option,
 * with ids equal to list positions, pre-checking the one whose name equals the "data" extra. The
 * confirm button acts on the "flag" extra. "1" posts the old and new state codes for the
 * "seekHelpId" extra through submitState. "2" returns the chosen name under "data" with result
 * code 3.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//单选
public class NewSingleChoice extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private ImageView backButton;
    private String type;
    private String data = "";
    private String seekHelpId = "";
    private Button confirmButton;
    private TextView lineView, titleView;
    /**
     * Option whose name matches the starting "data" value; it supplies the old state when flag is
     * "1".
     */
    private Single checkedItem;
    private String flag;
    private ArrayList<Single> options;
    /**
     * Option the user picked; set only by the change listener, and only for type "qzzt".
     */
    private Single selectedItem;
    /**
     * Set only for "qzzt"; for any other type it is still null when loadOptions sends it and reads
     * the reply.
     */
    private String queryCode;

    public NewSingleChoice() {
        // options is created once here and afterwards only cleared and refilled, so the listener
        // and showOptions always find a list.
        options = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_chioce);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (type.equals("qzzt")) {
                    // Radio ids are list positions, so checkedId indexes options directly.
                    selectedItem = options.get(checkedId);
                }
            }
        });
        confirmButton = (Button) findViewById(R.id.tv_right);
        confirmButton.setText("完成");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        data = intent.getStringExtra("data");
        seekHelpId = intent.getStringExtra("seekHelpId");
        flag = intent.getStringExtra("flag");
        if (type.equals("qzzt")) {
            titleView.setText("求助状态");
            queryCode = "1903";
        }
        // Runs after type and queryCode are set, since the request and the reply parsing both use
        // queryCode.
        loadOptions();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    // 加载选项
    private void loadOptions() {
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    if (returnCode.equals("0")) {
                        JSONObject jsonObj = jsonObject.getJSONObject("object");
                        String categoryList = jsonObj.getString(queryCode);
                        List<Single> strings = new Gson().fromJson(categoryList, new TypeToken<List<Single>>() {
                        }.getType());
                        ArrayList<Single> values = (ArrayList<Single>) strings;
                        options.clear();
                        options.addAll(values);
                        showOptions();
                    } else {
                        // The server's own message is shown; options stay as they were and no
                        // buttons are added.
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(NewSingleChoice.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(NewSingleChoice.this, "网络异常请稍后重试...");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(NewSingleChoice.this, "网络异常请稍后重试...");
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

    // 生成单选项
    private void showOptions() {
        // Buttons are appended, not replaced. Each option adds a radio button and then a divider 3
        // pixels high, so the group holds two children per option.
        for (int i = 0; i < options.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.singchoice_item, null);
            radioButton.setId(i);
            radioButton.setText(options.get(i).getCmnCdValNm());
            radioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_singline, null);
            radioGroup.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, 3);

            // 判断原始值
            if (StringUtils.isNotEmpty(data)) {
                if (data.equals(options.get(i).getCmnCdValNm())) {
                    checkedItem = options.get(i);
                    // Checking a button already in the group also fires the group listener, so
                    // selectedItem starts as this same option.
                    radioButton.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Nothing happens until some option is checked.
                if (selectedItem == null) {
                    break;
                }
                if (flag.equals("1")) {
                    // Without a pre-checked starting state there is no old state to send, so the
                    // tap does nothing.
                    if (checkedItem == null) {
                        break;
                    }
                    showLoading();
                    RequestParams requestParams = new RequestParams(ApiUrls.updateSeekHelpStateUrl);
                    requestParams.addParameter("seekHelpId", seekHelpId);
                    // Both states are sent as code values, not display names.
                    requestParams.addParameter("oldState", checkedItem.getCdVal());
                    requestParams.addParameter("newState", selectedItem.getCdVal());
                    submitState(requestParams);
                } else if (flag.equals("2")) {
                    Intent intent = new Intent();
                    intent.putExtra("data", selectedItem.getCmnCdValNm());
                    setResult(3, intent);
                    finish();
                }
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void submitState(RequestParams requestParams) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    // The screen closes whether the server accepts, rejects or sends unparseable
                    // text; only a rejection shows its message first.
                    if (returnCode.equals("0")) {
                    } else {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(NewSingleChoice.this, returnMessage);
                    }
                    hideLoading();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure also closes the screen, after the message.
                ToastUtils.show(NewSingleChoice.this, "网络异常请稍后重试...");
                hideLoading();
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }
}
