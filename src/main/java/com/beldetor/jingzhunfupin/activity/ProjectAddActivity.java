/*
 * Collects the fields of a poverty-relief project in one form and posts them to the server, either
 * as a new project when the launching intent's "flag" extra is "1" or as an update to the project
 * held in PersonDataBean when it is "2". Each input has a TextWatcher that sets one boolean for
 * its field and then calls updateSubmitButton, which decides whether the submit row is enabled. In
 * create mode the address comes from three wheels fed by RecordDao (province, city, county) and
 * two server lookups for town and village; handleResponse stores those replies, and pickerStage
 * says which list a reply fills. Help type, help measure and fund status are picked in other
 * activities and come back through onActivityResult, while the beneficiary list is read back from
 * PersonDataBean in onResume when the static benefitChanged flag is set. Back and the title button
 * close the screen at once when no field flag is set, and otherwise ask first.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.edit.MultiSelectActivity;
import com.beldetor.jingzhunfupin.activity.edit.ProjectHelpSingleChoice;
import com.beldetor.jingzhunfupin.activity.edit.SingleChoice;
import com.beldetor.jingzhunfupin.bean.Benefit;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.CityDetialbean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ProjectDetail;
import com.beldetor.jingzhunfupin.bean.ProjectHelpSingle;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.bean.StreetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新建、编辑项目
 */
public class ProjectAddActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {
    /**
     * Read and reset in onResume, and reset again when the form opens. Nothing in this class sets
     * it to true, so a true value can only come from code elsewhere; being static, it keeps its
     * value across instances of this activity.
     */
    public static boolean benefitChanged = false;

    /**
     * Request codes for the pickers started with startActivityForResult. onActivityResult also
     * checks a result code for each one: 1 for help type, 3 for help measure and 2 for fund
     * status. A result with any other code is ignored.
     */
    private static final int REQUEST_BFTYPE = 10001;
    private static final int REQUEST_BFCUOSHI = 10002;
    private static final int REQUEST_MONEYSTATUS = 10003;


    private ImageButton btnTitleLeft;
    private TextView tvTitle;

    /**
     * Mode taken from the intent extra "flag": "1" builds a new project and "2" edits an existing
     * one. Every branch in the class tests only these two values, so any other value leaves the
     * watchers, the submit button and the back handling doing nothing.
     */
    private String flag;
    /**
     * Set only in edit mode, from PersonDataBean. Edit-mode watchers compare the current input
     * with its values, and submitEdit takes the project id and the region codes from it.
     */
    private ProjectDetail projectDetail;
    /**
     * Region code of the logged-in user, read in loadCityData. Empty or "ALL" opens every
     * province. Any other value is cut into parts: characters 0–2 pick the province and characters
     * 2–4 pick the city, where "00" means the whole province.
     */
    private String authCode;

    private EditText etName;//项目名称
    private TextView tvProvince;//项目地址
    private RelativeLayout rlProvince;
    private ImageView imgNext1;
    private TextView tvTown;//项目地址
    private RelativeLayout rlTown;
    private ImageView imgNext2;
    private TextView tvVillage;//项目地址
    private RelativeLayout rlVillage;
    private ImageView imgNext3;
    private EditText etMoney;//资金总量
    private TextView tvWordCount;//字数
    private EditText etContent;//项目简介
    private TextView tvBfType;//帮扶类型
    private RelativeLayout rlBfType;
    private TextView tvBfCuoshi;//精准扶贫措施类型
    private RelativeLayout rlBfCuoshi;
    private TextView tvBenefit;//受益对象
    private RelativeLayout rlBenefit;
    private TextView tvMoneyStatus;//资金状态
    private RelativeLayout rlMoneyStatus;

    private LinearLayout llSubmit;
    private TextView tvSubmit;

    /**
     * One flag per form field. In create mode a flag means the field is not empty after trimming.
     * In edit mode it means the field is not empty and also differs from the value loaded from
     * projectDetail, so these flags track changes rather than completeness. The province, town and
     * village flags are only set in create mode.
     */
    private boolean nameValid = false;
    private boolean provinceFilled = false;
    private boolean townFilled = false;
    private boolean villageFilled = false;
    private boolean moneyValid = false;

    private boolean bfTypeFilled = false;
    private boolean bfCuoshiFilled = false;
    private boolean benefitFilled = false;
    private boolean moneyStatusFilled = false;
    private boolean contentFilled = false;

    /**
     * Beneficiary regions as code/name pairs. Filled from projectDetail in edit mode and from
     * PersonDataBean in onResume, then sent as the bnftObj JSON array.
     */
    private ArrayList<ProjectDetail.ShouYi> benefitList = new ArrayList<>();//受益对象
    /**
     * Comma-separated display names of the chosen help types. It runs parallel to bfTypeValues,
     * which holds the matching codes in the same order; the names feed the label and the codes are
     * posted as hpsptTypeCd.
     */
    private String bfTypeNames = "";//帮扶类型名称
    private String bfTypeValues = "";//帮扶类型value值
    /**
     * Beneficiary label built when edit mode loads. The beneficiary watcher counts the field as
     * changed only when the label differs from this text.
     */
    private String benefitText = "";//受益对象描述
    /**
     * Fund status code posted as fundStsCd. The codes "01" to "05" map to the five status labels
     * shown in tvMoneyStatus.
     */
    private String fundStatusCode = "";//资金状态code
    /**
     * Fund status label at load time in edit mode, used as the baseline by the money status
     * watcher. It stays empty when the stored code is not one of the five known codes.
     */
    private String moneyStatusText = "";//资金状态描述


    private WheelView wheelProvince;
    private WheelView wheelCity;
    private WheelView wheelCounty;
    private ArrayWheelAdapter provinceAdapter;
    private ArrayWheelAdapter cityAdapter;
    private ArrayWheelAdapter countyAdapter;
    /**
     * Arrays backing the three address wheels. The wheel listeners replace them with new arrays,
     * and build new adapters, when a higher-level choice changes.
     */
    private City[] provinces = new City[]{};
    /**
     * Index of the user's province in the DAO list. It stays 0 when no province matches the first
     * two characters of authCode.
     */
    private int provinceIndex = 0;
    private City[] cities = new City[]{};
    private int cityIndex = 0;
    private City[] counties = new City[]{};
    private City selectedProvince;//选中的省
    private City selectedCity;//选中的市
    private City selectedCounty;//选中的县
    /**
     * One popup field shared by the city, town and village pickers. The town and village pickers
     * only build a window when this is null, so onClick sets it to null before calling them.
     */
    private PopupWindow popupWindow;
    private WheelView wheelTown;
    private WheelView wheelVillage;
    /**
     * Empty until a county is confirmed and the town lookup returns. Tapping the town row does
     * nothing while this array is empty.
     */
    private StreetBean[] towns = new StreetBean[]{};//乡镇列表

    private StreetBean[] villages = new StreetBean[]{};//村列表
    private StreetBean selectedTown;//选中的乡镇
    private StreetBean selectedVillage;//选中的村
    /**
     * 0 before any lookup. It is 1 after a county is confirmed, so the next reply fills towns, and
     * 2 after a town is confirmed, so the next reply fills villages.
     */
    private int pickerStage = 0;//区域选择阶段
    /**
     * Help measure currently shown in tvBfCuoshi. Its id is posted as projChildTypeCd, and it is
     * passed back to the chooser so that the chooser can show the current selection.
     */
    private ProjectHelpSingle helpSingle;

    /**
     * False when authCode limits the user to one province. The province wheel then shows that one
     * entry, and provinceListener ignores scrolls on it.
     */
    private boolean allRegionsAuthorized = true;//标记所有地区权限是否都被开通

    /**
     * Binds every view and attaches one watcher per field, then fills the form for the mode. In
     * create mode it loads the address wheels; in edit mode it copies the stored project into the
     * inputs and starts loadHelpTypes. The watchers are attached before the edit-mode setText
     * calls, so those calls run the watchers. Each baseline is already equal to the new text at
     * that point, so the edit flags stay false.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_projectadd);
        flag = getIntent().getStringExtra("flag");

        // Clears the shared static flag so that a true value left by an earlier instance does not
        // replace the beneficiary list on this screen's first onResume.
        clearBenefitChanged();

        btnTitleLeft = (ImageButton) findViewById(R.id.btn_title_left);
        btnTitleLeft.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.textview_title);
        llSubmit = (LinearLayout) findViewById(R.id.ll_tijiao);
        tvSubmit = (TextView) findViewById(R.id.tv_tijiao);

        etName = (EditText) findViewById(R.id.et_name);
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Create mode: any non-blank name counts as filled. Edit mode: a name counts only
                // when it differs from the stored name. For example, a stored "A" retyped as "A "
                // trims back to "A" and leaves nameValid false.
                if (flag.equals("1")) {
                    //name
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etName.getText().toString().trim())) {
                        nameValid = true;
                    } else {
                        nameValid = false;
                    }
                } else if (flag.equals("2")) {
                    //name
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etName.getText().toString().trim()) && !ProjectAddActivity.this.etName.getText().toString().trim().equals(projectDetail.getProjNm())) {
                        nameValid = true;
                    } else {
                        nameValid = false;
                    }
                }
                updateSubmitButton();
            }
        });

        rlProvince = (RelativeLayout) findViewById(R.id.rl_sheng);
        tvProvince = (TextView) findViewById(R.id.tv_sheng);
        tvProvince.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only create mode reacts here. In edit mode the address rows have no click
                // listener, so their text is only set once, during setup.
                if (flag.equals("1")) {
                    //province
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvProvince.getText().toString().trim())) {
                        provinceFilled = true;
                    } else {
                        provinceFilled = false;
                    }
                    updateSubmitButton();
                }


            }
        });

        imgNext1 = (ImageView) findViewById(R.id.im_next1);

        rlTown = (RelativeLayout) findViewById(R.id.rl_zhen);
        tvTown = (TextView) findViewById(R.id.tv_zhen);
        tvTown.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag.equals("1")) {
                    //town
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvTown.getText().toString().trim())) {
                        townFilled = true;
                    } else {
                        townFilled = false;
                    }
                    updateSubmitButton();
                }

            }
        });
        imgNext2 = (ImageView) findViewById(R.id.im_next2);

        rlVillage = (RelativeLayout) findViewById(R.id.rl_cun);
        tvVillage = (TextView) findViewById(R.id.tv_cun);
        tvVillage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag.equals("1")) {
                    //village
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvVillage.getText().toString().trim())) {
                        villageFilled = true;
                    } else {
                        villageFilled = false;
                    }
                    updateSubmitButton();
                }

            }
        });
        imgNext3 = (ImageView) findViewById(R.id.im_next3);


        etMoney = (EditText) findViewById(R.id.et_money);
        etMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name watcher. In edit mode the trimmed text is compared with
                // the stored budget string, so "100" and "100.0" count as different.
                if (flag.equals("1")) {
                    //money
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etMoney.getText().toString().trim())) {
                        moneyValid = true;
                    } else {
                        moneyValid = false;
                    }
                } else if (flag.equals("2")) {
                    //money
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etMoney.getText().toString().trim()) && !ProjectAddActivity.this.etMoney.getText().toString().trim().equals(projectDetail.getProjBdgtTotalInvsAmt())) {
                        moneyValid = true;
                    } else {
                        moneyValid = false;
                    }
                }
                updateSubmitButton();
            }
        });
        etMoney.setOnFocusChangeListener(this);

        rlBfType = (RelativeLayout) findViewById(R.id.rl_bftype);
        rlBfType.setOnClickListener(this);
        tvBfType = (TextView) findViewById(R.id.tv_bftype);
        tvBfType.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag.equals("1")) {
                    //bftype
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.bfTypeNames)) {
                        bfTypeFilled = true;
                    } else {
                        bfTypeFilled = false;
                    }
                } else if (flag.equals("2")) {
                    //bftype
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.bfTypeNames) && !ProjectAddActivity.this.bfTypeNames.equals(projectDetail.getHpsptTypeCd())) {
                        bfTypeFilled = true;
                    } else {
                        bfTypeFilled = false;
                    }
                }

                updateSubmitButton();
            }
        });

        rlBfCuoshi = (RelativeLayout) findViewById(R.id.rl_bfcuoshi);
        rlBfCuoshi.setOnClickListener(this);
        tvBfCuoshi = (TextView) findViewById(R.id.tv_bfcuoshi);
        tvBfCuoshi.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The help measure is not part of the create-mode submit condition, but its flag
                // still counts as an unsaved change for the back and exit checks.
                if (flag.equals("1")) {
                    //项目措施
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvBfCuoshi.getText().toString().trim())) {
                        bfCuoshiFilled = true;
                    } else {
                        bfCuoshiFilled = false;
                    }
                }
                if (flag.equals("2")) {
                    // A stored measure name that is empty or null becomes "", so in edit mode any
                    // non-blank chosen measure counts as a change when the project had none.
                    String childTypeName = "";
                    if (StringUtils.isNotEmpty(projectDetail.getProjChildTypeCdNm()))
                        childTypeName = projectDetail.getProjChildTypeCdNm();
                    //项目措施
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvBfCuoshi.getText().toString().trim()) && !ProjectAddActivity.this.tvBfCuoshi.getText().toString().trim().equals(childTypeName)) {
                        bfCuoshiFilled = true;
                    } else {
                        bfCuoshiFilled = false;
                    }
                }

                updateSubmitButton();
            }
        });

        rlBenefit = (RelativeLayout) findViewById(R.id.rl_shouyi);
        rlBenefit.setOnClickListener(this);
        tvBenefit = (TextView) findViewById(R.id.tv_shouyi);
        tvBenefit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag.equals("1")) {
                    //benefit
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvBenefit.getText().toString().trim())) {
                        benefitFilled = true;
                    } else {
                        benefitFilled = false;
                    }
                } else if (flag.equals("2")) {
                    //benefit
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvBenefit.getText().toString().trim()) && !ProjectAddActivity.this.tvBenefit.getText().toString().trim().equals(benefitText)) {
                        benefitFilled = true;
                    } else {
                        benefitFilled = false;
                    }
                }
                updateSubmitButton();
            }
        });

        rlMoneyStatus = (RelativeLayout) findViewById(R.id.rl_moneystatus);
        rlMoneyStatus.setOnClickListener(this);
        tvMoneyStatus = (TextView) findViewById(R.id.tv_moneystatus);
        tvMoneyStatus.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag.equals("1")) {
                    //moneystatus
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvMoneyStatus.getText().toString().trim())) {
                        moneyStatusFilled = true;
                    } else {
                        moneyStatusFilled = false;
                    }
                } else if (flag.equals("2")) {
                    //moneystatus
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.tvMoneyStatus.getText().toString().trim()) && !ProjectAddActivity.this.tvMoneyStatus.getText().toString().trim().equals(moneyStatusText)) {
                        moneyStatusFilled = true;
                    } else {
                        moneyStatusFilled = false;
                    }
                }
                updateSubmitButton();
            }
        });


        tvWordCount = (TextView) findViewById(R.id.tv_number);
        etContent = (EditText) findViewById(R.id.et_content);
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 300 characters are left, using the trimmed text. For example,
                // 120 characters show "180". The counter is only updated while text remains, so
                // clearing the field leaves the last number on screen.
                if (StringUtils.isNotEmpty(ProjectAddActivity.this.etContent.getText().toString().trim())) {
                    int length = 300 - ProjectAddActivity.this.etContent.getText().toString().trim().length();
                    ProjectAddActivity.this.tvWordCount.setText(length + "");
                }
                if (flag.equals("1")) {
                    //content
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etContent.getText().toString().trim())) {
                        contentFilled = true;
                    } else {
                        contentFilled = false;
                    }
                } else if (flag.equals("2")) {
                    //content
                    if (StringUtils.isNotEmpty(ProjectAddActivity.this.etContent.getText().toString().trim()) && !ProjectAddActivity.this.etContent.getText().toString().trim().equals(projectDetail.getProjBrfDesc())) {
                        contentFilled = true;
                    } else {
                        contentFilled = false;
                    }
                }
                updateSubmitButton();
            }
        });

        // Only create mode makes the address rows clickable and loads the starting province, city
        // and county lists from RecordDao.
        if (flag.equals("1")) {//新建
            tvTitle.setText("新建项目");
            rlProvince.setOnClickListener(this);
            rlTown.setOnClickListener(this);
            rlVillage.setOnClickListener(this);
            loadCityData();
        } else if (flag.equals("2")) {//编辑
            tvTitle.setText("编辑项目");
            tvProvince.setTextColor(getResources().getColor(R.color.shixiao));
            tvTown.setTextColor(getResources().getColor(R.color.shixiao));
            tvVillage.setTextColor(getResources().getColor(R.color.shixiao));
            imgNext1.setVisibility(View.GONE);
            imgNext2.setVisibility(View.GONE);
            imgNext3.setVisibility(View.GONE);
            // Used without a null check, so edit mode expects PersonDataBean to hold the project
            // to edit before this screen opens.
            projectDetail = PersonDataBean.getInstance().getProjectDetail();
            //项目名称
            etName.setText(projectDetail.getProjNm());
            // The address label joins province, city and county names with single spaces, the same
            // format the city picker writes in create mode.
            tvProvince.setText(projectDetail.getProvNm() + " " + projectDetail.getCityNm() + " " + projectDetail.getCntyNm());
            tvTown.setText(projectDetail.getTownNm());
            tvVillage.setText(projectDetail.getAdminVllgNm());
            etMoney.setText(projectDetail.getProjBdgtTotalInvsAmt());
            etContent.setText(projectDetail.getProjBrfDesc());
            // bfTypeNames is set to the stored value before showBfTypeText changes the label. The
            // type watcher then sees them as equal and leaves bfTypeFilled false until the user
            // picks something different.
            bfTypeNames = projectDetail.getHpsptTypeCd();
            showBfTypeText(projectDetail.getHpsptTypeCd());
            //项目措施
            if (StringUtils.isNotEmpty(projectDetail.getProjChildTypeCdNm()) && StringUtils.isNotEmpty(projectDetail.getProjChildTypeCd())) {
                helpSingle = new ProjectHelpSingle();
                helpSingle.setSptmsDtlId(projectDetail.getProjChildTypeCd());
                helpSingle.setSptmsDtlDesc(projectDetail.getProjChildTypeCdNm());
                tvBfCuoshi.setText(projectDetail.getProjChildTypeCdNm());
            }
            //受益对象
            PersonDataBean.getInstance().setTypeStr(projectDetail.getBnftTypeCd());
            benefitList.clear();
            for (int i = 0; i < projectDetail.getBnftObj().size(); i++) {
                ProjectDetail.ShouYi info = new ProjectDetail.ShouYi();
                info.setRegnCode(projectDetail.getBnftObj().get(i).getRegnCode());
                info.setRegnName(projectDetail.getBnftObj().get(i).getRegnName());
                benefitList.add(info);
            }

            // Builds the label from at most the first three names, joined with "、", and adds "..."
            // when there are more than three. For example, A,B,C,D gives "A、B、C..." and A,B gives
            // "A、B". For beneficiary type "0002", a name containing spaces contributes only its
            // fourth space-separated part ("P C X T" gives "T"), and a name without spaces
            // contributes an empty part.
            String str = "";
            for (int i = 0; i < benefitList.size(); i++) {
                String benefitStr = "";
                if (projectDetail.getBnftTypeCd().equals("0002")) {
                    if (projectDetail.getBnftObj().get(i).getRegnName().contains(" ")) {
                        benefitStr = benefitList.get(i).getRegnName().split(" ")[3];
                    }
                } else {
                    benefitStr = benefitList.get(i).getRegnName();
                }
                benefitStr = benefitStr + "、";
                str += benefitStr;
                if (i == 2) {
                    break;
                }
            }
            if (benefitList.size() > 3) {
                if (StringUtils.isNotEmpty(str))
                    str = str.substring(0, str.length() - 1) + "...";
            } else {
                if (StringUtils.isNotEmpty(str))
                    str = str.substring(0, str.length() - 1);
            }
            // The baseline is set before the label so that the beneficiary watcher, which runs on
            // setText, sees no change.
            benefitText = str;
            tvBenefit.setText(str);
            // The label is looked up from the stored code and saved as the baseline before
            // tvMoneyStatus is set, so the watcher leaves moneyStatusFilled false. An unknown code
            // leaves both the label and the baseline empty.
            fundStatusCode = projectDetail.getFundStsCd();
            if (fundStatusCode.equals("01")) {
                moneyStatusText = "申请中";
            } else if (fundStatusCode.equals("02")) {
                moneyStatusText = "已拨付";
            } else if (fundStatusCode.equals("03")) {
                moneyStatusText = "使用中";
            } else if (fundStatusCode.equals("04")) {
                moneyStatusText = "已用完";
            } else if (fundStatusCode.equals("05")) {
                moneyStatusText = "已超额";
            }
            tvMoneyStatus.setText(moneyStatusText);

            // Edit mode starts with only the stored help type names. loadHelpTypes rebuilds the
            // matching codes in bfTypeValues, which is what submitEdit sends.
            loadHelpTypes();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs when this screen is shown again after the beneficiary picker. It copies the chosen
        // regions out of PersonDataBean into benefitList and redraws the label with the same
        // three-names-then-"..." rule, this time without the "0002" special case.
        if (benefitChanged) {
            clearBenefitChanged();
            benefitList.clear();
            for (int i = 0; i < PersonDataBean.getInstance().getBenefitList().size(); i++) {
                ProjectDetail.ShouYi info = new ProjectDetail.ShouYi();
                info.setRegnCode(PersonDataBean.getInstance().getBenefitList().get(i).getRegnCode());
                info.setRegnName(PersonDataBean.getInstance().getBenefitList().get(i).getRegnNm());
                benefitList.add(info);

            }
            String str = "";
            for (int i = 0; i < benefitList.size(); i++) {
                String benefitStr = benefitList.get(i).getRegnName();
                benefitStr = benefitStr + "、";
                str += benefitStr;
                if (i == 2) {
                    break;
                }
            }
            // str still ends with "、" here. Both branches cut that last character, and the first
            // one adds "..." when more than three regions exist.
            if (benefitList.size() > 3) {
                str = str.substring(0, str.length() - 1) + "...";
            } else {
                str = str.substring(0, str.length() - 1);
            }
            tvBenefit.setText(str);
        }
    }

    /**
     * Also called from initView. Being public and static, it can be called without an instance of
     * this activity.
     */
    public static void clearBenefitChanged() {
        benefitChanged = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. When a field flag is set, the key is consumed by returning
        // true so that the confirm dialog stays open. When nothing changed, finish() is called and
        // the key still goes on to super.
        if (keyCode == 4) {
            if (flag.equals("1")) {//新建
                if (!nameValid && !provinceFilled && !townFilled && !villageFilled && !moneyValid && !contentFilled && !bfTypeFilled && !bfCuoshiFilled && !benefitFilled && !moneyStatusFilled) {
                    finish();
                } else {
                    showExitDialog();
                    return true;
                }
            } else if (flag.equals("2")) {//编辑
                if (!nameValid && !moneyValid && !contentFilled && !bfTypeFilled && !bfCuoshiFilled && !benefitFilled && !moneyStatusFilled) {
                    finish();
                } else {
                    showExitDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the version-update dialog layout with a new message. Cancel only closes the dialog;
     * confirm closes it and finishes the activity, dropping all edits.
     */
    private void showExitDialog() {
        final Dialog create = new Dialog(ProjectAddActivity.this, R.style.dialog);
        create.setContentView(R.layout.dialog_update_version);
        create.show();
        TextView content_textview = (TextView) create.findViewById(R.id.content_textview);
        Button cancel_button = (Button) create.findViewById(R.id.cancel_button);
        Button sure_button = (Button) create.findViewById(R.id.sure_button);
        content_textview.setText("是否退出编辑");
        cancel_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        sure_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                create.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Create mode needs nine flags together. bfCuoshiFilled is not among them, so the help measure
     * is optional there. Edit mode needs only one of seven change flags. The click listener is
     * attached only when the row is enabled; a disabled row does not get clicks, so
     * showSubmitConfirm cannot open then.
     */
    private void updateSubmitButton() {
        if (flag.equals("1")) {//新建
            if (nameValid && provinceFilled && townFilled && villageFilled && moneyValid && contentFilled && bfTypeFilled && benefitFilled && moneyStatusFilled) {
                llSubmit.setOnClickListener(this);
                llSubmit.setEnabled(true);
                tvSubmit.setTextColor(getResources().getColor(R.color.white));
            } else {
                llSubmit.setEnabled(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.gray));
            }
        } else if (flag.equals("2")) {//编辑

            if (nameValid || moneyValid || contentFilled || bfTypeFilled || bfCuoshiFilled || benefitFilled || moneyStatusFilled) {
                llSubmit.setOnClickListener(this);
                llSubmit.setEnabled(true);
                tvSubmit.setTextColor(getResources().getColor(R.color.white));
            } else {
                llSubmit.setEnabled(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the amount field loses focus, its text is normalised. Spaces are removed, a "." at
        // the start or end is rejected, and the number is parsed and reformatted with at most six
        // decimals. For example "0100" becomes "100", "12.50" becomes "12.5" and ".5" is cleared
        // with a toast. Any parse failure also clears the field, and every setText here runs the
        // money watcher again.
        switch (v.getId()) {
            case R.id.et_money:
                if (!hasFocus) {
                    if (!etMoney.getText().toString().replaceAll(" ", "").equals("")) {
                        String amount = etMoney.getText().toString().replaceAll(" ", "");
                        // indexOf returns -1 when there is no dot, which passes both tests, so
                        // whole numbers such as "250" go straight to parsing.
                        if (amount.indexOf(".") != 0 && amount.indexOf(".") != amount.length() - 1) {
                            try {
                                Double myDouble = Double.parseDouble(amount);
                                DecimalFormat df = new DecimalFormat("#.######");
                                etMoney.setText(df.format(myDouble) + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                                etMoney.setText("");
                                ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                            }
                        } else {
                            etMoney.setText("");
                            ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself, rather than a child view, hide the keyboard. The
        // method always returns true, so the touch is consumed.
        InputMethodManager eMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        eMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks for the title button, the submit row and the picker rows. The title button
        // uses the same dirty check as the back key, and each address row first hides the keyboard
        // so the popup is not covered.
        switch (v.getId()) {
            case R.id.btn_title_left:
                if (flag.equals("1")) {//新建
                    if (!nameValid && !provinceFilled && !townFilled && !villageFilled && !moneyValid && !contentFilled && !bfTypeFilled && !bfCuoshiFilled && !benefitFilled && !moneyStatusFilled) {
                        finish();
                    } else {
                        showExitDialog();
                    }
                } else if (flag.equals("2")) {//编辑
                    if (!nameValid && !moneyValid && !contentFilled && !bfTypeFilled && !bfCuoshiFilled && !benefitFilled && !moneyStatusFilled) {
                        finish();
                    } else {
                        showExitDialog();
                    }
                }
                break;
            case R.id.ll_tijiao:
                showSubmitConfirm();
                break;
            case R.id.rl_sheng:
                InputMethodManager mgr = (InputMethodManager) ProjectAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                // showCityPicker always builds a new window. Clearing the old one keeps the shared
                // field consistent with the town and village pickers, which build only when it is
                // null.
                if (popupWindow != null) {
                    popupWindow = null;
                }
                showCityPicker();
                // showCityPicker only builds the popup and does not show it, so it is shown here,
                // centred on the tapped row.
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_zhen:
                InputMethodManager mgr1 = (InputMethodManager) ProjectAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr1.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                // towns stays empty until a county is confirmed and the lookup reply arrives in
                // handleResponse. After an empty reply it holds a single placeholder entry.
                if (towns.length > 0) {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    showTownPicker(v, 2);
                }
                break;
            case R.id.rl_cun:
                InputMethodManager mgr2 = (InputMethodManager) ProjectAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr2.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                if (villages.length > 0) {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    showVillagePicker(v, 2);
                }
                break;
            case R.id.rl_bftype://帮扶类型
                // Passes the current names so that the chooser can mark them. onActivityResult
                // accepts the reply only with result code 1.
                Intent i = new Intent(this, MultiSelectActivity.class);
                i.putExtra("type", "hh4");
                i.putExtra("data", bfTypeNames);
                startActivityForResult(i, REQUEST_BFTYPE);
                break;
            case R.id.rl_bfcuoshi://帮扶措施
                Intent cuoshiIntent = new Intent(this, ProjectHelpSingleChoice.class);
                Bundle bundle = new Bundle();
                // helpSingle is passed only while a measure is shown. Otherwise the bundle goes
                // out empty.
                if (StringUtils.isNotEmpty(tvBfCuoshi.getText().toString())) {
                    bundle.putSerializable("data", helpSingle);
                }
                cuoshiIntent.putExtras(bundle);
                startActivityForResult(cuoshiIntent, REQUEST_BFCUOSHI);
                break;
            case R.id.rl_shouyi:
                //跳转选择受益对象界面
                startActivity(new Intent(this, ProjectBenefitActivity.class));
                break;
            case R.id.rl_moneystatus:
                Intent li = new Intent(this, SingleChoice.class);
                li.putExtra("type", "zjzt");
                // Passes the visible label, not fundStatusCode. The reply with result code 2
                // carries a code, which onActivityResult turns back into a label.
                li.putExtra("data", tvMoneyStatus.getText().toString().trim());
                startActivityForResult(li, REQUEST_MONEYSTATUS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three picker replies by request code and result code. A null data intent is
        // not checked in the fund status and measure branches, so those pickers are expected to
        // always return an intent.
        if (requestCode == REQUEST_BFTYPE && resultCode == 1) {
            ArrayList<Single> list = (ArrayList<Single>) data
                    .getSerializableExtra("result");
            bfTypeNames = "";
            bfTypeValues = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Names go into bfTypeNames and codes into bfTypeValues, in the same order.
                    // Each starts with a leading comma that is cut below, so two picks give "X,Y".
                    // An empty or missing list leaves both strings empty and the label as it was.
                    bfTypeNames += "," + list.get(i).getCmnCdValNm();
                    bfTypeValues += "," + list.get(i).getCdVal();
                }
                bfTypeNames = bfTypeNames.substring(1);//将多余的一个逗号去掉
                bfTypeValues = bfTypeValues.substring(1);//将多余的一个逗号去掉

                showBfTypeText(bfTypeNames);
            }

        }
        // Maps the returned code to its label and blanks the label for any other code, while
        // fundStatusCode keeps the returned value for submit. In edit mode the watcher then
        // compares the new label with moneyStatusText.
        if (requestCode == REQUEST_MONEYSTATUS && resultCode == 2) {
            fundStatusCode = data.getStringExtra("result");
            if (fundStatusCode.equals("01")) {
                tvMoneyStatus.setText("申请中");
            } else if (fundStatusCode.equals("02")) {
                tvMoneyStatus.setText("已拨付");
            } else if (fundStatusCode.equals("03")) {
                tvMoneyStatus.setText("使用中");
            } else if (fundStatusCode.equals("04")) {
                tvMoneyStatus.setText("已用完");
            } else if (fundStatusCode.equals("05")) {
                tvMoneyStatus.setText("已超额");
            } else {
                tvMoneyStatus.setText("");
            }
        }
        if (requestCode == REQUEST_BFCUOSHI && resultCode == 3) {
            // helpSingle is reset to an empty instance before the reply is read. The label changes
            // only when the reply holds an item with a non-empty description.
            helpSingle = new ProjectHelpSingle();
            if (data.getSerializableExtra("data") != null) {
                helpSingle = (ProjectHelpSingle) data.getSerializableExtra("data");
                if (StringUtils.isNotEmpty(helpSingle.getSptmsDtlDesc()))
                    tvBfCuoshi.setText(helpSingle.getSptmsDtlDesc());
            }
        }
    }

    /**
     * Shortens a comma-separated name list for the label. "A,B,C,D" becomes "A、B、C..." and "A,B"
     * becomes "A、B". An empty or null text leaves the label as it is.
     */
    private void showBfTypeText(String text) {
        if (StringUtils.isNotEmpty(text)) {
            String[] array = text.split(",");
            if (array.length > 3) {
                tvBfType.setText(array[0] + "、" + array[1] + "、" + array[2] + "...");
            } else {
                String where = "";
                for (int i = 0; i < array.length; i++) {
                    where += (array[i] + "、");
                }
                where = where.substring(0, where.length() - 1);
                tvBfType.setText(where);
            }
        }
    }

    /**
     * Same dialog layout as the exit prompt. Confirm sends the form through submitNew or
     * submitEdit, depending on flag.
     */
    private void showSubmitConfirm() {
        final Dialog create = new Dialog(ProjectAddActivity.this, R.style.dialog);
        create.setContentView(R.layout.dialog_update_version);
        create.show();
        TextView content_textview = (TextView) create.findViewById(R.id.content_textview);
        Button cancel_button = (Button) create.findViewById(R.id.cancel_button);
        Button sure_button = (Button) create.findViewById(R.id.sure_button);
        content_textview.setText("是否提交");
        cancel_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        sure_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                create.dismiss();
                if (flag.equals("1"))
                    submitNew();
                else if (flag.equals("2"))
                    submitEdit();
            }
        });
    }

    /**
     * Checks the same nine flags as updateSubmitButton, normalises the amount, and posts the form
     * to saveProjUrl. The address codes come from the selected* fields set by the wheels and
     * handleResponse, so they match the last confirmed pickers.
     */
    private void submitNew() {
        if (nameValid && provinceFilled && townFilled && villageFilled && moneyValid && contentFilled && bfTypeFilled && benefitFilled && moneyStatusFilled) {
            if (!etMoney.getText().toString().replaceAll(" ", "").equals("")) {
                String amount = etMoney.getText().toString().replaceAll(" ", "");
                // Same check as on focus loss. A value with a leading or trailing "." or one that
                // does not parse is cleared and stops the submit.
                if (amount.indexOf(".") != 0 && amount.indexOf(".") != amount.length() - 1) {
                    try {
                        Double myDouble = Double.parseDouble(amount);
                        DecimalFormat df = new DecimalFormat("#.######");
                        etMoney.setText(df.format(myDouble) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        etMoney.setText("");
                        ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                        return;
                    }
                } else {
                    etMoney.setText("");
                    ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                    return;
                }
            }
            // showLoading is paired with hideLoading in onError and onSuccess. onCancelled and
            // onFinished do not hide it.
            this.showLoading();
            RequestParams params = new RequestParams(ApiUrls.saveProjUrl);
            // Spaces are removed from everywhere in the name and the description, not only trimmed
            // at the ends, so "My Project" is sent as "MyProject".
            params.addParameter("projNm", etName.getText().toString().replaceAll(" ", ""));
            params.addParameter("provCode", selectedProvince.getCityCode());
            params.addParameter("cityCode", selectedCity.getCityCode());
            params.addParameter("cntyCode", selectedCounty.getCityCode());
            params.addParameter("townCode", selectedTown.getRegnCode());
            params.addParameter("adminVllgCode", selectedVillage.getRegnCode());
            params.addParameter("projBdgtTotalInvsAmt", etMoney.getText().toString().replaceAll(" ", ""));
            params.addParameter("projBrfDesc", etContent.getText().toString().replaceAll(" ", ""));
            if (StringUtils.isNotEmpty(bfTypeValues)) {
                // All chosen codes go into one object as one comma-joined string. For example,
                // codes "01,03" are sent as [{"cuspvtRsnCd":"01,03"}]. The parameter is left out
                // when no type has been resolved.
                params.addParameter("hpsptTypeCd", "[{\"cuspvtRsnCd\":\"" + bfTypeValues + "\"}]");
            }
            params.addParameter("fundStsCd", fundStatusCode);
            params.addParameter("bnftTypeCd", PersonDataBean.getInstance().getTypeStr());
            // Builds a JSON array with one regnCode object per beneficiary and cuts the comma
            // after the last object. For example, codes 11 and 12 become
            // [{"regnCode":"11"},{"regnCode":"12"}].
            String benefitStr = "[";
            for (int j = 0; j < benefitList.size(); j++) {
                String a = "{\"regnCode\":\"" + benefitList.get(j).getRegnCode() + "\"},";
                benefitStr += a;
            }
            benefitStr = benefitStr.substring(0, benefitStr.length() - 1);
            benefitStr += "]";
            params.addParameter("bnftObj", benefitStr);
            // The measure id is taken from helpSingle only while the label shows a measure;
            // otherwise an empty string is sent.
            params.addParameter("projChildTypeCd", StringUtils.isNotEmpty(tvBfCuoshi.getText().toString()) ? helpSingle.getSptmsDtlId() : "");
            x.http().post(params, new CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.show(ProjectAddActivity.this, "网络异常请稍后重试...");
                    hideLoading();
                }

                @Override
                public void onFinished() {

                }

                // A returnCode of "0" means the request was handled. The result is then read from
                // bean.rtnCd: "00" closes the screen after a toast, "02" shows a failure toast and
                // any other value shows nothing. A non-zero returnCode shows the server's
                // returnMessage, and malformed JSON is only printed.
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("returnCode");
                        if (code.equals("0")) {
                            JSONObject object = json.getJSONObject("bean");
                            String rtnCd = object.getString("rtnCd");
                            if (rtnCd.equals("00")) {
                                ToastUtils.show(ProjectAddActivity.this, "新建成功");
                                finish();
                            } else if (rtnCd.equals("02")) {
                                ToastUtils.show(ProjectAddActivity.this, "新建失败");
                            }
                        } else {
                            String message = json.getString("returnMessage");
                            ToastUtils.show(ProjectAddActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.show(ProjectAddActivity.this, "请输入必填项");
        }
    }

    /**
     * Refuses to send when no change flag is set. Otherwise it runs the same amount check as
     * create mode, but rounds to two decimals, so "3.456" becomes "3.46". It then posts to
     * updateProjUrl with the stored project id and region codes, together with the current form
     * values.
     */
    private void submitEdit() {
        if (!nameValid && !moneyValid && !contentFilled && !bfTypeFilled && !bfCuoshiFilled && !benefitFilled && !moneyStatusFilled) {
            ToastUtils.show(ProjectAddActivity.this, "请修改内容后再提交");
        } else {
            if (!etMoney.getText().toString().replaceAll(" ", "").equals("")) {
                String amount = etMoney.getText().toString().replaceAll(" ", "");
                if (amount.indexOf(".") != 0 && amount.indexOf(".") != amount.length() - 1) {
                    try {
                        Double myDouble = Double.parseDouble(amount);
                        DecimalFormat df = new DecimalFormat("#.##");
                        etMoney.setText(df.format(myDouble) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        etMoney.setText("");
                        ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                        return;
                    }
                } else {
                    etMoney.setText("");
                    ToastUtils.show(ProjectAddActivity.this, "请输入正确的金额");
                    return;
                }
            }
            this.showLoading();
            RequestParams params = new RequestParams(ApiUrls.updateProjUrl);

            // projId tells the server which project to update. The region codes come unchanged
            // from the loaded project, because edit mode cannot change them.
            params.addParameter("projId", projectDetail.getProjId());
            params.addParameter("projNm", etName.getText().toString().replaceAll(" ", ""));
            params.addParameter("provCode", projectDetail.getProvCode());
            params.addParameter("cityCode", projectDetail.getCityCode());
            params.addParameter("cntyCode", projectDetail.getCntyCode());
            params.addParameter("townCode", projectDetail.getTownCode());
            params.addParameter("adminVllgCode", projectDetail.getAdminVllgCode());
            params.addParameter("projBdgtTotalInvsAmt", etMoney.getText().toString().replaceAll(" ", ""));
            params.addParameter("projBrfDesc", etContent.getText().toString().replaceAll(" ", ""));
            if (StringUtils.isNotEmpty(bfTypeValues)) {
                params.addParameter("hpsptTypeCd", "[{\"cuspvtRsnCd\":\"" + bfTypeValues + "\"}]");
            }
            params.addParameter("fundStsCd", fundStatusCode);
            params.addParameter("bnftTypeCd", PersonDataBean.getInstance().getTypeStr());
            String benefitStr = "[";
            for (int j = 0; j < benefitList.size(); j++) {
                String a = "{\"regnCode\":\"" + benefitList.get(j).getRegnCode() + "\"},";
                benefitStr += a;
            }
            benefitStr = benefitStr.substring(0, benefitStr.length() - 1);
            benefitStr += "]";

            params.addParameter("bnftObj", benefitStr);
            params.addParameter("projChildTypeCd", StringUtils.isNotEmpty(tvBfCuoshi.getText().toString()) ? helpSingle.getSptmsDtlId() : "");
            // Handles the reply with the same rules as submitNew, only with edit-specific toast
            // messages.
            x.http().post(params, new CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.show(ProjectAddActivity.this, "网络异常请稍后重试...");
                    hideLoading();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("returnCode");
                        if (code.equals("0")) {
                            JSONObject object = json.getJSONObject("bean");
                            String rtnCd = object.getString("rtnCd");
                            if (rtnCd.equals("00")) {
                                ToastUtils.show(ProjectAddActivity.this, "编辑成功");
                                finish();
                            } else if (rtnCd.equals("02")) {
                                ToastUtils.show(ProjectAddActivity.this, "编辑失败");
                            }
                        } else {
                            String message = json.getString("returnMessage");
                            ToastUtils.show(ProjectAddActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fills the starting province, city and county arrays and selections. A restricted user gets
     * only the province whose code starts with the same two characters as authCode, for example
     * "43" from an authCode starting "4301". In that case the user also gets only the matching
     * city, unless characters 2–4 are "00". Counties always come from the first city in the list.
     * Each DAO list is read with get(0), so each must hold at least one entry.
     */
    private void loadCityData() {
        ArrayList<City> list1 = RecordDao.getInstance(this).getProvinces();//登录人 可查询的省市
        authCode = PersonDataBean.getInstance().getAuthCode();//登录人所属区域的行政代码
        if (StringUtils.isNotEmpty(authCode) && !authCode.equals("ALL")) {
            allRegionsAuthorized = false;
            String tp = authCode.substring(0, 2);//登录人行政代码前两位
            for (int j = 0; j < list1.size(); j++) {
                String cp = list1.get(j).getCityCode().substring(0, 2);//登陆人可查询的列表中的一项行政代码前两位
                if (tp.equals(cp)) {
                    provinceIndex = j;
                    break;
                }
            }
            selectedProvince = list1.get(provinceIndex);
            provinces = new City[1];
            provinces[0] = list1.get(provinceIndex);
        } else {
            allRegionsAuthorized = true;
            selectedProvince = list1.get(0);
            provinces = new City[list1.size()];
            for (int i = 0; i < list1.size(); i++) {
                provinces[i] = list1.get(i);
            }
        }
        // provinces[0] equals selectedProvince in both branches above, so the cities are loaded
        // for the chosen province.
        ArrayList<City> list2 = RecordDao.getInstance(this).getCitiesByCode(provinces[0].getCityCode());
        if (allRegionsAuthorized) {
            selectedCity = list2.get(0);
            cities = new City[list2.size()];
            for (int i = 0; i < list2.size(); i++) {
                cities[i] = list2.get(i);
            }
        } else {
            // Characters 2–4 of authCode are compared with the same characters of each city code.
            // When nothing matches, cityIndex stays 0 and the first city is used.
            String tc = authCode.substring(2, 4);
            if (!tc.equals("00")) {

                for (int j = 0; j < list2.size(); j++) {
                    String cc = list2.get(j).getCityCode().substring(2, 4);
                    if (tc.equals(cc)) {
                        cityIndex = j;
                        break;
                    }
                }
                selectedCity = list2.get(cityIndex);
                cities = new City[1];
                cities[0] = list2.get(cityIndex);
            } else {
                selectedCity = list2.get(0);
                cities = new City[list2.size()];
                for (int i = 0; i < list2.size(); i++) {
                    cities[i] = list2.get(i);
                }
            }
        }
        ArrayList<City> list3 = RecordDao.getInstance(this).getSubCities(
                cities[0].getCityCode());
        counties = new City[list3.size()];
        selectedCounty = list3.get(0);
        for (int j = 0; j < list3.size(); j++) {
            counties[j] = list3.get(j);
        }
    }

    /**
     * Builds the three-wheel address popup from the current arrays, with every wheel at item 0,
     * but does not show it; onClick does that. Each wheel's scroll listener keeps the selected*
     * fields and the lower-level arrays in step with what is visible.
     */
    private void showCityPicker() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pop_city, null, true);

        TextView cancelTextView = (TextView) layout
                .findViewById(R.id.cancel_textview);
        TextView sureTextView = (TextView) layout
                .findViewById(R.id.sure_textview);

        wheelProvince = (WheelView) layout.findViewById(R.id.wheel);
        wheelCity = (WheelView) layout.findViewById(R.id.wheel2);
        wheelCounty = (WheelView) layout.findViewById(R.id.wheel3);

        provinceAdapter = new ArrayWheelAdapter<City>(this, provinces, 1);
        wheelProvince.setViewAdapter(provinceAdapter);
        wheelProvince.setCyclic(false);
        wheelProvince.addScrollingListener(provinceListener);
        wheelProvince.setVisibleItems(7);
        wheelProvince.setCurrentItem(0);

        cityAdapter = new ArrayWheelAdapter<City>(this, cities, 1);
        wheelCity.setViewAdapter(cityAdapter);
        wheelCity.setCyclic(false);
        wheelCity.addScrollingListener(cityListener);
        wheelCity.setVisibleItems(7);
        wheelCity.setCurrentItem(0);
        countyAdapter = new ArrayWheelAdapter<City>(this, counties, 1);
        wheelCounty.setViewAdapter(countyAdapter);
        wheelCounty.setCyclic(false);
        wheelCounty.addScrollingListener(countyListener);
        wheelCounty.setVisibleItems(7);
        wheelCounty.setCurrentItem(0);

        // The popup covers the whole screen, using the display size read from WindowManager.
        popupWindow = new PopupWindow(layout, wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sureTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    tvProvince.setText(selectedProvince.getCityName() + " "
                            + selectedCity.getCityName() + " "
                            + selectedCounty.getCityName());
                    // Clearing town and village runs their watchers, which set townFilled and
                    // villageFilled back to false. The user must then pick them again for the new
                    // county.
                    tvTown.setText("");
                    tvVillage.setText("");
                    // Stage 1 tells handleResponse that the reply to this request is the list of
                    // towns under the county code.
                    pickerStage = 1;
                    RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    params.addParameter("regnCode", selectedCounty.getCityCode());
                    postRequest(params);
                    popupWindow.dismiss();
                }
            }
        });
        cancelTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Builds and shows the single-wheel town popup only when popupWindow is null. Confirming takes
     * selectedTown, which handleResponse set to the first town and townListener moves. It writes
     * the town label, clears the village and asks the server for that town's villages with
     * pickerStage 2.
     */
    private void showTownPicker(View parentView, int from) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.pop_progress, null, true);
            TextView cancelTextView = (TextView) layout.findViewById(R.id.cancel_textview);
            TextView sureTextView = (TextView) layout.findViewById(R.id.sure_textview);
            wheelTown = (WheelView) layout.findViewById(R.id.wheel);

            ArrayWheelAdapter townAdapter = new ArrayWheelAdapter<StreetBean>(this, towns, 2);
            wheelTown.setViewAdapter(townAdapter);
            if (towns.length > 3) {
                wheelTown.setCyclic(true);
            }
            wheelTown.setCyclic(false);
            wheelTown.addScrollingListener(townListener);
            wheelTown.setVisibleItems(7);
            wheelTown.setCurrentItem(0);
            popupWindow = new PopupWindow(layout, wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            sureTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        pickerStage = 2;//乡镇确定后，拉取村
                        tvTown.setText(selectedTown.getRegnNm());
                        tvVillage.setText("");
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", selectedTown.getRegnCode());
                        postRequest(params);
                    }
                }
            });
            cancelTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Same single-wheel popup as the town picker, filled with villages. Confirming only writes the
     * village label; the village code stays in selectedVillage for submitNew.
     */
    private void showVillagePicker(View parentView, int from) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.pop_progress, null, true);
            TextView cancelTextView = (TextView) layout.findViewById(R.id.cancel_textview);
            TextView sureTextView = (TextView) layout.findViewById(R.id.sure_textview);
            wheelVillage = (WheelView) layout.findViewById(R.id.wheel);

            ArrayWheelAdapter villageAdapter = new ArrayWheelAdapter<StreetBean>(this, villages, 2);
            wheelVillage.setViewAdapter(villageAdapter);
            if (villages.length > 3) {
                wheelVillage.setCyclic(true);
            }
            wheelVillage.setCyclic(false);
            wheelVillage.addScrollingListener(villageListener);
            wheelVillage.setVisibleItems(7);
            wheelVillage.setCurrentItem(0);
            popupWindow = new PopupWindow(layout, wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            sureTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        tvVillage.setText(selectedVillage.getRegnNm());
                    }
                }
            });
            cancelTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * With one authorised province, scrolls are ignored and the province stays fixed. Otherwise
     * the city and county arrays, adapters and selections are rebuilt for the province under the
     * wheel, and both lower wheels go back to their first item. A lower wheel wraps around only
     * when it has five or more items.
     */
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // While a scroll is running, the selection falls back to the first entry.
            // onScrollingFinished then sets the real item, and the other wheel listeners follow
            // the same pattern.
            selectedProvince = provinces[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (!allRegionsAuthorized) {//没有全部区域权限
                selectedProvince = provinces[0];
            } else {
                int provinceIndex = wheelProvince.getCurrentItem();
                selectedProvince = provinces[provinceIndex];
                ArrayList<City> list = RecordDao.getInstance(ProjectAddActivity.this).getCitiesByCode(selectedProvince.getCityCode());
                selectedCity = list.get(0);
                if (list.size() < 5) {
                    wheelCity.setCyclic(false);
                } else {
                    wheelCity.setCyclic(true);
                }
                cities = new City[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    cities[i] = list.get(i);
                }
                cityAdapter = new ArrayWheelAdapter<City>(ProjectAddActivity.this, cities, 1);
                wheelCity.setViewAdapter(cityAdapter);
                wheelCity.setCurrentItem(0);

                ArrayList<City> list3 = RecordDao.getInstance(ProjectAddActivity.this).getSubCities(cities[0].getCityCode());
                selectedCounty = list3.get(0);
                counties = new City[list3.size()];
                if (list3.size() < 5) {
                    wheelCounty.setCyclic(false);
                } else {
                    wheelCounty.setCyclic(true);
                }
                for (int i = 0; i < list3.size(); i++) {
                    counties[i] = list3.get(i);
                }
                countyAdapter = new ArrayWheelAdapter<City>(ProjectAddActivity.this, counties, 1);
                wheelCounty.setViewAdapter(countyAdapter);
                wheelCounty.setCurrentItem(0);
            }
        }
    };

    /**
     * A new city reloads the county list from RecordDao and resets the county wheel and
     * selectedCounty to its first entry.
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCity = cities[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int cityIndex = wheelCity.getCurrentItem();
            selectedCity = cities[cityIndex];
            ArrayList<City> list = RecordDao.getInstance(ProjectAddActivity.this).getSubCities(selectedCity.getCityCode());
            selectedCounty = list.get(0);
            counties = new City[list.size()];
            for (int i = 0; i < list.size(); i++) {
                counties[i] = list.get(i);

            }
            countyAdapter = new ArrayWheelAdapter<City>(ProjectAddActivity.this, counties, 1);
            wheelCounty.setViewAdapter(countyAdapter);
            wheelCounty.setCurrentItem(0);
        }
    };

    OnWheelChangedListener countyListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCounty = counties[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int countyIndex = wheelCounty.getCurrentItem();
            selectedCounty = counties[countyIndex];
        }
    };

    /**
     * The town and village listeners only track the current item. Their arrays are filled by
     * handleResponse, not here.
     */
    OnWheelChangedListener townListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedTown = towns[0];

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int townIndex = wheelTown.getCurrentItem();
            selectedTown = towns[townIndex];
        }
    };
    OnWheelChangedListener villageListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedVillage = villages[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int villageIndex = wheelVillage.getCurrentItem();
            selectedVillage = villages[villageIndex];

        }
    };

    /**
     * Handles the replies of the region lookups sent through postRequest. The JSON is parsed into
     * CityDetialbean, and pickerStage decides whether its beans fill towns (1) or villages (2),
     * each time selecting the first entry. An empty list becomes one placeholder entry, "暂无数据"
     * with code "000", so the picker still has an item to show. An empty response string is
     * ignored.
     */
    @Override
    protected void handleResponse(String result) {
        if (StringUtils.isNotEmpty(result)) {
            CityDetialbean cdb = new Gson().fromJson(result, CityDetialbean.class);
            List<StreetBean> list = cdb.beans;
            if (pickerStage == 1) {//区域选择阶段为乡镇
                if (list.size() > 0) {
                    towns = new StreetBean[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        towns[i] = list.get(i);
                    }
                    selectedTown = towns[0];

                } else {
                    selectedTown = new StreetBean();
                    selectedTown.setRegnNm("暂无数据");
                    selectedTown.setRegnCode("000");
                    towns = new StreetBean[1];
                    towns[0] = selectedTown;
                }
            } else if (pickerStage == 2) {//区域选择阶段为村
                if (list.size() > 0) {
                    villages = new StreetBean[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        villages[i] = list.get(i);
                    }
                    selectedVillage = villages[0];
                } else {
                    selectedVillage = new StreetBean();
                    selectedVillage.setRegnNm("暂无数据");
                    selectedVillage.setRegnCode("000");
                    villages = new StreetBean[1];
                    villages[0] = selectedVillage;
                }
            }
        }
    }

    /**
     * Fetches common code group "1817" and turns the stored help type names into codes for
     * bfTypeValues. For example, stored names "A,C" and entries A→01, B→02, C→03 give "01,03". The
     * codes follow the server's list order, and names with no matching entry are dropped.
     */
    private void loadHelpTypes() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", "1817");
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                hideLoading();
                ToastUtils.show(ProjectAddActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + arg0.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    hideLoading();
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("returnCode");
                    if (code.equals("0")) {
                        JSONObject jsonSub = json.getJSONObject("object");
                        String s = jsonSub.getString("1817");
                        Gson gson = new Gson();

                        ArrayList<Single> list = gson.fromJson(s, new TypeToken<List<Single>>() {
                        }.getType());
                        bfTypeValues = "";
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            if (StringUtils.isNotEmpty(projectDetail.getHpsptTypeCd())) {
                                String[] array = projectDetail.getHpsptTypeCd().split(",");
                                if (array.length > 0) {
                                    for (int j = 0; j < array.length; j++) {
                                        if (array[j].equals(list.get(i).getCmnCdValNm())) {
                                            sb.append(list.get(i).getCdVal()).append(",");
                                        }
                                    }
                                }
                            }
                        }
                        // The last comma is cut off. When no name matched, bfTypeValues stays
                        // empty, and the submit methods then leave out hpsptTypeCd.
                        bfTypeValues = sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";
                    } else {
                        String message = json.getString("returnMessage");
                        ToastUtils.show(ProjectAddActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
