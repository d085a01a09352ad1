package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.CryptoUtil;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 忘记密码: 手机号收取验证码后设置新密码
 */
public class Loginforget extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;

    @Override
    protected void initView() {
        setContentView(R.layout.login_forget);
        phoneEdit = (EditText) findViewById(R.id.et_number);
        codeEdit = (EditText) findViewById(R.id.et_message);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        findViewById(R.id.text_time).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtils.show(this, "请输入正确手机号码");
            return;
        }
        if (v.getId() == R.id.text_time) {
            RequestParams params = new RequestParams(ApiUrls.cpLoginCodeUrl);
            params.addParameter("userName", phone);
            try {
                params.addParameter("sign", CryptoUtil.bytesToHexUpper(CryptoUtil.md5((phone + "YOUR_SIGN_SALT").getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.addParameter("chnlId", "1207");
            postRequest(params);
        } else if (codeEdit.getText().toString().trim().length() != 6) {
            ToastUtils.show(this, "验证码不正确，请重新输入");
        } else if (newPwdEdit.getText().toString().trim().length() < 6) {
            ToastUtils.show(this, "密码长度不能小于6位");
        } else {
            RequestParams params = new RequestParams(ApiUrls.updatePwdUrl);
            params.addParameter("userName", phone);
            params.addParameter("smsCode", codeEdit.getText().toString().trim());
            params.addParameter("newPwd", newPwdEdit.getText().toString().trim());
            postRequest(params);
        }
    }

    @Override
    protected void handleResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject bean = json.optJSONObject("bean");
            if (bean != null && bean.has("flag")) {
                ToastUtils.show(this, bean.getInt("flag") == 1 ? "请注意查收验证码" : bean.optString("msg"));
            } else if ("0".equals(json.getString("returnCode"))) {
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
