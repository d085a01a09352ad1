package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.EditText;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 修改密码: 输入原密码与新密码
 */
public class XiugaiMimaActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected void initView() {
        setContentView(R.layout.xiugai_mima);
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        String pwd = newPwdEdit.getText().toString().trim();
        if (oldPwdEdit.getText().toString().trim().isEmpty()) {
            ToastUtils.show(this, "请输入原密码");
        } else if (pwd.length() < 6) {
            ToastUtils.show(this, "密码长度不能小于6位");
        } else if (!pwd.equals(confirmPwdEdit.getText().toString().trim())) {
            ToastUtils.show(this, "两次输入的密码不一致");
        } else {
            RequestParams params = new RequestParams(ApiUrls.updatePwdUrl);
            params.addParameter("userName", PreferenceUtils.getEncryptedString(this, "phonenumber"));
            params.addParameter("oldPwd", oldPwdEdit.getText().toString().trim());
            params.addParameter("newPwd", pwd);
            postRequest(params);
        }
    }

    @Override
    protected void handleResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if ("0".equals(json.getString("returnCode"))) {
                ToastUtils.show(this, "密码修改成功");
                finish();
            } else {
                ToastUtils.show(this, json.getString("returnMessage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
