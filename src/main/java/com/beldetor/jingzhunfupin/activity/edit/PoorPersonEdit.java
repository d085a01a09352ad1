/*
 * Shows one poor household's record for editing and sends each tapped row to an editor screen.
 * initView loads the layout and reads the pvtpsnId extra. initData asks for the detail record, and
 * handleResponse fills the rows from that record and caches the values the editors need. A
 * separate residence-address lookup runs through sendRequest, which uses the needsDetailRefresh
 * flag to decide whether a reply is the lookup itself or a detail record fetched as a fallback to
 * fill changzhuBean. onClick starts an editor with the household id and the row's current value,
 * and onRestart fetches the detail and the address again so the rows show what the server now
 * holds.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.ChangzhuBean;
import com.beldetor.jingzhunfupin.bean.PoorpersonDetialBean;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 贫困户资料编辑
 */

public class PoorPersonEdit extends BaseActivity implements View.OnClickListener{
    /**
     * leftButton is the title-bar back button, and iconView shows the household photo that
     * handleResponse loads from filePath.
     */
    private ImageView leftButton,iconView;
    /**
     * Each TextView shows one field of the detail record. handleResponse sets them, and several
     * onClick cases read a view's current text back as the editor's starting value.
     */
    private TextView titleView,nameView,idPublicView,briefView,huNameView,huNumberView,telNumberView,homeAddressView,
            homeCountView,poorMarkView,identifyStandardView,familyPlanView,poorAttrView,
            mainPoorCaseView,secondPoorCaseView,bankNameView,openBankView,bankNumberView,
            homePicView,incomeSalaryView,businessIncomeView,transferIncomeView,totalIncomeView,perCapitaIncomeView,
            housingAreaView,housingStructView,electricityView,townDistanceView,fuelTypeView,drinkingView,drinkingDifficultyView,
            toiletView,durableGoodsView,residenceAddressView;
    /**
     * Tappable row containers, one for each editable field. Their ids are the case labels in
     * onClick.
     */
    private LinearLayout editIconLayout,idPublicLayout,briefLayout,huNameLayout,huNumberLayout,telNumberLayout,
                    homeAddressLayout,homeCountLayout,poorMarkLayout,identifyStandardLayout,
                    familyPlanLayout,poorAttrLayout,mainPoorCaseLayout,secondPoorCaseLayout,
                    bankNameLayout,openBankLayout,bankNumberLayout,homePicLayout,incomeSalaryLayout,
                    businessIncomeLayout,transferIncomeLayout,totalIncomeLayout,perCapitaIncomeLayout,
                    housingAreaLayout,housingStructLayout,electricityLayout,townDistanceLayout,
                    fuelTypeLayout,drinkingLayout,drinkingDifficultyLayout,toiletLayout,durableGoodsLayout,
                    residenceAddressLayout;
    /**
     * Holds every row container so a single loop can register this activity as their click
     * listener. A row left out of this array gets no listener and never opens its editor.
     */
    private LinearLayout[] clickableLayouts;
    /**
     * Values cached from the latest detail reply and passed as extras in onClick. They stay null
     * until handleResponse has run at least once.
     */
    private String poorPersonId,pYear,photoPaths,briefText,idNumber,villageCode
            ,townName,townCode,countyName,countyCode,villageName,address,villageGroupCount,telNumberText,extraText;
    /**
     * Photo path from the detail record. It is loaded into iconView and passed to the photo editor
     * as its url extra.
     */
    String filePath;
    /**
     * The latest parsed detail record. The text-edit cases in onClick read their starting values
     * from it, so those rows need a detail reply to have arrived first.
     */
    private PoorpersonDetialBean detailBean;
    /**
     * Each editor intent is reused for every launch, so extras from an earlier tap stay on it.
     * Each case therefore overwrites the type and data keys before starting the editor.
     */
    Intent singleChoiceIntent,multiSelectIntent,textEditIntent;
    /**
     * The address lookup result. applyChangzhuResponse sets it, fillBeanFromDetail patches its
     * region fields when the lookup code is not a success, and the residence-address editor
     * receives the whole bean.
     */
    private ChangzhuBean changzhuBean;

    @Override
    protected void onRestart() {
        super.onRestart();
        RequestParams getDetail = new RequestParams(ApiUrls.homeDetailUrl);
        getDetail.addParameter("pvtpsnId", poorPersonId);
        // Same lookup as in initViews: keyed by the household id as rltObjId, with the same
        // coordTypeCd.
        RequestParams getChangzhu = new RequestParams(ApiUrls.queryCoordInfoUrl);
        getChangzhu.addParameter("rltObjId", poorPersonId);
        getChangzhu.addParameter("coordTypeCd", "200101");
        postRequest(getDetail);
        sendRequest(getChangzhu);
    }

    /**
     * Set just before the fallback detail request in applyChangzhuResponse and cleared by the next
     * successful sendRequest reply. All sendRequest calls share this flag, and onError does not
     * reset it, so it stays set until some later request succeeds.
     */
    boolean needsDetailRefresh=false;
    @Override
    protected void initView() {
        setContentView(R.layout.poor_hu_edit_activity);
        poorPersonId = getIntent().getStringExtra("pvtpsnId");
        initViews();
    }

    /**
     * Binds every view, registers the click listeners, starts the first address lookup and builds
     * the shared editor intents.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("编辑资料");
        leftButton = (ImageView) findViewById(R.id.btn_left);
        iconView = (ImageView) findViewById(R.id.icon_iv);
        // The back button shares onClick with the rows but is not in clickableLayouts, so it is
        // registered here separately.
        leftButton.setOnClickListener(this);
        editIconLayout = (LinearLayout) findViewById(R.id.edit_icon_ll);
        nameView = (TextView) findViewById(R.id.name_tv);
        idPublicLayout = (LinearLayout) findViewById(R.id.id_public_ll);
        idPublicView = (TextView) findViewById(R.id.id_public_tv);
        briefLayout = (LinearLayout) findViewById(R.id.home_jianjie_ll);
        briefView = (TextView) findViewById(R.id.home_jianjie_tv);
        huNameLayout = (LinearLayout) findViewById(R.id.hu_name_ll);
        huNameView = (TextView) findViewById(R.id.hu_name_tv);
        huNumberLayout = (LinearLayout) findViewById(R.id.hu_number_ll);
        huNumberView = (TextView) findViewById(R.id.hu_number_tv);
        telNumberLayout = (LinearLayout) findViewById(R.id.tel_number_ll);
        telNumberView = (TextView) findViewById(R.id.tel_number_tv);
        homeAddressLayout = (LinearLayout) findViewById(R.id.home_address_ll);
        homeAddressView = (TextView) findViewById(R.id.home_address_tv);
        homeCountLayout = (LinearLayout) findViewById(R.id.home_count_ll);
        homeCountView = (TextView) findViewById(R.id.home_count_tv);
        poorMarkLayout = (LinearLayout) findViewById(R.id.tuopinbiaozhi_ll);
        poorMarkView = (TextView) findViewById(R.id.tuopinbiaozhi_tv);
        identifyStandardLayout = (LinearLayout) findViewById(R.id.shibie_biaozhun_ll);
        identifyStandardView = (TextView) findViewById(R.id.shibie_biaozhun_tv);
        familyPlanLayout = (LinearLayout) findViewById(R.id.jiahua_shengyu_ll);
        familyPlanView = (TextView) findViewById(R.id.jiahua_shengyu_tv);
        poorAttrLayout = (LinearLayout) findViewById(R.id.poor_shuxing_ll);
        poorAttrView = (TextView) findViewById(R.id.poor_shuxing_tv);
        mainPoorCaseLayout = (LinearLayout) findViewById(R.id.main_poor_case_ll);
        mainPoorCaseView = (TextView) findViewById(R.id.main_poor_case_tv);
        secondPoorCaseLayout = (LinearLayout) findViewById(R.id.second_poor_case_ll);
        secondPoorCaseView = (TextView) findViewById(R.id.second_poor_case_tv);
        bankNameLayout = (LinearLayout) findViewById(R.id.bank_name_ll);
        bankNameView = (TextView) findViewById(R.id.bank_name_tv);
        openBankLayout = (LinearLayout) findViewById(R.id.kaihu_bank_ll);
        openBankView = (TextView) findViewById(R.id.kaihu_bank_tv);
        bankNumberLayout = (LinearLayout) findViewById(R.id.bank_number_ll);
        bankNumberView = (TextView) findViewById(R.id.bank_number_tv);
        homePicLayout = (LinearLayout) findViewById(R.id.home_pic_ll);
        homePicView = (TextView) findViewById(R.id.home_pic_tv);
        incomeSalaryLayout = (LinearLayout) findViewById(R.id.gongzi_shouru_ll);
        incomeSalaryView = (TextView) findViewById(R.id.gongzi_shouru_tv);
        businessIncomeLayout = (LinearLayout) findViewById(R.id.home_jingying_ll);
        businessIncomeView = (TextView) findViewById(R.id.home_jingying_tv);
        transferIncomeLayout = (LinearLayout) findViewById(R.id.zhuanyi_shouru_ll);
        transferIncomeView = (TextView) findViewById(R.id.zhuanyi_shouru_tv);
        totalIncomeLayout = (LinearLayout) findViewById(R.id.home_totle_shouru_ll);
        totalIncomeView = (TextView) findViewById(R.id.home_totle_shouru_tv);
        perCapitaIncomeLayout = (LinearLayout) findViewById(R.id.home_renjun_shouru_ll);
        perCapitaIncomeView = (TextView) findViewById(R.id.home_renjun_shouru_tv);
        housingAreaLayout = (LinearLayout) findViewById(R.id.zhufang_mianji_ll);
        housingAreaView = (TextView) findViewById(R.id.zhufang_mianji_tv);
        housingStructLayout = (LinearLayout) findViewById(R.id.fangwu_jiegou_ll);
        housingStructView = (TextView) findViewById(R.id.fangwu_jiegou_tv);
        electricityLayout = (LinearLayout) findViewById(R.id.tongdian_qingkuang_ll);
        electricityView = (TextView) findViewById(R.id.tongdian_qingkuang_tv);
        townDistanceLayout = (LinearLayout) findViewById(R.id.xiangzhen_juli_ll);
        townDistanceView = (TextView) findViewById(R.id.xiangzhen_juli_tv);
        fuelTypeLayout = (LinearLayout) findViewById(R.id.ranliao_leixing_ll);
        fuelTypeView = (TextView) findViewById(R.id.ranliao_leixing_tv);
        drinkingLayout = (LinearLayout) findViewById(R.id.yinshui_qingkuang_ll);
        drinkingView = (TextView) findViewById(R.id.yinshui_qingkuang_tv);
        drinkingDifficultyLayout = (LinearLayout) findViewById(R.id.yinshui_kunnan_ll);
        drinkingDifficultyView = (TextView) findViewById(R.id.yinshui_kunnan_tv);
        toiletLayout = (LinearLayout) findViewById(R.id.cesuo_leixing_ll);
        toiletView = (TextView) findViewById(R.id.cesuo_leixing_tv);
        durableGoodsLayout = (LinearLayout) findViewById(R.id.naiyong_xiaofeipin_ll);
        durableGoodsView = (TextView) findViewById(R.id.naiyong_xiaofeipin_tv);
        residenceAddressLayout = (LinearLayout) findViewById(R.id.changzhu_address_ll);
        residenceAddressView = (TextView) findViewById(R.id.changzhu_address_tv);

        clickableLayouts = new LinearLayout[]{editIconLayout, idPublicLayout, briefLayout, huNameLayout,
                huNumberLayout, telNumberLayout, homeAddressLayout, homeCountLayout, poorMarkLayout, identifyStandardLayout,
                familyPlanLayout, poorAttrLayout, mainPoorCaseLayout, secondPoorCaseLayout, bankNameLayout,
                openBankLayout, bankNumberLayout, homePicLayout, incomeSalaryLayout, businessIncomeLayout,
                transferIncomeLayout, totalIncomeLayout, perCapitaIncomeLayout, housingAreaLayout, housingStructLayout,
                electricityLayout, townDistanceLayout, fuelTypeLayout, drinkingLayout, drinkingDifficultyLayout,
                toiletLayout, durableGoodsLayout, residenceAddressLayout};
        for(int i=0; i<clickableLayouts.length; i++) {
            clickableLayouts[i].setOnClickListener(this);
        }
        // The first address lookup starts here, while initData fetches the detail. The two replies
        // arrive in either order.
        RequestParams getChangzhu = new RequestParams(ApiUrls.queryCoordInfoUrl);
        getChangzhu.addParameter("rltObjId", poorPersonId);
        getChangzhu.addParameter("coordTypeCd", "200101");
        sendRequest(getChangzhu);
        // These three editor intents are built once and refilled in onClick before each launch.
        singleChoiceIntent = new Intent(this, SingleChoice.class);
        multiSelectIntent = new Intent(this, MultiSelectActivity.class);
        textEditIntent = new Intent(this, SingleTextEdit.class);
        // pYear is assigned only in handleResponse, so onClick puts it again before every launch
        // to carry the current value.
        textEditIntent.putExtra("pYear", pYear);
    }
    /**
     * Posts the request with xUtils and passes a successful body to one of two parsers, chosen by
     * needsDetailRefresh. Errors and cancellations are ignored, so a failed request leaves the
     * address row and changzhuBean as they were.
     */
    public void sendRequest(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // after a failed address lookup the detail response fills the address bean
                if (needsDetailRefresh) {
                    // The flag is cleared before parsing, so later replies go back to the address
                    // path even if fillBeanFromDetail throws.
                    needsDetailRefresh = false;
                    fillBeanFromDetail(s);
                } else {
                    applyChangzhuResponse(s);
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parses an address lookup reply into changzhuBean. A return code ending in "00" counts as
     * success, and the detailed address is shown only when a county code is present; otherwise the
     * row keeps its text. Any other code keeps the parsed bean and requests the detail record so
     * fillBeanFromDetail can fill in the region.
     */
    private void applyChangzhuResponse(String s) {
        changzhuBean =new Gson().fromJson(s, ChangzhuBean.class);
        // getBean() is read without a null check, so the reply must contain a bean object before
        // the return code can be tested.
        if(changzhuBean.getBean().getRtnCd().endsWith("00")) {
            // A successful reply with an empty county code is treated like no stored address and
            // changes nothing on screen.
            if(StringUtils.isNotEmpty(changzhuBean.getBean().getCntyCode())) {
                String address = changzhuBean.getBean().getDtldAddr();
                residenceAddressView.setText(address);
            }
        }
        else{
            RequestParams getDetail = new RequestParams(ApiUrls.homeDetailUrl);
            getDetail.addParameter("pvtpsnId", poorPersonId);
            // Set before sending so the reply goes to fillBeanFromDetail instead of coming back
            // here. changzhuBean was assigned above, and fillBeanFromDetail writes into it.
            needsDetailRefresh=true;
            sendRequest(getDetail);
        }
    }

    @Override
    protected void initData() {
        RequestParams requestParams = new RequestParams(ApiUrls.homeDetailUrl);
        requestParams.addParameter("pvtpsnId", poorPersonId);
        postRequest(requestParams);
    }

    @Override
    protected void handleResponse(String s) {
        Logger.log("贫困户编辑:" + s);
        detailBean = new Gson().fromJson(s, PoorpersonDetialBean.class);
        nameView.setText(detailBean.object.pvtpsnName);
        // The household name fills both the header and the name row.
        huNameView.setText(detailBean.object.pvtpsnName);
        String isPublic = detailBean.object.loginUserFlag;
        filePath=detailBean.object.filePath;
        ImageLoader.load(iconView, filePath);
        photoPaths = detailBean.object.filePaths;
        // loginUserFlag maps empty to a blank row, "0" to 否 and "1" to 是. Any other value leaves
        // the row's earlier text in place.
        if(TextUtils.isEmpty(isPublic)) {
            idPublicView.setText("");
        }
        else if(isPublic.equals("0")) {
            idPublicView.setText("否");
        }
        else if(isPublic.equals("1")) {
            idPublicView.setText("是");
        }
        briefText =detailBean.object.pvrtBrfDesc;
        briefView.setText(briefText);
        idNumber = detailBean.object.credNum;
        huNumberView.setText(idNumber);
        telNumberText = detailBean.object.telnum;
        // This pYear is the value onClick passes to SingleTextEdit.
        pYear = detailBean.object.pYear;
        telNumberView.setText(telNumberText);
        homeAddressView.setText(detailBean.object.pvtAddress);
        // The address, town, county and village values are cached together for
        // HomeAddressEditActivity.
        address = detailBean.object.pvtAddress;
        townName = detailBean.object.townNm;
        townCode = detailBean.object.townCode;
        countyName=detailBean.object.cntyNm;
        countyCode = detailBean.object.cntyCode;
        villageName=detailBean.object.adminVllgNm;
        villageCode = detailBean.object.adminVllgCode;
        villageGroupCount = detailBean.object.vlgrUbtyGrpCnt;
        homeCountView.setText(detailBean.object.fmlyPrsnCnt);
        poorMarkView.setText(detailBean.object.ovcpvtFlag);
        identifyStandardView.setText(detailBean.object.idntifStdTypeNm);
        familyPlanView.setText(detailBean.object.famplnTypeNm);
        poorAttrView.setText(detailBean.object.pvtpsnAttrNm);
        mainPoorCaseView.setText(detailBean.object.cuspvtRsnNm);
        secondPoorCaseView.setText(detailBean.object.affixCuspvtRsnCd);
        bankNameView.setText(detailBean.object.pvtpsnName);
        openBankView.setText(detailBean.object.opaccBankNm);
        bankNumberView.setText(detailBean.object.opaccBankAcct);
        // An income string counts as 0 when it is empty. Otherwise Double.parseDouble reads it and
        // throws NumberFormatException on text that is not a number, which stops the remaining
        // rows from being filled.
        double gongziTotal = 0;
        if(TextUtils.isEmpty(detailBean.object.rcpymtTypeCdWg)) {
        }
        else {
            gongziTotal = Double.parseDouble(detailBean.object.rcpymtTypeCdWg);
        }
        double jingyingTotal = 0;
        if(TextUtils.isEmpty(detailBean.object.rcpymtTypeCdMg)) {}
        else {
            jingyingTotal = Double.parseDouble(detailBean.object.rcpymtTypeCdMg);
        }
        double zhuanyiTotal = 0;
        if(TextUtils.isEmpty(detailBean.object.rcpymtTypeCdTf)) {}
        else {
            zhuanyiTotal = Double.parseDouble(detailBean.object.rcpymtTypeCdTf);
        }
        // The rows show the raw strings, not the parsed numbers, so an empty amount appears as a
        // blank row while counting as 0 in the total.
        incomeSalaryView.setText(detailBean.object.rcpymtTypeCdWg);
        businessIncomeView.setText(detailBean.object.rcpymtTypeCdMg);
        transferIncomeView.setText(detailBean.object.rcpymtTypeCdTf);
        // Example: wages "1200", business "300.5" and transfer empty give 1500.5, shown as
        // "1500.5". With all three empty the row shows "0.0", because the double is turned into
        // text with + "".
        double incomeTotal = gongziTotal + jingyingTotal + zhuanyiTotal;
        totalIncomeView.setText(incomeTotal + "");
        // Per-capita income is not derived from incomeTotal and the household count; it comes
        // straight from fmlyAverageImcome.
        perCapitaIncomeView.setText(detailBean.object.fmlyAverageImcome);
        housingAreaView.setText(detailBean.object.housingArea);
        housingStructView.setText(detailBean.object.mainStructHousing);
        electricityView.setText(detailBean.object.powerCondition);
        townDistanceView.setText(detailBean.object.townDistance);
        fuelTypeView.setText(detailBean.object.fuelTypeStr);
        drinkingView.setText(detailBean.object.drinkingSituation);
        drinkingDifficultyView.setText(detailBean.object.drinkingDifficulty);
        toiletView.setText(detailBean.object.toiletType);
        durableGoodsView.setText(detailBean.object.nyPrcStr);
    }

    /**
     * Copies the province, city, county, town and village codes and names from a detail reply into
     * the existing changzhuBean, and sets its rltObjId to this household. The residence-address
     * editor then opens with the household's region. It does not change the detailed address or
     * any row on screen.
     */
    final void fillBeanFromDetail(String detailString) {
        // A local bean is used so the shared detailBean, which onClick reads, is not replaced by
        // this fallback reply.
        PoorpersonDetialBean detailBeanLocal = new Gson().fromJson(detailString, PoorpersonDetialBean.class);
        changzhuBean.getBean().setProvCode(detailBeanLocal.object.provCode);
        changzhuBean.getBean().setProvName(detailBeanLocal.object.provNm);
        changzhuBean.getBean().setCityName(detailBeanLocal.object.cityNm);
        changzhuBean.getBean().setCityCode(detailBeanLocal.object.cityCode);
        changzhuBean.getBean().setCntyName(detailBeanLocal.object.cntyNm);
        changzhuBean.getBean().setCntyCode(detailBeanLocal.object.cntyCode);
        changzhuBean.getBean().setTownName(detailBeanLocal.object.townNm);
        changzhuBean.getBean().setTownCode(detailBeanLocal.object.townCode);
        changzhuBean.getBean().setAdminVllgName(detailBeanLocal.object.adminVllgNm);
        changzhuBean.getBean().setAdminVllgCode(detailBeanLocal.object.adminVllgCode);
        changzhuBean.getBean().setRltObjId(poorPersonId);
    }

    @Override
    public void onClick(View v) {
        singleChoiceIntent.putExtra("pvtpsnId", poorPersonId);
        multiSelectIntent.putExtra("pvtpsnId", poorPersonId);
        textEditIntent.putExtra("pvtpsnId", poorPersonId);
        textEditIntent.putExtra("pYear", pYear);
        switch (v.getId()) {
            case R.id.edit_icon_ll:
                // The photo editor gets the cached filePath as its url, so it starts from the
                // photo handleResponse loaded.
                startActivity(new Intent(this, CaramsEdit.class).putExtra("pvtpsnId", poorPersonId).putExtra("type", "h1").putExtra("url", filePath));
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.id_public_ll:
                singleChoiceIntent.putExtra("type", "h1");
                // The row's displayed text (是, 否 or blank) is passed, not the raw loginUserFlag.
                singleChoiceIntent.putExtra("data", idPublicView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.home_jianjie_ll:
                // A fresh intent is used here, so no extras left on the shared intents reach the
                // multi-line editor.
                Intent briefIntent = new Intent(this, MultiLineActivity.class);
                briefIntent.putExtra("pvtpsnId", poorPersonId);
                briefIntent.putExtra("data", briefText);
                briefIntent.putExtra("type", "h1");
                startActivity(briefIntent);
                break;
            case R.id.hu_name_ll:
                // This and the other text-edit cases read detailBean directly, so they need a
                // detail reply to have arrived before the row is tapped.
                textEditIntent.putExtra("data", detailBean.object.pvtpsnName);
                textEditIntent.putExtra("type", "103");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.hu_number_ll:
                Intent intent1 = new Intent(this, IdEdit.class);
                intent1.putExtra("type", "h1");
                // IdEdit gets the id number cached by handleResponse, not the row's text.
                intent1.putExtra("id", idNumber);
                intent1.putExtra("pvtpsnId", poorPersonId);
                startActivity(intent1);
                break;
            case R.id.tel_number_ll:
                textEditIntent.putExtra("data", telNumberText);
                textEditIntent.putExtra("size", "3");
                textEditIntent.putExtra("type", "11");
                startActivity(textEditIntent);
                break;
            case R.id.home_address_ll:
                // Passes the region codes and names cached by handleResponse, so the address
                // editor starts from the current values.
                startActivity(new Intent(this, HomeAddressEditActivity.class)
                        .putExtra("pvtpsnId", poorPersonId)
                        .putExtra("type", "h1")
                        .putExtra("cntyCode", countyCode)
                        .putExtra("townNm", townName)
                        .putExtra("townCode", townCode)
                        .putExtra("adminVllgNm", villageName)
                        .putExtra("adminVllgCode", villageCode)
                        .putExtra("pvtAddress", address)
                        .putExtra("vlgrUbtyGrpCnt", villageGroupCount)
                        .putExtra("cntyNm", countyName)
                );
                break;
            case R.id.tuopinbiaozhi_ll:
                singleChoiceIntent.putExtra("type", "h2");
                singleChoiceIntent.putExtra("data", poorMarkView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.shibie_biaozhun_ll:
                singleChoiceIntent.putExtra("type", "h3");
                singleChoiceIntent.putExtra("data", identifyStandardView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.jiahua_shengyu_ll:
                singleChoiceIntent.putExtra("type", "h4");
                singleChoiceIntent.putExtra("data", familyPlanView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.poor_shuxing_ll:
                singleChoiceIntent.putExtra("type", "h5");
                singleChoiceIntent.putExtra("data", poorAttrView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.main_poor_case_ll:
                singleChoiceIntent.putExtra("type", "h6");
                singleChoiceIntent.putExtra("data", mainPoorCaseView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.second_poor_case_ll:
                multiSelectIntent.putExtra("type", "hh1");
                // Multi-select editors get the row text converted to a trimmed String. The
                // single-choice cases pass the CharSequence as shown.
                multiSelectIntent.putExtra("data", secondPoorCaseView.getText().toString().trim());
                startActivity(multiSelectIntent);
                break;
            case R.id.kaihu_bank_ll:
                textEditIntent.putExtra("data", detailBean.object.opaccBankNm);
                textEditIntent.putExtra("type", "33");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.bank_number_ll:
                textEditIntent.putExtra("data", detailBean.object.opaccBankAcct);
                textEditIntent.putExtra("type", "102");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.home_pic_ll:
                Intent homePicIntent = new Intent(this, HomePicActivity.class);
                homePicIntent.putExtra("pvtpsnId", poorPersonId);
                // The photo-list screen gets the filePaths string from the latest detail reply.
                homePicIntent.putExtra("filepaths", photoPaths);
                startActivity(homePicIntent);
                break;
            case R.id.gongzi_shouru_ll:
                textEditIntent.putExtra("data", detailBean.object.rcpymtTypeCdWg);
                textEditIntent.putExtra("type", "44");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.home_jingying_ll:
                textEditIntent.putExtra("data", detailBean.object.rcpymtTypeCdMg);
                textEditIntent.putExtra("type", "55");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.zhuanyi_shouru_ll:
                textEditIntent.putExtra("data", detailBean.object.rcpymtTypeCdTf);
                textEditIntent.putExtra("type", "66");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.home_renjun_shouru_ll:
                textEditIntent.putExtra("data", detailBean.object.fmlyAverageImcome);
                textEditIntent.putExtra("type", "88");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.zhufang_mianji_ll:
                textEditIntent.putExtra("data", detailBean.object.housingArea);
                textEditIntent.putExtra("type", "99");
                textEditIntent.putExtra("size", "3");
                startActivity(textEditIntent);
                break;
            case R.id.fangwu_jiegou_ll:
                singleChoiceIntent.putExtra("type", "h7");
                singleChoiceIntent.putExtra("data", housingStructView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.tongdian_qingkuang_ll:
                singleChoiceIntent.putExtra("type", "h8");
                singleChoiceIntent.putExtra("data", electricityView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.xiangzhen_juli_ll:
                textEditIntent.putExtra("data", detailBean.object.townDistance);
                textEditIntent.putExtra("size", "3");
                textEditIntent.putExtra("type", "101");
                startActivity(textEditIntent);
                break;
            case R.id.ranliao_leixing_ll:
                multiSelectIntent.putExtra("type", "hh2");
                multiSelectIntent.putExtra("data", fuelTypeView.getText().toString().trim());
                startActivity(multiSelectIntent);
                break;
            case R.id.yinshui_qingkuang_ll:
                singleChoiceIntent.putExtra("type", "h9");
                singleChoiceIntent.putExtra("data", drinkingView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.yinshui_kunnan_ll:
                singleChoiceIntent.putExtra("type", "h10");
                singleChoiceIntent.putExtra("data", drinkingDifficultyView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.cesuo_leixing_ll:
                singleChoiceIntent.putExtra("type", "h11");
                singleChoiceIntent.putExtra("data", toiletView.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.naiyong_xiaofeipin_ll:
                multiSelectIntent.putExtra("type", "hh3");
                multiSelectIntent.putExtra("data", durableGoodsView.getText().toString().trim());
                startActivity(multiSelectIntent);
                break;
            case R.id.changzhu_address_ll:
                Intent cza4 = new Intent(this, ChangzhuAddressEditActivity.class);
                cza4.putExtra("srvAcctId", poorPersonId);
                // changzhuBean is still null until an address lookup reply has been parsed, so a
                // tap before that passes no bean.
                cza4.putExtra("bean", changzhuBean);
                cza4.putExtra("type", "1");
                startActivity(cza4);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly, as the btn_left case does, and returns true
        // so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
