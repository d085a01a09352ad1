/*
 * Lets the user pick a province, city and county on linked wheel pickers, then a town and a
 * village from lists fetched from the server, for a mode chosen by the intent extra "type". The
 * region picker reads provinces, cities and counties from RecordDao and narrows them to the user's
 * authority code from PersonDataBean. Confirming a county posts for its towns, and confirming a
 * town posts for its villages; handleResponse uses the mode field to decide which array the reply
 * fills. Types "3", "4" and "5" write the choice into the singleton beans CunqingNewEditBean,
 * CunqingBianjiBean or Help, then finish with result code 8. The other types post the address to a
 * server update URL and finish only when it replies with returnCode "0".
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.CityDetialbean;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.CunqingNewEditBean;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.StreetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeAddressEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Single popup shared by the region, town and village pickers; it holds whichever picker was
     * built last. onClick sets it to null so that the show methods build a new picker, and the
     * region picker is rebuilt each time it is opened.
     */
    private PopupWindow popupWindow;
    private TextView placeText;
    private LinearLayout placeLayout;
    private ImageView backIcon;
    private LinearLayout townLayout;
    private LinearLayout villageLayout;
    private TextView townText;
    private TextView detailText;
    private TextView placeDescView;
    private WheelView townWheel;
    private String townName;
    private Button saveButton;
    /**
     * Read from the intent extra "type" in initView. The code handles "1", "3", "4", "5" and "h1",
     * and any other value takes the home-address branch.
     */
    private String addressType;
    private int mode = 0;//0代表什么都不变化1代表县变化，2代表乡/镇变化
    private EditText infoEdit;
    private String address;
    /**
     * Holds every province when the authority code is "ALL" or empty, otherwise only the single
     * permitted province.
     */
    City[] provinces = {};//联动的省份
    City[] counties = {};//联动的县/区
    City[] cities = {};//联动的市
    private StreetBean[] towns = {};//联动的乡镇
    WheelView provinceWheel;
    WheelView countyWheel;
    /**
     * "ALL" or empty means no restriction. Otherwise characters 0-2 pick the province and
     * characters 2-4 pick the city, so the code must have at least four characters.
     */
    private String authCode;//权限码
    /**
     * authProvince, authCity and authCounty hold the current region selection that the confirm and
     * save handlers read.
     */
    private City authProvince = new City();
    private City selectedCity;
    private City authCounty = new City();//联动的县/区
    private City authCity = new City();//联动的市
    private String cityName;//联动选择的市
    private String countyName;//联动选择的县/区
    private int pageFlag = 0;
    private String townCode;//乡镇的regn编码
    /**
     * Stays empty unless the type ends with "h1" or equals "1" when saving.
     */
    private String requestUrl = "";//请求的接口地址
    private String countyCode;
    WheelView cityWheel;
    /**
     * Set to 1 only in initView, when the city part of the authority code is not "00". After that,
     * the province listener keeps just the permitted city.
     */
    private int cityLocked = 0;//0代表 没有锁定市
    private String districtName;
    private String provinceName;
    /**
     * Starts as one placeholder entry from initView, so the village wheel always has at least one
     * row.
     */
    private StreetBean[] villages = {};//联动的村/社区
    private WheelView villageWheel;
    private String villageName;
    private String villageCode;
    private String provinceCode;
    /**
     * Number of village groups typed into infoEdit. It is cleared whenever the region, town or
     * village changes, because it belongs to the previous village.
     */
    private String villageGroupCount = " ";
    /**
     * provinceIndex, cityIndex and countyIndex remember the wheel positions, so a rebuilt region
     * picker opens on the last choice.
     */
    private int provinceIndex = 0;//所在省对应的index
    private int cityIndex = 0;//所在市对应的index
    private int countyIndex = 0;//所在县对应的index
    private String authProvinceCode;
    private String authCityCode;
    private String authProvinceName;
    private String authCityName;
    /**
     * Positions found in initView inside the full province and city lists. When the city is
     * locked, authCityIndex is used again to pick the one permitted city after a province scroll.
     */
    private int authProvinceIndex = 0;//权限内的省的index
    private int authCityIndex = 0;//权限内市的index
    private ArrayWheelAdapter provinceAdapter;
    private ArrayWheelAdapter cityAdapter;
    private ArrayWheelAdapter countyAdapter;
    private ArrayWheelAdapter streetAdapter;
    /**
     * 所选的省
     */
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Records the province shown before the scroll, using the stored index.
            selectedCity = provinces[provinceIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = provinceWheel.getCurrentItem();
            provinceIndex = currentItem;
            selectedCity = provinces[currentItem];
            authProvince = selectedCity;
            provinceName = selectedCity.getCityName();
            provinceCode = selectedCity.getCityCode();
            // cities.get(0) assumes the chosen province has at least one city in RecordDao.
            ArrayList<City> cities = RecordDao.getInstance(HomeAddressEditActivity.this).getCitiesByCode(authProvince.getCityCode());
            authCity = cities.get(0);
            if (cities.size() < 5) {
                cityWheel.setCyclic(false);
            } else {
                cityWheel.setCyclic(false);

            }
            // When locked, the city wheel keeps only the permitted city, taken from this
            // province's city list at the index found in initView.
            if (cityLocked != 1) {//没有锁定市
                HomeAddressEditActivity.this.cities = new City[cities.size()];
                for (int m = 0; m < cities.size(); m++) {
                    HomeAddressEditActivity.this.cities[m] = cities.get(m);
                }
            } else {
                HomeAddressEditActivity.this.cities = new City[1];
                HomeAddressEditActivity.this.cities[0] = cities.get(authCityIndex);
            }
            cityAdapter = new ArrayWheelAdapter<City>(HomeAddressEditActivity.this,
                    HomeAddressEditActivity.this.cities, 1);
            cityWheel.setViewAdapter(cityAdapter);
            // Resetting the city wheel to item 0 keeps cityIndex in step, so the county lookup
            // below uses the city now shown.
            cityWheel.setCurrentItem(0);
            cityIndex = 0;

            // Counties always come from the first displayed city, because the city wheel was just
            // reset to item 0.
            ArrayList<City> counties = RecordDao.getInstance(HomeAddressEditActivity.this).getSubCities(HomeAddressEditActivity.this.cities[0].getCityCode());
            authCounty = counties.get(0);
            HomeAddressEditActivity.this.counties = new City[counties.size()];
            if (counties.size() < 5) {
                countyWheel.setCyclic(false);
            } else {
                // With five or more counties, the county wheel wraps around.
                countyWheel.setCyclic(true);
            }
            for (int m = 0; m < counties.size(); m++) {
                HomeAddressEditActivity.this.counties[m] = counties.get(m);
            }
            countyAdapter = new ArrayWheelAdapter<City>(HomeAddressEditActivity.this,
                    HomeAddressEditActivity.this.counties, 1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
            countyIndex = 0;
        }
    };
    /**
     * 所选的市
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCity = cities[cityIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = cityWheel.getCurrentItem();
            cityIndex = currentItem;
            selectedCity = cities[currentItem];
            authCity = selectedCity;
            cityName = selectedCity.getCityName();
            // districtName gets the city name too; this file reads it nowhere else.
            districtName = selectedCity.getCityName();
            ArrayList<City> counties = RecordDao.getInstance(HomeAddressEditActivity.this).getSubCities(authCity.getCityCode());
            // Defaults the county to the first one under the new city, in case the county wheel is
            // never scrolled.
            authCounty = counties.get(0);
            HomeAddressEditActivity.this.counties = new City[counties.size()];
            for (int m = 0; m < counties.size(); m++) {
                HomeAddressEditActivity.this.counties[m] = counties.get(m);
            }
            countyAdapter = new ArrayWheelAdapter<City>(HomeAddressEditActivity.this,
                    HomeAddressEditActivity.this.counties, 1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
            countyIndex = 0;
        }
    };
    /**
     * 所选的县/区
     */
    OnWheelChangedListener countyListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCity = counties[countyIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = countyWheel.getCurrentItem();
            selectedCity = counties[currentItem];
            countyIndex = currentItem;
            authCounty = selectedCity;
            // Marks a county change, so the next handleResponse call fills the towns array.
            mode = 1;
            countyName = selectedCity.getCityName();
            countyCode = selectedCity.getCityCode();
        }
    };

    /**
     * 所选乡镇
     */
    OnWheelChangedListener townListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // While a scroll is in progress, the values fall back to the first town until
            // onScrollingFinished stores the real row.
            townName = towns[0].getRegnNm();
            townCode = towns[0].getRegnCode();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = townWheel.getCurrentItem();
            townName = towns[currentItem].getRegnNm();
            townCode = towns[currentItem].getRegnCode();
        }
    };

    /**
     * 所选村/社区
     */
    OnWheelChangedListener villageListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // During a scroll, the values fall back to the first village until the scroll ends.
            villageName = villages[0].getRegnNm();
            villageCode = villages[0].getRegnCode();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = villageWheel.getCurrentItem();
            villageName = villages[currentItem].getRegnNm();
            villageCode = villages[currentItem].getRegnCode();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backIcon is assigned only in initView, so this call needs initView to have run during
        // super.onCreate; otherwise backIcon is still null.
        setBackListener();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_address_edit);
        // The village list starts with one blank entry, so the village picker can read villages[0]
        // before any server reply.
        StreetBean bean = new StreetBean();
        bean.setRegnCode(" ");
        bean.setRegnNm(" ");
        villages = new StreetBean[]{bean};
        // addressType is compared with equals below, so the "type" extra must be present.
        addressType = getIntent().getStringExtra("type");
        this.backIcon = (ImageView) findViewById(R.id.btn_left);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        this.placeDescView = (TextView) findViewById(R.id.tv_place_desc);
        this.saveButton = (Button) findViewById(R.id.tv_right);
        this.infoEdit = (EditText) findViewById(R.id.et_info);
        this.placeLayout = (LinearLayout) findViewById(R.id.ll_place);
        this.placeLayout.setOnClickListener(this);
        this.placeText = (TextView) findViewById(R.id.tv_places);
        TextView detailsView = (TextView) findViewById(R.id.tv_detials);
        this.townLayout = (LinearLayout) findViewById(R.id.ll_xiangzhen);
        this.townLayout.setOnClickListener(this);
        this.townText = (TextView) findViewById(R.id.tv_xiangzhen);
        this.villageLayout = (LinearLayout) findViewById(R.id.ll_detialsplace);
        this.editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        this.villageLayout.setOnClickListener(this);
        this.detailText = (TextView) findViewById(R.id.tv_detial);
        titleView.setText("家庭住址");
        this.saveButton.setText("保存");
        this.saveButton.setVisibility(View.VISIBLE);

        // Type "1" edits only province, city and county, so the town, village and group-count rows
        // are hidden.
        if (addressType.equals("1")) {
            titleView.setText("所属区域");
            address = getIntent().getStringExtra("sptpsnAddress");
            if (!TextUtils.isEmpty(address)) {
                placeText.setText(address);
            }
            townLayout.setVisibility(View.GONE);
            villageLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            placeDescView.setText("需要填写完整的省、市、区/县");
        } else if (addressType.equals("3") || addressType.equals("4")) {
            this.editLayout.setVisibility(View.GONE);
            titleView.setText("选择所在位置");
            placeDescView.setVisibility(View.GONE);
            if (addressType.equals("4")) {
                this.placeText.setText(CunqingBianjiBean.getInstance().getAcctNm());
                this.townText.setText(CunqingBianjiBean.getInstance().getTownCodeNm());
                this.detailText.setText(CunqingBianjiBean.getInstance().getAdminVllgCodeNm());
            }
        } else if (addressType.equals("5")) {// 选择所在位置
            this.editLayout.setVisibility(View.GONE);
            titleView.setText("选择所在位置");
            placeDescView.setVisibility(View.GONE);
        } else {
            // For "h1", a county and town passed in let the town and village lists load at once,
            // so those pickers work before the region is changed.
            if (addressType.equals("h1")) {
                String cntyNm1 = getIntent().getStringExtra("cntyNm");
                String cntyCode1 = getIntent().getStringExtra("cntyCode");
                if (StringUtils.isNotEmpty(cntyNm1) && StringUtils.isNotEmpty(cntyCode1)) {//县/区名和编码都不为空
                    this.authCounty.setCityName(cntyNm1);
                    this.authCounty.setCityCode(cntyCode1);
                    String townNm1 = getIntent().getStringExtra("townNm");
                    if (StringUtils.isNotEmpty(authCounty.getCityCode())) {
                        // mode 1 makes handleResponse put the reply for this county into towns.
                        mode = 1;
                        // Asks the server for the child regions of the preset county, which are
                        // its towns.
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", authCounty.getCityCode());
                        postRequest(params);
                    }

                }
                // This local variable hides the townCode field; the field is set from the same
                // extra further down.
                String townCode = getIntent().getStringExtra("townCode");//乡镇的编码
                if (StringUtils.isNotEmpty(townCode)) {
                    RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    params.addParameter("regnCode", townCode);
                    // Villages are loaded through requestVillages, which fills villages directly
                    // and does not use mode, so this request does not clash with the town request
                    // above.
                    requestVillages(params);
                }
            }
            address = getIntent().getStringExtra("pvtAddress");
            if (!TextUtils.isEmpty(address)) {
                placeText.setText(address);
            }
            townName = getIntent().getStringExtra("townNm");//乡镇名称
            if (!TextUtils.isEmpty(townName)) {
                townText.setText(townName);
            }
            townCode = getIntent().getStringExtra("townCode");//乡镇的编码
            villageName = getIntent().getStringExtra("adminVllgNm");//村/社区名称
            if (!TextUtils.isEmpty(villageName)) {
                detailText.setText(villageName);
            }
            villageCode = getIntent().getStringExtra("adminVllgCode");//村/社区编码
            // Prefills the group-count box; getStringExtra may return null here, which replaces
            // the initial " ".
            villageGroupCount = getIntent().getStringExtra("vlgrUbtyGrpCnt");
            if (!TextUtils.isEmpty(villageGroupCount)) {
                infoEdit.setText(villageGroupCount);
            }
        }
        // Provinces come from RecordDao, and the list must be non-empty for get(0) below.
        ArrayList<City> provinces = RecordDao.getInstance(this).getProvinces();
        authCode = PersonDataBean.getInstance().getAuthCode();
        if (authCode.equals("ALL") || authCode.equals("")) {
            this.authProvince = provinces.get(0);
            this.provinces = new City[provinces.size()];
            for (int l = 0; l < provinces.size(); l++) {
                this.provinces[l] = provinces.get(l);
            }
        } else {//用户权限下默认选择相应的省
            // Example: with authCode "5203xx", provinceCode is "52", and the province whose code
            // begins with "52" becomes the only entry.
            String provinceCode = authCode.substring(0, 2);
            // If several provinces share the prefix, the last one wins; if none match, index 0 is
            // kept.
            for (int l = 0; l < provinces.size(); l++) {
                String subprovincecode = provinces.get(l).getCityCode().substring(0, 2);
                if (provinceCode.equals(subprovincecode)) {
                    authProvinceIndex = l;
                }
            }
            authProvince = provinces.get(authProvinceIndex);
            this.provinces = new City[1];
            this.provinces[0] = provinces.get(authProvinceIndex);
            authProvinceCode = provinces.get(authProvinceIndex).getCityCode();
            authProvinceName = provinces.get(authProvinceIndex).getCityName();
        }
        // Cities are loaded for provinces[0], which is either the first province or the single
        // permitted one.
        ArrayList<City> defaultProvice1 = RecordDao.getInstance(this).getCitiesByCode(this.provinces[0].getCityCode());
        this.cities = new City[defaultProvice1.size()];
        if (authCode.equals("ALL") || authCode.equals("")) {
            authCity = defaultProvice1.get(0);
            this.cities = new City[defaultProvice1.size()];
            for (int m = 0; m < defaultProvice1.size(); m++) {
                this.cities[m] = defaultProvice1.get(m);
            }
        } else {
            // Characters 2-4 of the authority code, e.g. "03" for "5203xx". Since the substring
            // has two characters, endsWith("00") is true only when it equals "00".
            String cityCode = PersonDataBean.getInstance().getAuthCode().substring(2, 4);
            // A city part of "00" grants the whole province, so every city stays selectable and
            // the first one is the default.
            if (cityCode.endsWith("00")) {//全部
                authCity = defaultProvice1.get(0);
                authCityCode = authCity.getCityCode();
                authCityName = authCity.getCityName();
                this.cities = new City[defaultProvice1.size()];
                for (int m = 0; m < defaultProvice1.size(); m++) {
                    this.cities[m] = defaultProvice1.get(m);
                }
            } else {
                // Finds the city whose code has the same characters 2-4, e.g. "03"; as with
                // provinces, the last match wins.
                for (int m = 0; m < defaultProvice1.size(); m++) {
                    String subcityCode = defaultProvice1.get(m).getCityCode().substring(2, 4);
                    if (cityCode.equals(subcityCode)) {
                        authCityIndex = m;
                    }
                }
                authCity = defaultProvice1.get(0);
                this.cities = new City[1];
                this.cities[0] = defaultProvice1.get(authCityIndex);
                // authCityCode and authCityName hold the locked city, and the save and confirm
                // handlers use them when the authority code is restricted.
                authCityCode = defaultProvice1.get(authCityIndex).getCityCode();
                authCityName = defaultProvice1.get(authCityIndex).getCityName();
                // Locks the city wheel, so provinceListener also keeps just this city.
                cityLocked = 1;
            }
        }
        // Counties follow cities[0], the permitted city when locked, and authCounty starts as the
        // first of them unless a county was preset.
        ArrayList<City> defaultCounty = RecordDao.getInstance(this).getSubCities(this.cities[0].getCityCode());
        this.counties = new City[defaultCounty.size()];
        if (!StringUtils.isNotEmpty(authCounty.getCityCode())) {
            authCounty = defaultCounty.get(0);
        }
        for (int m = 0; m < defaultCounty.size(); m++) {
            this.counties[m] = defaultCounty.get(m);
        }
        // Builds the region picker once, now that provinces, cities and counties are filled.
        buildRegionPopup();
    }

    @Override
    protected void initData() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed group count at save time, so edits made after the last picker
                // confirm are included.
                villageGroupCount = infoEdit.getText().toString().trim();
                // Types "3", "4" and "5" store the location locally and return to the caller;
                // nothing is sent to the server here.
                if (!TextUtils.isEmpty(addressType) && (addressType.equals("3") || addressType.equals("4") || addressType.equals("5"))) {//选择存情位置
                    if (addressType.equals("3")) {
                        // A village must be chosen. Region and town confirms reset villageName to
                        // empty, and opening the village picker sets it to the first row.
                        boolean flag = TextUtils.isEmpty(villageName);
                        if (flag) {
                            ToastUtils.showToast(HomeAddressEditActivity.this, "请选择详细信息");
                        } else {
                            // Unrestricted users use the codes and names of the authProvince,
                            // authCity and authCounty objects. Restricted users use the
                            // authProvinceCode and authCityCode strings set in initView or on
                            // region confirm.
                            if (authCode.equals("ALL") || authCode.equals("")) {
                                CunqingNewEditBean.getinstance().setProvCode(authProvince.getCityCode());
                                CunqingNewEditBean.getinstance().setCityCode(authCity.getCityCode());
                                // Example: city "A" and county "B" give cntyNm "A B", and townNm
                                // becomes "P A B" for province "P".
                                CunqingNewEditBean.getinstance().setCntyNm(authCity.getCityName() + " " + authCounty.getCityName());
                                CunqingNewEditBean.getinstance().setTownNm(authProvince.getCityName() + " " + authCity.getCityName() + " " +
                                        authCounty.getCityName());
                            } else {
                                CunqingNewEditBean.getinstance().setTownNm(authProvinceName + " " + authCityName + " " + authCounty.getCityName());
                                // In the restricted branch, cntyNm holds "town village" instead of
                                // "city county".
                                CunqingNewEditBean.getinstance().setCntyNm(townName + " " + villageName);
                                CunqingNewEditBean.getinstance().setProvCode(authProvinceCode);
                                CunqingNewEditBean.getinstance().setCityCode(authCityCode);
                            }
                            CunqingNewEditBean.getinstance().setAdminVllgCodeNm(villageName);
                            CunqingNewEditBean.getinstance().setCntyCode(authCounty.getCityCode());
                            CunqingNewEditBean.getinstance().setTownCode(townCode);
                            CunqingNewEditBean.getinstance().setAdminVllgCode(villageCode);
                            Intent intent = new Intent();
                            // Result code 8 tells the calling screen to read the updated bean.
                            HomeAddressEditActivity.this.setResult(8, intent);
                            finish();
                        }
                    } else if (addressType.equals("4")) {
                        boolean flag = TextUtils.isEmpty(villageName);
                        if (flag) {
                            ToastUtils.showToast(HomeAddressEditActivity.this, "请选择详细信息");
                        } else {
                            if (authCode.equals("ALL") || authCode.equals("")) {
                                CunqingBianjiBean.getInstance().setProvCode(authProvince.getCityCode());
                                CunqingBianjiBean.getInstance().setCityCode(authCity.getCityCode());
                                // Unlike type "3", the unrestricted branch joins the county name
                                // with the village name.
                                CunqingBianjiBean.getInstance().setCntyNm(authCounty.getCityName() + " " + villageName);
                                CunqingBianjiBean.getInstance().setTownNm
                                        (authProvince.getCityName() + " " + authCity.getCityName() + " " + authCounty.getCityName());
                            } else {
                                CunqingBianjiBean.getInstance().setTownNm(authProvinceName + " " + authCityName + " " + authCounty.getCityName());
                                CunqingBianjiBean.getInstance().setCntyNm(townName + " " + villageName);
                                CunqingBianjiBean.getInstance().setProvCode(authProvinceCode);
                                CunqingBianjiBean.getInstance().setCityCode(authCityCode);
                            }
                            CunqingBianjiBean.getInstance().setAdminVllgCodeNm(villageName);
                            CunqingBianjiBean.getInstance().setCntyCode(authCounty.getCityCode());
                            CunqingBianjiBean.getInstance().setTownCode(townCode);
                            CunqingBianjiBean.getInstance().setAdminVllgCode(villageCode);
                            Intent intent = new Intent();
                            HomeAddressEditActivity.this.setResult(8, intent);
                            finish();
                        }
                    } else if (addressType.equals("5")) {
                        boolean flag = TextUtils.isEmpty(villageName);
                        if (flag) {
                            ToastUtils.showToast(HomeAddressEditActivity.this, "请选择详细信息");
                        } else {
                            // Type "5" writes a display name (setRegnNM) only for restricted
                            // users; both branches then store the county, town and village codes.
                            if (authCode.equals("ALL") || authCode.equals("")) {
                                Help.getInstance().setProvCode(authProvince.getCityCode());
                                Help.getInstance().setCityCode(authCity.getCityCode());
                            } else {
                                Help.getInstance().setRegnNM(authProvinceName + " " + authCityName + " " + authCounty.getCityName());
                                Help.getInstance().setProvCode(authProvinceCode);
                                Help.getInstance().setCityCode(authCityCode);
                            }
                            Help.getInstance().setCntyCode(authCounty.getCityCode());
                            Help.getInstance().setTownCode(townCode);
                            Help.getInstance().setAdminVllgCode(villageCode);
                            Intent intent = new Intent();
                            HomeAddressEditActivity.this.setResult(8, intent);
                            finish();
                        }
                    }

                } else if (!TextUtils.isEmpty(addressType)) {
                    //家庭、干部的提交的接口会变化
                    if (addressType.endsWith("h1")) {
                        // endsWith lets any type ending in "h1" post to the home-update URL, but
                        // the id parameter below is added only when the type equals "h1".
                        requestUrl = ApiUrls.partyHomeUpdateUrl;
                    } else if (addressType.equals("1")) {
                        requestUrl = ApiUrls.cadreInfoUpdateUrl;
                    }
                    RequestParams requestParams = new RequestParams(requestUrl);
                    if (addressType.equals("h1")) {
                        requestParams.addParameter("pvtpsnId", getIntent().getStringExtra("pvtpsnId"));
                    } else if (addressType.equals("1")) {
                        requestParams.addParameter("sptpsnId", getIntent().getStringExtra("sptpsnId"));
                    }
                    // Province and city codes come from the selected objects for unrestricted
                    // users, and from the stored strings otherwise.
                    if (authCode.equals("ALL") || authCode.equals("")) {
                        requestParams.addParameter("provCode", authProvince.getCityCode());
                        requestParams.addParameter("cityCode", authCity.getCityCode());
                    } else {
                        requestParams.addParameter("provCode", authProvinceCode);
                        requestParams.addParameter("cityCode", authCityCode);
                    }
                    requestParams.addParameter("cntyCode", authCounty.getCityCode());
                    // Type "1" sends only province, city and county. Other types also send town
                    // and village, and the group count when it is not empty.
                    if (!addressType.equals("1")) {
                        requestParams.addParameter("townCode", townCode);
                        requestParams.addParameter("adminVllgCode", villageCode);
                        if (!TextUtils.isEmpty(villageGroupCount)) {
                            requestParams.addParameter("vlgrUbtyGrpCnt", villageGroupCount);
                        }
                    }
                    submitAddress(requestParams);
                }
            }
        });
    }

    /**
     * Posts the address. The screen closes only when the JSON reply has returnCode "0". Other
     * codes show a toast, a JSON parse error is only printed, and network errors do nothing.
     */
    private void submitAddress(RequestParams requestParams) {//提交保存地址
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String returnCode = object.getString("returnCode");
                    // Closes without setResult, so the caller gets the default result.
                    if (returnCode.equals("0")) {
                        finish();
                    } else {
                        ToastUtils.showToast(HomeAddressEditActivity.this, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Posts for the villages of a town and fills the villages array through parseVillages. Unlike
     * postRequest, it does not use mode.
     */
    private void requestVillages(RequestParams params) {
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseVillages(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Turns the Gson reply into the villages array. An empty list becomes one "暂无数据" entry with
     * code "000", so the picker always has a row.
     */
    private void parseVillages(String result) {
        Gson gson = new Gson();
        CityDetialbean cityBean = gson.fromJson(result, CityDetialbean.class);
        List<StreetBean> streets = cityBean.beans;
        // Gson leaves beans null if the reply has no such field; this code assumes it is present.
        if (streets.size() >= 1) {
            villages = new StreetBean[streets.size()];
            for (int j = 0; j < streets.size(); j++) {
                villages[j] = streets.get(j);

            }
        } else if (streets.size() < 1) {
            StreetBean bean = new StreetBean();
            bean.setRegnNm("暂无数据");
            bean.setRegnCode("000");
            villages = new StreetBean[]{bean};
        }
    }

    /**
     * Only the back icon gets its click listener here; the other rows get theirs in initView.
     */
    private void setBackListener() {
        this.backIcon.setOnClickListener(this);
    }

    @Override
    protected void handleResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            // mode is 2 only after a town confirm. A region confirm, or the preset county in
            // initView, sets it to 1.
            if (mode == 2) {
                CityDetialbean cityBean = gson.fromJson(result, CityDetialbean.class);
                List<StreetBean> streets = cityBean.beans;
                if (streets.size() >= 1) {
                    villages = new StreetBean[streets.size()];
                    for (int j = 0; j < streets.size(); j++) {
                        villages[j] = streets.get(j);

                    }
                } else if (streets.size() < 1) {
                    // An empty list becomes one placeholder, so the picker that opens next can
                    // still read index 0.
                    StreetBean bean = new StreetBean();
                    bean.setRegnNm("暂无数据");
                    bean.setRegnCode("000");
                    villages = new StreetBean[]{bean};
                }
            } else {
                CityDetialbean cityBean = gson.fromJson(result, CityDetialbean.class);
                List<StreetBean> streets = cityBean.beans;
                if (streets.size() >= 1) {
                    towns = new StreetBean[streets.size()];
                    for (int j = 0; j < streets.size(); j++) {
                        towns[j] = streets.get(j);

                    }
                } else if (streets.size() < 1) {
                    // Same placeholder rule for towns, so towns.length stays above zero once any
                    // reply has arrived.
                    StreetBean bean = new StreetBean();
                    bean.setRegnNm("暂无数据");
                    bean.setRegnCode("000");
                    towns = new StreetBean[]{bean};
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_place:
                // popupWindow is non-null after initView, so every tap rebuilds the region picker,
                // with wheels positioned at the stored indices.
                if (popupWindow != null) {//所在区域点击上传的事件
                    popupWindow = null;
                    buildRegionPopup();
                }
                if (popupWindow != null) {
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.ll_xiangzhen:
                // The town picker opens only after a town list has arrived. Nulling popupWindow
                // first makes showTownPopup build a new picker.
                if (towns.length > 0) {//所在乡镇点击事件
                    if (popupWindow != null) {
                        popupWindow = null;
                        showTownPopup(v, 2);
                    }
                }
                break;
            case R.id.ll_detialsplace:
                // The village row is also gated on towns, not villages, because villages always
                // holds at least the placeholder entry.
                if (towns.length > 0) {
                    if (popupWindow != null) {
                        popupWindow = null;
                        showVillagePopup(v, 2);
                    }
                }
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a one-wheel picker over villages; confirming writes the chosen name to the
     * village label. layoutId is not read.
     */
    private void showVillagePopup(View v, int layoutId) {
        TextView cancleText = null;
        TextView sureText = null;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both callers set popupWindow to null first, so this block always runs and the confirm
        // and cancel buttons get their listeners.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater)
                    (HomeAddressEditActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
            View pickerView = inflater.inflate(R.layout.pop_progress, null, true);
            cancleText = (TextView) pickerView.findViewById(R.id.cancel_textview);
            sureText = (TextView) pickerView.findViewById(R.id.sure_textview);
            villageWheel = (WheelView) pickerView.findViewById(R.id.wheel);
            ArrayWheelAdapter villageAdapter = new ArrayWheelAdapter<StreetBean>
                    (HomeAddressEditActivity.this, villages, 2);
            villageWheel.setViewAdapter(villageAdapter);
            if (villages.length > 3) {
                villageWheel.setCyclic(true);
            }
            villageWheel.setCyclic(false);
            villageWheel.addScrollingListener(villageListener);
            villageWheel.setVisibleItems(7); // Number of items
            villageWheel.setCurrentItem(0);
            // Opening the picker sets the selection to the first row, so villageName is not empty
            // even if the wheel is never scrolled.
            villageName = villages[0].getRegnNm();
            villageCode = villages[0].getRegnCode();
            popupWindow = new PopupWindow(pickerView,
                    (windowManager.getDefaultDisplay().getWidth()),
                    (windowManager.getDefaultDisplay().getHeight()));
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // The buttons are non-null only when a new picker was built above.
        if (sureText != null && cancleText != null) {
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // A new village clears the village group count, which belongs to the previous
                        // village.
                        detailText.setText(villageName);
                        villageGroupCount = "";
                        infoEdit.setText("");
                    }

                }
            });
            cancleText.setOnClickListener(new View.OnClickListener() {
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
     * Builds and shows a one-wheel picker over towns; confirming stores the town, requests its
     * villages and clears the village choice.
     */
    private void showTownPopup(View v, int layoutId) {
        TextView cancleText = null;
        TextView sureText = null;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater)
                    (HomeAddressEditActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
            View pickerView = inflater.inflate(R.layout.pop_progress, null, true);
            cancleText = (TextView) pickerView.findViewById(R.id.cancel_textview);
            sureText = (TextView) pickerView.findViewById(R.id.sure_textview);
            townWheel = (WheelView) pickerView.findViewById(R.id.wheel);
            ArrayWheelAdapter townAdapter = new ArrayWheelAdapter<StreetBean>
                    (HomeAddressEditActivity.this, towns, 2);
            townWheel.setViewAdapter(townAdapter);
            if (towns.length > 3) {
                townWheel.setCyclic(true);
            }
            townWheel.setCyclic(false);
            townWheel.addScrollingListener(townListener);
            townWheel.setVisibleItems(7); // Number of items
            townWheel.setCurrentItem(0);
            // Selects the first town on opening, matching the wheel's initial row.
            townName = towns[0].getRegnNm();
            townCode = towns[0].getRegnCode();
            popupWindow = new PopupWindow(pickerView,
                    (windowManager.getDefaultDisplay().getWidth()),
                    (windowManager.getDefaultDisplay().getHeight()));
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        if (sureText != null && cancleText != null) {
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        townText.setText(townName);
                        // Set before the post, so handleResponse puts the reply into villages, not
                        // towns.
                        mode = 2;
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", townCode);
                        postRequest(params);
                        // A new town makes the earlier village invalid, so the village code, name,
                        // label and group count are reset until a new village is picked.
                        villageCode = "";
                        villageName = "";
                        detailText.setText("村/社区");
                        villageGroupCount = "";
                        infoEdit.setText("");
                    }

                }
            });
            cancleText.setOnClickListener(new View.OnClickListener() {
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
     * Row holding the group-count box; initView hides it for types "1", "3", "4" and "5".
     */
    private LinearLayout editLayout;

    /**
     * Builds the three-wheel region picker from provinces, cities and counties and stores it in
     * popupWindow without showing it. Confirm updates the region label and requests towns for the
     * chosen county.
     */
    private void buildRegionPopup() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater)
                (HomeAddressEditActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
        View pickerView = inflater.inflate(R.layout.pop_city, null, true);
        TextView cancleText = (TextView) pickerView.findViewById(R.id.cancel_textview);
        TextView sureText = (TextView) pickerView.findViewById(R.id.sure_textview);
        //省
        provinceWheel = (WheelView) pickerView.findViewById(R.id.wheel);
        //市
        cityWheel = (WheelView) pickerView.findViewById(R.id.wheel2);
        //县/区
        countyWheel = (WheelView) pickerView.findViewById(R.id.wheel3);
        provinceAdapter =
                new ArrayWheelAdapter<City>(HomeAddressEditActivity.this, provinces, 1);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.addScrollingListener(provinceListener);
        provinceWheel.setVisibleItems(7); // Number of items
        // Starting at the stored indices keeps the last choice visible when the picker is rebuilt
        // on the next tap.
        provinceWheel.setCurrentItem(provinceIndex);

        cityAdapter = new ArrayWheelAdapter<City>(HomeAddressEditActivity.this,
                cities, 1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityListener);
        cityWheel.setVisibleItems(7); // Number of items
        cityWheel.setCurrentItem(cityIndex);

        countyAdapter = new ArrayWheelAdapter<City>(HomeAddressEditActivity.this,
                counties, 1);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.addScrollingListener(countyListener);
        countyWheel.setVisibleItems(7);
        countyWheel.setCurrentItem(countyIndex);
        // Sized to the full display, so the picker covers the whole screen.
        popupWindow = new PopupWindow(pickerView,
                (windowManager.getDefaultDisplay().getWidth()),
                (windowManager.getDefaultDisplay().getHeight()));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    // mode 1 routes the town list reply in handleResponse into towns.
                    mode = 1;
                    if (authCode.equals("ALL") || authCode.equals("")) {
                        placeText.setText(authProvince.getCityName() + " " + authCity.getCityName() + " " + authCounty.getCityName());
                    } else {
                        // When the city is not locked, the chosen city becomes authCityName and
                        // authCityCode, which the restricted save path reads.
                        if (cityLocked != 1) {
                            placeText.setText(authProvinceName + " " + authCity.getCityName() + " " + authCounty.getCityName());
                            authCityName = authCity.getCityName();
                            authCityCode = authCity.getCityCode();

                        } else {
                            placeText.setText(authProvinceName + " " + authCityName + " " + authCounty.getCityName());
                        }
                    }
                    // Requests the towns under the chosen county; the reply goes to
                    // handleResponse.
                    RequestParams requestParams = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    requestParams.addParameter("regnCode", authCounty.getCityCode());
                    postRequest(requestParams);
                    // Town and village belong to the old county, so their codes, names, labels and
                    // the group count are cleared.
                    townCode = "";
                    villageCode = "";
                    villageName = "";
                    townText.setText("乡/街道");
                    detailText.setText("村/社区");
                    townName = "";
                    villageGroupCount = "";
                    infoEdit.setText("");
                    popupWindow.dismiss();
                }
            }
        });
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
