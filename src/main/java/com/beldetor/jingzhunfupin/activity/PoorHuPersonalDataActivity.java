/*
 * Fetches one person's profile from ApiUrls.poorHouseDetailsUrl and shows the name, phone number,
 * region address and detail address in four TextViews. initView inflates the layout and finds the
 * views. initData uses backButton, so it depends on initView having run first. initData wires the
 * back button, shows the loading indicator and posts the request. The reply callback parses the
 * JSON into the string fields, stores the name in the PersonDataBean singleton, then sets the four
 * views.
 */
package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 该类是建档立卡人口个人信息查询接口
 */
public class PoorHuPersonalDataActivity extends BaseActivity {

    /**
     * Parsed reply values; they start empty and change only when a reply reports returnCode "0".
     */
    private String personName = "";
    private String phoneNumber = "";
    private String fullAddress = "";
    private String detailAddress = "";
    private TextView nameView; // 姓名
    private TextView numberView; // 联系电话
    private TextView addressView; // 地址
    private TextView addressDetailView; // 详细地址

    private TextView titleView; // 顶部标题
    private ImageView backButton; // 返回按钮

    @Override
    protected void initView() {
        setContentView(R.layout.activity_poor_hu_personal);

        nameView = (TextView) findViewById(R.id.tv_huzhu_name);
        numberView = (TextView) findViewById(R.id.tv_huzhu_number);
        addressView = (TextView) findViewById(R.id.tv_huzhu_address_1);
        addressDetailView = (TextView) findViewById(R.id.tv_huzhu_address_2);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);

        titleView.setText("个人资料");
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each reply path hides this again: onError does so directly, and onSuccess does so before
        // parsing.
        showLoading();
        // No parameters are added beyond the URL itself.
        RequestParams request = new RequestParams(ApiUrls.poorHouseDetailsUrl);
        requestPersonData(request);
    }

    /**
     * 请求并解析接口返回的数据
     *
     * @param requestParams 请求参数
     */
    private void requestPersonData(RequestParams requestParams) {
        // xUtils posts asynchronously, so these callbacks run after initData has already returned.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(PoorHuPersonalDataActivity.this,
                        "网络异常请稍后重试...");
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
                    // getString throws JSONException when returnCode is absent; the catch below
                    // only prints the trace, so the views stay blank.
                    String stateCode = jsonObject.getString("returnCode");
                    // The result is discarded, but a reply without a "bean" object throws
                    // JSONException here and nothing is displayed.
                    jsonObject.getJSONObject("bean");
                    // Only "0" counts as success; any other code shows the same network-error
                    // toast that onError shows.
                    if (stateCode.equals("0")) {
                        JSONObject objectJSONObject = jsonObject
                                .getJSONObject("object");
                        personName = objectJSONObject.getString("pvtpsnName");
                        // Each value that StringUtils.isNotEmpty rejects becomes "", so it adds
                        // nothing when the parts are concatenated.
                        if (!StringUtils.isNotEmpty(personName)) {
                            personName = "";
                        }
                        phoneNumber = objectJSONObject.getString("telnum"); // 手机号码
                        String provNm = objectJSONObject.getString("provNm"); // 省名称
                        if (!StringUtils.isNotEmpty(provNm)) {
                            provNm = "";
                        }
                        String cityNm = objectJSONObject.getString("cityNm"); // 城市名称
                        if (!StringUtils.isNotEmpty(cityNm)) {
                            cityNm = "";
                        }
                        String cntyNm = objectJSONObject.getString("cntyNm");// 县区名称
                        if (!StringUtils.isNotEmpty(cntyNm)) {
                            cntyNm = "";
                        }
                        // Joined with no separator: provNm "A", empty cityNm and cntyNm "C" give
                        // "AC".
                        fullAddress = provNm + cityNm + cntyNm;// 完整住址
                        String townNm = objectJSONObject.getString("townNm");  // 乡镇名称
                        if (!StringUtils.isNotEmpty(townNm)) {
                            townNm = "";
                        }
                        String adminVllgNm = objectJSONObject.getString("adminVllgNm"); // 村名称
                        if (!StringUtils.isNotEmpty(adminVllgNm)) {
                            adminVllgNm = "";
                        }
                        String hounoNum = objectJSONObject.getString("hounoNum"); // 门牌号
                        if (!StringUtils.isNotEmpty(hounoNum)) {
                            hounoNum = "";
                        }

                        // Only the name goes into the shared PersonDataBean; the phone and the
                        // addresses stay in this activity's fields.
                        PersonDataBean.getInstance().setAcctNm(personName); // 把个人信息保存到类中


                        // Built like fullAddress, from town, village and house number with no
                        // separators.
                        detailAddress = townNm + adminVllgNm + hounoNum;// 详细地址

                        nameView.setText(personName);
                        numberView.setText(phoneNumber);
                        addressView.setText(fullAddress);
                        addressDetailView.setText(detailAddress);
                    } else {

                        ToastUtils.showToast(PoorHuPersonalDataActivity.this,
                                "网络异常请稍后重试...");
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged, with no toast; the loading indicator was
                    // already hidden at the top of onSuccess.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Left empty because the reply is handled inside the callback in requestPersonData.
     */
    @Override
    protected void handleResponse(String response) {

    }
}
