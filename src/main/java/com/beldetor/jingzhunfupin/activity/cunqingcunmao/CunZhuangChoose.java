/*
 * Lets the user pick a place down five levels (province, prefecture city, county, town and
 * village) and returns the codes and names of all five to the calling activity. Province, city and
 * county lists come from RecordDao and are narrowed by the authCode held in PersonDataBean. Town
 * and village lists are requested from ApiUrls.regnCodeByPIdUrl one level at a time, after the
 * level above is confirmed. Shared fields hold the current option arrays and selections, and each
 * wheel listener or confirm handler rewrites the levels below it. requestLevel records which level
 * the latest request was for, so handleResponse knows whether to fill towns or villages.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.CityDetialbean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.StreetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 村庄省市信息选择
 */
public class CunZhuangChoose extends BaseActivity implements View.OnClickListener {
    /**
     * 顶部返回按钮
     */
    private ImageButton backButton;
    /**
     * 保存按钮
     */
    private LinearLayout  saveLayout;
    //省级决定地址
    private RelativeLayout  provinceLayout;
    /**
     * Shows the province, city and county names joined by single spaces once the region picker is
     * confirmed.
     */
    private TextView  provinceText;
    //镇级政府地址
    private RelativeLayout  townLayout;
    /**
     * The save handler tests this text for emptiness. The region confirm clears it and the town
     * confirm sets it.
     */
    private TextView  townText;
    //村级决定地址
    private RelativeLayout  villageLayout;
    private TextView  villageText;
    /**
     * Each adapter is replaced, never changed in place, whenever its option array is rebuilt, and
     * the new one is handed to its wheel.
     */
    private ArrayWheelAdapter provinceAdapter;// 省份选择
    private ArrayWheelAdapter cityAdapter;// 地区选择
    private ArrayWheelAdapter countyAdapter;// 区县选择
    /**
     * One window reference is shared by all three pickers. showTownPicker and showVillagePicker
     * only build a window while it is null, so onClick clears it before calling them.
     */
    private PopupWindow popupWindow;
    private WheelView provinceWheel;// 省份轮盘
    private WheelView cityWheel;// 地区轮盘
    private WheelView countyWheel;// 区县轮盘
    private WheelView townWheel;// 镇级政府地址轮盘
    private WheelView villageWheel;// 村级决定地址轮盘

    private City[] provinces = new City[0];// 可选省份
    /**
     * provinceIndex and cityIndex are only set in loadRegions under a restricted authCode. They
     * stay 0 when no code matches, so the first list entry is used.
     */
    private int provinceIndex = 0;// 省份下标
    private City[] cities = new City[0];// 可选地区
    private int cityIndex = 0;// 地区下标

    private City[] counties = new City[0];// 区县
    /**
     * towns and villages start empty, so the town and village rows ignore taps until
     * handleResponse has filled them.
     */
    private StreetBean[] towns = new StreetBean[0];
    private StreetBean[] villages = new StreetBean[0];
    /**
     * These hold references taken from the option arrays. indexOfCity depends on that identity to
     * put a reopened wheel back on the same row.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedCounty;
    private StreetBean selectedTown;// 选中
    private StreetBean selectedVillage;// 选中

    /**
     * 1 means the pending request asks for the towns of selectedCounty, and 2 asks for the
     * villages of selectedTown. handleResponse stores nothing while it is still 0.
     */
    private int requestLevel=0;//当前请求接口等级

    /**
     * When false, the province wheel has a single row and the province listener does not reload
     * cities or counties.
     */
    private boolean isAllAuth = true;
    private String authCode;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cunzhuangchoose);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        saveLayout.setOnClickListener(this);

        provinceLayout= (RelativeLayout) findViewById(R.id.rl_sheng);
        provinceLayout.setOnClickListener(this);
        provinceText= (TextView) findViewById(R.id.tv_sheng);
        townLayout= (RelativeLayout) findViewById(R.id.rl_zhen);
        townLayout.setOnClickListener(this);
        townText= (TextView) findViewById(R.id.tv_zhen);
        villageLayout= (RelativeLayout) findViewById(R.id.rl_cun);
        villageLayout.setOnClickListener(this);
        villageText= (TextView) findViewById(R.id.tv_cun);
        // This must run before any picker opens. createRegionPicker builds its wheels from
        // provinces, cities and counties, and the save handler reads selectedProvince,
        // selectedCity and selectedCounty.
        loadRegions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left://返回
                finish();
                break;
            case R.id.ll_save://保存
                // The town text and the village selection are checked. The county picker's confirm
                // clears the town text, so saving needs a town confirmed after the latest county
                // choice, and the villages of that town must have arrived.
                if (townText.getText().toString().equals("") || selectedVillage == null) {
                    ToastUtils.showToast(CunZhuangChoose.this, "请选择详细地址");
                } else {
                    //将选择数据封装返回
                    Intent data = new Intent();
                    //省级
                    data.putExtra("provCode",selectedProvince.getCityCode());
                    data.putExtra("provNm",selectedProvince.getCityName());
                    //地级
                    data.putExtra("cityCode",selectedCity.getCityCode());
                    data.putExtra("cityNm",selectedCity.getCityName());
                    //区级
                    data.putExtra("cntyCode",selectedCounty.getCityCode());
                    data.putExtra("cntyNm",selectedCounty.getCityName());
                    //镇
                    data.putExtra("townCode",selectedTown.getRegnCode());
                    data.putExtra("townNm",selectedTown.getRegnNm());
                    //村
                    data.putExtra("adminVllgCode",selectedVillage.getRegnCode());
                    data.putExtra("adminVllgNm",selectedVillage.getRegnNm());
                    // The caller receives result code 3, not RESULT_OK, together with these
                    // extras.
                    CunZhuangChoose.this.setResult(3, data);
                    CunZhuangChoose.this.finish();
                }
                break;
            case R.id.rl_sheng://省级
                if (popupWindow != null) {
                    popupWindow = null;
                }
                // createRegionPicker always builds and assigns a new window, and the next line
                // shows that window.
                createRegionPicker();
                // 显示窗口
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.rl_zhen://乡镇级
                // A town list exists only after a region confirm and its response, so until then
                // the row does nothing.
                if (towns.length > 0) {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    showTownPicker(v,2);
                }
                break;
            case R.id.rl_cun://村级
                // Villages exist only after a town confirm and its response.
                if (villages.length > 0) {
                    if (popupWindow != null) {
                        popupWindow = null;
                    }
                    showVillagePicker(v,2);
                }
                break;
        }
    }

    /**
     * 数据初始化
     */
    private void loadRegions() {
        // 获取省份
        ArrayList<City> provinceList = RecordDao.getInstance(CunZhuangChoose.this).getProvinces();
        // An empty authCode or "ALL" offers every province and city. Any other code must have at
        // least four characters: characters one and two choose the province, and three and four
        // choose the city. For example, "4103..." keeps the province whose code starts "41" and
        // the city whose code has "03" at index 2–3.
        authCode = PersonDataBean.getInstance().getAuthCode();
        if(StringUtils.isNotEmpty(authCode) && !authCode.equals("ALL")){
            isAllAuth = false;
            // If no province code shares this prefix, the loop leaves provinceIndex at 0 and the
            // first province is used.
            String proCode = authCode.substring(0,2);
            for(int i=0;i<provinceList.size();i++){
                if(proCode.equals(provinceList.get(i).getCityCode().substring(0, 2))){
                    provinceIndex = i;
                    break;
                }
            }
            // A one-element array makes the province wheel show only the allowed province.
            selectedProvince = provinceList.get(provinceIndex);
            provinces = new City[1];
            provinces[0] = provinceList.get(provinceIndex);
        }else{
            isAllAuth = true;
            // The province list must not be empty, since get(0) throws on an empty list. The same
            // holds for the city and county lists below.
            selectedProvince = provinceList.get(0);
            provinces = new City[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i);
            }
        }
        //根据省去得到地级市数据
        ArrayList<City> cityList =  RecordDao.getInstance(CunZhuangChoose.this).getCitiesByCode(provinces[0].getCityCode());
        if(isAllAuth){
            selectedCity = cityList.get(0);
            cities = new City[cityList.size()];
            for(int i = 0; i<cityList.size();i++){
                cities[i] = cityList.get(i);
            }
        }else{
            String cityCode = authCode.substring(2,4);
            // City digits of "00" allow the whole province, so all of its cities are listed.
            if(!cityCode.equals("00")){
                for(int i=0; i<cityList.size();i++){
                    if (cityCode.equals(cityList.get(i).getCityCode().substring(2, 4))) {
                        cityIndex = i;
                        break;
                    }
                }
                selectedCity = cityList.get(cityIndex);
                cities = new City[1];
                cities[0] = cityList.get(cityIndex);
            }else{
                selectedCity = cityList.get(0);
                cities = new City[cityList.size()];
                for(int i=0;i<cityList.size();i++){
                    cities[i] = cityList.get(i);
                }
            }
        }
        //得到县级市
        ArrayList<City> countyList =  RecordDao.getInstance(CunZhuangChoose.this).getSubCities(cities[0].getCityCode());
        counties = new City[countyList.size()];
        selectedCounty = countyList.get(0);
        for(int i = 0; i<countyList.size();i++){
            counties[i] = countyList.get(i);
        }




    }
    /**
     * 创建省市区选择窗口
     */
    private void createRegionPicker() {
        // Each call inflates a new pop_city layout, so the wheel fields point to new views and
        // each wheel gets its scroll listener once.
        WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = layoutInflater.inflate(R.layout.pop_city, null, true);
        TextView cancel_tv = (TextView)popupWindowView.findViewById(R.id.cancel_textview);
        TextView sure_tv = (TextView) popupWindowView.findViewById(R.id.sure_textview);
        //得到省级（省会）轮盘
        provinceWheel = (WheelView) popupWindowView.findViewById(R.id.wheel);
        cityWheel = (WheelView) popupWindowView.findViewById(R.id.wheel2);
        countyWheel = (WheelView) popupWindowView.findViewById(R.id.wheel3);
        //初始化省级适配器，为轮盘注入适配器
        //省级轮盘
        provinceAdapter =new ArrayWheelAdapter(this,provinces,1);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.addScrollingListener(provinceListener);
        //设置出现个数
        provinceWheel.setVisibleItems(7);
        // The wheel reopens on the last selection. For example, if selectedCity is cities[2], the
        // city wheel opens on its third row.
        provinceWheel.setCurrentItem(indexOfCity(provinces, selectedProvince));//设置当前项
        //地区轮盘
        cityAdapter =new ArrayWheelAdapter(this,cities,1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityListener);
        //设置出现个数
        cityWheel.setVisibleItems(7);
        cityWheel.setCurrentItem(indexOfCity(cities, selectedCity));//设置当前项

        //区县轮盘
        countyAdapter =new ArrayWheelAdapter(this,counties,1);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.addScrollingListener(countyListener);
        //设置出现个数
        countyWheel.setVisibleItems(7);
        countyWheel.setCurrentItem(indexOfCity(counties, selectedCounty));//设置当前项


        // The window takes the full width and height of the default display, takes focus, and is
        // dismissed by touches outside it.
        popupWindow = new PopupWindow(popupWindowView, windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight());
        // 获取焦点
        popupWindow.setFocusable(true);
        // 点击外部退出
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sure_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    // The names come from the selection fields that the scroll listeners keep, not
                    // from reading the wheels.
                    provinceText.setText(selectedProvince.getCityName()+" "+selectedCity.getCityName()+" "+selectedCounty.getCityName());
                    townText.setText("");
                    villageText.setText("");
                    // Emptying the lower levels disables the town and village rows and makes the
                    // save check fail until new data arrives for this county.
                    towns = new StreetBean[0];
                    selectedTown = null;
                    villages = new StreetBean[0];
                    selectedVillage = null;
                    //点击按钮后再将镇级选择数据请求回来
                    requestLevel = 1;
                    RequestParams requestParams = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    requestParams.addParameter("regnCode", selectedCounty.getCityCode());
                    postRequest(requestParams);
                    popupWindow.dismiss();
                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Compares by reference, not equals. It returns 0 when the object is absent, for example when
     * an array was rebuilt without it. For [a, b, c] and c the result is 2.
     */
    private static int indexOfCity(City[] array, City city) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == city) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 选择镇级数据
     */
    private void showTownPicker(View view,int level) {
        WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // While a window reference is still held, nothing is built or shown.
        if (popupWindow == null) {
            // 若之前未弹出,则直接弹出
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.pop_progress, null, true);
            TextView cancel_tv = (TextView)popupWindowView.findViewById(R.id.cancel_textview);
            TextView sure_tv = (TextView) popupWindowView.findViewById(R.id.sure_textview);
            townWheel = (WheelView) popupWindowView.findViewById(R.id.wheel);
            //初始化镇级适配器，为轮盘注入适配器
            ArrayWheelAdapter adapter =new ArrayWheelAdapter(this,towns,level);
            townWheel.setViewAdapter(adapter);
            if(towns.length>3){
                townWheel.setCyclic(true);
            }
            townWheel.setCyclic(false);
            townWheel.addScrollingListener(townListener);
            townWheel.setVisibleItems(7);
            // The wheel opens on the first town, which handleResponse makes selectedTown when the
            // list arrives.
            townWheel.setCurrentItem(0);//设置当前项

            // 创建窗口
            popupWindow = new PopupWindow(popupWindowView, windowManager.getDefaultDisplay().getWidth(),
                    windowManager.getDefaultDisplay().getHeight());
            // 获取焦点
            popupWindow.setFocusable(true);
            // 点击外部退出
            popupWindow.setOutsideTouchable(true);
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 显示窗口
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
            sure_tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        //更新镇级组件上显示的数据
                        requestLevel = 2;
                        townText.setText(selectedTown.getRegnNm());
                        villageText.setText("");
                        // Old villages are dropped so a village of the previous town cannot be
                        // saved with the new town.
                        villages = new StreetBean[0];
                        selectedVillage = null;
                        RequestParams requestParams = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        requestParams.addParameter("regnCode", selectedTown.getRegnCode());
                        postRequest(requestParams);
                    }
                }
            });
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 选择村级数据
     */
    private void showVillagePicker(View view,int level) {
        WindowManager windowManager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
            // 若之前未弹出,则直接弹出
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.pop_progress, null, true);
            TextView cancel_tv = (TextView)popupWindowView.findViewById(R.id.cancel_textview);
            TextView sure_tv = (TextView) popupWindowView.findViewById(R.id.sure_textview);
            villageWheel = (WheelView) popupWindowView.findViewById(R.id.wheel);
            //初始化村级适配器，为轮盘注入适配器
            ArrayWheelAdapter adapter =new ArrayWheelAdapter(this,villages,level);
            villageWheel.setViewAdapter(adapter);
            if(villages.length>3){
                villageWheel.setCyclic(true);
            }
            villageWheel.setCyclic(false);
            villageWheel.addScrollingListener(villageListener);
            villageWheel.setVisibleItems(7);
            villageWheel.setCurrentItem(0);//设置当前项

            // 创建窗口
            popupWindow = new PopupWindow(popupWindowView, windowManager.getDefaultDisplay().getWidth(),
                    windowManager.getDefaultDisplay().getHeight());
            // 获取焦点
            popupWindow.setFocusable(true);
            // 点击外部退出
            popupWindow.setOutsideTouchable(true);
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 显示窗口
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
            sure_tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        //更新村级组件上显示的数据
                        villageText.setText(selectedVillage.getRegnNm());
                    }
                }
            });
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 省级轮盘监听
     */
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // During a scroll the selection falls back to the first province. onScrollingFinished
            // then replaces it with the row the wheel stopped on.
            selectedProvince = provinces[0];
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            if(!isAllAuth){
                // When restricted, the single province stays selected and the city and county
                // wheels are left untouched.
                selectedProvince = provinces[0];
            }else{
                int currentItem = provinceWheel.getCurrentItem();
                selectedProvince = provinces[currentItem];
                // A new province replaces the city and county arrays, adapters and selections,
                // each reset to its first entry. A wheel turns cyclic only with five or more
                // entries, so four cities stay non-cyclic.
                ArrayList<City> cityList = RecordDao.getInstance(CunZhuangChoose.this).getCitiesByCode(selectedProvince.getCityCode());
                selectedCity = cityList.get(0);
                if(cityList.size()<5){
                    cityWheel.setCyclic(false);
                }else{
                    cityWheel.setCyclic(true);
                }
                cities = new City[cityList.size()];
                for(int i =0;i<cityList.size();i++){
                    cities[i] = cityList.get(i);
                }
                cityAdapter =new ArrayWheelAdapter(CunZhuangChoose.this,cities,1);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);
                // 刷新区县数据
                ArrayList<City> countyList = RecordDao.getInstance(CunZhuangChoose.this).getSubCities(cities[0].getCityCode());
                selectedCounty = countyList.get(0);
                counties = new City[countyList.size()];
                if(countyList.size()<5){
                    countyWheel.setCyclic(false);
                }else{
                    countyWheel.setCyclic(true);
                }
                for(int i=0;i<countyList.size();i++){
                    counties[i] = countyList.get(i);
                }
                countyAdapter =new ArrayWheelAdapter(CunZhuangChoose.this,counties,1);
                countyWheel.setViewAdapter(countyAdapter);
                countyWheel.setCurrentItem(0);
            }
        }
    };

    /**
     * 地区级轮盘监听
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // As with provinces, the first city is the selection until the scroll ends.
            selectedCity = cities[0];
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = cityWheel.getCurrentItem();
            selectedCity = cities[currentItem];
            // A new city reloads its counties and selects the first. The county wheel keeps
            // whatever cyclic setting it had.
            ArrayList<City> countyList = RecordDao.getInstance(CunZhuangChoose.this).getSubCities(selectedCity.getCityCode());
            selectedCounty = countyList.get(0);
            counties = new City[countyList.size()];
            for(int i=0;i<countyList.size();i++){
                counties[i] = countyList.get(i);
            }
            countyAdapter =new ArrayWheelAdapter(CunZhuangChoose.this,counties,1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);//设置当前项

        }
    };

    /**
     * 区县级轮盘监听
     */
    OnWheelChangedListener countyListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCounty = counties[0];
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = countyWheel.getCurrentItem();
            // Only the selection changes here. Towns are fetched only when the region picker is
            // confirmed.
            selectedCounty = counties[currentItem];
        }
    };
    /**
     * 镇级轮盘监听
     */
    OnWheelChangedListener townListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Same pattern as the other wheels: first entry during the scroll, then the final row.
            selectedTown = towns[0];
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = townWheel.getCurrentItem();
            selectedTown = towns[currentItem];
        }
    };

    /**
     * 村级轮盘监听
     */
    OnWheelChangedListener villageListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // The same pattern applies to villages.
            selectedVillage = villages[0];
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = villageWheel.getCurrentItem();
            selectedVillage = villages[currentItem];
        }
    };

    /**
     * 处理接口返回的镇级或村级数据
     */
    @Override
    protected void handleResponse(String succeed) {
        // An empty reply changes nothing. Otherwise the body is parsed as CityDetialbean, and its
        // beans list fills towns for level 1 or villages for level 2.
        if(StringUtils.isNotEmpty(succeed)){
            List<StreetBean> allBeans = new Gson().fromJson(succeed, CityDetialbean.class).beans;
            if(requestLevel==1){
                if(allBeans.size()>0){
                    towns = new StreetBean[allBeans.size()];
                    for(int i=0;i<allBeans.size();i++){
                        towns[i] = allBeans.get(i);
                    }
                    // The first town becomes the selection, matching the town wheel, which opens
                    // on row 0.
                    selectedTown= towns[0];
                }else{
                    // On an empty list, a placeholder town named "暂无数据" with code "000" becomes
                    // the selection and the only entry, so the wheel shows a single row.
                    selectedTown = new StreetBean();
                    selectedTown.setRegnNm("暂无数据");
                    selectedTown.setRegnCode("000");
                    towns = new StreetBean[1];
                    towns[0] = selectedTown;
                }
            }else if(requestLevel==2){
                if(allBeans.size()>0){
                    villages = new StreetBean[allBeans.size()];
                    for(int i=0;i<allBeans.size();i++){
                        villages[i] = allBeans.get(i);
                    }
                    // The first village becomes the selection, so saving works even if the village
                    // wheel is never scrolled.
                    selectedVillage = villages[0];
                }else{
                    // Villages get the same placeholder handling.
                    selectedVillage = new StreetBean();
                    selectedVillage.setRegnNm("暂无数据");
                    selectedVillage.setRegnCode("000");
                    villages = new StreetBean[1];
                    villages[0] = selectedVillage;
                }
            }
        }

    }
}
