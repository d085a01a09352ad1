/*
 * Shows one sent message's details, all taken from the launching Intent: contacts, theme, time and
 * content, plus a people count when typeCd is "01". It makes no request, handleResponse does
 * nothing, and the back button finishes.
 */
package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class WorkmessageshowActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private String type,publishContent;
    private TextView numberView, contactsView, reasonView, timeView, descView;
    private String number, time, taskName, taskId, typeCode;

    @Override
    protected void initView() {
        setContentView(R.layout.work_message_detial);
        type = getIntent().getStringExtra("type");
        taskId = getIntent().getStringExtra("taskId");//任务编号
        // typeCd must be present, because equals is called on it below. A missing extra would
        // throw here.
        typeCode = getIntent().getStringExtra("typeCd");
        number = getIntent().getStringExtra("number");//联系人
        time = getIntent().getStringExtra("time");//时间
        taskName = getIntent().getStringExtra("taskName");//短信主题
        publishContent = getIntent().getStringExtra("publishContent");//短信内容
        if (typeCode.equals("01")){
            // The count is read only for type "01" and defaults to 0 when the extra is absent.
            peopleNumber = getIntent().getIntExtra("peoplenumbe", 0);
        }
        backButton = (ImageView) findViewById(R.id.btn_left);
        numberView = (TextView) findViewById(R.id.number);
        contactsView = (TextView) findViewById(R.id.tv_contects);
        reasonView = (TextView) findViewById(R.id.tv_pooreason);
        timeView = (TextView) findViewById(R.id.tv_time);
        descView = (TextView) findViewById(R.id.desc);
        backButton.setOnClickListener(this);
    }

    private int peopleNumber;

    @Override
    protected void initData() {
        contactsView.setText(number);
        reasonView.setText(taskName);
        timeView.setText(time);
        descView.setText(publishContent);
        // For other type codes, numberView keeps the text from the layout.
        if (typeCode.equals("01")){
            numberView.setText("(" + peopleNumber + ")人");
        }
    }

    @Override
    protected void handleResponse(String time) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

        }
    }
}
