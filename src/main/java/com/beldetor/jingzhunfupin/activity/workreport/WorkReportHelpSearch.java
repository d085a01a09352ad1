/*
 * Collects search criteria and hands them back to the launching activity as intent extras with
 * result code 3. The criteria are a province, city and district picked on three linked wheels in a
 * popup, an optional name, an optional phone number and a toggled type label. onCreate wires the
 * views and calls initCityData, which narrows the selectable province and city by the user's
 * authorization code. The address row then opens initPopupWindow, whose scroll listeners reload
 * the lower wheels from RecordDao as a higher wheel changes. The selected* fields and the three
 * arrays are state shared by the listeners, the popup buttons and the search handler.
 */
package com.beldetor.jingzhunfupin.activity.workreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkReportHelpSearch extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView addressText, typeText;
    private EditText nameEditText, phoneEditText;
    private LinearLayout addressLayout, typeLayout;
    private Button searchButton;

    /**
     * Wheels are rebuilt each time the popup opens, and the listeners below always act on the
     * latest instances.
     */
    private WheelView provinceWheel, cityWheel, areaWheel;
    /**
     * Current picks; selectedArea stays null until the popup is first opened, so at start it does
     * not count toward enabling search.
     */
    private City selectedProvince, selectedCity, selectedArea;
    /**
     * Arrays backing the wheels; the listeners replace cityArray and areaArray wholesale, and the
     * popup's cancel button restores the references held when it opened.
     */
    private City[] provinceArray = new City[0];
    private City[] cityArray = new City[0];
    private City[] areaArray = new City[0];
    private ArrayWheelAdapter provinceAdapter, cityAdapter, areaAdapter;

    private PopupWindow popupWindow; // 弹出框
    /**
     * Positions within the DAO lists of the entries matching the authorization code; they stay 0
     * when nothing matches, so the first entry is used.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private String authCode;
    /**
     * True when the authorization code is empty or ALL, meaning no province restriction; only then
     * does province scrolling reload cities and districts.
     */
    private boolean authAll = true;
    /**
     * Accepts exactly 11 digits: a 1, a second digit from 3 to 9, then eight more. For example
     * 13812345678 matches, while 12812345678 or a 10-digit number fails.
     */
    private String phonePattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";

    /**
     * The three BaseActivity hooks are left empty; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String responseString) {

    }

    // 根据权限 滚轮选择省市区
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView view) {
            // Resets the pick to the first province while scrolling; onScrollingFinished replaces
            // it with the real wheel position.
            selectedProvince = provinceArray[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // With a restricted code provinceArray holds one entry, so the city and district
            // wheels keep their current data.
            if (!authAll) {
                // 省份受权限限制时只取第一个
                selectedProvince = provinceArray[0];
            } else {
                int newValue = provinceWheel.getCurrentItem();
                selectedProvince = provinceArray[newValue];
                // Expects at least one city, since the first one becomes the default pick.
                ArrayList<City> citys = RecordDao.getInstance(WorkReportHelpSearch.this).getCitiesByCode(selectedProvince.getCityCode());
                selectedCity = citys.get(0);
                // Short lists are not cyclic: with 3 cities the wheel stops at both ends, with 12
                // it wraps around.
                if (citys.size() < 5) {
                    cityWheel.setCyclic(false);
                } else {
                    cityWheel.setCyclic(true);
                }
                cityArray = new City[citys.size()];
                for (int i = 0; i < citys.size(); i++) {
                    cityArray[i] = citys.get(i);
                }
                // A fresh adapter is needed because cityArray is a new array, and the wheel is
                // reset to 0 so it matches selectedCity.
                cityAdapter = new ArrayWheelAdapter<City>(WorkReportHelpSearch.this, cityArray, 1);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);

                // 区
                ArrayList<City> areas = RecordDao.getInstance(WorkReportHelpSearch.this).getSubCities(cityArray[0].getCityCode());
                // The districts follow the first city, matching the city wheel reset above; this
                // list must also be non-empty because its first entry becomes selectedArea.
                selectedArea = areas.get(0);
                areaArray = new City[areas.size()];
                if (areas.size() < 5) {
                    areaWheel.setCyclic(false);
                } else {
                    areaWheel.setCyclic(true);
                }
                for (int i = 0; i < areas.size(); i++) {
                    areaArray[i] = areas.get(i);
                }
                areaAdapter = new ArrayWheelAdapter<City>(WorkReportHelpSearch.this, areaArray, 1);
                areaWheel.setViewAdapter(areaAdapter);
                areaWheel.setCurrentItem(0);
            }
        }
    };

    //市
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView view) {
            selectedCity = cityArray[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Picking a city reloads only the district wheel and resets it to its first entry,
            // which also becomes selectedArea.
            int newValue = cityWheel.getCurrentItem();
            selectedCity = cityArray[newValue];
            ArrayList<City> areas = RecordDao.getInstance(WorkReportHelpSearch.this).getSubCities(selectedCity.getCityCode());
            selectedArea = areas.get(0);
            areaArray = new City[areas.size()];
            for (int i = 0; i < areas.size(); i++) {
                areaArray[i] = areas.get(i);
            }
            areaAdapter = new ArrayWheelAdapter<City>(WorkReportHelpSearch.this, areaArray, 1);
            areaWheel.setViewAdapter(areaAdapter);
            areaWheel.setCurrentItem(0);
        }
    };

//区县
    OnWheelChangedListener areaListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView view) {
            selectedArea = areaArray[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // District is the lowest level, so only the pick changes here.
            int newValue = areaWheel.getCurrentItem();
            selectedArea = areaArray[newValue];
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_workreport_help_search);

        backImage = (ImageView) findViewById(R.id.work_title_back);
        addressText = (TextView) findViewById(R.id.tv_work_address);
        typeText = (TextView) findViewById(R.id.tv_work_type);
        phoneEditText = (EditText) findViewById(R.id.et_work_phone);
        nameEditText = (EditText) findViewById(R.id.et_work_name);
        // Any edit to name or phone re-evaluates whether search is allowed.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int s) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int s) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSearchButton();
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchButton();
            }
        });

        addressLayout = (LinearLayout) findViewById(R.id.ll_work_address);
        typeLayout = (LinearLayout) findViewById(R.id.ll_work_type);
        searchButton = (Button) findViewById(R.id.btn_wrok_search);
        searchButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Loads the wheel data up front so the popup can bind it on first open; selectedArea is
        // not set here.
        initCityData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_title_back: // 返回
                finish();
                break;
            case R.id.ll_work_address:  // 选择地址
                // A new popup with new wheels is built on every tap, so each opening starts every
                // wheel at its first entry.
                if (popupWindow != null) {
                    popupWindow = null;
                }
                initPopupWindow();
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_work_type: // 更换选择
                // Flips between two fixed labels: if the text equals the first it becomes the
                // second, and any other text becomes the first.
                if (typeText.getText().toString().equals("\u9a7b\u6751\u5e72\u90e8")) {
                    typeText.setText("\u5e2e\u6276\u5e72\u90e8");
                } else {
                    typeText.setText("\u9a7b\u6751\u5e72\u90e8");
                }
                break;
            case R.id.btn_wrok_search: // 查询结果
                //判断手机号码
                boolean isMobileNO = true;
                if (StringUtils.isNotEmpty(phoneEditText.getText().toString())) {
                    Pattern p = Pattern.compile(phonePattern);
                    Matcher m = p.matcher(phoneEditText.getText().toString());
                    isMobileNO = m.matches();
                }

                // 判断手机是否有效
                if (isMobileNO) {
                    Intent intent = new Intent(this, BangFuList.class);
                    // Location codes are sent only when all three levels are picked; name, phone
                    // and type are always sent, possibly as empty strings.
                    if (selectedProvince != null && selectedCity != null && selectedArea != null) {
                        intent.putExtra("provinceCode", selectedProvince.getCityCode());
                        intent.putExtra("cityCode", selectedCity.getCityCode());
                        intent.putExtra("areaCode", selectedArea.getCityCode());
                    }
                    intent.putExtra("name", nameEditText.getText().toString());
                    intent.putExtra("phone", phoneEditText.getText().toString());
                    intent.putExtra("type", typeText.getText().toString());
                    // The caller receives result code 3 together with these extras when this
                    // screen finishes.
                    setResult(3, intent);

                    finish();
                } else {
                    // The screen stays open on an invalid number so the user can correct it.
                    ToastUtils.showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                }
                break;
        }
    }

    // 查询按钮状态切 查询按钮变红
    private void updateSearchButton() {
        // Enabled when any one criterion is present: a district pick, or a name or phone that is
        // not blank after trimming. For example, a name of only spaces with no district and no
        // phone leaves it disabled.
        if (selectedArea != null || StringUtils.isNotEmpty(nameEditText.getText().toString().trim()) || StringUtils.isNotEmpty(phoneEditText.getText().toString().trim())) {
            searchButton.setTextColor(Color.parseColor("#E51A18"));
            searchButton.setEnabled(true);
        } else {
            // Same red with an alpha prefix, so the disabled button looks faded.
            searchButton.setTextColor(Color.parseColor("#66E51A18"));
            searchButton.setEnabled(false);
        }
    }

    /**
     * 根据权限初始化省市区数据
     */
    private void initCityData() {
        // 根据权限返回省
        ArrayList<City> provinceTemp = RecordDao.getInstance(WorkReportHelpSearch.this).getProvinces();
        // The code is read as fixed-width prefixes: characters 0–1 select the province and 2–3 the
        // city, so a code other than ALL needs at least four characters. Example: a code starting
        // 4401 keeps only the province whose code starts 44 and, within it, the city whose code
        // has 01 at positions 2–3.
        authCode = PersonDataBean.getInstance().getAuthCode();
        if (StringUtils.isNotEmpty(authCode) && !authCode.equals("ALL")) {
            authAll = false;
            String provinceAuth = authCode.substring(0, 2);
            for (int i = 0; i < provinceTemp.size(); i++) {
                // If no province matches, provinceIndex stays 0 and the first province is used.
                if (provinceAuth.equals(provinceTemp.get(i).getCityCode().substring(0, 2))) {
                    provinceIndex = i;
                    break;
                }
            }
            selectedProvince = provinceTemp.get(provinceIndex);
            // A one-entry array locks the province wheel to the permitted province.
            provinceArray = new City[1];
            provinceArray[0] = provinceTemp.get(provinceIndex);
        } else {
            authAll = true;
            selectedProvince = provinceTemp.get(0);
            provinceArray = new City[provinceTemp.size()];
            for (int i = 0; i < provinceTemp.size(); i++) {
                provinceArray[i] = provinceTemp.get(i);
            }
        }
        // 根据省份code获取市
        ArrayList<City> cities = RecordDao.getInstance(WorkReportHelpSearch.this).getCitiesByCode(provinceArray[0].getCityCode());
        // Cities are loaded for provinceArray[0], which under a restriction is the permitted
        // province.
        if (!authAll) {
            String cityAuth = authCode.substring(2, 4);
            // A city part of 00 lets the user choose among all cities of the permitted province;
            // anything else locks the city wheel to one entry, the first city when no code
            // matches.
            if (!cityAuth.equals("00")) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cityAuth.equals(cities.get(i).getCityCode().substring(2, 4))) {
                        cityIndex = i;
                        break;
                    }
                }
                selectedCity = cities.get(cityIndex);
                cityArray = new City[1];
                cityArray[0] = cities.get(cityIndex);
            } else {
                selectedCity = cities.get(0);
                cityArray = new City[cities.size()];
                for (int i = 0; i < cities.size(); i++) {
                    cityArray[i] = cities.get(i);
                }
            }
        } else {
            selectedCity = cities.get(0);
            cityArray = new City[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                cityArray[i] = cities.get(i);
            }
        }
        // 默认获取第一个城市下区县
        ArrayList<City> areas = RecordDao.getInstance(WorkReportHelpSearch.this).getSubCities(cityArray[0].getCityCode());
        // Districts start from the first city; selectedArea is left untouched until the popup
        // opens.
        areaArray = new City[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            areaArray[i] = areas.get(i);
        }
    }

    // 滚轮选择框
    private void initPopupWindow() {
        // Snapshot of the picks and array references, so cancel can undo whatever the listeners
        // changed while the popup was open.
        final City prevProvince = selectedProvince, prevCity = selectedCity, prevArea = selectedArea;
        final City[] prevCityArray = cityArray, prevAreaArray = areaArray;
        // Opening the popup makes the first district the pick, matching the district wheel's reset
        // to position 0 below.
        selectedArea = areaArray[0];
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = mLayoutInflater.inflate(R.layout.pop_city, null, true);
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel_textview);//获取相对应的按钮
        TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure_textview);

        provinceWheel = ((WheelView) popupWindow_view.findViewById(R.id.wheel));
        cityWheel = (WheelView) popupWindow_view.findViewById(R.id.wheel2);
        areaWheel = (WheelView) popupWindow_view.findViewById(R.id.wheel3);
        // 绑定数据
        provinceAdapter = new ArrayWheelAdapter<City>(this, provinceArray, 1);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.addScrollingListener(provinceListener);
        provinceWheel.setVisibleItems(7);
        provinceWheel.setCurrentItem(0);

        cityAdapter = new ArrayWheelAdapter<City>(this, cityArray, 1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityListener);
        cityWheel.setVisibleItems(7);
        cityWheel.setCurrentItem(0);

        areaAdapter = new ArrayWheelAdapter<City>(this, areaArray, 1);
        areaWheel.setViewAdapter(areaAdapter);
        areaWheel.setCyclic(false);
        areaWheel.addScrollingListener(areaListener);
        areaWheel.setVisibleItems(7);
        areaWheel.setCurrentItem(0);
        // The popup takes the full display size and is focusable, so the wheels receive touch and
        // key input.
        popupWindow = new PopupWindow(popupWindow_view, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable so that a tap outside the content
        // can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    // Refreshes the button first; selectedArea was set when the popup opened, so
                    // search becomes enabled.
                    updateSearchButton();
                    // Shows the picks joined by hyphens, so province A, city B and district C
                    // appear as A-B-C.
                    addressText.setText(selectedProvince.getCityName() + "-" + selectedCity.getCityName() + "-" + selectedArea.getCityName());
                    addressText.setTextColor(getResources().getColor(R.color.black1));
                    popupWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    // Restores the snapshot so a later search sends the earlier picks; the address
                    // text was not changed, so it still matches them.
                    selectedProvince = prevProvince;
                    selectedCity = prevCity;
                    selectedArea = prevArea;
                    cityArray = prevCityArray;
                    areaArray = prevAreaArray;
                    popupWindow.dismiss();
                }
            }
        });
    }
}
