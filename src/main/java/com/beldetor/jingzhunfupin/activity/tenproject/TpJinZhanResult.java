/*
 * Shows one project's result for the current year. A single POST is sent with the project id from
 * the intent, and the returned project gives the name, the first duty department, the unit and the
 * current year's target. The state shows "已达标" when that year's finished count is at least its
 * target, and "未达标" otherwise. A small image is shown only in the unmet case. Error codes, network
 * failures and bad JSON each end in a toast, and the fields then keep their layout text.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TpJinZhanResult extends BaseActivity {

    private ImageView backButton;
    private TextView nameText;
    private TextView deptText;
    private TextView unitText;
    private TextView targetText;
    private TextView stateText;

    private ImageView unmetImage;

    /**
     * Taken from the "id" extra and sent as the only body parameter of the request.
     */
    private String projectId;
    /** The year whose target is shown: the current one. */
    private final String targetYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tpproject_name);
        projectId = getIntent().getStringExtra("id");
        nameText = (TextView) findViewById(R.id.tv_tpjinzhan_name);
        deptText = (TextView) findViewById(R.id.tv_tpjinzhan_danwei);
        unitText = (TextView) findViewById(R.id.tv_tpjinzhan_unit);
        targetText = (TextView) findViewById(R.id.tv_tpjinzhan_zhibiao);
        stateText = (TextView) findViewById(R.id.tv_tpjinzhan_state);
        unmetImage = (ImageView) findViewById(R.id.iv_weidabiao);
        backButton = (ImageView) findViewById(R.id.iv_tenproject_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadResult();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String json) {

    }

    private void loadResult() {
        // The loading indicator is hidden in both onError and onSuccess.
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.tenprojectProjResultUrl);

        requestParams.addBodyParameter("projectId", projectId);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.show(TpJinZhanResult.this, "网络异常请稍后重试...");

                Logger.log("失败原因:" + arg0.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(TpJinZhanResult.this, message);
                    } else {
                        // optString returns an empty string when "object" is absent, and Gson then
                        // gives null. The null check below turns that case into a toast instead of
                        // a crash.
                        String dateJson = jsonObject.optString("object");
                        Gson gson = new Gson();
                        TenProjectChildBean bean = gson.fromJson(dateJson, TenProjectChildBean.class);
                        if (bean == null) {
                            ToastUtils.show(TpJinZhanResult.this, "数据异常请稍后重试...");
                            return;
                        }
                        nameText.setText(bean.getProjectName());
                        // Only the first duty department is shown. With no departments, deptText
                        // keeps its layout text.
                        if (bean.getDutyDeptList() != null && bean.getDutyDeptList().size() > 0) {
                            deptText.setText(bean.getDutyDeptList().get(0).getDutydeptName());
                        }
                        // The label and the lookup below both use the current year. Targets
                        // for other years are ignored here.
                        unitText.setText(targetYear + "年指标(" + bean.getUnitName() + ")");
                        if (bean.getTargetList() != null && bean.getTargetList().size() > 0) {
                            // There is no break, so if several entries have this year the last
                            // one decides the text. With none, targetText and stateText keep their
                            // layout defaults.
                            for (int i = 0; i < bean.getTargetList().size(); i++) {
                                String year = bean.getTargetList().get(i).getYear();
                                if (StringUtils.isNotEmpty(year) && year.equals(targetYear)) {
                                    targetText.setText(bean.getTargetList().get(i).getTarget());
                                    try {
                                        // Both values must parse as whole numbers. For example,
                                        // finished "12" against target "10" is met, while "8"
                                        // against "10" is not.
                                        if (Integer.parseInt(bean.getTargetList().get(i).getFinished()) >= Integer.parseInt(bean.getTargetList().get(i).getTarget())) {
                                            stateText.setText("已达标");
                                            unmetImage.setVisibility(View.GONE);
                                        } else {
                                            stateText.setText("未达标");
                                            unmetImage.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        stateText.setText("未达标");
                                        unmetImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(TpJinZhanResult.this, "数据异常请稍后重试...");
                }
            }
        });
    }
}
