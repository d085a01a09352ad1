/*
 * Shows the detail screen for one poor household, identified by the "pvtpsnId" intent extra.
 * initView binds every view and reads the extras. It then starts four independent xUtils POST
 * requests: pairing status, help score, coordinate address and household detail. Their callbacks
 * can return in any order, and each one writes only its own views. The detail response is turned
 * into a PoorHuDetailBean by Gson, and fillViews copies each non-empty field into the layout,
 * enabling the member, phone and party rows only when data exists. The pair row's label is the
 * toggle state: loadPairStatus sets it, onClick reads it, and a successful pair or unpair flips
 * it, with matchId from the status query sent along.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.PoorpersonDangyuanActivity;
import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.activity.edit.PoorEditActivity;
import com.beldetor.jingzhunfupin.activity.tenproject.TpPhotoLook;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 贫困户详情
 *
 */
public class PoorHuDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Made visible in fillViews only when the detail carries file paths; tapping an item opens the
     * photo viewer at that position.
     */
    private MyGridView photoGrid;
    /**
     * Set after every fillViews run to "共N张图片", where N is the current size of photos, so it reads
     * "共0张图片" when there are none.
     */
    private TextView photoCountView;
    /**
     * Holds the raw wage income text; fillViews also parses the same text as a double so it can
     * add to the total.
     */
    private TextView wageIncomeView;
    private TextView businessIncomeView;
    private TextView transferIncomeView;
    /**
     * Written only when wage, business and transfer income add up to more than zero; otherwise it
     * keeps its layout text.
     */
    private TextView totalIncomeView;
    private TextView perCapitaIncomeView;
    private TextView houseAreaView;
    private TextView houseStructureView;
    private TextView powerConditionView;
    private TextView townDistanceView;
    private TextView fuelTypeView;
    private TextView drinkingWaterView;
    private TextView drinkingDifficultyView;
    private TextView toiletTypeView;
    private TextView energyView;
    /**
     * Filled from the coordinate query in loadAddress, not from the detail bean, so it is separate
     * from familyAddressView.
     */
    private TextView addressView;

    /**
     * Holds the pair and unpair action; loadPairStatus shows or hides it.
     */
    private LinearLayout pairLayout;
    private TextView pairText;

    /**
     * Created in fillViews after photos is filled; it reads the outer photos list directly instead
     * of keeping its own copy.
     */
    private PhotoAdapter photoAdapter;
    /**
     * Rebuilt on each tap of the phone row; kept as a field so the dialog's OK and cancel
     * listeners can dismiss it.
     */
    private AlertDialog phoneDialog;

    /**
     * Stays null until loadDetail succeeds. The support and reason click cases check for null. The
     * phone case relies on its row listener being set only in fillViews, after the bean exists.
     */
    private PoorHuDetailBean detailBean;

    /**
     * Each entry's path is fileBaseUrl plus one comma-separated file path. The same list is passed
     * to PersonDataBean so the photo viewer can page through it.
     */
    private ArrayList<ImageBean> photos = new ArrayList<>();

    private ImageButton backButton;

    private TextView scoreView;

    private TextView categoryView;

    private TextView householderView;

    private TextView familyIntroView;

    /**
     * Gets its click listener only in fillViews, when member names exist, so it does nothing
     * before that.
     */
    private RelativeLayout memberLayout;

    private TextView memberView;

    private ImageView memberArrow;

    private TextView loginUserView;

    private TextView idNumberView;

    /**
     * Made clickable only when the detail has a phone number, which ensures detailBean is set when
     * the dialog reads it.
     */
    private RelativeLayout phoneLayout;

    private TextView phoneView;

    private TextView familyAddressView;

    /**
     * Made clickable only when the detail reports a twinning count.
     */
    private RelativeLayout partyLayout;

    private TextView partyView;

    private ImageView partyArrow;

    private RelativeLayout supportLayout;

    private TextView supportView;

    private TextView identifyView;

    private TextView familyPlanView;

    private TextView povertyTypeView;

    private RelativeLayout reasonLayout;

    private TextView reasonView;

    private TextView accountNameView;

    private TextView bankNameView;

    private TextView bankAccountView;

    /**
     * Replaced with a fresh ACTION_CALL intent each time the dialog is confirmed, then handed to
     * startCall.
     */
    private Intent callIntent = new Intent();

    /**
     * Defaults to "0" when the extra is missing or empty. "0" opens the read-only member screen;
     * any other value opens the editable one.
     */
    private String type = "0";

    /**
     * Sent with every request and every outgoing intent from this screen; stays empty if the extra
     * is absent.
     */
    private String personId = "";

    /**
     * This is filled by the pairing status query in loadPairStatus() and is sent with both pair and unpair
     * requests.
     */
    private String matchId = "";

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * Left empty; each request handles its own response in its own callback.
     */
    @Override
    protected void handleResponse(String str) {

    }

    @Override
    protected void initView() {
        // Must come first, because every findViewById below looks inside this layout.
        setContentView(R.layout.a_poorhudetail);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        scoreView = (TextView) findViewById(R.id.tv_pingfen1);

        categoryView = (TextView) findViewById(R.id.tv_pingfen2);

        householderView = (TextView) findViewById(R.id.tv_huzhu);

        familyIntroView = (TextView) findViewById(R.id.tv_jtjj);

        memberLayout = (RelativeLayout) findViewById(R.id.rl_jtcy);

        memberView = (TextView) findViewById(R.id.tv_jtcy);

        memberArrow = (ImageView) findViewById(R.id.iv_jtcy);

        loginUserView = (TextView) findViewById(R.id.tv_sfgk);

        idNumberView = (TextView) findViewById(R.id.tv_shenfenzheng);

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_telephone);

        phoneView = (TextView) findViewById(R.id.tv_telephone);

        familyAddressView = (TextView) findViewById(R.id.tv_jtzz);

        partyLayout = (RelativeLayout) findViewById(R.id.rl_jddy);

        partyView = (TextView) findViewById(R.id.tv_jddy);

        partyArrow = (ImageView) findViewById(R.id.iv_jddy);

        supportLayout = (RelativeLayout) findViewById(R.id.rl_tpbz);
        // Always clickable; onClick ignores the tap until detailBean is loaded.
        supportLayout.setOnClickListener(this);

        supportView = (TextView) findViewById(R.id.tv_tpbz);

        identifyView = (TextView) findViewById(R.id.tv_sbbz);

        familyPlanView = (TextView) findViewById(R.id.tv_jhsyh);

        povertyTypeView = (TextView) findViewById(R.id.tv_pkhsx);

        reasonLayout = (RelativeLayout) findViewById(R.id.rl_zzzpyy);
        // Always clickable, with the same null guard in onClick as the support row.
        reasonLayout.setOnClickListener(this);

        reasonView = (TextView) findViewById(R.id.tv_zzzpyy);

        accountNameView = (TextView) findViewById(R.id.tv_yhhm);

        bankNameView = (TextView) findViewById(R.id.tv_khyh);

        bankAccountView = (TextView) findViewById(R.id.tv_yhzh);

        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        // Publishes the current photos list through the PersonDataBean singleton before opening
        // TpPhotoLook, so the viewer sees the same order as the grid.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 照片浏览
                PersonDataBean.getInstance().setList_photos(photos);
                Intent intent = new Intent(PoorHuDetail.this,
                        TpPhotoLook.class);
                // The grid index is used directly as the viewer's start position, which relies on
                // the viewer reading the same list.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        photoCountView = (TextView) findViewById(R.id.tv_count);

        wageIncomeView = (TextView) findViewById(R.id.tv_gzxsr);

        businessIncomeView = (TextView) findViewById(R.id.tv_jtjyxsr);

        transferIncomeView = (TextView) findViewById(R.id.tv_zyxsr);

        totalIncomeView = (TextView) findViewById(R.id.tv_jtzsr);

        perCapitaIncomeView = (TextView) findViewById(R.id.tv_jtrjsr);

        houseAreaView = (TextView) findViewById(R.id.tv_zfmj);

        houseStructureView = (TextView) findViewById(R.id.tv_fwzyjg);

        powerConditionView = (TextView) findViewById(R.id.tv_tdzk);

        townDistanceView = (TextView) findViewById(R.id.tv_zjxzjl);

        fuelTypeView = (TextView) findViewById(R.id.tv_rllx);

        drinkingWaterView = (TextView) findViewById(R.id.tv_ysqk);

        drinkingDifficultyView = (TextView) findViewById(R.id.tv_kunnan);

        toiletTypeView = (TextView) findViewById(R.id.tv_cslx);

        energyView = (TextView) findViewById(R.id.tv_xfpqk);

        addressView = (TextView) findViewById(R.id.tv_czdwz);

        pairLayout = (LinearLayout) findViewById(R.id.ll_jiedui);
        // The row's visibility and label are decided by the pairing status response in loadPairStatus().
        pairLayout.setOnClickListener(this);
        pairText = (TextView) findViewById(R.id.tv_jiedui);

        // Overrides the defaults only when an extra is non-empty, so an empty "type" still means
        // "0".
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
            this.type = getIntent().getStringExtra("type");
        }

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("pvtpsnId"))) {
            this.personId = getIntent().getStringExtra("pvtpsnId");
        }

        // These four calls run in parallel. Only loadDetail shows the loading indicator, and only
        // loadPairStatus sets matchId, which pair and unpair need.
        loadPairStatus();

        loadScore();

        loadAddress();

        loadDetail();
    }

    /**
     * If the stored "isJiGuang" preference is true, it is cleared first and WorkMsgCenterActivity
     * is opened, then this screen finishes. Because the flag is cleared, later exits only finish.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceUtils.getBoolean2(PoorHuDetail.this, "isJiGuang")) {
            PreferenceUtils.putBoolean(PoorHuDetail.this, "isJiGuang", false);
            Intent intent = new Intent(PoorHuDetail.this, WorkMsgCenterActivity.class);
            startActivity(intent);
        }
        PoorHuDetail.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back button repeats the onBackPressed logic, so both exit paths behave the
            // same.
            case R.id.btn_title_left:
                if (PreferenceUtils.getBoolean2(PoorHuDetail.this, "isJiGuang")) {
                    PreferenceUtils.putBoolean(PoorHuDetail.this, "isJiGuang", false);
                    Intent intent = new Intent(PoorHuDetail.this, WorkMsgCenterActivity.class);
                    startActivity(intent);
                }
                PoorHuDetail.this.finish();
                break;

            case R.id.rl_jtcy:
                // 跳转到家庭成员页面
                if (type.equals("0")) {
                    Intent intent = new Intent(PoorHuDetail.this, PoorpersonHomeActivity.class);
                    intent.putExtra("pvtpsnId", personId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PoorHuDetail.this, PoorpersonHomeEditActivity.class);
                    intent.putExtra("pvtpsnId", personId);
                    startActivity(intent);
                }

                break;

            case R.id.rl_telephone:
                // 拨打电话
                phoneDialog = new AlertDialog.Builder(PoorHuDetail.this).create();
                View view = View.inflate(PoorHuDetail.this, R.layout.phonenumber, null);
                phoneDialog.setView(view);
                TextView okTextView = (TextView) view.findViewById(R.id.tv_ok);
                TextView noTextView = (TextView) view.findViewById(R.id.tv_no);
                TextView phonenumberTextView = (TextView) view.findViewById(R.id.tv_alternumber);
                // detailBean is non-null here because this row gets its listener only inside
                // fillViews.
                phonenumberTextView.setText(detailBean.getTelnum());
                okTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials straight away instead of opening the dialer; the
                        // number is read from the bean at the moment of the tap.
                        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailBean.getTelnum()));
                        startCall(callIntent);
                        phoneDialog.dismiss();
                    }
                });
                noTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                });
                phoneDialog.show();
                break;

            case R.id.rl_jddy:
                // 跳转帮扶党员
                Intent partyIntent = new Intent(PoorHuDetail.this, PoorpersonDangyuanActivity.class);
                partyIntent.putExtra("pvtpsnId", personId);
                startActivity(partyIntent);
                break;

            case R.id.rl_tpbz:
                // 扶贫状态详情
                if (detailBean == null) {
                    break;
                }
                // Passes the time and flag values from the detail bean as they are.
                Intent intent = new Intent(PoorHuDetail.this, TuoPinDetailActivity.class);
                intent.putExtra("time", detailBean.getOvcpvtTime());
                intent.putExtra("flag", detailBean.getOvcpvtFlag());
                startActivity(intent);
                break;

            case R.id.rl_zzzpyy:
                // 主要致贫原因
                if (detailBean == null) {
                    break;
                }
                Intent intent1 = new Intent(PoorHuDetail.this, PoorEditActivity.class);
                // The title embeds the cause name, so a cause of "X" gives "主要致贫原因(X)"; the name
                // and content extras come from the attribute fields.
                intent1.putExtra("title", "主要致贫原因(" + detailBean.getCuspvtRsnNm() + ")");
                intent1.putExtra("name", detailBean.getPvtattrCdNM());
                intent1.putExtra("content", detailBean.getPvtattrDesc());
                startActivity(intent1);
                break;

            case R.id.ll_jiedui:
                // 结对
                if (pairText.getText().toString().equals("取消结对")) {
                    unpair();
                } else if (pairText.getText().toString().equals("结对")) {
                    pair();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 结对
     */
    private void pair() {
        // Sends matchId and personId. The reply has two levels: the outer returnCode "0" means the
        // request was processed, and the inner bean.rtnCd "0" means the pairing was made. Any
        // other code shows the server's message.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.partyMPoorTwinningUrl);
        params.addParameter("sptpsnId", matchId);
        params.addParameter("pvtpsnId", personId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(PoorHuDetail.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                // Runs before parsing, so a malformed reply still clears the indicator even though
                // the JSONException is only printed.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(PoorHuDetail.this, msg);
                    } else {
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        if (bean.getString("rtnCd").equals("0")) {
                            ToastUtils.showToast(PoorHuDetail.this, "结对成功");
                            // Flipping the label makes the next tap on the row call unpair.
                            pairText.setText("取消结对");
                        } else {
                            String msg1 = bean.getString("rtnMsg");
                            ToastUtils.showToast(PoorHuDetail.this, msg1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消结对
     */
    private void unpair() {
        // Mirrors pair against the remove URL, with the same two-level returnCode and rtnCd check.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.removeMembersPoorUrl);
        params.addParameter("sptpsnId", matchId);
        params.addParameter("pvtpsnId", personId);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean b) {
                ToastUtils.showToast(PoorHuDetail.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String response) {
                // Runs before parsing so that the indicator is cleared in every success case.
                hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(PoorHuDetail.this, msg);
                    } else {
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        if (bean.getString("rtnCd").equals("0")) {
                            ToastUtils.showToast(PoorHuDetail.this, "取消结对成功");
                            // Flipping the label back makes the next tap call pair again.
                            pairText.setText("结对");
                        } else {
                            String msg1 = bean.getString("rtnMsg");
                            ToastUtils.showToast(PoorHuDetail.this, msg1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs without a loading indicator, and it leaves the pair row untouched on network error.
     * returnCode "1" means already paired and offers "取消结对"; "2" offers "结对"; any other code hides
     * the row.
     */
    private void loadPairStatus() {

        RequestParams params = new RequestParams(ApiUrls.poorHomeBeHelpUrl);
        params.addParameter("pvtpsnId", personId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String returnCode = jsonObject.getString("returnCode");

                    // Here the returnMessage field carries the id that pair and unpair send, not
                    // display text. It is stored before branching, so it is set even when the row
                    // ends up hidden.
                    matchId = jsonObject.getString("returnMessage");

                    if (returnCode.equals("1")) {
                        pairLayout.setVisibility(View.VISIBLE);
                        pairText.setText("取消结对");
                    } else if (returnCode.equals("2")) {
                        pairLayout.setVisibility(View.VISIBLE);
                        pairText.setText("结对");
                    } else {
                        pairLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 加载扶贫分
     */
    private void loadScore() {
        // Asks for the score by relObjectId; network errors leave the score view unchanged.
        RequestParams params = new RequestParams(ApiUrls.poorHouseHelperScoreUrl);
        params.addParameter("relObjectId", personId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                // Calls hideLoading even though this method never shows it, so it also clears any
                // indicator still showing from loadDetail.
                hideLoading();
                try {
                    JSONObject object = new JSONObject(arg0);
                    String code = object.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("bean");

                        // optString yields an empty string when finalScore is absent, so the view
                        // can go blank; a non-"0" returnCode shows "0" instead.
                        scoreView.setText(jsonObject.optString("finalScore"));
                    } else {
                        scoreView.setText("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 贫困户地址
     */
    private void loadAddress() {
        // Looks up the household's coordinate record with the fixed type code "200101"; all
        // failures are silent.
        RequestParams params = new RequestParams(ApiUrls.queryCoordInfoUrl);
        params.addParameter("rltObjId", personId);
        params.addParameter("coordTypeCd", "200101");

        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException paramCancelledException) {
            }

            public void onError(Throwable paramThrowable, boolean paramBoolean) {
            }

            public void onFinished() {
            }

            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The address is written only when both "bean" and "dtldAddr" exist; otherwise
                    // addressView keeps its text.
                    if (jsonObject.has("bean")) {
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        if (bean.has("dtldAddr")) {
                            String address = bean.getString("dtldAddr");
                            addressView.setText(address);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载贫困户详情
     */
    private void loadDetail() {
        // The indicator is hidden in onError or at the start of onSuccess, so it does not outlive
        // the request.
        showLoading();

        // 获取基本信息
        RequestParams params = new RequestParams(ApiUrls.homeDetailUrl);
        params.addParameter("pvtpsnId", personId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(PoorHuDetail.this, "网络异常请稍后重试...");
                hideLoading();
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
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(PoorHuDetail.this, msg);
                    } else {
                        // The nested "object" value is read as JSON text and handed to Gson, which
                        // maps it onto PoorHuDetailBean.
                        String object = jsonObject.getString("object");
                        Gson gson = new Gson();
                        detailBean = gson.fromJson(object, PoorHuDetailBean.class);

                        // Called only after detailBean is assigned; it relies on a non-null bean
                        // throughout.
                        fillViews();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each section writes its view only when the source field is non-empty, so missing data leaves
     * the layout's default text. The attribute name fills both category and poverty type, and the
     * householder name also serves as the account name.
     */
    private void fillViews() {
        if (StringUtils.isNotEmpty(detailBean.getPvtpsnAttrNm())) {
            // 类别
            categoryView.setText(detailBean.getPvtpsnAttrNm());
            // 致贫属性
            povertyTypeView.setText(detailBean.getPvtpsnAttrNm());
        }

        if (StringUtils.isNotEmpty(detailBean.getPvtpsnName())) {
            // 户主
            householderView.setText(detailBean.getPvtpsnName());
            // 开户名
            accountNameView.setText(detailBean.getPvtpsnName());
        }

        if (StringUtils.isNotEmpty(detailBean.getPvrtBrfDesc())) {
            // 家庭简介
            familyIntroView.setText(detailBean.getPvrtBrfDesc());
        }

        // Only when member names exist does the row become clickable and show its arrow, so an
        // empty member field leaves it inert.
        if (StringUtils.isNotEmpty(detailBean.getMemberNm())) {
            // 家庭成员
            memberLayout.setOnClickListener(this);
            memberArrow.setVisibility(View.VISIBLE);

            memberView.setText(detailBean.getMemberNm());
        }

        if (StringUtils.isNotEmpty(detailBean.getLoginUserFlag())) {
            // 是否告知
            if (detailBean.getLoginUserFlag().equals("0")) {
                loginUserView.setText("否");
            } else if (detailBean.getLoginUserFlag().equals("1")) {
                loginUserView.setText("是");
            }
        }

        if (StringUtils.isNotEmpty(detailBean.getCredNum())) {
            // 身份证号
            String basparticDesc = detailBean.getCredNum();
            idNumberView.setText(basparticDesc);
        }

        // Setting the listener here ties the phone dialog to both a loaded bean and a non-empty
        // number.
        if (StringUtils.isNotEmpty(detailBean.getTelnum())) {
            // 电话
            String telnum = detailBean.getTelnum();
            phoneView.setText(telnum);
            phoneLayout.setOnClickListener(this);
        }

        // 家庭住址
        String address = "";
        String town = "";
        String village = "";
        String group = "";
        if (StringUtils.isNotEmpty(detailBean.getPvtAddress())) {
            address = detailBean.getPvtAddress();
        }
        if (StringUtils.isNotEmpty(detailBean.getTownNm())) {
            town = detailBean.getTownNm();
        }
        if (StringUtils.isNotEmpty(detailBean.getAdminVllgNm())) {
            village = detailBean.getAdminVllgNm();
        }
        if (StringUtils.isNotEmpty(detailBean.getVlgrUbtyGrpCnt())) {
            group = detailBean.getVlgrUbtyGrpCnt();
        }
        familyAddressView.setText(address + town + village + group);

        // 结对帮扶党员联系人

        if (StringUtils.isNotEmpty(detailBean.getTwinningNum())) {
            partyLayout.setOnClickListener(this);
            partyArrow.setVisibility(View.VISIBLE);
            int partyNumber = Integer.parseInt(detailBean.getTwinningNum());
            // Up to two people shows the full name list. More than two shows the first two names
            // and the total: a count of 3 with "A、B、C" gives "A、B等3人".
            if (partyNumber <= 2) {
                if (StringUtils.isNotEmpty(detailBean.getTwinning())) {
                    partyView.setText(detailBean.getTwinning());
                }
            } else {
                // 超过两人时只显示前两人
                if (StringUtils.isNotEmpty(detailBean.getTwinning())) {
                    String[] party = StringUtils.split(detailBean.getTwinning(), "、");
                    // If splitting gives two names or fewer despite a count above two, the view
                    // keeps its previous text.
                    if (party != null && party.length > 2) {
                        partyView.setText(party[0] + "、" + party[1] + "等" + partyNumber + "人");
                    }
                }
            }
        }

        // 是否脱贫
        if (StringUtils.isNotEmpty(detailBean.getOvcpvtFlag())) {
            // The flag string is shown as it is; the same value is passed on when the support row
            // is tapped.
            supportView.setText(detailBean.getOvcpvtFlag());
        }

        // 识别标准
        if (StringUtils.isNotEmpty(detailBean.getIdntifStdTypeNm())) {
            identifyView.setText(detailBean.getIdntifStdTypeNm());
        }

        // 计生状态
        if (StringUtils.isNotEmpty(detailBean.getFamplnTypeNm())) {
            familyPlanView.setText(detailBean.getFamplnTypeNm());
        }

        // 致贫原因
        if (StringUtils.isNotEmpty(detailBean.getCuspvtRsnNm())) {
            reasonView.setText(detailBean.getCuspvtRsnNm());
        }

        if (StringUtils.isNotEmpty(detailBean.getCuspvtRsnNm())) {
            reasonView.setText(detailBean.getCuspvtRsnNm());
        }

        // 开户行
        if (StringUtils.isNotEmpty(detailBean.getOpaccBankNm())) {
            bankNameView.setText(detailBean.getOpaccBankNm());
        }

        // 银行账号
        if (StringUtils.isNotEmpty(detailBean.getOpaccBankAcct())) {
            String bankAccount = detailBean.getOpaccBankAcct();
            bankAccountView.setText(bankAccount);
        }

        // The grid is shown only when paths exist. Each comma-separated entry is prefixed with
        // ApiUrls.fileBaseUrl to form the load path.
        if (StringUtils.isNotEmpty(detailBean.getFilePaths())) {
            photoGrid.setVisibility(View.VISIBLE);
            String photosString = detailBean.getFilePaths();
            // Inserting at index 0 reverses the order: "a.jpg,b.jpg" becomes [base+b.jpg,
            // base+a.jpg]. The list is not cleared first, so entries add to whatever it already
            // holds.
            String[] photoArray = StringUtils.split(photosString, ",");
            for (int i = 0; i < photoArray.length; i++) {
                ImageBean bean = new ImageBean();
                String str = photoArray[i];
                bean.setNativepath(ApiUrls.fileBaseUrl + str);
                photos.add(0, bean);
            }
            // 图片
            photoAdapter = new PhotoAdapter(PoorHuDetail.this);
            photoGrid.setAdapter(photoAdapter);
        }
        int count = photos.size();
        photoCountView.setText("共" + count + "张图片");

        // Each income starts at 0 and is replaced only when its text is non-empty. That text must
        // be numeric, because Double.parseDouble throws otherwise and the exception is not caught.
        double wageIncome = 0;
        double businessIncome = 0;
        double transferIncome = 0;
        // 工资收入
        if (StringUtils.isNotEmpty(detailBean.getRcpymtTypeCdWg())) {
            wageIncomeView.setText(detailBean.getRcpymtTypeCdWg());
            String wageIncomeValue = detailBean.getRcpymtTypeCdWg();
            wageIncome = Double.parseDouble(wageIncomeValue);
        }

        // 经济经营收入
        if (StringUtils.isNotEmpty(detailBean.getRcpymtTypeCdMg())) {
            businessIncomeView.setText(detailBean.getRcpymtTypeCdMg());
            String businessIncomeValue = detailBean.getRcpymtTypeCdMg();
            businessIncome = Double.parseDouble(businessIncomeValue);
        }

        if (StringUtils.isNotEmpty(detailBean.getRcpymtTypeCdTf())) {
            transferIncomeView.setText(detailBean.getRcpymtTypeCdTf());
            String transferIncomeValue = detailBean.getRcpymtTypeCdTf();
            transferIncome = Double.parseDouble(transferIncomeValue);
        }

        // 总收入
        if (wageIncome + businessIncome + transferIncome > 0) {
            // The sum is printed as a double, so "1000" and "500" show "1500.0", and "1200" and
            // "300.5" show "1500.5".
            totalIncomeView.setText("" + (wageIncome + businessIncome + transferIncome));
        }

        // 人均收入
        if (StringUtils.isNotEmpty(detailBean.getFmlyAverageImcome())) {
            perCapitaIncomeView.setText(detailBean.getFmlyAverageImcome());
        }

        // 住房面积
        if (StringUtils.isNotEmpty(detailBean.getHousingArea())) {
            houseAreaView.setText(detailBean.getHousingArea());
        }

        // 住房类型
        if (StringUtils.isNotEmpty(detailBean.getMainStructHousing())) {
            houseStructureView.setText(detailBean.getMainStructHousing());
        }

        if (StringUtils.isNotEmpty(detailBean.getPowerCondition())) {
            powerConditionView.setText(detailBean.getPowerCondition());
        }

        // 距集镇距离
        if (StringUtils.isNotEmpty(detailBean.getTownDistance())) {
            // Removes the unit from the distance text, so "5公里" is shown as "5".
            townDistanceView.setText(detailBean.getTownDistance().replaceAll("公里", ""));
        }

        // 燃料类型
        if (StringUtils.isNotEmpty(detailBean.getFuelTypeStr())) {
            fuelTypeView.setText(detailBean.getFuelTypeStr());
        }

        // 饮用水情况
        if (StringUtils.isNotEmpty(detailBean.getDrinkingSituation())) {
            drinkingWaterView.setText(detailBean.getDrinkingSituation());
        }

        // 吃水困难
        if (StringUtils.isNotEmpty(detailBean.getDrinkingDifficulty())) {
            drinkingDifficultyView.setText(detailBean.getDrinkingDifficulty());
        }

        // 厕所类型
        if (StringUtils.isNotEmpty(detailBean.getToiletType())) {
            toiletTypeView.setText(detailBean.getToiletType());
        }

        // 能源情况
        if (StringUtils.isNotEmpty(detailBean.getNyPrcStr())) {
            energyView.setText(detailBean.getNyPrcStr());
        }
    }

    /**
     * 图片适配器
     */
    public class PhotoAdapter extends BaseAdapter {
        /**
         * Kept only so the inflater can be created from it; images load through the application
         * context.
         */
        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Reads the outer activity's photos list, so the grid shows whatever that list holds when
         * it lays out.
         */
        public int getCount() {
            return photos.size();
        }

        public Object getItem(int position) {
            return photos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh item view on every call and ignores convertView, so no view is
         * recycled. The delete icon is always hidden because this screen only displays photos.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoViewHolder holder = new PhotoViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);

            ImageBean bean = photos.get(position);
            holder.deleteView.setVisibility(View.GONE);
            // An entry whose path equals "添加" shows the add icon as a background; every other
            // entry is loaded from its URL by Glide into the thumbnail.
            if (bean.getNativepath().equals("添加")) {
                holder.thumbView.setBackgroundResource(R.mipmap.icon_case_add);
            } else {
                Glide.with(PoorHuDetail.this.getApplicationContext())
                        .load(bean.getNativepath())
                        .into(holder.thumbView);
            }
            return convertView;
        }

        /**
         * Created anew for each item; it is never stored on the view, so it only groups the two
         * image lookups.
         */
        class PhotoViewHolder {
            private ImageView thumbView;
            private ImageView deleteView;
        }
    }


}
