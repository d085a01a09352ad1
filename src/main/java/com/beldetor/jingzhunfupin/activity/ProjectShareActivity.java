/*
 * Lets the user pick one of two project states and returns the pick to the calling screen. Tapping
 * state_1 or state_2 finishes with result code 1 or 2, while the back arrow and back key finish
 * without setting one. Views are built in onCreate, so the initView, initData and handleResponse
 * hooks are empty.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class ProjectShareActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTextView;
    private TextView state1TextView;
    private TextView state2TextView;
    private ImageView backImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_share);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("项目状态");
        backImageView = (ImageView) findViewById(R.id.btn_left);
        backImageView.setOnClickListener(this);
        state1TextView = (TextView) findViewById(R.id.state_1);
        state2TextView = (TextView) findViewById(R.id.state_2);
        state1TextView.setOnClickListener(this);
        state2TextView.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String resultJson) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state_1:
                // The choice travels as the result code itself rather than as RESULT_OK plus data,
                // so the caller must check for 1 or 2.
                setResult(1);
                finish();
                break;
            case R.id.state_2:
                setResult(2);
                finish();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }
}
