/*
 * Edits one block of free text, passed in as the "data" extra, and saves it to the server. The
 * "type" extra picks both the title and the save target. For "h1" the text goes out as a household
 * description keyed by the "pvtpsnId" extra. For "1" it goes out trimmed as a remark keyed by the
 * "sptpsnId" extra. The save button builds the request and hands it to postRequest, and the reply
 * comes back through handleResponse.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.view.HomeJianjieEditText;

import org.xutils.http.RequestParams;

// 多文本编辑
public class MultiLineActivity extends BaseActivity {
    /**
     * Starting text from the intent; it is put into the editor only when it is non-empty.
     */
    private String data;
    private HomeJianjieEditText editText;
    private String type, pvtpsnId, sptpsnId;
    private TextView titleView;
    private ImageView backButton;
    private Button saveButton;
    private RequestParams requestParams;

    @Override
    protected void initView() {
        // Both extras are read once here; type is kept for initData and for the save handler.
        type = getIntent().getStringExtra("type");
        data = getIntent().getStringExtra("data");
        setContentView(R.layout.multi_line_activity);
        editText = (HomeJianjieEditText) findViewById(R.id.et);
        if (!TextUtils.isEmpty(data)) {
            editText.setText(data);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        saveButton = (Button) findViewById(R.id.tv_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("多行编辑:" + editText.getText());
                // The ids are read from the intent at each save tap, not when the screen is built.
                pvtpsnId = getIntent().getStringExtra("pvtpsnId");
                sptpsnId = getIntent().getStringExtra("sptpsnId");
                // With an empty or null type nothing is sent, so the tap only logs the text.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("h1")) {
                        titleView.setText("家庭简介");
                        requestParams = new RequestParams(ApiUrls.partyHomeUpdateUrl);
                        requestParams.addParameter("pvtpsnId", pvtpsnId);
                        requestParams.addParameter("pvrtBrfDesc", editText.getText());
                    } else if (type.equals("1")) {
                        titleView.setText("备注");
                        requestParams = new RequestParams(ApiUrls.cadreInfoUpdateUrl);
                        requestParams.addParameter("sptpsnId", sptpsnId);
                        // Only the remark is trimmed; the household description is sent exactly as
                        // typed.
                        requestParams.addParameter("sptpsnRmk", editText.getText().trim());
                    }
                    postRequest(requestParams);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // This reads titleView, so it needs initView to have found the views first.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("h1")) {
                titleView.setText("家庭简介");
            } else if (type.equals("1")) {
                titleView.setText("备注");
            }
        }
    }

    @Override
    protected void handleResponse(String result) {
        // The screen closes on any reply, without its contents being checked.
        Logger.log("多选" + result);
        finish();
    }
}
