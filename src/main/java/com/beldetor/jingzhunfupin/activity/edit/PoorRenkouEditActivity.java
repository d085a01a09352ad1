/*
 * Shows one poor-population person's profile as a list of rows and lets each row be edited in a
 * separate screen. Every onResume re-reads the person id from the launching intent and sends a
 * detail request, so edits made in another screen show up on return. handleResponse parses the
 * reply into populationBean and posts a ShowDetailRunnable to fill the views. onClick reads
 * populationBean, the text views and the id fields to build the extras for each editor. The delete
 * button sends the person and household ids in a POST.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.PoorPopulationBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorRenkouEditActivity extends BaseActivity implements View.OnClickListener {
    private Button deleteButton;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout editIconLayout;
    /**
     * Package-visible, unlike most of the other views, so other classes in this package such as
     * ShowDetailRunnable can reach it directly.
     */
    ImageView iconImage;
    private LinearLayout idCardLayout;
    private LinearLayout healthLayout;
    private LinearLayout pensionInsuranceLayout;
    private LinearLayout idNumberLayout;
    private LinearLayout minimumLivingLayout;
    private LinearLayout educationLayout;
    private LinearLayout labourLayout;
    private LinearLayout emailLayout;
    private LinearLayout medicalInsuranceLayout;
    private LinearLayout inSchoolLayout;
    private LinearLayout ethnicityLayout;
    private LinearLayout noWorkLayout;
    private LinearLayout sexLayout;
    private LinearLayout telNumberLayout;
    /**
     * The views and values declared without private are open to the rest of the package, which is
     * how code outside this class can fill them after a response.
     */
    LinearLayout linkedFileLayout;
    LinearLayout householdRelationLayout;
    private LinearLayout householdNameLayout;
     TextView nameText;
    private TextView linkedFileText;
    TextView householdRelationText;
    TextView householdNameText;
    TextView sexText;
    TextView idNumberText;
    TextView telNumberText;
    TextView emailText;
    TextView ethnicityText;
    TextView educationText;
    TextView inSchoolText;
    TextView healthText;
    TextView labourAbilityText;
    TextView noWorkText;
    TextView minimumLivingText;
    TextView medicalInsuranceText;
    TextView pensionInsuranceText;
    /**
     * Holds the last parsed detail response and stays null until the first response arrives, which
     * is why the free-text rows check it before reading from it.
     */
    PoorPopulationBean populationBean;
    private TextView yearText;
    private Intent multiSelectIntent;
    private Intent singleTextEditIntent;

    private Intent singleChoiceIntent;
    private String personId;
    /**
     * Read by the ID and linked-file rows and by delete, but never assigned in this class, so the
     * value comes from package code.
     */
    String idNumber;
    String householdId;
    String photoUrl;
    /**
     * Every entry gets this activity as its click listener, so each id looked up in initViews must
     * exist in the layout or the loop throws a NullPointerException.
     */
    private LinearLayout[] clickableLayouts;

    @Override
    protected void initLayout() {
        setContentView(R.layout.poor_rekou_edit_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void initViews() {
        deleteButton = findViewById(R.id.delete_btn);
        backButton = findViewById(R.id.btn_left);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("编辑资料");
        editIconLayout = findViewById(R.id.edit_icon_ll);
        iconImage = findViewById(R.id.icon_iv);
        linkedFileLayout = findViewById(R.id.guanlian_dangan_ll);
        householdRelationLayout = findViewById(R.id.huzhu_guanxi_ll);
        householdNameLayout = findViewById(R.id.hu_name_ll);
        sexLayout = findViewById(R.id.sex_ll);
        idCardLayout = findViewById(R.id.ll_idcard);
        idNumberLayout = findViewById(R.id.ll_idnumber);
        telNumberLayout = findViewById(R.id.tel_number_ll);
        emailLayout = findViewById(R.id.email_ll);
        ethnicityLayout = findViewById(R.id.minzu_ll);
        educationLayout = findViewById(R.id.wenhua_cd_ll);
        inSchoolLayout = findViewById(R.id.zaixiao_ll);
        healthLayout = findViewById(R.id.jiankang_zhuangkuang_ll);
        labourLayout = findViewById(R.id.laodong_nengli_ll);
        noWorkLayout = findViewById(R.id.wugong_zhuangkuang_ll);
        minimumLivingLayout = findViewById(R.id.dibao_renkou_ll);
        medicalInsuranceLayout = findViewById(R.id.canjia_yiliao_ll);
        pensionInsuranceLayout = findViewById(R.id.canjia_yanglao_ll);

        // The array order has no effect on dispatch because onClick switches on the clicked view's
        // id.
        clickableLayouts = new LinearLayout[]{editIconLayout, householdRelationLayout, linkedFileLayout, householdNameLayout, sexLayout, idCardLayout, idNumberLayout, telNumberLayout, emailLayout,
                ethnicityLayout, educationLayout, inSchoolLayout, healthLayout, labourLayout, noWorkLayout, minimumLivingLayout, medicalInsuranceLayout, pensionInsuranceLayout,
        };
        for (int i = 0; i < clickableLayouts.length; i++) {
            clickableLayouts[i].setOnClickListener(this);
        }
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        nameText = findViewById(R.id.name);
        linkedFileText = findViewById(R.id.guanlian_dangan_tv);
        householdRelationText = findViewById(R.id.huzhu_guanxi_tv);
        householdNameText = findViewById(R.id.hu_name_tv);
        sexText = findViewById(R.id.sex_tv);
        idNumberText = findViewById(R.id.tv_idnumber);
        telNumberText = findViewById(R.id.tel_number_tv);
        emailText = findViewById(R.id.email_tv);
        ethnicityText = findViewById(R.id.minzu_tv);
        educationText = findViewById(R.id.wenhua_cd_tv);
        inSchoolText = findViewById(R.id.zaixiao_tv);
        healthText = findViewById(R.id.jiankang_zhuangkuang_tv);
        labourAbilityText = findViewById(R.id.laodong_nengli_tv);
        noWorkText = findViewById(R.id.wugong_zhuangkuang_tv);
        minimumLivingText = findViewById(R.id.dibao_renkou_tv);
        medicalInsuranceText = findViewById(R.id.canjia_yiliao_tv);
        pensionInsuranceText = findViewById(R.id.canjia_yanglao_tv);
        // These three intents are built once and reused for every click, so extras from an earlier
        // click, such as "size", stay on them unless a later case overwrites them.
        singleChoiceIntent = new Intent(this, SingleChoice.class);
        multiSelectIntent = new Intent(this, MultiSelectActivity.class);
        singleTextEditIntent = new Intent(this, SingleTextEdit.class);
        singleTextEditIntent.putExtra("pvtpsnId", personId);
    }

    @Override
    protected void requestData() {
        // The id is read again on every resume, so the request always uses the id from the
        // launching intent.
        personId = getIntent().getStringExtra("pvtpsnId");
        RequestParams params = new RequestParams(ApiUrls.POOR_PERSON_INFO);
        params.addParameter("pvtpsnId", personId);
        // sendRequest is inherited from BaseActivity, and this class parses the reply text in
        // handleResponse.
        sendRequest(params);
    }

    @Override
    protected void handleResponse(String result) {
        Log.d("hello", "ceshi" + result);
        Logger.log("贫困人口编辑:" + result);
        Gson gson = new Gson();
        // A null result is ignored, which leaves populationBean and the views as they were.
        if (result != null) {
            // Gson parses the reply into the bean before the "bean" key is checked, so
            // populationBean is replaced even when the method returns early below.
            populationBean = gson.fromJson(result, PoorPopulationBean.class);
            JSONObject object;
            try {
                object = new JSONObject(result);

                // A reply without a "bean" key stops here, and no display update is posted.
                if (!object.has("bean")) {
                    return;
                }
            } catch (JSONException e) {
                // A JSONException is only printed, and control falls through to post the display
                // update anyway.
                e.printStackTrace();
            }

            // The views are filled by ShowDetailRunnable, posted to the application-wide handler,
            // not by this method.
            MyApplication.handler.post(new ShowDetailRunnable(this));

        }
    }

    @Override
    public void onClick(View v) {
        // The current id is put on all three shared intents before each dispatch, because it may
        // not have been known when initViews first set it.
        singleChoiceIntent.putExtra("pvtpsnId", personId);
        multiSelectIntent.putExtra("pvtpsnId", personId);
        singleTextEditIntent.putExtra("pvtpsnId", personId);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.edit_icon_ll:
                // The photo editor gets a fresh intent with type "r1" and the current photoUrl.
                // photoUrl may still be null if no detail has been shown yet.
                Intent intent = new Intent(this, CaramsEdit.class);
                intent.putExtra("pvtpsnId", personId);
                intent.putExtra("type", "r1");
                intent.putExtra("url", photoUrl);
                startActivity(intent);
                break;
            case R.id.hu_name_ll:
                // The free-text rows read their current value from populationBean, so a click
                // before the first response does nothing.
                if (populationBean == null || populationBean.bean == null) break;
                // For SingleTextEdit the type code picks the field: "r1" is the name, "r3" the
                // phone number and "r4" the email. Each of these rows also sends "size" as "4".
                singleTextEditIntent.putExtra("type", "r1");
                singleTextEditIntent.putExtra("data", populationBean.bean.pvtpsnName);
                singleTextEditIntent.putExtra("size", "4");
                startActivity(singleTextEditIntent);
                break;
            case R.id.tel_number_ll:
                if (populationBean == null || populationBean.bean == null) break;
                singleTextEditIntent.putExtra("size", "4");
                singleTextEditIntent.putExtra("data",
                        populationBean.bean.telnum);
                singleTextEditIntent.putExtra("type", "r3");

                startActivity(singleTextEditIntent);
                break;
            case R.id.huzhu_guanxi_ll:
                // The single-choice rows send the text now shown in the row as "data", so they
                // need no null check on the bean. The type code says which field the chooser
                // edits. For example, the sex row sends type "r2" with whatever sexText displays.
                singleChoiceIntent.putExtra("type", "r1");
                singleChoiceIntent.putExtra("data", householdRelationText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.guanlian_dangan_ll:
                // The linked-file screen receives the household id under the key "huId", next to
                // the person id.
                Intent intentGuanLian = new Intent(this, YiGuanlianActivity.class);
                intentGuanLian.putExtra("pvtpsnId", personId);
                intentGuanLian.putExtra("huId", householdId);
                startActivity(intentGuanLian);
                break;
            case R.id.ll_idnumber:
                // The ID editor gets a fresh intent carrying the idNumber field, not the displayed
                // text.
                Intent idIntent = new Intent(this, IdEdit.class);
                idIntent.putExtra("type", "r1");
                idIntent.putExtra("id", idNumber);
                idIntent.putExtra("pvtpsnId", personId);
                startActivity(idIntent);
                break;
            case R.id.sex_ll:
                singleChoiceIntent.putExtra("type", "r2");
                singleChoiceIntent.putExtra("data", sexText.getText());
                startActivity(singleChoiceIntent);

                break;
            case R.id.email_ll:
                if (populationBean == null || populationBean.bean == null) break;
                singleTextEditIntent.putExtra("size", "4");

                singleTextEditIntent.putExtra("data",
                        populationBean.bean.emailAddr);
                singleTextEditIntent.putExtra("type", "r4");
                startActivity(singleTextEditIntent);
                break;
            case R.id.minzu_ll:
                singleChoiceIntent.putExtra("type", "r3");
                singleChoiceIntent.putExtra("data", ethnicityText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.wenhua_cd_ll:
                singleChoiceIntent.putExtra("type", "r4");
                singleChoiceIntent.putExtra("data", educationText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.zaixiao_ll:
                singleChoiceIntent.putExtra("type", "r5");
                singleChoiceIntent.putExtra("data", inSchoolText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.jiankang_zhuangkuang_ll:
                singleChoiceIntent.putExtra("type", "r6");
                singleChoiceIntent.putExtra("data", healthText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.laodong_nengli_ll:
                // The codes for the single-choice rows are not in row order: labour ability is
                // "r10", employment status "r9", minimum living "r12", medical insurance "r8" and
                // pension insurance "r7".
                singleChoiceIntent.putExtra("type", "r10");
                singleChoiceIntent.putExtra("data", labourAbilityText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.wugong_zhuangkuang_ll:
                singleChoiceIntent.putExtra("type", "r9");
                singleChoiceIntent.putExtra("data", noWorkText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.dibao_renkou_ll:
                singleChoiceIntent.putExtra("type", "r12");
                singleChoiceIntent.putExtra("data", minimumLivingText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.canjia_yiliao_ll:
                singleChoiceIntent.putExtra("type", "r8");
                singleChoiceIntent.putExtra("data", medicalInsuranceText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.canjia_yanglao_ll:
                singleChoiceIntent.putExtra("type", "r7");
                singleChoiceIntent.putExtra("data", pensionInsuranceText.getText());
                startActivity(singleChoiceIntent);
                break;
            case R.id.delete_btn:
                deletePerson();
                break;
        }
    }

    /**
     * Deletes through xUtils directly instead of sendRequest, so the outcome goes to
     * DeleteCallback and not to handleResponse.
     */
    private void deletePerson() {
        RequestParams params = new RequestParams(ApiUrls.DELETE_POOR_PERSON);
        params.addParameter("pvtpsnId", personId);
        // The household id is sent as "pvtFmId" along with the person id, using whatever value
        // householdId holds at the time of the click.
        params.addParameter("pvtFmId", householdId);
        x.http().post(params, new DeleteCallback(this));

    }
}
