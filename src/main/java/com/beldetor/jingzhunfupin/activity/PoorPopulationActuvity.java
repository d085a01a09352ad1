/*
 * Shows the detail screen for one person on the poverty list, filling the same labels from one of
 * two sources chosen by the "type" extra. With type "1", initView copies the values from the
 * launching intent into fields and initData writes them straight to the views. Any other type
 * makes initData fetch a token, then send the detail request with that token and the "pvtpsnId"
 * extra, and handleResponse fills the views from the parsed bean. The call row opens a confirm
 * dialog before dialing, and the four attribute rows open PoorEditActivity or
 * PoorWuGongDiBaoDetail with text or codes stored during initView. Listeners for those four rows
 * are attached here only on the type "1" path.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.edit.PoorEditActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.PoorPopulationBean;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 精准扶贫贫困人口详情页
 */
public class PoorPopulationActuvity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;//标题
    private ImageView backButton;//返回 按钮
    private ImageView iconView;//头像
    private ImageView typeIcon;//小图标
    private RelativeLayout callLayout;//拨打电话布局
    private ImageView phoneIcon;//拨打电话的图标
    private TextView nameView;//姓名
    private TextView idView;//身份证号
    private TextView sexView;//性别
    private TextView ageView;//年龄
    private TextView nationView;//民族
    private TextView educationView;//文化程度
    private TextView healthView;//健康状态
    private TextView activeView;//劳动能力
    private TextView workView;//务工就业状况
    private TextView lowView;//低保人口属性
    private TextView medicalView;//参加医疗保险类型
    private TextView insureView;//参加城乡保险种类
    /**
     * Sent as pvtpsnId on the detail request; only used when the page type is not "1".
     */
    private String personId;//人员详情页需要的id
    private Intent callIntent;//拨打电话
    private PoorPopulationBean bean;//数据解析的实体类对象
    private AlertDialog callDialog;//拨打号码警告框
    /**
     * Dialed through a tel: URI; an empty or null value disables the call row in both fill paths.
     */
    private String phoneNumber = "";//手机号码
    /**
     * Holds the unmasked ID on the type "1" path, and the masked ID (or empty) after
     * handleResponse.
     */
    private String credNumber = "";//身份证号
    private RelativeLayout healthLayout;//健康状态布局
    private RelativeLayout labourLayout;//劳动能力布局
    private RelativeLayout workLayout;//务工状态布局
    private RelativeLayout dibaoLayout;//低保布局

    private ImageView healthArrow;//健康状态的跳转按钮
    private ImageView labourArrow;//劳动能力的跳转按钮
    private ImageView workArrow;//务工状态跳转按钮
    private ImageView dibaoArrow;//低保跳转按钮
    /**
     * The fields from here to subsidyMoney are filled only on the type "1" path and only from
     * non-empty extras; otherwise they stay "" and are forwarded as "" to the detail screens.
     */
    private String healthDesc = "";//健康状态填写的内容
    private String labourDesc = "";//劳动能力填写的内容
    private String provinceWorkCode = "";//务工地址 省
    private String cityWorkCode = "";//务工地址 市
    private String countyWorkCode = "";//务工地址 县
    private String subsidyStandard = "";//低保补助标准
    private String subsidyMoney = "";//低保补助金额

    /**
     * Set from extras on the type "1" path only; handleResponse writes server values directly to
     * the views, so these stay null there.
     */
    private String cultureExtent;//文化程度
    private String healthState;//健康状态;
    private String labourAbility;//劳动能力
    private String workState;//务工状态
    private String subsidyPopulation;//低保人口属性
    private String attendRecommend;//医疗保险种类
    private String attendUrbanRural;//城乡保险种类

    //第一个页面得到的信息
    private String pageType;//页面类型，根据页面类型判断需不需要请求数据
    private String memberName;//姓名
    private String age;//年龄
    private String ethnicName;//民族


    private String personName;//人员名称
    private String filePath;//头像
    private String idNumber;//身份证号码
    private String genderCode;//性别代码
    private String ethnicCode;//民族代码
    private String imagePath;//图片地址


    @Override
    protected void initView() {
        setContentView(R.layout.poor_population_activity);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        iconView = (ImageView) findViewById(R.id.img_icon);
        typeIcon = (ImageView) findViewById(R.id.img_type);
        // The small type icon is hidden on this screen regardless of page type.
        typeIcon.setVisibility(View.GONE);
        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        phoneIcon = (ImageView) findViewById(R.id.img_number);
        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.text_id);
        sexView = (TextView) findViewById(R.id.text_sex);
        ageView = (TextView) findViewById(R.id.text_age);
        nationView = (TextView) findViewById(R.id.text_nation);
        educationView = (TextView) findViewById(R.id.text_education);
        healthView = (TextView) findViewById(R.id.text_health);
        activeView = (TextView) findViewById(R.id.text_active);
        workView = (TextView) findViewById(R.id.text_yigong);
        lowView = (TextView) findViewById(R.id.text_low);
        medicalView = (TextView) findViewById(R.id.text_medical);
        insureView = (TextView) findViewById(R.id.text_insure);

        backButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);


        healthLayout = (RelativeLayout) findViewById(R.id.rl_jiankang);//健康状态布局
        healthArrow = (ImageView) findViewById(R.id.iv_next1);

        labourLayout = (RelativeLayout) findViewById(R.id.rl_laodong);//劳动能力
        labourArrow = (ImageView) findViewById(R.id.iv_next2);

        workLayout = (RelativeLayout) findViewById(R.id.rl_wugong);//务工状态
        workArrow = (ImageView) findViewById(R.id.iv_next3);

        dibaoLayout = (RelativeLayout) findViewById(R.id.rl_dibao);//低保人口属性
        dibaoArrow = (ImageView) findViewById(R.id.iv_next4);

        // Both extras are read before the branch, so personId is available to initData on either
        // path.
        pageType = getIntent().getStringExtra("type");//如果是 1 显示第一个页面的信息 ，不需要请求数据
        personId = getIntent().getStringExtra("pvtpsnId");


        // Only this branch reads display values from the intent; the other path leaves them unset
        // and relies on the server detail.
        if (pageType.equals("1")) {
            memberName = getIntent().getStringExtra("memberNm");//姓名
            age = getIntent().getStringExtra("age");//年龄
            ethnicName = getIntent().getStringExtra("ethnicNm");//民族

            cultureExtent = getIntent().getStringExtra("cltrExtentNm");//文化程度
            healthState = getIntent().getStringExtra("healthStateNm");//健康状态
            labourAbility = getIntent().getStringExtra("labrAbltNm");//劳动能力
            workState = getIntent().getStringExtra("wrkrsStateNm");//务工状态
            subsidyPopulation = getIntent().getStringExtra("subalwPopltnNm");//低保人口属性
            attendRecommend = getIntent().getStringExtra("attdNwtpRcmsNm");//医疗保险种类、
            attendUrbanRural = getIntent().getStringExtra("attdUrboisNm");//城乡保险种类

            personName = getIntent().getStringExtra("pvtpsnName");
            filePath = getIntent().getStringExtra("filePath");
            idNumber = getIntent().getStringExtra("idno");
            phoneNumber = getIntent().getStringExtra("telnum");
            ethnicCode = getIntent().getStringExtra("ethnicCd");
            genderCode = getIntent().getStringExtra("genCd");

            //健康根据返回的值确定是否可以跳转布局
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("healthStateDesc"))) {
                healthDesc = getIntent().getStringExtra("healthStateDesc");//健康状态描述
                // A row shows its arrow and becomes clickable only when its extra is non-empty, so
                // rows without detail stay inert.
                healthArrow.setVisibility(View.VISIBLE);
                healthLayout.setOnClickListener(this);
            }

            //劳动能力布局
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("labrAbltDesc"))) {
                labourDesc = getIntent().getStringExtra("labrAbltDesc");//劳动力详情描述
                labourArrow.setVisibility(View.VISIBLE);
                labourLayout.setOnClickListener(this);
            }

            //务工状态布局
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("provCodeWork"))) {
                // The work row is enabled by the province code alone; city and county codes below
                // are copied when present but do not affect clickability.
                provinceWorkCode = getIntent().getStringExtra("provCodeWork");//务工地址省编码
                workArrow.setVisibility(View.VISIBLE);
                workLayout.setOnClickListener(this);
            }

            //市和县的编码
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("cityCodeWork"))) {
                cityWorkCode = getIntent().getStringExtra("cityCodeWork");
            }
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("cntyCodeWork"))) {
                countyWorkCode = getIntent().getStringExtra("cntyCodeWork");
            }



            //低保人口属性布局、
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("subalwStandards"))) {
                // The low-income row likewise depends only on the standard; the amount is optional
                // and stays "" when absent.
                subsidyStandard = getIntent().getStringExtra("subalwStandards");//补助标准
                dibaoArrow.setVisibility(View.VISIBLE);
                dibaoLayout.setOnClickListener(this);
            }
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("subalwMoney"))) {
                subsidyMoney = getIntent().getStringExtra("subalwMoney");//低保补助金额
            }
        }
    }

    @Override
    protected void initData() {
        titleView.setText("贫困人口详情");
        if (pageType.equals("1")) {
            // credNumber keeps the full number here, while only the masked form reaches the view.
            credNumber = idNumber;
            if (StringUtils.isNotEmpty(idNumber)) {
                // Keeps the first six and last two characters with ten asterisks between, so a
                // 15-character number also shows as 18 characters: "ABCDEFGHIJKLMNO" becomes
                // "ABCDEF**********NO".
                String id = idNumber.substring(0, 6) + "**********" + idNumber.substring(idNumber.length() - 2);
                idView.setText(id);
            }
            // Gender name is read from the intent at this point rather than from a field set in
            // initView.
            sexView.setText(getIntent().getStringExtra("genNm"));//性别
            ageView.setText(age);//年龄
            nationView.setText(ethnicName);//民族
            educationView.setText(cultureExtent);//文化程度
            healthView.setText(healthState);//健康状态
            activeView.setText(labourAbility);//劳动能力
            workView.setText(workState);//务工状态
            lowView.setText(subsidyPopulation);//低保人口属性
            medicalView.setText(attendRecommend); //医疗保险种类
            insureView.setText(attendUrbanRural); //城乡保险种类
            nameView.setText(memberName);//姓名
            imagePath = filePath;
            //手机号码判断是否能够点击拨打电话
            if (TextUtils.isEmpty(phoneNumber)) {
                callLayout.setEnabled(false);
                phoneIcon.setBackgroundResource(R.drawable.phoneno);
            } else {
                callLayout.setEnabled(true);
                phoneIcon.setBackgroundResource(R.drawable.phonecall);
            }
            // The avatar is loaded only for a non-empty path; otherwise the layout's default image
            // stays.
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.load(iconView, imagePath);
            }
        } else {
            //先获取token，再请求人员详情
            RequestParams params = new RequestParams(ApiUrls.tokenUrl);
            // Asynchronous post; the detail request is sent only from inside onSuccess, after a
            // token is in hand.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String returnCode = object.getString("returnCode");
                        // Any returnCode other than "0" shows the server's returnMessage and
                        // stops, so no detail request is sent.
                        if (!returnCode.equals("0")) {
                            String returnMsg = object.getString("returnMessage");
                            ToastUtils.showToast(PoorPopulationActuvity.this, returnMsg);
                        } else {
                            // The token sits inside a nested "bean" object of the token response.
                            JSONObject bean = object.getJSONObject("bean");
                            String token = bean.getString("token");
                            RequestParams params = new RequestParams(ApiUrls.objectDetailUrl);
                            params.addParameter("pvtpsnId", personId);
                            params.addParameter("token", token);
                            // The inherited postRequest sends the detail request with the person
                            // id and token.
                            postRequest(params);
                        }

                    } catch (Exception e) {
                        // A malformed response or missing key is only printed; the labels stay as
                        // the layout set them.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed token request shows a toast and is not retried.
                    Toast.makeText(PoorPopulationActuvity.this, "请求服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void handleResponse(String result) {
        Gson gson = new Gson();
        // A null result is ignored, leaving the screen unchanged.
        if (result != null) {
            // The person's values are read from the nested bean.bean object of the parsed
            // response.
            bean = gson.fromJson(result, PoorPopulationBean.class);
            // The view updates are posted through the application's shared handler rather than
            // made directly in this method.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    credNumber = bean.bean.credNum;
                    // Masking applies only to exactly 18 characters; any other length, such as 15,
                    // clears the ID so nothing is shown.
                    if (!TextUtils.isEmpty(credNumber) && credNumber.length() == 18) {
                        String start = credNumber.substring(0, 6);
                        String mid = "";
                        // Builds the ten asterisks that replace characters 7 to 16.
                        for (int j = 0; j < 10; j++) {
                            mid += "*";
                        }
                        // substring(16) keeps the last two characters, so "ABCDEFGHIJKLMNOPQR"
                        // becomes "ABCDEF**********QR".
                        String end = credNumber.substring(16);
                        credNumber = start + mid + end;
                    } else {
                        credNumber = "";
                    }

                    idView.setText(credNumber);
                    sexView.setText(bean.bean.genNm);
                    ageView.setText(bean.bean.age);
                    nationView.setText(bean.bean.ethnicNm);
                    educationView.setText(bean.bean.cltrExtentNm);
                    healthView.setText(bean.bean.healthStateNm);
                    activeView.setText(bean.bean.labrAbltNm);
                    workView.setText(bean.bean.wrkrsStateNm);
                    lowView.setText(bean.bean.subalwPopltnNm);//低保人口属性
                    medicalView.setText(bean.bean.attdNwtpRcmsNm); //医疗保险种类
                    insureView.setText(bean.bean.attdUrboisNm); //城乡保险种类
                    nameView.setText(bean.bean.pvtpsnName);
                    imagePath = bean.bean.filePath;
                    // Stored in the field so that the call dialog and dial intent use the server's
                    // number.
                    phoneNumber = bean.bean.telnum;
                    if (StringUtils.isNotEmpty(phoneNumber)) {
                        callLayout.setEnabled(true);
                        phoneIcon.setBackgroundResource(R.drawable.phonecall);
                    } else {
                        callLayout.setEnabled(false);
                        phoneIcon.setBackgroundResource(R.drawable.phoneno);
                    }
                    if (!TextUtils.isEmpty(imagePath))
                        ImageLoader.load(iconView, imagePath);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_call:
                // A new dialog is built on each tap; it is kept in a field so the inner button
                // listeners can dismiss it.
                callDialog = new AlertDialog.Builder(PoorPopulationActuvity.this).create();
                View view = View.inflate(PoorPopulationActuvity.this, R.layout.phonenumber, null);
                callDialog.setView(view);
                TextView okButton = (TextView) view.findViewById(R.id.tv_ok);
                TextView noButton = (TextView) view.findViewById(R.id.tv_no);
                TextView phoneView = (TextView) view.findViewById(R.id.tv_alternumber);
                phoneView.setText(phoneNumber);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials directly instead of opening the dialer; the inherited
                        // startCall receives the intent.
                        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + phoneNumber));
                        // The dialog is dismissed before the call starts, so it is not left open
                        // behind the call screen.
                        callDialog.dismiss();
                        startCall(callIntent);
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                callDialog.show();
                break;
            case R.id.rl_jiankang://健康状态
                // Passes the row title, the status name and the free-text description to the edit
                // screen.
                Intent healthIntent = new Intent(PoorPopulationActuvity.this, PoorEditActivity.class);
                healthIntent.putExtra("title", "健康状态");
                healthIntent.putExtra("name", healthState);
                healthIntent.putExtra("content", healthDesc);
                startActivity(healthIntent);
                break;
            case R.id.rl_laodong://劳动能力
                Intent labourIntent = new Intent(PoorPopulationActuvity.this, PoorEditActivity.class);
                labourIntent.putExtra("title", "劳动能力");
                labourIntent.putExtra("name", labourAbility);
                labourIntent.putExtra("content", labourDesc);
                startActivity(labourIntent);
                break;
            case R.id.rl_wugong://务工状态
                // The title "务工状况" must match the string PoorWuGongDiBaoDetail compares with to
                // show its work layout, and the shengCode, shiCode and xianCode keys are the ones
                // it reads.
                Intent workIntent = new Intent(PoorPopulationActuvity.this, PoorWuGongDiBaoDetail.class);
                workIntent.putExtra("title", "务工状况");
                workIntent.putExtra("name", workState);
                workIntent.putExtra("shengCode", provinceWorkCode);
                workIntent.putExtra("shiCode", cityWorkCode);
                workIntent.putExtra("xianCode", countyWorkCode);
                startActivity(workIntent);
                break;
            case R.id.rl_dibao://低保人口属性
                // The title "低保人口" selects the low-income layout in PoorWuGongDiBaoDetail, which
                // reads the standard and amount from biaozhun and sum.
                Intent dibaoIntent = new Intent(PoorPopulationActuvity.this, PoorWuGongDiBaoDetail.class);
                dibaoIntent.putExtra("title", "低保人口");
                dibaoIntent.putExtra("name", subsidyPopulation);
                dibaoIntent.putExtra("biaozhun", subsidyStandard);
                dibaoIntent.putExtra("sum", subsidyMoney);
                startActivity(dibaoIntent);
                break;
        }
    }

}
