/*
 * Shows a supported person's profile on an edit screen and opens a separate editor activity for
 * whichever row is tapped. initView binds the views and posts a query for the usual-residence
 * record through postPersonRequest, and initData posts a detail request through BaseActivity's
 * postRequest, whose reply is handled by handleResponse. The two requests run side by side, so the
 * residence text can be written by either reply, whichever comes last. postPersonRequest keeps the
 * residence data in changzhuBean, and when the first reply's return code does not end in "00" it
 * posts a detail request to fill changzhuBean's region fields. onRestart repeats both requests so
 * values changed in the editors are shown again.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.ChangzhuBean;
import com.beldetor.jingzhunfupin.bean.HelppoorLeaderBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DangyuanEdit extends BaseActivity implements View.OnClickListener {

    //个人标签的控件
    private LinearLayout tagLayout;
    /**
     * Label shown next to the tag row; it and roleLineTextView are made visible only by
     * handleResponse.
     */
    private TextView roleTextView;
    private TextView roleLineTextView;
    private Button rightButton;
    private String photoPath, personName, genderName, age, address, ethnicName, educationName, unitName,
            positionName, industryBranchName, emailAddress, branchSubdnRelName, branchNatureName,
            countyName, detailAddress, countyCode, remark;
    private TextView nameTextView, sexTextView, areaTextView, idNumberTextView, nationTextView, educationTextView, phoneTextView, emailTextView,
            unitTextView, unitTypeTextView, positionTextView, unitRelationTextView, remarkTextView, partyMemberTextView, alwaysAreaTextView;
    private TextView helpPoorNumberTextView;
    private TextView lineView;
    private ImageView photoImageView;
    private ImageView backButton;
    private TextView titleTextView;

    /**
     * Set in initView from PersonDataBean's service account id, then reused by onRestart's repeat
     * query and written into changzhuBean by the fallback reply.
     */
    private String relatedObjId;
    /**
     * Read from the launching intent in initView; it must be present, because initView and
     * onRestart call equals on it without a null check.
     */
    private String typeCode;
    /**
     * Null until the first residence reply is parsed, then replaced on each residence reply; the
     * fallback reply writes into its inner bean, and the residence row passes it to
     * ChangzhuAddressEditActivity.
     */
    private ChangzhuBean changzhuBean;
    String placeholder;

    /**
     * Records which single-text row was opened last (1 name, 2 phone, 3 email, 4 unit, 5
     * position), so onActivityResult knows which view a returned "result" belongs to.
     */
    private int textEditIndex = 0;
    /**
     * Records which choice row was opened last (2 sex, 3 nation, 4 education, 5 unit nature);
     * onActivityResult uses it the same way for request code 1.
     */
    private int choiceIndex = 0;
    private String resultText;
    private String personId;
    /**
     * Starts as empty strings, so the phone and ID editors get "" rather than null when opened
     * before the detail reply has arrived.
     */
    private String phoneNumber = "", idNumber = "";
    /**
     * Set just before the fallback detail request is posted. postPersonRequest reads and clears it,
     * so each callback knows which kind of request it belongs to.
     */
    private boolean isChangzhuRequest = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_duangyuan_edit);
        tagLayout = (LinearLayout) findViewById(R.id.ll_biaoqian);
        roleTextView = (TextView) findViewById(R.id.tv_role);
        roleLineTextView = (TextView) findViewById(R.id.tv_line);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("用户资料编辑");

        personId = getIntent().getStringExtra("sptpsnId");
        typeCode = getIntent().getStringExtra("sptpsnTypeCd");
        LinearLayout areaLayout = (LinearLayout) findViewById(R.id.ll_area);
        LinearLayout isDangyuanNameLayout = (LinearLayout) findViewById(R.id.is_dangyuan_name);
        isDangyuanNameLayout.setVisibility(View.GONE);
        LinearLayout editIconLayout = (LinearLayout) findViewById(R.id.edit_icon_ll);
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        LinearLayout sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        LinearLayout IdNumberLayout = (LinearLayout) findViewById(R.id.ll_idnumber);
        LinearLayout nationLayout = (LinearLayout) findViewById(R.id.ll_nation);
        LinearLayout educationLayout = (LinearLayout) findViewById(R.id.ll_education);
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        LinearLayout unitLayout = (LinearLayout) findViewById(R.id.ll_guishudanwei);
        LinearLayout unitTypeLayout = (LinearLayout) findViewById(R.id.ll_danweixingzhi);
        LinearLayout positionLayout = (LinearLayout) findViewById(R.id.ll_zhiwei);
        LinearLayout unitRelationLayout = (LinearLayout) findViewById(R.id.ll_danweiguanxi);
        LinearLayout remarkLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        LinearLayout alwaysAreaLayout = (LinearLayout) findViewById(R.id.ll_alwaysarea);
        lineView = (TextView) findViewById(R.id.line);
        lineView.setVisibility(View.GONE);

        helpPoorNumberTextView = (TextView) findViewById(R.id.help_poor_number_tv);
        helpPoorNumberTextView.setVisibility(View.VISIBLE);

        nameTextView = (TextView) findViewById(R.id.tv_name);
        sexTextView = (TextView) findViewById(R.id.tv_sex);
        areaTextView = (TextView) findViewById(R.id.tv_area);
        idNumberTextView = (TextView) findViewById(R.id.tv_idnumber);
        nationTextView = (TextView) findViewById(R.id.tv_nation);
        educationTextView = (TextView) findViewById(R.id.tv_education);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        emailTextView = (TextView) findViewById(R.id.tv_email);
        unitTextView = (TextView) findViewById(R.id.tv_guishudanwei);
        unitTypeTextView = (TextView) findViewById(R.id.tv_danweixingzhi);
        positionTextView = (TextView) findViewById(R.id.tv_zhiwei);
        unitRelationTextView = (TextView) findViewById(R.id.tv_danweiguanxi);
        remarkTextView = (TextView) findViewById(R.id.tv_beizhu);
        partyMemberTextView = (TextView) findViewById(R.id.is_dangyuan_tv);
        alwaysAreaTextView = (TextView) findViewById(R.id.tv_alwaysarea);

        rightButton = (Button) findViewById(R.id.tv_right);
        backButton = (ImageView) findViewById(R.id.btn_left);
        photoImageView = (ImageView) findViewById(R.id.help_poor_name_img);
        photoImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        IdNumberLayout.setOnClickListener(this);
        nationLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        unitTypeLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        unitRelationLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        alwaysAreaLayout.setOnClickListener(this);
        editIconLayout.setOnClickListener(this);
        isDangyuanNameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        //请求常住地
        RequestParams requestParams = new RequestParams(ApiUrls.queryCoordInfoUrl);
        relatedObjId = PersonDataBean.getInstance().getServAcctId();
        // Chooses the coordinate type for the query: "7001" when typeCode is "1006", "8001" for
        // any other value.
        if (typeCode.equals("1006")) {
            requestParams.addParameter("coordTypeCd", "7001");
        } else {
            requestParams.addParameter("coordTypeCd", "8001");
        }
        requestParams.addParameter("rltObjId", relatedObjId);
        // isChangzhuRequest is false here, so the reply is handled as a plain residence record.
        postPersonRequest(requestParams);

    }

    /**
     * Posts params with xUtils and reads the reply as one of two kinds, chosen by the
     * isChangzhuRequest value at the moment of posting; a caller that wants the fallback handling
     * must set the flag just before calling.
     */
    public void postPersonRequest(RequestParams params) {
        // Captured into a final local so the callback, which runs later, still sees the value from
        // posting time even after later requests change the field.
        final boolean changzhu = isChangzhuRequest;
        isChangzhuRequest = false;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The flag must be set before the request is posted, because it is captured
                // for this request when it is posted and cleared at once.
                if (changzhu) {
                    isChangzhuRequest = false;
                    Gson gson = new Gson();
                    HelppoorLeaderBean leaderBean = gson.fromJson(result, HelppoorLeaderBean.class);
                    // changzhuBean is already set here, because the fallback is only posted from
                    // the other branch after a residence reply has been parsed into it; each
                    // region name and code is copied across, and rltObjId is set from
                    // relatedObjId.
                    changzhuBean.getBean().setProvCode(leaderBean.bean.provCode);
                    changzhuBean.getBean().setProvName(leaderBean.bean.provNm);
                    changzhuBean.getBean().setCityName(leaderBean.bean.cityNm);
                    changzhuBean.getBean().setCityCode(leaderBean.bean.cityCode);
                    changzhuBean.getBean().setCntyName(leaderBean.bean.cntyNm);
                    changzhuBean.getBean().setCntyCode(leaderBean.bean.cntyCode);
                    changzhuBean.getBean().setTownName(leaderBean.bean.townNm);
                    changzhuBean.getBean().setTownCode(leaderBean.bean.townCode);
                    changzhuBean.getBean().setAdminVllgName(leaderBean.bean.adminVllgNm);
                    changzhuBean.getBean().setAdminVllgCode(leaderBean.bean.adminVllgCode);
                    changzhuBean.getBean().setRltObjId(relatedObjId);
                } else {
                    Gson gson = new Gson();
                    // A residence reply replaces changzhuBean as a whole, dropping any region
                    // fields copied in earlier.
                    changzhuBean = gson.fromJson(result, ChangzhuBean.class);
                    // A return code ending in "00" counts as success; the residence text is then
                    // shown only when the county code is not empty, and otherwise the view keeps
                    // its old text.
                    if (changzhuBean.getBean().getRtnCd().endsWith("00")) {
                        if (StringUtils.isNotEmpty(changzhuBean.getBean().getCntyCode())) {
                            detailAddress = changzhuBean.getBean().getDtldAddr();
                            alwaysAreaTextView.setText(detailAddress);
                        }
                    } else {
                        // For any other return code, the person's detail is requested with
                        // rlTypeCd "1006", and its region fields are copied into the changzhuBean
                        // just parsed.
                        RequestParams requestParams = new RequestParams(ApiUrls.cadreDetailSecondUrl);
                        requestParams.addParameter("sptpsnId", personId);
                        requestParams.addParameter("rlTypeCd", "1006");
                        // Set just before the recursive call so that call captures true and clears
                        // it again at once.
                        isChangzhuRequest = true;
                        postPersonRequest(requestParams);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Used for both kinds of request; nothing is retried, and the flag has already
                // been cleared when the request was posted.
                ToastUtils.show(DangyuanEdit.this, "网络异常请稍后重试...");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void initData() {
        // The reply goes to handleResponse through BaseActivity's postRequest.
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", personId);
        postRequest(params);
    }

    @Override
    protected void handleResponse(String result) {
        Logger.log("党员:" + result);
        Gson gson = new Gson();
        // Fills the fields that the editors later receive in onClick, then copies them into the
        // row views.
        HelppoorLeaderBean memberBean = gson.fromJson(result, HelppoorLeaderBean.class);
        photoPath = memberBean.bean.filePath;
        personName = memberBean.bean.sptpsnNm;
        address = memberBean.bean.sptpsnAddress;
        genderName = memberBean.bean.genNm;
        age = memberBean.bean.age;
        address = memberBean.bean.sptpsnAddress;
        ethnicName = memberBean.bean.ethnicNm;
        educationName = memberBean.bean.cltrExtentNm;
        unitName = memberBean.bean.unitName;
        idNumber = memberBean.bean.credNum;
        positionName = memberBean.bean.jobttNm;
        industryBranchName = memberBean.bean.ubtyBrnchNm;
        emailAddress = memberBean.bean.emailAddr;
        branchSubdnRelName = memberBean.bean.brnchSubdnRlNm;
        branchNatureName = memberBean.bean.brnchNtrNm;
        phoneNumber = memberBean.bean.telNum;
        countyName = memberBean.bean.cntyNm;
        countyCode = memberBean.bean.cntyCode;
        String isDangYuan = memberBean.bean.ccpFlag;
        remark = memberBean.bean.sptpsnRmk;
        ImageLoader.load(photoImageView, photoPath);

        // The role tag row is shown only for account type "8001" when the reply has a non-empty
        // role label; it is never hidden again here.
        if (PersonDataBean.getInstance().getAcctTypeCd().equals("8001")) {
            if (StringUtils.isNotEmpty(memberBean.bean.roleLableNm)) {
                tagLayout.setVisibility(View.VISIBLE);
                roleTextView.setText(memberBean.bean.roleLableNm);
                roleLineTextView.setVisibility(View.VISIBLE);
            }
        }

        nameTextView.setText(personName);
        helpPoorNumberTextView.setText(personName);
        areaTextView.setText(address);
        sexTextView.setText(genderName);
        nationTextView.setText(ethnicName);
        educationTextView.setText(educationName);
        phoneTextView.setText(phoneNumber);
        unitTypeTextView.setText(branchNatureName);
        positionTextView.setText(positionName);
        unitRelationTextView.setText(branchSubdnRelName);
        emailTextView.setText(emailAddress);

        unitTextView.setText(unitName);
        idNumberTextView.setText(idNumber);
        remarkTextView.setText(remark);

        // detailAddress is set only by a successful residence reply, so if this detail reply
        // arrives first the row gets null and shows empty text until the residence reply writes
        // it.
        alwaysAreaTextView.setText(detailAddress);
        // The party-member flag maps "0" to "否" and "1" to "是"; an empty flag or any other value
        // leaves the view as it was.
        if (!TextUtils.isEmpty(isDangYuan)) {
            if (isDangYuan.equals("0")) {
                partyMemberTextView.setText("否");
            } else if (isDangYuan.equals("1")) {
                partyMemberTextView.setText("是");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own editor, passing sptpsnId and a "type" string that tells the
        // editor which field it edits.
        switch (v.getId()) {
            case R.id.edit_icon_ll:
                // Photo editor with type "1" and the current photo path from the last detail
                // reply.
                Intent intent = new Intent(this, CaramsEdit.class);
                intent.putExtra("type", "1");
                intent.putExtra("url", photoPath);
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_area:
                // Home address editor gets the county name and code and the address stored by the
                // last detail reply.
                startActivity(new Intent(this, HomeAddressEditActivity.class).putExtra("sptpsnId", personId)
                        .putExtra("type", "1")
                        .putExtra("cntyNm", countyName)
                        .putExtra("cntyCode", countyCode)
                        .putExtra("sptpsnAddress", address));
                break;
            case R.id.ll_name:
            case R.id.ll_phone:
            case R.id.ll_email:
            case R.id.ll_guishudanwei:
            case R.id.ll_zhiwei:
                // Single-line text editor; the current value is put under a key equal to the type
                // string, for example email is sent with type "3" and its value under key "3", and
                // textEditIndex is set to the same number.
                Intent intent2 = new Intent(this, SingleTextEdit.class);
                intent2.putExtra("sptpsnId", personId);
                if (v.getId() == R.id.ll_name) {
                    textEditIndex = 1;
                    intent2.putExtra("type", "1");
                    intent2.putExtra("size", "1");
                    intent2.putExtra("1", personName);
                } else if (v.getId() == R.id.ll_phone) {
                    textEditIndex = 2;
                    intent2.putExtra("type", "2");
                    intent2.putExtra("size", "1");
                    intent2.putExtra("2", phoneNumber);
                } else if (v.getId() == R.id.ll_email) {
                    textEditIndex = 3;
                    intent2.putExtra("type", "3");
                    intent2.putExtra("size", "1");
                    intent2.putExtra("3", emailAddress);
                } else if (v.getId() == R.id.ll_guishudanwei) {
                    textEditIndex = 4;
                    intent2.putExtra("type", "4");
                    intent2.putExtra("size", "1");
                    intent2.putExtra("4", unitName);
                } else if (v.getId() == R.id.ll_zhiwei) {
                    textEditIndex = 5;
                    intent2.putExtra("type", "5");
                    intent2.putExtra("size", "1");
                    intent2.putExtra("5", positionName);
                }
                startActivity(intent2);
                break;
            case R.id.ll_sex:
            case R.id.ll_nation:
            case R.id.ll_education:
            case R.id.ll_danweixingzhi:
            case R.id.ll_danweiguanxi:
            case R.id.is_dangyuan_name:
                // Choice editor gets the text currently shown in the row as "data", not the stored
                // field, so it reflects values written by onActivityResult.
                Intent intent3 = new Intent(this, SingleChoice.class);
                if (v.getId() == R.id.ll_sex) {
                    choiceIndex = 2;
                    intent3.putExtra("type", "2");
                    intent3.putExtra("data", sexTextView.getText());
                } else if (v.getId() == R.id.ll_nation) {
                    choiceIndex = 3;
                    intent3.putExtra("type", "3");
                    intent3.putExtra("data", nationTextView.getText());
                } else if (v.getId() == R.id.ll_education) {
                    choiceIndex = 4;
                    intent3.putExtra("type", "4");
                    intent3.putExtra("data", educationTextView.getText());
                } else if (v.getId() == R.id.ll_danweixingzhi) {
                    choiceIndex = 5;
                    intent3.putExtra("type", "5");
                    intent3.putExtra("data", unitTypeTextView.getText());
                } else if (v.getId() == R.id.ll_danweiguanxi) {
                    intent3.putExtra("type", "6");
                    intent3.putExtra("data", unitRelationTextView.getText());
                } else if (v.getId() == R.id.is_dangyuan_name) {
                    intent3.putExtra("type", "7");
                    intent3.putExtra("data", partyMemberTextView.getText());
                }
                intent3.putExtra("sptpsnId", personId);
                startActivity(intent3);
                break;
            case R.id.ll_idnumber:
                Intent intent4 = new Intent(this, IdEdit.class);
                intent4.putExtra("sptpsnId", personId);
                intent4.putExtra("type", "1");
                intent4.putExtra("id", idNumber);
                startActivity(intent4);
                break;
            case R.id.ll_beizhu:
                Intent intent5 = new Intent(this, MultiLineActivity.class);
                intent5.putExtra("data", remark);
                intent5.putExtra("type", "1");
                intent5.putExtra("sptpsnId", personId);
                startActivity(intent5);
                break;
            case R.id.ll_alwaysarea:
                // Residence editor gets changzhuBean as the "bean" extra, which is still null if
                // no residence reply has arrived yet.
                Intent intent6 = new Intent(this, ChangzhuAddressEditActivity.class);
                intent6.putExtra("srvAcctId", typeCode);
                intent6.putExtra("bean", changzhuBean);
                intent6.putExtra("type", "3");
                startActivity(intent6);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    resultText = data.getStringExtra("result");
                    if (textEditIndex == 1) {
                        nameTextView.setText(resultText);
                    } else if (textEditIndex == 2) {
                        phoneTextView.setText(resultText);
                    } else if (textEditIndex == 3) {
                        emailTextView.setText(resultText);
                    } else if (textEditIndex == 4) {
                        unitTextView.setText(resultText);
                    } else if (textEditIndex == 5) {
                        positionTextView.setText(resultText);
                    }
                }
                break;
            case 1:
                if (data != null) {
                    resultText = data.getStringExtra("result");
                    if (choiceIndex == 1) {
                        areaTextView.setText(resultText);
                    } else if (choiceIndex == 2) {
                        sexTextView.setText(resultText);
                    } else if (choiceIndex == 3) {
                        nationTextView.setText(resultText);
                    } else if (choiceIndex == 4) {
                        educationTextView.setText(resultText);
                    } else if (choiceIndex == 5) {
                        unitTypeTextView.setText(resultText);
                    } else if (choiceIndex == 6) {
                        unitRelationTextView.setText(resultText);
                    }
                }
                break;
        }
    }

    //回到页面时再次请求网络
    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the detail request so handleResponse refreshes every row after returning from an
        // editor.
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", personId);
        postRequest(params);

        // Repeats the residence query with the relatedObjId saved in initView; the coordinate type
        // is chosen by typeCode just as in initView.
        RequestParams requestParams = new RequestParams(ApiUrls.queryCoordInfoUrl);
        if (typeCode.equals("1006")) {
            requestParams.addParameter("coordTypeCd", "7001");
        } else {
            requestParams.addParameter("coordTypeCd", "8001");
        }
        requestParams.addParameter("rltObjId", relatedObjId);
        postPersonRequest(requestParams);
    }
}
