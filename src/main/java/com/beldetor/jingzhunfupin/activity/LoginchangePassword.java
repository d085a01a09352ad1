package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 首次登录修改密码 (extra "number": 手机号); 修改成功后回到登录页用新密码登录
 */
public class LoginchangePassword extends BaseActivity implements View.OnClickListener {

    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private String number;

    @Override
    protected void initView() {
        setContentView(R.layout.login_change_password);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        number = getIntent().getStringExtra("number");
    }

    @Override
    public void onClick(View v) {
        String pwd = newPwdEdit.getText().toString().trim();
        if (pwd.length() < 6) {
            ToastUtils.show(this, "密码长度不能小于6位");
        } else if (!pwd.equals(confirmPwdEdit.getText().toString().trim())) {
            ToastUtils.show(this, "两次输入的密码不一致");
        } else {
            RequestParams params = new RequestParams(ApiUrls.updatePwdUrl);
            params.addParameter("userName", number);
            params.addParameter("newPwd", pwd);
            postRequest(params);
        }
    }

    @Override
    protected void handleResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if ("0".equals(json.getString("returnCode"))) {
                Constants.isFirstLogin = false;
                ToastUtils.show(this, "密码修改成功,请重新登录");
                finish();
            } else {
                ToastUtils.show(this, json.getString("returnMessage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
