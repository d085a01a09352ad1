/*
 * Shows and edits one poverty-relief cadre's profile, identified by the "sptpsnId" intent extra.
 * initView posts a coordinate query for the logged-in account's service id. If that reply's return
 * code fails, a cadre-detail request with needBeanInfo set copies the region names and codes into
 * the address bean already parsed. initData posts a separate cadre-detail request, and
 * handleResponse fills every field view from its JSON. Each row's click opens a dedicated editor
 * with the person id, a type code and the current value. onRestart re-posts both requests, so
 * values saved by an editor appear on return.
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
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorLeaderEdit extends BaseActivity implements View.OnClickListener {


    private TextView nameView;
    private TextView sexView;
    private TextView areaView;
    private TextView alwaysAreaView;
    private TextView idNumberView;
    private TextView nationView;
    private TextView educationView;
    private TextView phoneView;
    private TextView emailView;
    private TextView workUnitView;
    private TextView unitTypeView;
    private TextView positionView;
    private TextView unitRelationView;
    private TextView remarkView;
    private TextView poorNumberTextView;
    /**
     * Chooses which text view onActivityResult writes for request code 0. onClick sets it first: 1
     * name, 2 phone, 3 email, 4 work unit, 5 position.
     */
    private int singleTextIndex = 0;
    /**
     * Chooses which view onActivityResult writes for request code 1. onClick sets 2 sex, 3 nation,
     * 4 education and 5 unit type, and onActivityResult also maps 1 to area and 6 to unit
     * relation.
     */
    private int singleChoiceIndex = 0;
    private String resultText;
    private Button submitButton;
    private ImageView backButton;
    private LinearLayout lineLayout;
    private String photoPath, personName, countyName, countyCode, address, servAcctId;
    private TextView poorNumberView;
    private String personId;
    private ImageView photoView;
    /**
     * Starts empty so the phone editor gets a non-null extra before the detail reply arrives.
     */
    private String phoneValue = "";
    String pendingValue;
    /**
     * Address record parsed from the coordinate query and sent whole to
     * ChangzhuAddressEditActivity as the "bean" extra. It stays null until the first coordinate
     * reply is parsed, so tapping the always-area row earlier sends a null extra.
     */
    private ChangzhuBean changzhuBean;
    private String remarkText;
    private String detailAddress;
    private TextView partyMemberView;
    private String gender;
    private String age;
    private String unitName;
    private String jobTitle;
    private String branchRelation;
    private String branchNature;
    private String industryBranch;
    private String email;
    /**
     * Empty until handleResponse runs, then the credential number from the detail reply, passed to
     * IdEdit as "id".
     */
    private String idNumber = "";

    private String reservedK;
    private String reservedD;
    private String reservedE;

    /**
     * When true, the next request posted by postCoordRequest is parsed as cadre detail for
     * applyBeanInfo instead of as a coordinate record.
     */
    private boolean needBeanInfo = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_duangyuan_edit);
        // Every request and every editor launch in this screen keys on this id, so it must be
        // present in the launching intent.
        personId = getIntent().getStringExtra("sptpsnId");

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("用户资料编辑");

        LinearLayout areaLayout = (LinearLayout) findViewById(R.id.ll_area);
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        LinearLayout sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        LinearLayout idNumberLayout = (LinearLayout) findViewById(R.id.ll_idnumber);
        LinearLayout nationLayout = (LinearLayout) findViewById(R.id.ll_nation);
        LinearLayout educationLayout = (LinearLayout) findViewById(R.id.ll_education);
        LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        LinearLayout emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        LinearLayout workUnitLayout = (LinearLayout) findViewById(R.id.ll_guishudanwei);
        LinearLayout unitTypeLayout = (LinearLayout) findViewById(R.id.ll_danweixingzhi);
        LinearLayout positionLayout = (LinearLayout) findViewById(R.id.ll_zhiwei);
        LinearLayout unitRelationLayout = (LinearLayout) findViewById(R.id.ll_danweiguanxi);
        LinearLayout remarkLayout = (LinearLayout) findViewById(R.id.ll_beizhu);
        LinearLayout alwaysAreaLayout = (LinearLayout) findViewById(R.id.ll_alwaysarea);
        LinearLayout partyMemberLayout = (LinearLayout) findViewById(R.id.is_dangyuan_name);
        LinearLayout iconLayout = (LinearLayout) findViewById(R.id.edit_icon_ll);

        // The party-member row is hidden by default in the shared layout and is shown only on this
        // screen.
        partyMemberLayout.setVisibility(View.VISIBLE);

        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        areaView = (TextView) findViewById(R.id.tv_area);
        idNumberView = (TextView) findViewById(R.id.tv_idnumber);
        nationView = (TextView) findViewById(R.id.tv_nation);
        educationView = (TextView) findViewById(R.id.tv_education);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        emailView = (TextView) findViewById(R.id.tv_email);
        workUnitView = (TextView) findViewById(R.id.tv_guishudanwei);
        unitTypeView = (TextView) findViewById(R.id.tv_danweixingzhi);
        positionView = (TextView) findViewById(R.id.tv_zhiwei);
        unitRelationView = (TextView) findViewById(R.id.tv_danweiguanxi);
        remarkView = (TextView) findViewById(R.id.tv_beizhu);
        alwaysAreaView = (TextView) findViewById(R.id.tv_alwaysarea);
        partyMemberView = (TextView) findViewById(R.id.is_dangyuan_tv);

        submitButton = (Button) findViewById(R.id.tv_right);
        backButton = (ImageView) findViewById(R.id.btn_left);
        poorNumberView = (TextView) findViewById(R.id.help_poor_number_tv);
        poorNumberView.setVisibility(View.VISIBLE);

        photoView = (ImageView) findViewById(R.id.help_poor_name_img);
        poorNumberTextView = (TextView) findViewById(R.id.help_poor_number_tv);

        photoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        idNumberLayout.setOnClickListener(this);
        nationLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        workUnitLayout.setOnClickListener(this);
        unitTypeLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        unitRelationLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        alwaysAreaLayout.setOnClickListener(this);
        partyMemberLayout.setOnClickListener(this);
        iconLayout.setOnClickListener(this);

        // With these rows gone, the nation and education click cases are reached only if the rows
        // are made visible again.
        nationLayout.setVisibility(View.GONE);
        educationLayout.setVisibility(View.GONE);

        lineLayout = (LinearLayout) findViewById(R.id.line3);
        lineLayout.setVisibility(View.GONE);

        // The coordinate query keys on the account id from the PersonDataBean singleton, not on
        // personId, with coordinate type "5001". needBeanInfo is still false here, so the reply
        // goes to handleChangzhuResponse.
        RequestParams params = new RequestParams(ApiUrls.queryCoordInfoUrl);
        servAcctId = PersonDataBean.getInstance().getServAcctId();
        params.addParameter("rltObjId", servAcctId);
        params.addParameter("coordTypeCd", "5001");
        postCoordRequest(params);
    }

    /**
     * One callback serves two requests, and the needBeanInfo field decides which parser runs. The
     * flag is read and cleared when the request is posted, so only that request is treated as
     * cadre detail.
     */
    public void postCoordRequest(RequestParams params) {
        // Copying the flag into a final local lets the anonymous callback keep this request's mode
        // even if a later post changes the field before the reply arrives.
        final boolean beanInfo = needBeanInfo;
        needBeanInfo = false;
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // a follow-up request fills the region codes into the already loaded address bean
                if (beanInfo) {
                    applyBeanInfo(result);
                } else {
                    handleChangzhuResponse(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only shows a toast; there is no retry, and the views keep whatever they
                // last showed.
                ToastUtils.show(PoorLeaderEdit.this, "网络异常请稍后重试...");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reached only from the fallback in handleChangzhuResponse, which assigns changzhuBean before
     * posting. The parsed address bean therefore exists, and only its region levels and owner are
     * overwritten.
     */
    private void applyBeanInfo(String result) {
        HelppoorLeaderBean bean = new Gson().fromJson(result, HelppoorLeaderBean.class);
        this.changzhuBean.getBean().setProvCode(bean.bean.provCode);
        this.changzhuBean.getBean().setProvName(bean.bean.provNm);
        this.changzhuBean.getBean().setCityName(bean.bean.cityNm);
        this.changzhuBean.getBean().setCityCode(bean.bean.cityCode);
        this.changzhuBean.getBean().setCntyName(bean.bean.cntyNm);
        this.changzhuBean.getBean().setCntyCode(bean.bean.cntyCode);
        this.changzhuBean.getBean().setTownName(bean.bean.townNm);
        this.changzhuBean.getBean().setTownCode(bean.bean.townCode);
        this.changzhuBean.getBean().setAdminVllgName(bean.bean.adminVllgNm);
        this.changzhuBean.getBean().setAdminVllgCode(bean.bean.adminVllgCode);
        // Ties the patched address record to the same account id that the coordinate query used,
        // so the address editor receives a complete bean.
        this.changzhuBean.getBean().setRltObjId(servAcctId);
    }

    /**
     * Each reply replaces changzhuBean entirely, including the reply to the re-query in onRestart,
     * so any earlier patch from applyBeanInfo is discarded.
     */
    private void handleChangzhuResponse(String result) {
        changzhuBean = new Gson().fromJson(result, ChangzhuBean.class);
        // A return code ending in "00" takes the display branch. For example, "0100" does, while
        // "0001" does not and triggers the cadre-detail fallback.
        if (changzhuBean.getBean().getRtnCd().endsWith("00")) {
            // Even on success, the detailed address is shown only when a county code is present.
            // Otherwise the always-area view keeps its old text.
            if (StringUtils.isNotEmpty(changzhuBean.getBean().getCntyCode())) {
                detailAddress = changzhuBean.getBean().getDtldAddr();
                alwaysAreaView.setText(detailAddress);
            }
        } else {
            // The fallback adds role type "1001", unlike the plain detail request in initData. The
            // flag is set just before posting because postCoordRequest reads it and clears it at
            // once.
            RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
            params.addParameter("sptpsnId", personId);
            params.addParameter("rlTypeCd", "1001");
            needBeanInfo = true;
            postCoordRequest(params);
        }
    }

    @Override
    protected void initData() {
        // The right-hand title button doubles as the completion button on this screen.
        submitButton.setText("完成");
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", personId);
        postRequest(params);
    }

    @Override
    protected void handleResponse(String result) {
        Logger.log("扶贫干部" + result);
        // Parses the full cadre detail and caches the raw values in fields. The click handlers
        // pass these cached values, not the view text, to the text editors.
        HelppoorLeaderBean bean = new Gson().fromJson(result, HelppoorLeaderBean.class);
        photoPath = bean.bean.filePath;
        personName = bean.bean.sptpsnNm;
        address = bean.bean.sptpsnAddress;
        gender = bean.bean.genNm;
        age = bean.bean.age;
        countyName = bean.bean.cntyNm;
        countyCode = bean.bean.cntyCode;
        address = bean.bean.sptpsnAddress;
        unitName = bean.bean.unitName;
        jobTitle = bean.bean.jobttNm;
        branchRelation = bean.bean.brnchSubdnRlNm;
        branchNature = bean.bean.brnchNtrNm;
        industryBranch = bean.bean.ubtyBrnchNm;
        email = bean.bean.emailAddr;
        idNumber = bean.bean.credNum;
        phoneValue = bean.bean.telNum;
        String ccpFlag = bean.bean.ccpFlag;
        remarkText = bean.bean.sptpsnRmk;
        // The photo path is kept in photoPath so the photo editor can be opened with the current
        // image URL.
        ImageLoader.load(photoView, photoPath);
        nameView.setText(personName);
        poorNumberView.setText(personName);
        areaView.setText(address);
        sexView.setText(gender);
        phoneView.setText(phoneValue);
        unitTypeView.setText(branchNature);
        positionView.setText(jobTitle);
        unitRelationView.setText(branchRelation);
        positionView.setText(jobTitle);
        emailView.setText(email);
        workUnitView.setText(unitName);
        idNumberView.setText(idNumber);
        remarkView.setText(remarkText);
        // Only "0" and "1" change the party-member label, to "no" and "yes" respectively. An empty
        // flag or any other value leaves the previous text in place.
        if (!TextUtils.isEmpty(ccpFlag)) {
            if (ccpFlag.equals("0")) {
                partyMemberView.setText("否");
            } else if (ccpFlag.equals("1")) {
                partyMemberView.setText("是");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every editor gets sptpsnId plus a "type" code that tells it which field to edit.
        // SingleTextEdit also receives the current value under a key equal to that type, so type
        // "3" carries the email under "3".
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_area:
                // Passes the county and address cached from the last detail reply, not the text
                // shown in areaView.
                startActivity(new Intent(this, HomeAddressEditActivity.class)
                        .putExtra("sptpsnId", personId)
                        .putExtra("type", "1")
                        .putExtra("cntyNm", countyName)
                        .putExtra("cntyCode", countyCode)
                        .putExtra("sptpsnAddress", address));
                break;
            case R.id.ll_name:
                // The index is set before the launch so that a result with request code 0 can be
                // routed to the name view.
                singleTextIndex = 1;
                intent = new Intent(this, SingleTextEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "1");
                intent.putExtra("size", "2");
                intent.putExtra("1", personName);
                startActivity(intent);
                break;
            case R.id.ll_sex:
                singleChoiceIndex = 2;
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "2");
                // Choice editors receive the text currently shown, so a value returned by an
                // earlier edit is pre-selected even before a refetch.
                intent.putExtra("data", sexView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_idnumber:
                intent = new Intent(this, IdEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "1");
                intent.putExtra("id", idNumber);
                startActivity(intent);
                break;
            case R.id.ll_nation:
                singleChoiceIndex = 3;
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "3");
                intent.putExtra("data", nationView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_education:
                singleChoiceIndex = 4;
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "4");
                intent.putExtra("data", educationView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_phone:
                singleTextIndex = 2;
                intent = new Intent(this, SingleTextEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "2");
                intent.putExtra("size", "2");
                intent.putExtra("2", phoneValue);
                startActivity(intent);
                break;
            case R.id.ll_email:
                singleTextIndex = 3;
                intent = new Intent(this, SingleTextEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "3");
                intent.putExtra("size", "2");
                intent.putExtra("3", email);
                startActivity(intent);
                break;
            case R.id.ll_guishudanwei:
                singleTextIndex = 4;
                intent = new Intent(this, SingleTextEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "4");
                intent.putExtra("size", "2");
                intent.putExtra("4", unitName);
                startActivity(intent);
                break;
            case R.id.ll_danweixingzhi:
                singleChoiceIndex = 5;
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "5");
                intent.putExtra("data", unitTypeView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_zhiwei:
                singleTextIndex = 5;
                intent = new Intent(this, SingleTextEdit.class);
                intent.putExtra("sptpsnId", personId);
                intent.putExtra("type", "5");
                intent.putExtra("size", "2");
                intent.putExtra("5", jobTitle);
                startActivity(intent);
                break;
            case R.id.ll_danweiguanxi:
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "6");
                intent.putExtra("data", unitRelationView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_beizhu:
                intent = new Intent(this, MultiLineActivity.class);
                intent.putExtra("data", remarkText);
                intent.putExtra("type", "1");
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.ll_alwaysarea:
                // The address editor gets the whole coordinate bean, including any region codes
                // patched in by applyBeanInfo, with type "2".
                intent = new Intent(this, ChangzhuAddressEditActivity.class);
                intent.putExtra("srvAcctId", personId);
                intent.putExtra("bean", changzhuBean);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.is_dangyuan_name:
                intent = new Intent(this, SingleChoice.class);
                intent.putExtra("type", "7");
                intent.putExtra("data", partyMemberView.getText());
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            case R.id.edit_icon_ll:
                // The photo editor receives the current image URL so it can show the existing
                // picture.
                intent = new Intent(this, CaramsEdit.class);
                intent.putExtra("type", "1");
                intent.putExtra("url", photoPath);
                intent.putExtra("sptpsnId", personId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returning from an editor triggers both requests again. They run independently and write to
     * different views, so their replies may arrive in either order.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", personId);
        postRequest(params);

        // Repeats the initView query with the same account id and type "5001", so a failed return
        // code can again trigger the detail fallback.
        RequestParams params2 = new RequestParams(ApiUrls.queryCoordInfoUrl);
        params2.addParameter("rltObjId", servAcctId);
        params2.addParameter("coordTypeCd", "5001");
        postCoordRequest(params2);
    }

    /**
     * Request code 0 carries text-editor results and 1 carries choice results, both read from the
     * "result" extra. A null intent or any other request code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    resultText = data.getStringExtra("result");
                    if (singleTextIndex == 1) {
                        nameView.setText(resultText);
                    } else if (singleTextIndex == 2) {
                        phoneView.setText(resultText);
                    } else if (singleTextIndex == 3) {
                        emailView.setText(resultText);
                    } else if (singleTextIndex == 4) {
                        workUnitView.setText(resultText);
                    } else if (singleTextIndex == 5) {
                        positionView.setText(resultText);
                    }
                }
                break;
            case 1:
                if (data != null) {
                    resultText = data.getStringExtra("result");
                    if (singleChoiceIndex == 1) {
                        areaView.setText(resultText);
                    } else if (singleChoiceIndex == 2) {
                        sexView.setText(resultText);
                    } else if (singleChoiceIndex == 3) {
                        nationView.setText(resultText);
                    } else if (singleChoiceIndex == 4) {
                        educationView.setText(resultText);
                    } else if (singleChoiceIndex == 5) {
                        unitTypeView.setText(resultText);
                    } else if (singleChoiceIndex == 6) {
                        unitRelationView.setText(resultText);
                    }
                }
                break;
        }
    }

}
