/*
 * Collects a name, a number and a phone number as search terms and passes them, with the pvtpsnId
 * and huId received from the launching intent, to GuanlianEditActivity. No request is made on this
 * screen, so handleResponse has nothing to do.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;

/*
* 关联贫困档案
* */

public class GuanlianDanganSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleTextView;
    private Button submitButton;
    private EditText nameEditText;
    private EditText numEditText;
    private EditText phoneEditText;
    private CheckBox selectCheckBox;
    /**
     * Copied from the launching intent in initView and passed on unchanged, like householdId, when
     * a search is submitted.
     */
    private String linkedPersonId;
    private String householdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doNothing();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dangan_search);
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        nameEditText = (EditText) findViewById(R.id.et_name);
        numEditText = (EditText) findViewById(R.id.et_num);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        selectCheckBox = (CheckBox) findViewById(R.id.cb_select);
        // The checkbox stays in the layout but is never shown on this screen.
        selectCheckBox.setVisibility(View.GONE);//隐藏
        linkedPersonId = getIntent().getStringExtra("pvtpsnId");
        householdId = getIntent().getStringExtra("huId");
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText("关联贫困档案");
    }

    @Override
    protected void handleResponse(String response) {
    }

    private void doNothing() {
    }

    /**
     * Two separate switches: the first handles the back button and the second the submit button,
     * so each click matches at most one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
        switch (v.getId()) {
            case R.id.btn_submit:
                String name = nameEditText.getText().toString().trim();
                String num = numEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                // Each value is trimmed first, so input of only spaces counts as empty; the search
                // goes ahead when at least one of the three fields has text, for example a phone
                // number alone.
                if (TextUtils.isEmpty(name) &&
                        TextUtils.isEmpty(num) &&
                        TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, "请完善搜索信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty terms are still passed, as empty strings under their keys.
                    Intent intent = new Intent();
                    intent.putExtra("pvtpsnId", linkedPersonId);
                    intent.putExtra("huId", householdId);
                    intent.putExtra("name", name);
                    intent.putExtra("idNum", num);
                    intent.putExtra("phone", phone);
                    intent.setClass(this, GuanlianEditActivity.class);
                    startActivity(intent);
                }
        }
    }
}
