/*
 * Lists poor households matching a person's name, ID number and phone, and links that person to
 * the household the user picks. onCreate posts the search as soon as the screen opens, and
 * handleResponse turns a reply with returnCode "0" into a PoorHuAdapter on the list. The submit
 * button takes the first selected household and posts it with the person's pvtpsnId through
 * submitRelation, which closes the screen on success. Until a successful search reply arrives the
 * adapter is null, so submit only shows a prompt.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.PoorHuAdapter;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PoorHuBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定贫困档案
 */

public class GuanlianEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private Button submitButton;
    private ListView listView;
    /**
     * Id of the person being linked, from the "pvtpsnId" extra; it is sent as pvtpsnId in the link
     * request.
     */
    private String pvtpsnId;
    private String huId;
    private PoorHuAdapter adapter;
    private String name;
    private String idNum;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches click handling to the back and submit buttons, which initView must already have
        // found, or this call throws.
        setListeners();
        RequestParams params = new RequestParams(ApiUrls.poorHomeListUrl);
        // The search keys are the "name", "idNum" and "phone" extras, which are read in initView.
        // Without that step they are sent as null.
        params.addParameter("pvtpsnName",name);
        params.addParameter("credNum",idNum);
        params.addParameter("telnum",phone);
        postRequest(params);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_guanlian_edit);
        backButton = (ImageView) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        listView = (ListView) findViewById(R.id.lv_dangan);
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        huId = getIntent().getStringExtra("huId");
        name = getIntent().getExtras().getString("name");
        idNum = getIntent().getExtras().getString("idNum");
        phone = getIntent().getExtras().getString("phone");

    }

    @Override
    protected void initData() {
        titleView.setText("关联贫困档案");
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private List<PoorHuBean.UseBean> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    protected void handleResponse(String result) {
        Log.d("ssss::::",result);
        // A reply whose returnCode is not "0" leaves adapter null and the list empty, which keeps
        // the submit button in its prompt branch.
        PoorHuBean bean = new Gson().fromJson(result,PoorHuBean.class);
        if (bean != null && bean.returnCode.equals("0")){
            adapter = new PoorHuAdapter(this,bean.beans);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }

        switch (view.getId()) {
            case R.id.btn_submit:
                // Only the first selected household is sent, even when several are selected, and
                // its pvtpsnId field becomes pvtFmId. Example: selections [A, B] link the person
                // to A.
                if (adapter!= null &&adapter.getSelectedItems().size()>0){
                    RequestParams params = new RequestParams(ApiUrls.addPoorPersonToFmUrl);
                    params.addParameter("pvtpsnId", pvtpsnId);
                    params.addParameter("pvtFmId", adapter.getSelectedItems().get(0).pvtpsnId);
                    submitRelation(params);

                }else {
                    Toast.makeText(this, "请选择贫困户", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the link directly through xUtils, so the reply is handled in this callback. The
     * loading indicator shown here is hidden on success and on error.
     */
    public void submitRelation(RequestParams params ){
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("sssss::",result);
                hideLoading();
                ResultBean bean=new Gson().fromJson(result,ResultBean.class);
                // Only returnCode "0" counts as success, and then the screen finishes. Any other
                // code keeps it open for another try.
                if (bean!=null&&bean.getReturnCode().equals("0")){
                    Toast.makeText(GuanlianEditActivity.this,"关联成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(GuanlianEditActivity.this,"关联失败",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(GuanlianEditActivity.this, "网络异常请稍后重试...");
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

}
