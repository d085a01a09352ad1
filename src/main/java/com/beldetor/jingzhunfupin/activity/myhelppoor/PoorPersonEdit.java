/*
 * Edits one poor household's record. The person id arrives as an Intent extra, loadDetail fetches
 * the record, and populateFields shows it as tappable rows. Each row opens an editor screen whose
 * result is written to the row and added to formParams, so formParams only holds the fields the
 * user changed. The Submit button first refreshes the audit status through loadAuditStatus.
 * submitOrAudit then either hands the parameters and photos to an auditor-chooser screen, or
 * uploads any changed photos before posting the form in submitForm. A photo grid backed by the
 * photos list and a Baidu LocationClient, whose fixes are posted as the household's coordinates,
 * run next to the form.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.CasePhotoActivity;
import com.beldetor.jingzhunfupin.activity.edit.HomePicActivity;
import com.beldetor.jingzhunfupin.bean.ChangzhuBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.PoorpersonDetialBean;
import com.beldetor.jingzhunfupin.bean.ProjectImage;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageDownloader;
import com.beldetor.jingzhunfupin.util.ImageEncoder;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.xutils.common.util.KeyValue;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One screen owns the household's form state: the displayed rows, the region codes, the photo list
 * and the pending formParams. Every network callback here writes back into these fields.
 */
public class PoorPersonEdit extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView submitButton;
    private LinearLayout publicLayout;
    private TextView publicText;
    private LinearLayout jianjieLayout;
    private TextView jianjieText;
    private LinearLayout huNameLayout;
    private TextView huNameText;
    private TextView leavePoorText;
    private LinearLayout huNumberLayout;
    private TextView huNumberText;
    private LinearLayout telLayout;
    private TextView telText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout dangyuanNameLayout;
    private TextView dangyuanNameText;
    private LinearLayout homeCountLayout;
    private TextView homeCountText;
    private LinearLayout tuopinLayout;
    private TextView tuopinText;
    private LinearLayout shibieLayout;
    private TextView shibieText;
    private LinearLayout jiahuaLayout;
    private TextView jiahuaText;
    private LinearLayout shuxingLayout;
    private TextView shuxingText;
    private LinearLayout mainCaseLayout;
    private TextView mainCaseText;
    private LinearLayout secondCaseLayout;
    private TextView secondCaseText;
    private LinearLayout bankNameLayout;
    private TextView bankNameText;
    private LinearLayout kaihuBankLayout;
    private TextView kaihuBankText;
    private LinearLayout bankNumberLayout;
    private TextView bankNumberText;
    private LinearLayout homePicLayout;
    private TextView homePicText;
    private LinearLayout wageLayout;
    private TextView wageText;
    private LinearLayout businessLayout;
    private TextView businessText;
    private LinearLayout transferLayout;
    private TextView transferText;
    private LinearLayout totalIncomeLayout;
    private TextView totalIncomeText;
    private LinearLayout perCapitaLayout;
    private TextView perCapitaText;
    private LinearLayout houseAreaLayout;
    private TextView houseAreaText;
    private LinearLayout houseStructureLayout;
    private TextView houseStructureText;
    private LinearLayout powerLayout;
    private TextView powerText;
    private LinearLayout townDistanceLayout;
    private TextView townDistanceText;
    private LinearLayout fuelLayout;
    private LinearLayout leavePoorLayout;
    private TextView fuelText;
    private LinearLayout waterLayout;
    private TextView waterText;
    private LinearLayout waterDifficultyLayout;
    private TextView waterDifficultyText;
    private LinearLayout toiletLayout;
    private TextView toiletText;
    private LinearLayout durableLayout;
    private TextView durableText;
    private TextView fetchLocationButton;
    private TextView locationText;

    /**
     * Request codes shared between onClick, which starts each editor, and the switch in
     * onActivityResult, which applies its result. These codes are only matched when the editor
     * returns result code 1001.
     */
    private static final int REQUEST_PUBLIC = 1;
    private static final int REQUEST_HOME_INTRO = 2;
    private static final int REQUEST_HU_NAME = 3;
    private static final int REQUEST_HU_ID = 4;
    private static final int REQUEST_TEL = 5;
    private static final int REQUEST_ADDRESS = 6;
    private static final int REQUEST_HOME_MEMBERS = 7;
    private static final int REQUEST_TUOPIN = 8;
    private static final int REQUEST_SHIBIE = 9;
    private static final int REQUEST_JIAHUA = 10;
    private static final int REQUEST_SHUXING = 11;
    private static final int REQUEST_MAIN_CASE = 12;
    private static final int REQUEST_SECOND_CASE = 13;
    private static final int REQUEST_LEAVE_POOR = 14;
    private static final int REQUEST_SPARE_15 = 15;
    private static final int REQUEST_BANK = 16;
    private static final int REQUEST_BANK_NUMBER = 17;
    private static final int REQUEST_SPARE_18 = 18;
    private static final int REQUEST_WAGE = 19;
    private static final int REQUEST_BUSINESS_INCOME = 20;
    private static final int REQUEST_TRANSFER_INCOME = 21;
    private static final int REQUEST_SPARE_22 = 22;
    private static final int REQUEST_PER_CAPITA_INCOME = 23;
    private static final int REQUEST_HOUSE_AREA = 24;
    private static final int REQUEST_HOUSE_STRUCTURE = 25;
    private static final int REQUEST_POWER = 26;
    private static final int REQUEST_TOWN_DISTANCE = 27;
    private static final int REQUEST_FUEL = 28;
    private static final int REQUEST_DRINKING_SOURCE = 29;
    private static final int REQUEST_DRINKING_DIFFICULTY = 30;
    private static final int REQUEST_TOILET = 31;
    private static final int REQUEST_DURABLE_GOODS = 32;
    /**
     * Camera request code, checked before the 1001 switch. It has to stay different from 0, the
     * request code used for the gallery picker.
     */
    private static final int REQUEST_TAKE_PHOTO = 1002;

    // 置为 true 时，页面回到前台后立即关闭
    public static boolean finishRequested = false;

    /**
     * These three intents are rebuilt at the start of every onClick, so extras put in for one row
     * never leak into the next editor opened.
     */
    Intent singleChoiceIntent;
    Intent multiChoiceIntent;
    Intent textIntent;
    /**
     * These hold the values loaded in populateFields.
     */
    private String telNum = "";
    private String credNumber = "";
    private String bankAcct = "";
    private MyGridView photoGrid;
    private boolean dataChanged = false;
    /**
     * The last element is always the "添加" sentinel that draws the add tile. Real photos occupy
     * indices 0 to size-2, so the displayed count is size-1. New photos are inserted at size-1 to
     * keep the sentinel last.
     */
    private ArrayList<ImageBean> photos = new ArrayList<ImageBean>();
    private PhotoAdapter photoAdapter;
    /**
     * Set when a photo is added or removed. It keeps the submit button enabled with no form
     * changes, and it sends submitOrAudit down the upload path.
     */
    private boolean photosChanged = false;
    private PopupWindow photoPopup;
    private Button makePhotoButton = null;
    private Button selectPhotoButton = null;
    private Button cancelPhotoButton = null;
    /**
     * Written by takePhoto before the camera starts and read when REQUEST_TAKE_PHOTO returns,
     * because the camera result intent is not used for the path.
     */
    private String tempPhotoPath = "";
    /**
     * Set by the submit tap. The next successful loadAuditStatus checks it to decide between
     * running submitOrAudit and only updating the star markers.
     */
    private boolean submitRequested = false;

    /**
     * Created on the first tap of the location button and replaced on each later tap. It is null
     * until then, which stopLocationClient allows for.
     */
    private LocationClient locationClient;
    /**
     * Written by LocationReceiver and read by submitAddress right after, in the same callback.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Collects only edited fields, keyed by the server's parameter names, plus the id and region
     * keys that onActivityResult refreshes. The same instance is posted by submitForm and copied
     * into a map for the audit screen.
     */
    RequestParams formParams = new RequestParams(ApiUrls.partyHomeUpdateUrl);
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * The household id from the launching intent. It is sent with the detail, residence, member
     * and address requests.
     */
    private String personId;
    private LinearLayout[] clickableLayouts;

    /**
     * This hook is left empty; views are wired in onCreate through findViewsAndLoadDetail.
     */
    @Override
    protected void initView() {

    }

    /**
     * This hook is left empty; data loading starts from findViewsAndLoadDetail.
     */
    @Override
    protected void initData() {

    }

    /**
     * This hook is left empty; each request here handles its own response in its own callback.
     */
    @Override
    protected void handleResponse(String response) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_hu_edit_activity);
        // The id has to be read before findViewsAndLoadDetail, because that method ends by calling
        // loadDetail, which posts this id.
        personId = getIntent().getStringExtra("pvtpsnId");

        findViewsAndLoadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before finish() means a true flag closes exactly one resumed screen.
        if (finishRequested) {
            finishRequested = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so LocationReceiver no longer writes into views of a destroyed
        // activity.
        stopLocationClient();
        super.onDestroy();
    }

    private void stopLocationClient() {
        if (locationClient != null) {
            // Unregistering comes before stop, so no fix that arrives while the client is stopping
            // reaches the listener.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Binds every view and click listener, seeds the photo grid with the add tile, and then starts
     * the detail request. The request is last because its callbacks write into the views bound
     * here.
     */
    private void findViewsAndLoadDetail() {
        backButton = (ImageView) findViewById(R.id.poor_title_back);
        submitButton = (TextView) findViewById(R.id.poor_title_right);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        publicLayout = (LinearLayout) findViewById(R.id.id_public_ll);
        publicText = (TextView) findViewById(R.id.id_public_tv);
        jianjieLayout = (LinearLayout) findViewById(R.id.home_jianjie_ll);
        jianjieText = (TextView) findViewById(R.id.home_jianjie_tv);
        huNameLayout = (LinearLayout) findViewById(R.id.hu_name_ll);
        huNameText = (TextView) findViewById(R.id.hu_name_tv);
        leavePoorText = (TextView) findViewById(R.id.tv_leave_poor);
        huNumberLayout = (LinearLayout) findViewById(R.id.hu_number_ll);
        huNumberText = (TextView) findViewById(R.id.hu_number_tv);
        telLayout = (LinearLayout) findViewById(R.id.tel_number_ll);
        telText = (TextView) findViewById(R.id.tel_number_tv);
        addressLayout = (LinearLayout) findViewById(R.id.home_address_ll);
        addressText = (TextView) findViewById(R.id.home_address_tv);
        dangyuanNameLayout = (LinearLayout) findViewById(R.id.dangyuan_name_ll);
        dangyuanNameText = (TextView) findViewById(R.id.dangyuan_name_tv);
        homeCountLayout = (LinearLayout) findViewById(R.id.home_count_ll);
        homeCountText = (TextView) findViewById(R.id.home_count_tv);
        tuopinLayout = (LinearLayout) findViewById(R.id.tuopinbiaozhi_ll);
        tuopinText = (TextView) findViewById(R.id.tuopinbiaozhi_tv);
        shibieLayout = (LinearLayout) findViewById(R.id.shibie_biaozhun_ll);
        shibieText = (TextView) findViewById(R.id.shibie_biaozhun_tv);
        jiahuaLayout = (LinearLayout) findViewById(R.id.jiahua_shengyu_ll);
        jiahuaText = (TextView) findViewById(R.id.jiahua_shengyu_tv);
        shuxingLayout = (LinearLayout) findViewById(R.id.poor_shuxing_ll);
        shuxingText = (TextView) findViewById(R.id.poor_shuxing_tv);
        mainCaseLayout = (LinearLayout) findViewById(R.id.main_poor_case_ll);
        mainCaseText = (TextView) findViewById(R.id.main_poor_case_tv);
        secondCaseLayout = (LinearLayout) findViewById(R.id.second_poor_case_ll);
        secondCaseText = (TextView) findViewById(R.id.second_poor_case_tv);
        bankNameLayout = (LinearLayout) findViewById(R.id.bank_name_ll);
        bankNameText = (TextView) findViewById(R.id.bank_name_tv);
        kaihuBankLayout = (LinearLayout) findViewById(R.id.kaihu_bank_ll);
        kaihuBankText = (TextView) findViewById(R.id.kaihu_bank_tv);
        bankNumberLayout = (LinearLayout) findViewById(R.id.bank_number_ll);
        bankNumberText = (TextView) findViewById(R.id.bank_number_tv);
        homePicLayout = (LinearLayout) findViewById(R.id.home_pic_ll);
        homePicText = (TextView) findViewById(R.id.home_pic_tv);
        photoGrid = (MyGridView) findViewById(R.id.gv_photos);
        wageLayout = (LinearLayout) findViewById(R.id.gongzi_shouru_ll);
        wageText = (TextView) findViewById(R.id.gongzi_shouru_tv);
        businessLayout = (LinearLayout) findViewById(R.id.home_jingying_ll);
        businessText = (TextView) findViewById(R.id.home_jingying_tv);
        transferLayout = (LinearLayout) findViewById(R.id.zhuanyi_shouru_ll);
        transferText = (TextView) findViewById(R.id.zhuanyi_shouru_tv);
        totalIncomeLayout = (LinearLayout) findViewById(R.id.home_totle_shouru_ll);
        totalIncomeText = (TextView) findViewById(R.id.home_totle_shouru_tv);
        perCapitaLayout = (LinearLayout) findViewById(R.id.home_renjun_shouru_ll);
        perCapitaText = (TextView) findViewById(R.id.home_renjun_shouru_tv);
        houseAreaLayout = (LinearLayout) findViewById(R.id.zhufang_mianji_ll);
        houseAreaText = (TextView) findViewById(R.id.zhufang_mianji_tv);
        houseStructureLayout = (LinearLayout) findViewById(R.id.fangwu_jiegou_ll);
        houseStructureText = (TextView) findViewById(R.id.fangwu_jiegou_tv);
        powerLayout = (LinearLayout) findViewById(R.id.tongdian_qingkuang_ll);
        powerText = (TextView) findViewById(R.id.tongdian_qingkuang_tv);
        townDistanceLayout = (LinearLayout) findViewById(R.id.xiangzhen_juli_ll);
        townDistanceText = (TextView) findViewById(R.id.xiangzhen_juli_tv);
        fuelLayout = (LinearLayout) findViewById(R.id.ranliao_leixing_ll);
        leavePoorLayout = (LinearLayout) findViewById(R.id.ll_leave_poor);
        fuelText = (TextView) findViewById(R.id.ranliao_leixing_tv);
        waterLayout = (LinearLayout) findViewById(R.id.yinshui_qingkuang_ll);
        waterText = (TextView) findViewById(R.id.yinshui_qingkuang_tv);
        waterDifficultyLayout = (LinearLayout) findViewById(R.id.yinshui_kunnan_ll);
        waterDifficultyText = (TextView) findViewById(R.id.yinshui_kunnan_tv);
        toiletLayout = (LinearLayout) findViewById(R.id.cesuo_leixing_ll);
        toiletText = (TextView) findViewById(R.id.cesuo_leixing_tv);
        durableLayout = (LinearLayout) findViewById(R.id.naiyong_xiaofeipin_ll);
        durableText = (TextView) findViewById(R.id.naiyong_xiaofeipin_tv);
        fetchLocationButton = (TextView) findViewById(R.id.tv_huoqu);
        fetchLocationButton.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.tv_weizhi);

        // Every row in this array routes taps to onClick. dangyuanNameLayout is not in it, so that
        // row gets no click listener.
        clickableLayouts = new LinearLayout[]{publicLayout, jianjieLayout, huNameLayout,
                huNumberLayout, telLayout, addressLayout, homeCountLayout, tuopinLayout, shibieLayout, jiahuaLayout,
                shuxingLayout, mainCaseLayout, secondCaseLayout, bankNameLayout,
                kaihuBankLayout, bankNumberLayout, homePicLayout, wageLayout,
                businessLayout, transferLayout, totalIncomeLayout, perCapitaLayout,
                houseAreaLayout, houseStructureLayout, powerLayout,
                townDistanceLayout, fuelLayout, waterLayout, waterDifficultyLayout,
                toiletLayout, durableLayout, leavePoorLayout};

        for (int i = 0; i < clickableLayouts.length; i++) {
            clickableLayouts[i].setOnClickListener(this);
        }

        starImage1 = (ImageView) findViewById(R.id.xingxing1);
        starImage2 = (ImageView) findViewById(R.id.xingxing2);
        starImage3 = (ImageView) findViewById(R.id.xingxing3);
        starImage4 = (ImageView) findViewById(R.id.xingxing4);
        starImage5 = (ImageView) findViewById(R.id.xingxing5);
        starImage6 = (ImageView) findViewById(R.id.xingxing6);
        starImage7 = (ImageView) findViewById(R.id.xingxing7);
        starImage8 = (ImageView) findViewById(R.id.xingxing8);
        starImage9 = (ImageView) findViewById(R.id.xingxing9);
        starImage10 = (ImageView) findViewById(R.id.xingxing10);
        starImage11 = (ImageView) findViewById(R.id.xingxing11);
        starImage12 = (ImageView) findViewById(R.id.xingxing12);
        starImage13 = (ImageView) findViewById(R.id.xingxing13);
        starImage14 = (ImageView) findViewById(R.id.xingxing14);
        starImage15 = (ImageView) findViewById(R.id.xingxing15);
        starImage16 = (ImageView) findViewById(R.id.xingxing16);
        starImage17 = (ImageView) findViewById(R.id.xingxing17);
        starImage18 = (ImageView) findViewById(R.id.xingxing18);
        starImage19 = (ImageView) findViewById(R.id.xingxing19);
        starImage20 = (ImageView) findViewById(R.id.xingxing20);
        // Twenty star markers. loadAuditStatus shows or hides them all together, based on
        // regnCode.
        starImages = new ImageView[]{starImage1, starImage2, starImage3, starImage4,
                starImage5, starImage6, starImage7, starImage8, starImage9, starImage10,
                starImage11, starImage12, starImage13, starImage14, starImage15,
                starImage16, starImage17, starImage18, starImage19, starImage20};

        // Starts the list with only the sentinel, so a fresh grid shows just the add tile and a
        // count of 0. The same list object is then passed to the PersonDataBean singleton.
        photos.clear();
        ImageBean bean = new ImageBean();
        bean.setNativepath("添加");
        photos.add(bean);
        PersonDataBean.getInstance().setList_photos(photos);

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tenth tile at index 9 is reached only when nine photos plus the sentinel
                // fill the list, so this branch caps the grid at nine photos. For example, with
                // size 10, tapping index 9 shows the limit toast instead of the picker.
                if (photos.size() == 10 && position == 9) {
                    ToastUtils.show(PoorPersonEdit.this, "最多添加9张");
                } else {
                    // The last position is always the sentinel, so tapping it opens the camera or
                    // gallery choice.
                    if (position == photos.size() - 1) {
                        showPhotoPopup(getWindow().getDecorView());
                    } else {
                        // Any other tile is a real photo, and tapping it deletes that photo at
                        // once, with no confirmation. The flag is set before the button refresh so
                        // the button stays enabled.
                        photosChanged = true;
                        updateSubmitButton();
                        photos.remove(position);
                        // The whole adapter is replaced rather than notified of the change. Its
                        // getView reads the shared photos list directly.
                        photoAdapter = new PhotoAdapter(PoorPersonEdit.this);
                        photoGrid.setAdapter(photoAdapter);
                        int count = photos.size() - 1;
                        homePicText.setText("共 " + count + " 张图片");
                    }
                }
            }
        });

        loadDetail();
    }

    /**
     * 显示照片选择弹出窗口
     */
    private void showPhotoPopup(View parentView) {
        // The popup view is inflated once and kept. Later calls only re-show it, and the three
        // button listeners are re-bound on every show.
        if (photoPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.work_pop_make_photo, null, true);
            makePhotoButton = (Button) popupView.findViewById(R.id.make_photo_btn);
            selectPhotoButton = (Button) popupView
                    .findViewById(R.id.select_photo_btn);
            cancelPhotoButton = (Button) popupView.findViewById(R.id.cancel);
            photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // A background drawable together with outside touch lets a tap outside the popup close it,
        // and focus lets it receive key events.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(parentView, Gravity.TOP, 0, 0);

        makePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // takePhoto starts the camera first, and the popup is dismissed after that.
                takePhoto();
                photoPopup.dismiss();
            }
        });
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds one empty ProjectImage per real photo already in the grid. For example, 3
                // photos plus the sentinel give a list of 3. This list goes to the singleton
                // before CasePhotoActivity opens.
                ArrayList<ProjectImage> list = new ArrayList<ProjectImage>();
                for (int i = 0; i < photos.size() - 1; i++) {
                    ProjectImage image = new ProjectImage();
                    list.add(image);
                }
                PersonDataBean.getInstance().setImageList(list);
                Intent in = new Intent();
                in.setClass(PoorPersonEdit.this, CasePhotoActivity.class);
                // Request code 0 pairs with the result code 6 branch in onActivityResult, which
                // adds the chosen paths.
                startActivityForResult(in, 0);

                photoPopup.dismiss();
            }
        });

        cancelPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checked for null, though this listener only exists after the popup has been
                // built.
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });
    }

    /**
     * Names the output file after the current time in milliseconds, under a fupin folder on
     * external storage. The camera is told to write the full-size image there through
     * EXTRA_OUTPUT.
     */
    public void takePhoto() {
        String fileName = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/fupin/",
                fileName + ".jpg");
        // A new name normally does not exist yet, so this creates the folder. If a file with the
        // same name does exist, it is deleted so the camera writes a fresh one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // The path is saved before the camera starts, because on REQUEST_TAKE_PHOTO the returned
        // Intent is not read for the path.
        tempPhotoPath = file.getPath();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        this.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Raw detail response. populateFields and the residence fallback in loadResidenceInfo both
     * read from it.
     */
    private PoorpersonDetialBean detailBean;
    /**
     * Residence coordinate record. It stays null until loadResidenceInfo succeeds, and
     * submitAddress refuses to post while it is null.
     */
    private ChangzhuBean residenceBean;
    /**
     * Comma-separated server photo paths from the detail record, also passed to HomePicActivity.
     */
    private String filePaths;
    private TextView tipsText;
    private String briefDesc;
    /**
     * Region values taken from the detail and replaced by the address editor's result. townCode is
     * the key loadAuditStatus sends.
     */
    private String townCode;
    private String cntyCode;
    private String adminVllgCode;
    private String supportModeName;
    /**
     * Audit flags from the last loadAuditStatus. submitOrAudit takes the auditor route only when
     * both equal "1".
     */
    private String regnCode;
    private String isFlag;
    private String townName;
    private String cntyName;
    private String adminVllgName;
    private String villageGroupCount;
    private String pvtAddress;
    private String povertyTime;
    private String attrName;
    private String attrDesc;

    /**
     * Shows the loading view and posts the person id. The success path hides it later, in
     * loadResidenceInfo or loadAuditStatus, and the error path hides it here.
     */
    private void loadDetail() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.homeDetailUrl);
        params.addParameter("pvtpsnId", personId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // Gson maps the response onto PoorpersonDetialBean. The detail fields are read
                // from its object member.
                detailBean = gson.fromJson(s, PoorpersonDetialBean.class);
                // populateFields runs first because it sets townCode, which loadAuditStatus sends.
                // It also sets detailBean.object, which the residence fallback reads. The two
                // follow-up requests then run at the same time.
                populateFields();
                loadResidenceInfo();
                loadAuditStatus();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                hideLoading();
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage5;
    private ImageView starImage6;
    private ImageView starImage7;
    private ImageView starImage9;
    private ImageView starImage10;
    private ImageView starImage11;
    private ImageView starImage13;
    private ImageView starImage14;
    private ImageView starImage4;
    private ImageView starImage15;
    private ImageView starImage12;
    private ImageView starImage16;
    private ImageView starImage19;
    private ImageView starImage8;
    private ImageView starImage17;
    private ImageView starImage18;
    private ImageView starImage20;
    private ImageView[] starImages;

    /**
     * Posts the current townCode and reads regnCode and isFlag. A tap on Submit makes this
     * callback continue into submitOrAudit. Otherwise it only shows or hides the required-field
     * markers.
     */
    private void loadAuditStatus() {
        RequestParams params = new RequestParams(ApiUrls.auditRegnUrl);
        params.addParameter("townCode", townCode);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Loading is hidden before parsing, so a bad response still clears it.
                hideLoading();
                try {
                    JSONObject json = new JSONObject(s);
                    // A returnCode of "0" means success for this endpoint. Any other code shows
                    // the server's returnMessage.
                    if (json.getString("returnCode").equals("0")) {
                        JSONObject jsonObject = json.getJSONObject("bean");
                        regnCode = jsonObject.getString("regnCode");
                        isFlag = jsonObject.getString("isFlag");
                        if (submitRequested) {
                            // The flag is cleared before submitOrAudit runs, so a later status
                            // refresh does not submit again.
                            submitRequested = false;
                            submitOrAudit();
                        } else {
                            // With regnCode "1", the tip text and all twenty stars are shown. Any
                            // other value hides them.
                            if (regnCode.equals("1")) {
                                tipsText.setVisibility(View.VISIBLE);

                                for (int i = 0; i < starImages.length; i++) {
                                    starImages[i].setVisibility(View.VISIBLE);
                                }
                            } else {
                                tipsText.setVisibility(View.GONE);

                                for (int i = 0; i < starImages.length; i++) {
                                    starImages[i].setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        String msg = json.getString("returnMessage");
                        ToastUtils.show(PoorPersonEdit.this, msg);
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed. The loading view was already hidden
                    // above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Chooses between two routes. When both audit flags are "1", the changes go to
     * ChooseAuditingPeople as a map and are not posted here. Otherwise changed photos are uploaded
     * and then submitForm posts, or submitForm posts at once. regnCode and isFlag are non-null
     * here because loadAuditStatus has just set them.
     */
    private void submitOrAudit() {
        if (regnCode.equals("1") && isFlag.equals("1")) {
            formParams.addParameter("pvtpsnId", personId);
            HashMap<String, String> map = new HashMap<>();
				// Query-string and body parameters are both flattened into one map. A key that
				// appears more than once keeps only its last value, since HashMap keys are unique.
				for (KeyValue kv : formParams.getQueryStringParams()) map.put(kv.key, kv.getValueStrOrNull());
				for (KeyValue kv : formParams.getBodyParams()) map.put(kv.key, kv.getValueStrOrNull());
            Intent intent = new Intent(this, ChooseAuditingPeople.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", map);
            // The type extra "0" and the two region codes go with the map, so the next screen
            // knows the route and the region.
            intent.putExtra("type", "0");
            intent.putExtra("townCode", townCode);
            intent.putExtra("adminVllgCode", adminVllgCode);

            // size() > 1 means there is at least one real photo beside the sentinel. Photos go
            // along only when they changed. The loop stops at size-2, so the sentinel is never
            // renamed or sent.
            if (photosChanged && photos != null && photos.size() > 1) {
                for (int i = 0; i < photos.size() - 1; i++) {
                    String name = StringUtils.getFileName(photos.get(i).getNativepath());
                    photos.get(i).setFileName(name);
                    // Photos loaded from the server keep the ApiUrls.fileBaseUrl prefix on
                    // their path. They are repointed to the local copy under
                    // Constants.FUPIN_DIR_PATH, the same file populateFields checks for and
                    // downloads, so the image is read from disk.
                    if (photos.get(i).getNativepath().contains(ApiUrls.fileBaseUrl)) {
                        photos.get(i).setNativepath(Constants.FUPIN_DIR_PATH + name);
                    }
                }
                bundle.putSerializable("image", photos);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Each uploadPhoto call is asynchronous, so the loop starts every upload before any
            // answer comes back. The upload callbacks call submitForm once the success count
            // equals the photo count.
            if (photosChanged && photos != null && photos.size() > 1) {
                // Counters are reset before the loop so results from an earlier attempt are not
                // counted again.
                uploadOk = true;
                uploadedCount = 0;
                uploadedPaths = "";
                for (int i = 0; i < photos.size() - 1; i++) {
                    if (!uploadOk) {
                        break;
                    }

                    // The file name is set before upload because uploadPhoto sends it as the
                    // filename parameter.
                    String name = StringUtils.getFileName(photos.get(i).getNativepath());
                    photos.get(i).setFileName(name);
                    if (photos.get(i).getNativepath().contains(ApiUrls.fileBaseUrl)) {
                        photos.get(i).setNativepath(Constants.FUPIN_DIR_PATH + name);
                    }
                    uploadPhoto(i);
                }
            } else {
                // With no photo change, the form is posted at once with whatever formParams holds.
                submitForm();
            }
        }
    }

    /**
     * Fetches the stored residence coordinate record for this person under a fixed coordinate-type
     * code. The result is kept in residenceBean so submitAddress can post region fields with each
     * location fix.
     */
    private void loadResidenceInfo() {
        RequestParams params = new RequestParams(ApiUrls.queryCoordInfoUrl);
        params.addParameter("rltObjId", personId);
        params.addParameter("coordTypeCd", "200101");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // This also hides the loading view, because it can finish after loadAuditStatus.
                hideLoading();
                Gson gson = new Gson();
                residenceBean = gson.fromJson(s, ChangzhuBean.class);
                // A return code ending in "00" is treated as an existing record. Otherwise the
                // empty bean is filled with the province-to-village names and codes from the
                // detail record and the person id, so submitAddress still has a full region.
                if (!residenceBean.getBean().getRtnCd().endsWith("00")) {
                    residenceBean.getBean().setProvCode(detailBean.object.provCode);
                    residenceBean.getBean().setProvName(detailBean.object.provNm);
                    residenceBean.getBean().setCityName(detailBean.object.cityNm);
                    residenceBean.getBean().setCityCode(detailBean.object.cityCode);
                    residenceBean.getBean().setCntyName(detailBean.object.cntyNm);
                    residenceBean.getBean().setCntyCode(detailBean.object.cntyCode);
                    residenceBean.getBean().setTownName(detailBean.object.townNm);
                    residenceBean.getBean().setTownCode(detailBean.object.townCode);
                    residenceBean.getBean().setAdminVllgName(detailBean.object.adminVllgNm);
                    residenceBean.getBean().setAdminVllgCode(detailBean.object.adminVllgCode);
                    residenceBean.getBean().setRltObjId(personId);
                } else {
                    // The stored detailed address is shown only when the record carries a county
                    // code.
                    if (StringUtils.isNotEmpty(residenceBean.getBean().getCntyCode())) {
                        String _address = residenceBean.getBean().getDtldAddr();
                        locationText.setText(_address);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error residenceBean stays null, and submitAddress then reports failure.
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Copies the detail record into the rows and into the fields that later editor screens
     * receive. It also adds server photos to the grid and fetches missing local copies.
     */
    private void populateFields() {
        huNameText.setText(detailBean.object.pvtpsnName);
        String loginUserFlag = detailBean.object.loginUserFlag;
        filePaths = detailBean.object.filePaths;
        if (StringUtils.isNotEmpty(filePaths)) {
            // Each path is inserted at index 0, so the sentinel stays last and server photos
            // appear in reverse order. For example, "a.jpg,b.jpg" gives [b, a, 添加]. The
            // fileBaseUrl prefix marks these entries, and submitOrAudit later swaps that prefix
            // for the local path.
            String[] pathArray = StringUtils.split(filePaths, ",");
            for (int i = 0; i < pathArray.length; i++) {
                String name = StringUtils.getFileName(pathArray[i]);
                ImageBean bean = new ImageBean();
                bean.setNativepath(ApiUrls.fileBaseUrl + pathArray[i]);
                photos.add(0, bean);
                // A copy is downloaded only when Constants.FUPIN_DIR_PATH does not already have a
                // file of that name. That is the local path submitOrAudit later points these
                // photos at.
                File file = new File(Constants.FUPIN_DIR_PATH + name);
                if (!file.exists()) {
                    ImageDownloader.loadImage(name, ApiUrls.fileBaseUrl + pathArray[i], this);
                }
            }
        }
        photoAdapter = new PhotoAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        int count = photos.size() - 1;
        homePicText.setText("共 " + count + " 张图片");
        // "0" shows 否 and "1" shows 是. An empty flag clears the row, and any other value leaves
        // the row as it was.
        if (TextUtils.isEmpty(loginUserFlag)) {
            publicText.setText("");
        } else if (loginUserFlag.equals("0")) {
            publicText.setText("否");
        } else if (loginUserFlag.equals("1")) {
            publicText.setText("是");
        }

        briefDesc = detailBean.object.pvrtBrfDesc;
        jianjieText.setText(briefDesc);

        credNumber = detailBean.object.credNum;
        huNumberText.setText(credNumber);

        telNum = detailBean.object.telnum;
        telText.setText(telNum);

        addressText.setText(detailBean.object.pvtAddress);
        // The address and region values are kept in fields because the address editor is opened
        // with them and returns replacements.
        pvtAddress = detailBean.object.pvtAddress;
        townName = detailBean.object.townNm;
        townCode = detailBean.object.townCode;
        cntyName = detailBean.object.cntyNm;
        cntyCode = detailBean.object.cntyCode;
        adminVllgName = detailBean.object.adminVllgNm;
        adminVllgCode = detailBean.object.adminVllgCode;
        villageGroupCount = detailBean.object.vlgrUbtyGrpCnt;

        supportModeName = detailBean.object.supportModeNm;
        leavePoorText.setText(detailBean.object.supportModeNm);

        // Member names are split on "、". Three or more names show the first three followed by
        // "...". For example, "A、B、C、D" shows "A、B、C...", and exactly three names get the "..."
        // too.
        if (StringUtils.isNotEmpty(detailBean.object.memberNm)) {
            String[] memberArray = detailBean.object.memberNm.split("、");
            if (memberArray != null && memberArray.length >= 3) {
                homeCountText.setText(memberArray[0] + "、" + memberArray[1] + "、" + memberArray[2] + "...");
            } else {
                homeCountText.setText(detailBean.object.memberNm);
            }
        } else {
            homeCountText.setText("");
        }

        // Two or more paired members show the first two plus the total from twinningNum. For
        // example, "A、B、C" with count 3 shows "A、B等3人". A single name is shown as it is.
        if (StringUtils.isNotEmpty(detailBean.object.twinning)) {
            String[] dangyuanArray = detailBean.object.twinning.split("、");
            if (dangyuanArray != null && dangyuanArray.length >= 2) {
                dangyuanNameText.setText(dangyuanArray[0] + "、" + dangyuanArray[1] + "等" + detailBean.object.twinningNum + "人");
            } else {
                dangyuanNameText.setText(detailBean.object.twinning);
            }
        } else {
            dangyuanNameText.setText("");
        }

        tuopinText.setText(detailBean.object.ovcpvtFlag);
        shibieText.setText(detailBean.object.idntifStdTypeNm);
        jiahuaText.setText(detailBean.object.famplnTypeNm);
        shuxingText.setText(detailBean.object.pvtpsnAttrNm);
        mainCaseText.setText(detailBean.object.cuspvtRsnNm);
        secondCaseText.setText(detailBean.object.affixCuspvtRsnCd);
        // The account-name row is filled from the household head's name, pvtpsnName.
        bankNameText.setText(detailBean.object.pvtpsnName);
        kaihuBankText.setText(detailBean.object.opaccBankNm);
        // The poverty time and main-cause attribute fields are kept only so their editors can be
        // opened with them.
        povertyTime = detailBean.object.ovcpvtTime;
        attrName = detailBean.object.pvtattrCdNM;
        attrDesc = detailBean.object.pvtattrDesc;
        bankAcct = detailBean.object.opaccBankAcct;
        bankNumberText.setText(bankAcct);

        // An empty income counts as 0 in the total and is shown as "0". A non-numeric value makes
        // Double.parseDouble throw NumberFormatException here.
        double wage_double = TextUtils.isEmpty(detailBean.object.rcpymtTypeCdWg) ? 0
                : Double.parseDouble(detailBean.object.rcpymtTypeCdWg);
        double business_double = TextUtils.isEmpty(detailBean.object.rcpymtTypeCdMg) ? 0
                : Double.parseDouble(detailBean.object.rcpymtTypeCdMg);
        double transfer_double = TextUtils.isEmpty(detailBean.object.rcpymtTypeCdTf) ? 0
                : Double.parseDouble(detailBean.object.rcpymtTypeCdTf);
        if (StringUtils.isNotEmpty(detailBean.object.rcpymtTypeCdWg)) {
            wageText.setText(detailBean.object.rcpymtTypeCdWg);
        } else {
            wageText.setText("0");
        }
        if (StringUtils.isNotEmpty(detailBean.object.rcpymtTypeCdMg)) {
            businessText.setText(detailBean.object.rcpymtTypeCdMg);
        } else {
            businessText.setText("0");
        }
        if (StringUtils.isNotEmpty(detailBean.object.rcpymtTypeCdTf)) {
            transferText.setText(detailBean.object.rcpymtTypeCdTf);
        } else {
            transferText.setText("0");
        }
        // The total is the sum as a double. For example, "1200", "300" and "" give "1500.0". The
        // per-capita value is shown as received and is not part of this sum.
        totalIncomeText.setText(wage_double + business_double + transfer_double + "");
        perCapitaText.setText(detailBean.object.fmlyAverageImcome);
        houseAreaText.setText(detailBean.object.housingArea);
        houseStructureText.setText(detailBean.object.mainStructHousing);

        powerText.setText(detailBean.object.powerCondition);
        townDistanceText.setText(detailBean.object.townDistance);
        fuelText.setText(detailBean.object.fuelTypeStr);
        waterText.setText(detailBean.object.drinkingSituation);
        waterDifficultyText.setText(detailBean.object.drinkingDifficulty);
        toiletText.setText(detailBean.object.toiletType);
        durableText.setText(detailBean.object.nyPrcStr);
    }

    /**
     * Routes a tap either to an action (location, back, submit) or to an editor screen. Each
     * editor gets the row's current text in "data" and a title. Coded lists also get a queryType
     * that the choice screen looks up.
     */
    @Override
    public void onClick(View v) {
        singleChoiceIntent = new Intent(this, PoorEditSingleChoice.class);
        multiChoiceIntent = new Intent(this, PoorEditMultiChoice.class);
        textIntent = new Intent(this, PoorEditText.class);
        switch (v.getId()) {
            case R.id.tv_huoqu:
                // Location is fetched only on demand. Each fix is shown and posted by
                // LocationReceiver.
                startLocation();
                break;
            case R.id.poor_title_back:
                finish();
                break;
            case R.id.poor_title_right:
                // Submit does not post here. It refreshes the audit status, and the callback
                // continues into submitOrAudit because submitRequested is set.
                submitRequested = true;
                loadAuditStatus();
                break;
            case R.id.hu_name_ll: // 户主
                textIntent.putExtra("data", huNameText.getText().toString());
                textIntent.putExtra("title", "户主");
                startActivityForResult(textIntent, REQUEST_HU_NAME);
                break;
            case R.id.home_jianjie_ll: // 家庭简介
                Intent intentMore = new Intent(PoorPersonEdit.this,
                        PoorEditTextMore.class);
                intentMore.putExtra("data", jianjieText.getText().toString());
                intentMore.putExtra("title", "家庭简介");
                startActivityForResult(intentMore, REQUEST_HOME_INTRO);
                break;
            case R.id.home_count_ll: // 家庭成员
                // Members and photos open with startActivity, without a result, so those screens
                // never change formParams here.
                Intent intentMembers = new Intent(PoorPersonEdit.this,
                        PoorpersonHomeEditActivity.class);

                intentMembers.putExtra("pvtpsnId", personId);
                startActivity(intentMembers);
                break;
            case R.id.id_public_ll: // 是否公开
                // The public-flag editor is opened with an empty queryType.
                singleChoiceIntent.putExtra("queryType", "");
                singleChoiceIntent.putExtra("title", "是否公开");
                singleChoiceIntent.putExtra("data", publicText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_PUBLIC);
                break;
            case R.id.hu_number_ll: // 户主身份证号
                Intent idIntent = new Intent(PoorPersonEdit.this,
                        PoorEditTextId.class);
                idIntent.putExtra("data", huNumberText.getText().toString());
                idIntent.putExtra("title", "户主身份证号");
                startActivityForResult(idIntent, REQUEST_HU_ID);
                break;
            case R.id.tel_number_ll: // 户主联系方式
                textIntent.putExtra("data", telText.getText().toString());
                textIntent.putExtra("title", "户主联系方式");
                startActivityForResult(textIntent, REQUEST_TEL);
                break;
            case R.id.home_address_ll: // 家庭地址
                // The editor receives the current region names and codes, and its result replaces
                // them in onActivityResult.
                startActivityForResult(new Intent(PoorPersonEdit.this, PoorEditHomeAddress.class).
                                putExtra("pvtpsnId", personId).
                                putExtra("type", "h1").
                                putExtra("cntyCode", cntyCode).
                                putExtra("townNm", townName).
                                putExtra("townCode", townCode).
                                putExtra("adminVllgNm", adminVllgName).
                                putExtra("adminVllgCode", adminVllgCode).
                                putExtra("pvtAddress", pvtAddress).
                                putExtra("vlgrUbtyGrpCnt", villageGroupCount).
                                putExtra("cntyNm", cntyName)
                        , REQUEST_ADDRESS);
                break;
            case R.id.tuopinbiaozhi_ll: // 脱贫标识
                Intent tuoIntent = new Intent(this, TuoPinBiaozhiEditActivity.class);
                // The poverty-exit editor gets the person id, the current label and the stored
                // exit time.
                tuoIntent.putExtra("id", personId);
                tuoIntent.putExtra("data", tuopinText.getText());
                tuoIntent.putExtra("time", povertyTime);
                startActivityForResult(tuoIntent, REQUEST_TUOPIN);
                break;
            case R.id.shibie_biaozhun_ll: // 识别标准
                singleChoiceIntent.putExtra("title", "识别标准");
                singleChoiceIntent.putExtra("queryType", "1801");
                singleChoiceIntent.putExtra("data", shibieText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_SHIBIE);
                break;
            case R.id.jiahua_shengyu_ll: // 计划生育
                singleChoiceIntent.putExtra("title", "计划生育户");
                singleChoiceIntent.putExtra("queryType", "1802");
                singleChoiceIntent.putExtra("data", jiahuaText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_JIAHUA);
                break;
            case R.id.poor_shuxing_ll: // 贫困户属性
                singleChoiceIntent.putExtra("title", "贫困户属性");
                singleChoiceIntent.putExtra("queryType", "1803");
                singleChoiceIntent.putExtra("data", shuxingText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_SHUXING);
                break;
            case R.id.main_poor_case_ll: // 主要致贫原因
                Intent mainIntent = new Intent(PoorPersonEdit.this,
                        PoorReasonActivity.class);
                // The main-cause editor gets the current name, attribute name and description. Its
                // result updates attrName and attrDesc for the next open.
                mainIntent.putExtra("id", personId);
                mainIntent.putExtra("name", mainCaseText.getText());
                mainIntent.putExtra("itemName", attrName);
                mainIntent.putExtra("content", attrDesc);
                startActivityForResult(mainIntent, REQUEST_MAIN_CASE);
                break;
            case R.id.second_poor_case_ll: // 次要致贫原因
                multiChoiceIntent.putExtra("title", "次要致贫原因");
                multiChoiceIntent.putExtra("queryType", "1817");
                multiChoiceIntent.putExtra("data", secondCaseText.getText().toString().trim());
                startActivityForResult(multiChoiceIntent, REQUEST_SECOND_CASE);
                break;
            case R.id.ll_leave_poor:
                // This editor is opened without a queryType extra. Since singleChoiceIntent was
                // just rebuilt, none is carried over from an earlier tap.
                singleChoiceIntent.putExtra("title", "脱贫措施");
                singleChoiceIntent.putExtra("data", leavePoorText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_LEAVE_POOR);
                break;
            case R.id.kaihu_bank_ll: // 开户银行
                textIntent.putExtra("data", kaihuBankText.getText().toString());
                textIntent.putExtra("title", "开户银行");
                startActivityForResult(textIntent, REQUEST_BANK);
                break;
            case R.id.bank_number_ll: // 银行账号
                textIntent.putExtra("data", bankNumberText.getText().toString());
                textIntent.putExtra("title", "银行账号");
                startActivityForResult(textIntent, REQUEST_BANK_NUMBER);
                break;
            case R.id.home_pic_ll:
                Intent picIntent = new Intent(PoorPersonEdit.this, HomePicActivity.class);
                picIntent.putExtra("pvtpsnId", personId);
                picIntent.putExtra("filepaths", filePaths);
                startActivity(picIntent);
                break;
            case R.id.gongzi_shouru_ll: // 工资性收入
                textIntent.putExtra("data", wageText.getText().toString());
                textIntent.putExtra("title", "工资性收入(元)");
                startActivityForResult(textIntent, REQUEST_WAGE);
                break;
            case R.id.home_jingying_ll: // 家庭经营性收入
                textIntent.putExtra("data", businessText.getText().toString());
                textIntent.putExtra("title", "家庭经营性收入(元)");
                startActivityForResult(textIntent, REQUEST_BUSINESS_INCOME);
                break;
            case R.id.zhuanyi_shouru_ll: // 转移性收入
                textIntent.putExtra("data", transferText.getText().toString());
                textIntent.putExtra("title", "转移性收入(元)");
                startActivityForResult(textIntent, REQUEST_TRANSFER_INCOME);
                break;
            case R.id.home_renjun_shouru_ll: // 家庭人均纯收入
                textIntent.putExtra("data", perCapitaText.getText().toString());
                textIntent.putExtra("title", "家庭人均纯收入(元)");
                startActivityForResult(textIntent, REQUEST_PER_CAPITA_INCOME);
                break;
            case R.id.zhufang_mianji_ll: // 住房面积
                // The "平方米" unit added for display in onActivityResult is removed here, so the
                // editor starts from the bare number.
                textIntent.putExtra("data", houseAreaText.getText().toString().replace("平方米", ""));
                textIntent.putExtra("title", "住房面积(平方米)");
                startActivityForResult(textIntent, REQUEST_HOUSE_AREA);
                break;
            case R.id.fangwu_jiegou_ll: // 房屋结构
                singleChoiceIntent.putExtra("title", "房屋主要结构");
                singleChoiceIntent.putExtra("queryType", "1402");
                singleChoiceIntent.putExtra("data", houseStructureText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_HOUSE_STRUCTURE);
                break;
            case R.id.tongdian_qingkuang_ll: // 通电状况
                singleChoiceIntent.putExtra("title", "通电状况");
                singleChoiceIntent.putExtra("queryType", "1301");
                singleChoiceIntent.putExtra("data", powerText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_POWER);
                break;
            case R.id.xiangzhen_juli_ll: // 乡镇距离
                textIntent.putExtra("data", townDistanceText.getText().toString());
                textIntent.putExtra("title", "最近的乡镇集市距离(公里)");
                startActivityForResult(textIntent, REQUEST_TOWN_DISTANCE);
                break;
            case R.id.ranliao_leixing_ll: // 燃料类型
                multiChoiceIntent.putExtra("title", "燃料类型");
                multiChoiceIntent.putExtra("queryType", "1303");
                multiChoiceIntent.putExtra("data", fuelText.getText().toString().trim());
                startActivityForResult(multiChoiceIntent, REQUEST_FUEL);
                break;
            case R.id.yinshui_qingkuang_ll: // 饮水情况
                singleChoiceIntent.putExtra("title", "饮水情况");
                singleChoiceIntent.putExtra("queryType", "1304");
                singleChoiceIntent.putExtra("data", waterText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_DRINKING_SOURCE);
                break;
            case R.id.yinshui_kunnan_ll: // 饮水困难
                singleChoiceIntent.putExtra("title", "获取饮用水的主要困难");
                singleChoiceIntent.putExtra("queryType", "1305");
                singleChoiceIntent.putExtra("data", waterDifficultyText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_DRINKING_DIFFICULTY);
                break;
            case R.id.cesuo_leixing_ll: // 厕所类型
                singleChoiceIntent.putExtra("title", "厕所类型");
                singleChoiceIntent.putExtra("queryType", "1306");
                singleChoiceIntent.putExtra("data", toiletText.getText());
                startActivityForResult(singleChoiceIntent, REQUEST_TOILET);
                break;
            case R.id.naiyong_xiaofeipin_ll: // 耐用消费品
                multiChoiceIntent.putExtra("title", "拥有耐用消费品情况");
                multiChoiceIntent.putExtra("queryType", "1307");
                multiChoiceIntent.putExtra("data", durableText.getText().toString().trim());
                startActivityForResult(multiChoiceIntent, REQUEST_DURABLE_GOODS);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once, without asking about unsaved changes, and returns true
        // to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void startLocation() {
        // Each tap stops the previous client, then creates and starts a new one and registers the
        // same listener on it.
        stopLocationClient();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // Asks for an address string with every address type, GPS, and bd09ll coordinates.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        // The options object is applied twice. The second setLocOption is what carries the POI,
        // GPS, coordinate-type and scan-span settings set after the first call.
        locationClient.setLocOption(option);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(100);
        locationClient.setLocOption(option);
        locationClient.start();
        // start() begins the client, and requestLocation() asks for a fix, which arrives in
        // LocationReceiver.
        locationClient.requestLocation();
    }

    /**
     * Posts the residence region from residenceBean together with the last fix as the stored
     * coordinate record. It does nothing except show a toast while residenceBean is null, that is,
     * before loadResidenceInfo has succeeded.
     */
    private void submitAddress() {
        if (residenceBean == null) {
            ToastUtils.show(PoorPersonEdit.this, "地址提交失败");
            return;
        }
        RequestParams params = new RequestParams(ApiUrls.saveOrUpdateCoordInfoUrl);
        params.addParameter("coordTypeCd", "200101");
        params.addParameter("rltObjId", residenceBean.getBean().getRltObjId());
        params.addParameter("provName", residenceBean.getBean().getProvName());
        params.addParameter("provCode", residenceBean.getBean().getProvCode());
        params.addParameter("cityName", residenceBean.getBean().getCityName());
        params.addParameter("cityCode", residenceBean.getBean().getCityCode());
        params.addParameter("cntyName", residenceBean.getBean().getCntyName());
        params.addParameter("cntyCode", residenceBean.getBean().getCntyCode());
        params.addParameter("townName", residenceBean.getBean().getTownName());
        params.addParameter("townCode", residenceBean.getBean().getTownCode());
        params.addParameter("adminVllgName", residenceBean.getBean().getAdminVllgName());
        params.addParameter("adminVllgCode", residenceBean.getBean().getAdminVllgCode());
        // address, longitude and latitude are the values last written by LocationReceiver. The
        // coordinates are in the bd09ll system chosen in startLocation.
        params.addParameter("dtldAddr", address);
        params.addParameter("lngt", longitude + "");
        params.addParameter("lat", latitude + "");
        // The height parameter is always sent as the fixed string "10".
        params.addParameter("ht", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(s);
                    // Success gives no feedback. Only a returnCode other than "0" shows the
                    // failure toast.
                    if (!json.getString("returnCode").equals("0")) {
                        ToastUtils.show(PoorPersonEdit.this, "地址提交失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returned result, cancelled ones included. It removes and re-adds the id
        // and two region keys, so each appears once and holds the latest town and village.
        super.onActivityResult(requestCode, resultCode, data);
        formParams.removeParameter("pvtpsnId");
        formParams.removeParameter("townCode");
        formParams.removeParameter("adminVllgCode");
        formParams.addParameter("pvtpsnId", personId);
        formParams.addParameter("townCode", townCode);
        formParams.addParameter("adminVllgCode", adminVllgCode);
        // A camera result adds the file at tempPhotoPath just before the sentinel. For example,
        // [p1, 添加] becomes [p1, new, 添加], and the count becomes 2.
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_TAKE_PHOTO) {
            photosChanged = true;
            ImageBean bean = new ImageBean();
            bean.setNativepath(tempPhotoPath);
            photos.add(photos.size() - 1, bean);
            photoAdapter = new PhotoAdapter(this);
            photoGrid.setAdapter(photoAdapter);
            int count = photos.size() - 1;
            homePicText.setText("共 " + count + " 张图片");
            updateSubmitButton();
        } else {
            // Result code 6 on request 0 comes from the gallery picker. Its "paths" extra is
            // comma-separated, and each path is inserted before the sentinel in order. data must
            // be non-null on this route.
            if (resultCode == 6
                    && requestCode == 0) {
                photosChanged = true;
                String paths = data.getStringExtra("paths");
                if (StringUtils.isNotEmpty(paths)) {
                    String[] pathArray = paths.split(",");
                    for (int i = 0; i < pathArray.length; i++) {
                        ImageBean bean = new ImageBean();
                        bean.setNativepath(pathArray[i]);
                        photos.add(photos.size() - 1, bean);
                    }
                }
                photoAdapter = new PhotoAdapter(this);
                photoGrid.setAdapter(photoAdapter);
                int count = photos.size() - 1;
                homePicText.setText("共 " + count + " 张图片");
                updateSubmitButton();
            } else if (resultCode == 1001) {
                switch (requestCode) {
                    case REQUEST_PUBLIC: // 是否公开
                        selectedSingle = (Single) data.getExtras()
                                .getSerializable("result");
                        // The code is sent as chosen. The label is derived from it: "1" shows 是,
                        // and anything else, empty included, shows 否.
                        formParams.addParameter("loginUserFlag", selectedSingle.getCdVal());
                        if (StringUtils.isNotEmpty(selectedSingle.getCdVal())
                                && selectedSingle.getCdVal().equals("1")) {
                            publicText.setText("是");
                        } else {
                            publicText.setText("否");
                        }
                        break;
                    case REQUEST_HOME_INTRO: // 家庭简介
                        jianjieText.setText(data.getStringExtra("data"));
                        formParams.addParameter("pvrtBrfDesc", data.getStringExtra("data"));
                        break;
                    case REQUEST_HU_NAME: // 户主
                        dataChanged = true;
                        huNameText.setText(data.getStringExtra("data"));
                        formParams.addParameter("pvtpsnName", data.getStringExtra("data"));
                        break;
                    case REQUEST_HU_ID: // 户主身份证号
                        dataChanged = true;
                        huNumberText.setText(data.getStringExtra("data"));
                        formParams.addParameter("credNum", data.getStringExtra("data"));
                        break;
                    case REQUEST_TEL: // 户主联系方式
                        dataChanged = true;
                        telText.setText(data.getStringExtra("data"));
                        formParams.addParameter("telNum", data.getStringExtra("data"));
                        break;
                    case REQUEST_ADDRESS: // 家庭地址
                        // The local region fields are updated as well as formParams, so the next
                        // address edit and the next loadAuditStatus use the new town.
                        cntyName = data.getStringExtra("cntyNm");
                        cntyCode = data.getStringExtra("cntyCode");

                        townName = data.getStringExtra("townNm");
                        townCode = data.getStringExtra("townCode");

                        adminVllgName = data.getStringExtra("adminVllgNm");
                        adminVllgCode = data.getStringExtra("adminVllgCode");
                        pvtAddress = data.getStringExtra("pvtAddress");
                        villageGroupCount = data.getStringExtra("vlgrUbtyGrpCnt");

                        formParams.addParameter("provCode", data.getStringExtra("provCode"));
                        formParams.addParameter("cityCode", data.getStringExtra("cityCode"));

                        formParams.addParameter("cntyCode", data.getStringExtra("cntyCode"));
                        // The town and village keys were added at the top of this method with the
                        // old values, so they are removed before the new ones are added.
                        formParams.removeParameter("townCode");
                        formParams.removeParameter("adminVllgCode");
                        formParams.addParameter("townCode", data.getStringExtra("townCode"));
                        formParams.addParameter("adminVllgCode", data.getStringExtra("adminVllgCode"));
                        formParams.addParameter("vlgrUbtyGrpCnt", data.getStringExtra("vlgrUbtyGrpCnt"));

                        addressText.setText(data.getStringExtra("pvtAddress"));
                        break;
                    case REQUEST_TUOPIN: // 脱贫标识
                        dataChanged = true;
                        // The exit time is sent only when the editor returns one. An empty result
                        // only clears povertyTime, so the next open starts blank.
                        if (StringUtils.isNotEmpty(data.getStringExtra("ovcpvtTime"))) {
                            povertyTime = data.getStringExtra("ovcpvtTime");
                            formParams.addParameter("ovcpvtTime", data.getStringExtra("ovcpvtTime"));
                        } else {
                            povertyTime = "";
                        }
                        formParams.addParameter("ovcpvtFlag", data.getStringExtra("ovcpvtFlagCode"));
                        tuopinText.setText(data.getStringExtra("ovcpvtFlag"));
                        break;
                    case REQUEST_SHIBIE: // 识别标准
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable(
                                "result");
                        formParams.addParameter("idntifStdTypeCd", selectedSingle.getCdVal());
                        shibieText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_JIAHUA: // 计划生育
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable(
                                "result");
                        formParams.addParameter("famplnTypeCd", selectedSingle.getCdVal());
                        jiahuaText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_SHUXING: // 贫困户属性
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable(
                                "result");
                        formParams.addParameter("pvtpsnAttrCd", selectedSingle.getCdVal());
                        shuxingText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_MAIN_CASE: // 主要致贫原因
                        dataChanged = true;
                        attrDesc = data.getStringExtra("pvtattrDesc");
                        attrName = data.getStringExtra("pvtattrCdNM");
                        formParams.addParameter("pvtattrCmnCd", data.getStringExtra("pvtattrCmnCd"));
                        formParams.addParameter("cuspvtRsnCd", data.getStringExtra("cuspvtRsnCd"));
                        formParams.addParameter("pvtattrCdValNew", data.getStringExtra("pvtattrCdValNew"));
                        formParams.addParameter("pvtattrDesc", data.getStringExtra("pvtattrDesc"));

                        mainCaseText.setText(data.getStringExtra("cuspvtRsnNm"));
                        break;
                    case REQUEST_SECOND_CASE: // 次要致贫原因
                        // Multi-choice editors return the selected codes in "ids" and the display
                        // names in "names".
                        formParams.addParameter("affixCuspvtRsnCdNew", data.getStringExtra("ids"));
                        secondCaseText.setText(data.getStringExtra("names"));
                        break;
                    case REQUEST_LEAVE_POOR: // 脱贫措施
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("supportMode", selectedSingle.getCdVal());
                        leavePoorText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_BANK: // 开户银行
                        dataChanged = true;
                        kaihuBankText.setText(data.getStringExtra("data"));
                        formParams.addParameter("opaccBankNm", data.getStringExtra("data"));
                        break;
                    case REQUEST_BANK_NUMBER: // 银行账号
                        dataChanged = true;
                        bankNumberText.setText(data.getStringExtra("data"));
                        formParams.addParameter("opaccBankAcct", data.getStringExtra("data"));
                        break;
                    case REQUEST_WAGE: // 收入-工资性收入
                        // An empty entry is shown as "0", but the raw extra is still sent. pYear
                        // is the current calendar year.
                        if (StringUtils.isNotEmpty(data.getStringExtra("data"))) {
                            wageText.setText(data.getStringExtra("data"));
                        } else {
                            wageText.setText("0");
                        }
                        formParams.addParameter("rcpymtTypeCdWg", data.getStringExtra("data"));
                        formParams.addParameter("pYear", Calendar.getInstance().get(Calendar.YEAR));

                        // The total is rebuilt from the three displayed income texts. For example,
                        // "1000", "0" and "250.5" give "1250.5". If any text fails to parse, the
                        // exception is swallowed and the old total stays.
                        try {
                            double total;
                            total = Double.parseDouble(wageText.getText().toString()) + Double.parseDouble(businessText.getText().toString()) + Double.parseDouble(transferText.getText().toString());
                            totalIncomeText.setText(total + "");
                        } catch (Exception ex) {

                        }

                        break;
                    case REQUEST_BUSINESS_INCOME: // 收入-家庭经营性收入
                        if (StringUtils.isNotEmpty(data.getStringExtra("data"))) {
                            businessText.setText(data.getStringExtra("data"));
                        } else {
                            businessText.setText("0");
                        }
                        formParams.addParameter("rcpymtTypeCdMg", data.getStringExtra("data"));
                        formParams.addParameter("pYear", Calendar.getInstance().get(Calendar.YEAR));

                        try {
                            double total;
                            total = Double.parseDouble(wageText.getText().toString()) + Double.parseDouble(businessText.getText().toString()) + Double.parseDouble(transferText.getText().toString());
                            totalIncomeText.setText(total + "");
                        } catch (Exception ex) {

                        }
                        break;
                    case REQUEST_TRANSFER_INCOME: // 收入-转移性收入
                        if (StringUtils.isNotEmpty(data.getStringExtra("data"))) {
                            transferText.setText(data.getStringExtra("data"));
                        } else {
                            transferText.setText("0");
                        }
                        formParams.addParameter("rcpymtTypeCdTf", data.getStringExtra("data"));
                        formParams.addParameter("pYear", Calendar.getInstance().get(Calendar.YEAR));

                        try {
                            double total;
                            total = Double.parseDouble(wageText.getText().toString()) + Double.parseDouble(businessText.getText().toString()) + Double.parseDouble(transferText.getText().toString());
                            totalIncomeText.setText(total + "");
                        } catch (Exception ex) {

                        }
                        break;
                    case REQUEST_PER_CAPITA_INCOME: // 收入-家庭人均纯收入
                        // Per-capita income is shown and sent as entered, and it is not part of
                        // the computed total.
                        perCapitaText.setText(data.getStringExtra("data"));
                        formParams.addParameter("rcpymtTypeCdPinc", data.getStringExtra("data"));
                        formParams.addParameter("pYear", Calendar.getInstance().get(Calendar.YEAR));
                        break;
                    case REQUEST_HOUSE_AREA: // 住房-住房面积
                        dataChanged = true;
                        // The unit is appended for display only and the bare number is sent. The
                        // unit is removed again when the editor is opened.
                        houseAreaText.setText(data.getStringExtra("data") + "平方米");
                        formParams.addParameter("houseAcrg", data.getStringExtra("data"));
                        break;
                    case REQUEST_HOUSE_STRUCTURE: // 住房-房屋结构
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("houseStrcCd", selectedSingle.getCdVal());
                        houseStructureText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_POWER: // 公共设施-通电状况
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("powerConditionCd", selectedSingle.getCdVal());
                        powerText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_TOWN_DISTANCE: // 公共设施-乡镇距离
                        dataChanged = true;
                        // The "公里" suffix is display text that the next edit receives as part of
                        // the data.
                        townDistanceText.setText(data.getStringExtra("data") + "公里");
                        formParams.addParameter("townDistance", data.getStringExtra("data"));
                        break;
                    case REQUEST_FUEL: // 公共设施-燃料类型
                        dataChanged = true;
                        formParams.addParameter("fuelConditionCd", data.getStringExtra("ids"));
                        fuelText.setText(data.getStringExtra("names"));
                        break;
                    case REQUEST_DRINKING_SOURCE: // 公共设施-饮水情况
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("drinkingConditionCd", selectedSingle.getCdVal());
                        waterText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_DRINKING_DIFFICULTY: // 公共设施-饮水困难
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("drinkingDiffCd", selectedSingle.getCdVal());
                        waterDifficultyText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_TOILET: // 公共设施-厕所类型
                        dataChanged = true;
                        selectedSingle = (Single) data.getExtras().getSerializable("result");
                        formParams.addParameter("toiletTypeCd", selectedSingle.getCdVal());
                        toiletText.setText(selectedSingle.getCmnCdValNm());
                        break;
                    case REQUEST_DURABLE_GOODS: // 公共设施-耐用消费品
                        dataChanged = true;
                        formParams.addParameter("durableGoodsCd", data.getStringExtra("ids"));
                        durableText.setText(data.getStringExtra("names"));
                        break;
                }
                // The button state is refreshed after any 1001 result, whichever field changed.
                updateSubmitButton();
            }
        }

    }

    /**
     * Disables Submit and dims its text to semi-transparent white when no photo changed and
     * formParams holds no parameters. Otherwise it enables Submit with opaque white text.
     */
    private void updateSubmitButton() {
        if (!photosChanged && formParams.getQueryStringParams().size() == 0
                && formParams.getBodyParams().size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.parseColor("#66ffffff"));
        } else {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Holds the two image views of one grid tile. A new holder is made for each getView call.
     */
    private class PhotoViewHolder {
        private ImageView photoView;
        private ImageView deleteView;
    }

    /**
     * Reads the activity's photos list directly, so count and items always match the list at draw
     * time, sentinel included.
     */
    private class PhotoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is not reused. Each call inflates a new tile.
            View view = inflater.inflate(R.layout.updatephoto_item, null);
            PhotoViewHolder holder = new PhotoViewHolder();
            holder.photoView = (ImageView) view
                    .findViewById(R.id.im_photo);
            holder.deleteView = (ImageView) view
                    .findViewById(R.id.im_delete);
            ImageBean bean = photos.get(position);
            // The sentinel is drawn as the add icon with no delete badge. Other entries load from
            // their path through Glide, whether it is a server URL or a local file.
            if (bean.getNativepath().equals("添加")) {
                holder.photoView.setBackgroundResource(R.mipmap.icon_case_add);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                Glide.with(getApplicationContext()).load(bean.getNativepath()).into(holder.photoView);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Receives Baidu location fixes. Each non-null fix updates the coordinates and address, shows
     * the address, and posts it through submitAddress, so every fix received is saved.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Toast.makeText(getApplicationContext(), "定位失败",
                        Toast.LENGTH_SHORT).show();
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The address string is taken only from GPS or network fixes. Other fix types keep
                // the previous address while still updating the coordinates.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    address = location.getAddrStr();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = location.getAddrStr();
                }
                // replace removes every occurrence of "中国", not only the leading one that the
                // check looks for. Literal "null" text inside the address is removed the same way.
                if (address != null && address.startsWith("中国")) {
                    address = address.replace("中国", "");
                }
                if (address != null && address.contains("null")) {
                    address = address.replace("null", "");
                }
                locationText.setText(address);
                submitAddress();
            }
        }
    }

    /**
     * Scratch holder for the last Single returned by a choice editor. Each case reads it right
     * after assigning it.
     */
    private Single selectedSingle;

    /**
     * 上传图片
     */
    private int uploadedCount = 0;
    /**
     * Each success appends "," plus the server path and name. submitForm drops the leading comma
     * with substring(1). For example, ",p/a.jpg,p/b.jpg" is sent as "p/a.jpg,p/b.jpg".
     */
    private String uploadedPaths = "";
    /**
     * Cleared by any failed upload or unparsable upload response.
     */
    private boolean uploadOk = true;

    /**
     * Uploads the photo at the given index as Base64, with its encoded length and file name.
     * Uploads finish in any order, so uploadedPaths follows completion order, not list order.
     */
    private void uploadPhoto(final int index) {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.uploadInfoImgUrl);
        // ImageEncoder returns a two-element array, the encoded data first and its length second.
        String[] data = ImageEncoder.encodeToBase64(photos.get(index).getNativepath());
        params.addParameter("data", data[0]);
        params.addParameter("length", data[1]);
        params.addParameter("type", "01");
        params.addParameter("filename", photos.get(index).getFileName());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // This endpoint reports success with returnCode "1", unlike the "0" that the
                    // other requests here check.
                    if (json.getString("returnCode").equals("1")) {
                        JSONObject jsonObject = json.getJSONObject("bean");
                        String contaxtPath = jsonObject.getString("contaxtPath");
                        String fileName = jsonObject.getString("fileName");
                        uploadedPaths = uploadedPaths + "," + contaxtPath + "/" + fileName;
                        uploadedCount++;
                        // submitForm starts only when every real photo has succeeded. For example,
                        // with 3 photos, the third success triggers it. After any failure the
                        // count never gets there, so nothing is posted.
                        if (uploadedCount == (photos.size() - 1)) {
                            submitForm();
                        }
                    } else {
                        String msg = json.getString("returnMessage");
                        ToastUtils.show(PoorPersonEdit.this, msg);
                        // On failure the server message is shown and the loading view is hidden.
                        // The form is not posted.
                        uploadOk = false;
                        hideLoading();
                    }
                } catch (JSONException e) {
                    uploadOk = false;
                    hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + throwable.getMessage());
                uploadOk = false;
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 提交表单参数
     */
    private void submitForm() {
        showLoading();
        // The length check ensures there is a path after the leading comma before it is stripped
        // and sent as filePaths.
        if (StringUtils.isNotEmpty(uploadedPaths) && uploadedPaths.length() > 1) {
            formParams.addParameter("filePaths", uploadedPaths.substring(1));
        }
        x.http().post(formParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(s);
                    // Success needs both returnCode "0" and bean.flag "1". Only then does the
                    // screen close. Other outcomes show a toast and keep the edits.
                    if (json.getString("returnCode").equals("0")) {
                        JSONObject jsonObject = json.getJSONObject("bean");
                        if (jsonObject.getString("flag").equals("1")) {
                            ToastUtils.show(PoorPersonEdit.this, "提交成功");
                            finish();
                        } else {
                            ToastUtils.show(PoorPersonEdit.this, "提交失败");
                        }
                    } else {
                        String msg = json.getString("returnMessage");
                        ToastUtils.show(PoorPersonEdit.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(PoorPersonEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
