/*
 * Shows the name, ID number and phone of a linked household record and lets the user go on to an
 * archive search. initView reads the pvtpsnId and huId extras, wires both buttons and immediately
 * posts a detail request. handleResponse fills the three text views from a Gson-parsed
 * YiGuanlianBean. Submitting forwards both ids to GuanlianDanganSearchActivity.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.YiGuanlianBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import org.xutils.http.RequestParams;

/**
 * 已关联扶贫户档案
 */
public class YiGuanlianActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView idNumberView;
    private TextView telView;
    private TextView titleView;
    private Button submitButton;
    private ImageView backButton;

    /**
     * Not used for loading here; it is passed unchanged to the search screen.
     */
    private String personId;
    private String householdId;


    @Override
    protected void initView() {
        setContentView(R.layout.yiguanlian_atcivity);
        nameView = (TextView) findViewById(R.id.name);
        idNumberView = (TextView) findViewById(R.id.idNumber);
        telView = (TextView) findViewById(R.id.telNumber);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleView.setText("关联贫困户档案");
        personId = getIntent().getStringExtra("pvtpsnId");
        householdId = getIntent().getStringExtra("huId");
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The detail request sends householdId, taken from the huId extra, under the parameter
        // name pvtpsnId.
        RequestParams params = new RequestParams(ApiUrls.homeDetailUrl);
        params.addParameter("pvtpsnId", householdId);
        postRequest(params);
    }

    /**
     * Left empty because the detail request is already sent from initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {
        // The views are filled only when Gson produces a bean and its returnCode is "0"; otherwise
        // they keep their layout text.
        YiGuanlianBean yiguanlianBean = new Gson().fromJson(response, YiGuanlianBean.class);
        if (yiguanlianBean != null && yiguanlianBean.getReturnCode().equals("0")) {
            nameView.setText(yiguanlianBean.getObject().getPvtpsnName());
            idNumberView.setText(yiguanlianBean.getObject().getCredNum());
            telView.setText(yiguanlianBean.getObject().getTelnum());
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                openArchiveSearch();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Hands both ids to the search screen; this activity stays open beneath it.
     */
    private void openArchiveSearch() {
        Intent intent = new Intent(YiGuanlianActivity.this, GuanlianDanganSearchActivity.class);
        intent.putExtra("pvtpsnId", personId);
        intent.putExtra("huId", householdId);
        startActivity(intent);
    }
}
