/*
 * Shows the confirmation screen after feedback is submitted: initView inflates the layout and
 * finds the back button, title and continue button, initData sets the title text, and clicking
 * either button closes this screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

/**
 * 提交反馈意见结果页面
 */
public class FeedbackSucceedActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backButton;                        //返回按钮

    private TextView titleView;                            //标题栏

    private Button submitButton;                        //继续反馈按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are only assigned in initView, so they must already be found before this
        // runs, or setOnClickListener throws a NullPointerException.
        setListeners();
    }

    /**
     * 给控件添加事件监听
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback_succeed);
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        titleView.setText("反馈成功");
    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    public void onClick(View view) {
        // Both registered buttons share this handler, so back and continue act the same: finish()
        // returns to whatever screen lies below in the back stack.
        finish();
    }
}
