/*
 * Shows a checklist of code values fetched from the server, then either saves the chosen codes or
 * returns them to the caller. initData maps the "type" extra to a code category and title and
 * calls loadOptions. parseOptions fills singles from the reply, and showOptions builds the boxes,
 * ticking each option whose display name appears in the comma-separated "data" extra.
 * submitSelection joins the ticked ids with commas. Types "hh4" and "p1" return the matching
 * Single objects as the result. Types "hh1", "hh2" and "hh3" post the ids to the household save
 * endpoint, and the screen closes only when handleResponse sees return code "0".
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.MultiBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 多选
public class MultiSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Positions in singles of the options that start ticked; rebuilt on every showOptions call.
     */
    List<Integer> selectedPositions;
    private ImageView backButton;
    private CustomCheckBox checkBoxGroup;
    private String pvtpsnId;
    private String type;
    private Button button;
    /**
     * Options of the current category in server order; submitSelection looks ticked ids up here to
     * return full objects.
     */
    private List<Single> singles;
    private TextView titleView;
    /**
     * Key under which the reply's "object" holds this category's list; parseOptions reads this
     * field, so it must be set before loadOptions is called.
     */
    private String categoryCode = "";
    private TextView rightsView;

    @Override
    protected void initView() {
        setContentView(R.layout.multi_select_activity);
        checkBoxGroup = (CustomCheckBox) findViewById(R.id.checkbox);
        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        singles = new ArrayList<Single>();
        type = getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.tv_title);
        rightsView = (TextView) findViewById(R.id.tv_rights);
        // The text is set for every type, but initData calls setVisibility only for "p1"; other
        // types keep the layout's visibility.
        rightsView.setText("完成");
        rightsView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Types "hh1", "p1" and "hh4" share one category and differ only in title and in how the
        // result is used; an unmatched type leaves categoryCode empty.
        if (type.equals("hh1")) {
            categoryCode = "1817";
            titleView.setText("次要致贫原因");
        } else if (type.equals("p1")) {
            rightsView.setVisibility(View.VISIBLE);
            categoryCode = "1817";
            titleView.setText("主要致贫原因");
        } else if (type.equals("hh2")) {
            categoryCode = "1303";
            titleView.setText("燃料类型");
        } else if (type.equals("hh3")) {
            categoryCode = "1307";
            titleView.setText("拥有耐用消费品情况");
        } else if (type.equals("hh4")) {
            categoryCode = "1817";
            titleView.setText("帮扶类型");
        }
        loadOptions(categoryCode);
    }

    @Override
    protected void handleResponse(String result) {
        Logger.log("多选结果" + result);
        // Any return code other than "0" keeps the screen open for a retry, and a null parse
        // result does nothing.
        ResultBean modifyResultBean = new Gson().fromJson(result, ResultBean.class);
        if (null != modifyResultBean) {
            if (modifyResultBean.getReturnCode().equals("0")) {
                finish();
            } else {
                ToastUtils.show(this, "保存失败,请稍后重试...");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits the selection and is consumed here, so submitSelection decides when the
        // activity closes. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // For "p1" the back icon leaves without a result, while the hardware Back key
                // still submits.
                if (type.equals("p1")) {
                    finish();
                } else {
                    submitSelection();
                }
                break;
            case R.id.tv_rights:
                submitSelection();
                break;
        }
    }

    //加载选项
    private void loadOptions(String queryCode) {
        // The indicator is hidden in onFinished, so both the success and error paths clear it.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("公共数据" + result);
                parseOptions(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log(ex.getMessage());
                ToastUtils.show(MultiSelectActivity.this, "联网失败,请稍后重试...");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    // 解析返回数据
    private void parseOptions(String json) {
        try {
            // singles is replaced before parsing, so a JSONException leaves it empty instead of
            // holding an older list.
            singles = new ArrayList<Single>();
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = jsonObject.getString("returnCode");
            if (returnCode.equals("0")) {
                JSONObject jsonObj = jsonObject.getJSONObject("object");
                // The category's list is stored under its code, e.g. object["1303"] for the fuel
                // types; its JSON text is then turned into Single objects by Gson.
                String categoryList = jsonObj.getString(categoryCode);
                List<Single> strings = new Gson().fromJson(categoryList, new TypeToken<List<Single>>() {
                }.getType());
                ArrayList<Single> values = (ArrayList<Single>) strings;
                singles.clear();
                singles.addAll(values);
                showOptions();
            }else{
                ToastUtils.show(this, "联网失败,请稍后重试...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 生成复选项并勾选已有的值
    private void showOptions() {
        selectedPositions = new ArrayList<>();
        ArrayList<MultiBean> arrayList = new ArrayList<>();
        String data = getIntent().getStringExtra("data");
        // 获取选项列表
        for (int i = 0; i < singles.size(); i++) {
            MultiBean multiBean = new MultiBean();
            multiBean.setId(singles.get(i).getCdVal());
            multiBean.setName(singles.get(i).getCmnCdValNm());
            arrayList.add(multiBean);
            // 默认被选项
            if (StringUtils.isNotEmpty(data)) {
                // Matching uses display names, not codes: data "A,B" ticks every option named A or
                // B, and a name repeated in data adds the same position twice.
                String[] split = data.split(",");
                for (int j = 0; j < split.length; j++) {
                    if (singles.get(i).getCmnCdValNm().equals(split[j])) {
                        selectedPositions.add(i);
                    }
                }
            }
        }
        checkBoxGroup.setCheckBoxs(arrayList, selectedPositions);
    }

    private void submitSelection() {
        // With nothing ticked the method falls through to finish, so the screen closes without
        // saving or setting a result.
        if (null != checkBoxGroup.getSelectedBoxContents()) {
            if (checkBoxGroup.getSelectedBoxContents().size() > 0) {
                String id = "";
                ArrayList<Single> strings = new ArrayList<>();
                if (type.equals("hh2")) {
                    // Fuel types accept at most three ticks; with four ticked, a message is shown
                    // and the screen stays open.
                    if (checkBoxGroup.getSelectedBoxContents().size() > 3) {
                        ToastUtils.show(this, "对不起，燃料类型选项应该不高于3项，请重新选择！");
                        return;
                    }
                }
                for (int i = 0; i < checkBoxGroup.getSelectedBoxContents().size(); i++) {
                    // The last id gets no trailing comma, so ids 2, 5 and 7 become "2,5,7".
                    if (i == checkBoxGroup.getSelectedBoxContents().size() - 1) {
                        id += checkBoxGroup.getSelectedBoxContents().get(i).getId();
                    } else {
                        id += checkBoxGroup.getSelectedBoxContents().get(i).getId() + ",";
                    }
                    // Each ticked id is matched to singles by code value, collecting the full
                    // objects in the order getSelectedBoxContents returns them.
                    for (int j = 0; j < singles.size(); j++) {

                        if (singles.get(j).getCdVal().equals(checkBoxGroup.getSelectedBoxContents().get(i).getId())) {
                            strings.add(singles.get(j));
                        }
                    }
                }

                if (type.equals("hh4") || type.equals("p1")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", strings);
                    intent.putExtras(bundle);
                    // Result code 1 carries the list under "result"; execution then falls through
                    // to finish below.
                    setResult(1, intent);
                } else {
                    RequestParams requestParams = new RequestParams(ApiUrls.partyHomeSaveUrl);
                    requestParams.addParameter("pvtpsnId", pvtpsnId);
                    if (type.equals("hh1")) {
                        requestParams.addParameter("affixCuspvtRsnCdNew", id);
                        titleView.setText("次要致贫原因");
                    } else if (type.equals("hh2")) {
                        requestParams.addParameter("fuelConditionCd", id);
                        titleView.setText("燃料类型");
                    } else if (type.equals("hh3")) {
                        requestParams.addParameter("durableGoodsCd", id);
                        titleView.setText("拥有耐用消费品");
                    }

                    postRequest(requestParams);
                    return;

                }
            }
        }
        // This runs on every path except the fuel-limit message and a save request. A save closes
        // the screen in handleResponse once the server accepts it.
        finish();
    }
}
