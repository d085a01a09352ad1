/*
 * Lets the user pick one support measure from a list fetched from the server and returns the
 * choice to the caller. The list is posted once from initView. On a "0" return code its "beans"
 * array becomes both the items list and one radio button per item, and the item passed in as
 * "data" is pre-checked by matching detail id. Both the toolbar back button and the system back
 * key return the checked item under "data" with result code 3.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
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
import com.beldetor.jingzhunfupin.bean.ProjectHelpSingle;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProjectHelpSingleChoice extends BaseActivity implements View.OnClickListener {


    private RadioGroup optionGroup;
    /**
     * The index in this list equals the radio button id, which is how the checked-change listener
     * finds the chosen item.
     */
    private ArrayList<ProjectHelpSingle> items = new ArrayList<>();
    private TextView titleView;
    private ImageView backButton;
    private TextView dividerView;
    /**
     * The caller's current choice, possibly null. It is used only to pre-check a matching button.
     */
    private ProjectHelpSingle selectedItem;
    /**
     * Stays null until some button is checked, and is returned as is, so backing out without a
     * choice returns a null "data" extra.
     */
    private ProjectHelpSingle checkedItem;
    private Button confirmButton;


    @Override
    protected void initView() {
        setContentView(R.layout.singlechoice);
        optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio button ids are the item positions
                checkedItem = items.get(checkedId);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);

        selectedItem = (ProjectHelpSingle) getIntent().getSerializableExtra("data");
        titleView.setText("帮扶措施");

        fetchOptions();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {
    }

    private void fetchOptions() {
        RequestParams params = new RequestParams(ApiUrls.supportMeasuresListUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any return code other than "0" shows the server's message and leaves the
                    // list empty.
                    if (jsonObject.getString("returnCode").equals("0")) {
                        String data = jsonObject.getString("beans");
                        ArrayList<ProjectHelpSingle> list = new Gson().fromJson(data, new TypeToken<List<ProjectHelpSingle>>() {
                        }.getType());
                        // The list is cleared before filling so that positions, and therefore
                        // button ids, start again at 0.
                        items.clear();
                        items.addAll(list);
                        populateOptions();
                    } else {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(ProjectHelpSingleChoice.this, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ProjectHelpSingleChoice.this, "网络异常请稍后重试...");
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

    private void populateOptions() {
        for (int i = 0; i < items.size(); i++) {
            // Inflated without a parent, so the size comes from the explicit width and height
            // given to addView below.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.singchoice_item, null);
            radioButton.setId(i);
            radioButton.setText(items.get(i).getSptmsDtlDesc());
            optionGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dividerView = (TextView) LayoutInflater.from(this).inflate(R.layout.text_singline, null);
            // A divider three pixels high follows each option. It gets no position id, so the
            // listener indexes only radio buttons.
            optionGroup.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 3);

            // Checking a button after it is added to the group fires the checked-change listener,
            // so checkedItem starts as the caller's item whenever it appears in the list.
            if (selectedItem != null && selectedItem.getSptmsDtlId().equals(items.get(i).getSptmsDtlId())) {
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.btn_left:
               Intent intent = new Intent();
               Bundle bundle = new Bundle();
               bundle.putSerializable("data", checkedItem);
               intent.putExtras(bundle);
               // Result code 3 is used instead of RESULT_OK, so the caller must check for 3.
               setResult(3, intent);
               finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back button. It sets the result and finishes directly instead of
        // calling super.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", checkedItem);
        intent.putExtras(bundle);
        setResult(3, intent);
        finish();
    }
}
