/*
 * Lets the user pick a region step by step and then either hands the choice back to the caller or
 * opens a list of village records for it. Province, city and county come from the local RecordDao
 * and are chosen on three wheels in one popup. Town and village lists come from the server:
 * confirming a county or a town posts a request, and handleResponse fills the matching array.
 * pickLevel records which of the two levels the pending request is for. The town and village rows
 * only open their pickers once a response has filled their array.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.StreetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * All selections and the arrays behind the wheels are fields shared by the click handlers, the
 * wheel listeners and handleResponse, so a later step reads whatever an earlier step left there.
 */
public class CunQingChoose extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView searchView;
    private LinearLayout provinceLayout;
    private LinearLayout townLayout;
    private LinearLayout villageLayout;

    private TextView provinceText;
    private TextView townText;
    private TextView villageText;
    private PopupWindow popupWindow;
    /**
     * Overwritten in onCreate by the "type" extra and so may be null, which is why each check goes
     * through StringUtils.isNotEmpty before comparing.
     */
    private String pickType = "0"; // 为 "1" 时把所选地区返回给调用方
    private WheelView townWheel;
    /**
     * Both start empty so the town and village rows ignore taps until a server response has filled
     * them.
     */
    private StreetBean[] towns = {};
    private StreetBean[]  villages = {};

    private WheelView villageWheel;

    /**
     * Set to 1 just before the town request and 2 just before the village request; handleResponse
     * reads it to decide which array the reply fills.
     */
    private int pickLevel = 0;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cunqingcunmao_choose);


        // getStringExtra returns null when the caller passed no "type" extra.
        pickType = getIntent().getStringExtra("type");

        backView = (ImageView) findViewById(R.id.iv_back);
        searchView = (TextView) findViewById(R.id.tv_search);
        provinceLayout = (LinearLayout) findViewById(R.id.ll_sheng);
        townLayout = (LinearLayout) findViewById(R.id.ll_xiang);
        villageLayout = (LinearLayout) findViewById(R.id.ll_cun);

        provinceText = (TextView) findViewById(R.id.tv_sheng);
        townText = (TextView) findViewById(R.id.tv_xiang);
        villageText = (TextView) findViewById(R.id.tv_cun);


        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        townLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);

        // Must run before any picker or the search button is used, because it fills provinces,
        // cities, counties and the default province, city and county that onClick reads.
        loadRegions();

    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result as RESULT_CANCELED, so a caller in return
        // mode receives no data.
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Return mode: the selection goes back to the caller instead of opening the list
                // screen.
                if (StringUtils.isNotEmpty(pickType) && pickType.equals("1")) {
                    if (selectedCity != null) {
                        // The result is built from the deepest level that holds a real choice, and
                        // each inner check only runs when the level above it was chosen.
                        if (StringUtils.isNotEmpty(selectedCity.getCityCode())) {
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("provCode", selectedProvince.getCityCode());
                            bundle.putString("cityCode", selectedCity.getCityCode());

                            // The label shifts to keep the three deepest names. Province P, city
                            // C, county X, town T and village V give "P-C", then "P-C-X", then
                            // "C-X-T", and finally "X-T-V".
                            data.putExtra("data", selectedProvince.getCityName() + "-" + selectedCity.getCityName());
                            // Code "00" is the synthetic whole-city entry that loadRegions puts
                            // first, so no county code is sent for it.
                            if(selectedCounty != null && !selectedCounty.getCityCode().equals("00")){
                                data.putExtra("data", selectedProvince.getCityName() + "-" + selectedCity.getCityName() + "-" + selectedCounty.getCityName());
                                bundle.putString("cntyCode", selectedCounty.getCityCode());
                                // The placeholder name is what handleResponse puts in an empty
                                // server list, and that entry has no region code, so it is treated
                                // as no town.
                                if(selectedTown != null && !selectedTown.getRegnNm().equals("暂无数据")) {
                                    data.putExtra("data", selectedCity.getCityName() + "-" + selectedCounty.getCityName() + "-" + selectedTown.getRegnNm());
                                    bundle.putString("townCode", selectedTown.getRegnCode());
                                    if(selectedVillage != null && !selectedVillage.getRegnNm().equals("暂无数据")) {
                                        bundle.putString("adminVllgCode", selectedVillage.getRegnCode());
                                        data.putExtra("data", selectedCounty.getCityName() + "-" + selectedTown.getRegnNm() + "-" + selectedVillage.getRegnNm());
                                    }
                                }
                            }

                            // The codes travel in a Bundle under "dataSubmit", the readable label
                            // under "data", and the result code is 120.
                            data.putExtra("dataSubmit", bundle);
                            setResult(120, data);
                            finish();
                        }
                    } else {
                        ToastUtils.show(this, "请选择详细地址");
                    }

                } else {
                    // Browse mode: province and city codes are always sent, and deeper codes only
                    // down to the deepest chosen level.
                    Intent intent = new Intent(this, CunQingChooseList.class);
                    intent.putExtra("sheng", selectedProvince.getCityCode());
                    intent.putExtra("shi", selectedCity.getCityCode());
                    // With the whole-city entry chosen, the list is scoped by province and city
                    // alone.
                    if(selectedCounty.getCityName().equals("全部")) {
                        intent.putExtra("title", selectedCity.getCityName() + "全部村情");
                    } else {
                        // Village is checked before town and town before county, so the deepest
                        // real choice sets both the codes and the title.
                        if (selectedVillage != null && !selectedVillage.getRegnNm().equals("暂无数据")) {
                            intent.putExtra("xian", selectedCounty.getCityCode());
                            intent.putExtra("xiang", selectedTown.getRegnCode());
                            intent.putExtra("cun", selectedVillage.getRegnCode());
                            intent.putExtra("title", selectedVillage.getRegnNm() + "全部村情");
                        } else if(selectedTown != null && !selectedTown.getRegnNm().equals("暂无数据")){
                            intent.putExtra("xian", selectedCounty.getCityCode());
                            intent.putExtra("xiang", selectedTown.getRegnCode());
                            intent.putExtra("title", selectedTown.getRegnNm() + "全部村情");
                        } else {
                            intent.putExtra("xian", selectedCounty.getCityCode());
                            intent.putExtra("title", selectedCounty.getCityName() + "全部村情");
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ll_sheng:
                // Clearing the reference is enough here, since createRegionPicker always inflates
                // a new layout and assigns a new popup.
                if (popupWindow != null) {
                    popupWindow = null;
                }
                // Resets selectedCounty to the whole-city entry as it builds the popup, and
                // popupWindow is only non-null after it returns.
                createRegionPicker();
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_xiang:
                // towns stays empty until a county is confirmed and the town response arrives.
                if (towns.length > 0) {
                    // showTownPicker only builds a popup when popupWindow is null, so it is
                    // cleared first to force a fresh one.
                    popupWindow = null;
                    showTownPicker(view, 2);
                }
                break;
            case R.id.ll_cun:
                // villages stays empty until a town is confirmed and the village response arrives.
                if (villages.length > 0) {
                    popupWindow = null;
                    showVillagePicker(view, 2);
                }
                break;
        }
    }

    private String authCode;
    private boolean allRegions = true;
    private City[] provinces = {};
    private int provinceIndex = 0;
    private City[] cities = {};
    private int cityIndex = 0;
    private City[] counties = {};

    private City selectedProvince;
    private City selectedCity;
    private City selectedCounty;
    private StreetBean selectedTown;
    private StreetBean selectedVillage;
    // 按权限码加载可选的省、市、县区列表
    private void loadRegions() {
        // Assumes the DAO returns at least one province, because both branches below index into
        // the list.
        ArrayList<City> info = RecordDao.getInstance(this).getProvinces();
        authCode = PersonDataBean.getInstance().getAuthCode();

        // An empty code or "ALL" unlocks every province; any other code limits the wheels to the
        // regions that code names.
        if (StringUtils.isNotEmpty(authCode)
                && !authCode.equals("ALL")) {
            allRegions = false;
            // The first two characters are compared with the first two of each province code. For
            // example, an authCode starting "4103" matches the province whose code starts "41".
            String shengCode = authCode.substring(0, 2);

            // If no province matches, provinceIndex keeps its earlier value, which is 0 on first
            // load.
            for (int i = 0; i < info.size(); i++) {
                String code = info.get(i).getCityCode().substring(0, 2);
                if (shengCode.equals(code)) {
                    provinceIndex = i;
                    break;
                }
            }
            selectedProvince = info.get(provinceIndex);
            // In restricted mode the province wheel holds exactly one entry.
            provinces = new City[1];
            provinces[0] = info.get(provinceIndex);
        } else {
            allRegions = true;
            selectedProvince = info.get(0);
            provinces = new City[info.size()];
            for (int i = 0; i < info.size(); i++) {
                provinces[i] = info.get(i);
            }
        }

        // provinces[0] is the selected province in both branches, so this loads that province's
        // cities.
        info = RecordDao.getInstance(this).getCitiesByCode(provinces[0].getCityCode());
        if(allRegions) {
            //市列表
            selectedCity = info.get(0);
            cities = new City[info.size()];
            for (int i = 0; i < info.size(); i++) {
                cities[i] = info.get(i);
            }
        } else {
            // Characters three and four pick the city. With "4103" that is "03", while "00" means
            // the whole province is allowed and every city is listed.
            String cityCode = authCode.substring(2, 4);
            if (!cityCode.equals("00")) {
                for (int i = 0; i < info.size(); i++) {
                    String code = info.get(i).getCityCode().substring(2, 4);
                    if (cityCode.equals(code)) {
                        cityIndex = i;
                        break;
                    }
                }
                selectedCity = info.get(cityIndex);
                cities = new City[1];
                cities[0] = info.get(cityIndex);
            } else {
                selectedCity = info.get(0);
                cities = new City[info.size()];
                for (int i = 0; i < info.size(); i++) {
                    cities[i] = info.get(i);
                }
            }
        }

        //县区列表
        info = RecordDao.getInstance(this).getSubCities(cities[0].getCityCode());
        // One extra slot at index 0 holds the synthetic whole-city entry, so five sub-cities give
        // a six-entry array whose real counties sit at indexes 1 to 5.
        counties = new City[info.size() + 1];
        City city = new City();
        city.setCityName("全部");
        city.setCityCode("00");
        counties[0] = city;
        // The default county is the whole-city entry, which is what lets browse mode work before
        // any picker is opened.
        selectedCounty = counties[0];

        for (int i = 1; i < counties.length; i++) {
            counties[i] = info.get(i -1);
        }
    }

    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView countyWheel;

    private ArrayWheelAdapter<City> provinceAdapter;
    private ArrayWheelAdapter<City> cityAdapter;
    private ArrayWheelAdapter<City> countyAdapter;

    // 创建省、市、县区选择弹窗
    private void createRegionPicker() {
        // Remembered so that cancel can put back the county chosen before this popup opened. The
        // reset to counties[0] matches the county wheel, which always starts at item 0.
        final City previousCounty = selectedCounty;
        selectedCounty = counties[0];
        final WindowManager manager = (WindowManager) CunQingChoose.this.getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) CunQingChoose.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_city, null, true);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_textview);
        TextView sure = (TextView) view.findViewById(R.id.sure_textview);
        provinceWheel = (WheelView) view.findViewById(R.id.wheel);
        cityWheel = (WheelView) view.findViewById(R.id.wheel2);
        countyWheel = (WheelView) view.findViewById(R.id.wheel3);

        provinceAdapter = new ArrayWheelAdapter<City>(this, provinces, 1);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        // Selections change only when a scroll finishes, so a wheel the user never scrolls leaves
        // the current selection as it was.
        provinceWheel.addScrollingListener(provinceListener);
        provinceWheel.setVisibleItems(7);
        provinceWheel.setCurrentItem(provinceIndex);

        cityAdapter = new ArrayWheelAdapter<City>(this, cities, 1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityListener);
        cityWheel.setVisibleItems(7);
        cityWheel.setCurrentItem(cityIndex);

        countyAdapter = new ArrayWheelAdapter<City>(this, counties, 1);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.addScrollingListener(countyListener);
        countyWheel.setVisibleItems(7);
        countyWheel.setCurrentItem(0);

        // The popup covers the whole display. A background drawable is set because PopupWindow
        // needs one for outside touches and the back key to dismiss it.
        popupWindow = new PopupWindow(view,
                manager.getDefaultDisplay().getWidth(),
                manager.getDefaultDisplay().getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new county makes any earlier town or village meaningless, so both selections
                // and both arrays are cleared before the labels are reset.
                if (popupWindow != null) {
                    selectedTown = null;
                    selectedVillage = null;
                    towns = new StreetBean[0];
                    villages = new StreetBean[0];
                    // The whole-city entry needs no town list, so search is enabled at once and no
                    // request is sent.
                    if(selectedCounty.getCityName().equals("全部")){
                        searchView.setEnabled(true);
                        searchView.setTextColor(Color.WHITE);
                        provinceText.setTextColor(Color.BLACK);
                        provinceText.setText(selectedProvince.getCityName() + " " + selectedCity.getCityName());
                    } else {
                        // Search stays disabled (drawn in translucent white) until a town is
                        // confirmed, and the town request goes out with pickLevel 1 set first so
                        // the reply fills towns.
                        searchView.setEnabled(false);
                        searchView.setTextColor(Color.parseColor("#66ffffff"));
                        provinceText.setTextColor(Color.BLACK);
                        provinceText.setText(selectedProvince.getCityName()
                                + " " + selectedCity.getCityName()
                                + " " + selectedCounty.getCityName());
                        pickLevel = 1;
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", selectedCounty.getCityCode());
                        postRequest(params);
                    }
                    townText.setTextColor(getResources().getColor(R.color.black3));
                    townText.setText("请选择乡镇/街道");
                    villageText.setTextColor(getResources().getColor(R.color.black3));
                    villageText.setText("请选择村/社区");
                    // In return mode a city-level or county-level result is already valid, so
                    // search is re-enabled whichever branch ran.
                    if (StringUtils.isNotEmpty(pickType) && pickType.equals("1")) {
                        searchView.setEnabled(true);
                        searchView.setTextColor(Color.WHITE);
                    }

                    popupWindow.dismiss();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    // Cancel restores only the county; province and city changes made by scrolling
                    // stay in their fields.
                    selectedCounty = previousCounty;
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Parses the reply with Gson into CityDetialbean and copies its list into the array that
     * pickLevel names. An empty list becomes one placeholder entry, so the next picker still opens
     * with a single row that onClick then treats as no choice.
     */
    @Override
    protected void handleResponse(String result) {
        if (StringUtils.isNotEmpty(result)) {
                CityDetialbean bean = new Gson().fromJson(result, CityDetialbean.class);
                if (pickLevel == 1) {
                    if(bean.beans.size() > 0) {
                        towns = new StreetBean[bean.beans.size()];
                        for (int i = 0; i < bean.beans.size(); i++) {
                            towns[i] = bean.beans.get(i);
                        }
                    } else {
                        StreetBean none = new StreetBean();
                        none.setRegnNm("暂无数据");
                        towns = new StreetBean[]{none};
                    }
                } else if(pickLevel == 2){
                    if (bean.beans.size() > 0) {
                        villages = new StreetBean[bean.beans.size()];
                        for (int i = 0; i < bean.beans.size(); i++) {
                            villages[i] = bean.beans.get(i);
                        }
                    } else {
                        StreetBean none = new StreetBean();
                        none.setRegnNm("暂无数据");
                        villages = new StreetBean[]{none};
                    }
                }

        }
    }

    /**
     * In restricted mode only the single province is kept. Otherwise the city and county wheels
     * are rebuilt for the new province and both reset to their first entry, so cityIndex,
     * selectedCity and selectedCounty are reset with them.
     */
    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            provinceIndex = wheel.getCurrentItem();
            if (!allRegions) {
                selectedProvince = provinces[0];
            } else {
                int sheng = provinceWheel.getCurrentItem();
                selectedProvince = provinces[sheng];
                ArrayList<City> cityList = RecordDao.getInstance(CunQingChoose.this).getCitiesByCode(selectedProvince.getCityCode());
                selectedCity = cityList.get(0);
                cities = new City[cityList.size()];
                for (int i = 0; i < cityList.size(); i++) {
                    cities[i] = cityList.get(i);
                }
                cityAdapter = new ArrayWheelAdapter<City>(CunQingChoose.this, cities,
                        1);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);
                cityIndex = 0;

                // Counties follow the first city of the new province, because the city wheel has
                // just been set to item 0.
                ArrayList<City> subCities= RecordDao.getInstance(CunQingChoose.this).getSubCities(cities[0].getCityCode());
                counties = new City[subCities.size() + 1];
                City city = new City();
                city.setCityName("全部");
                city.setCityCode("00");
                counties[0] = city;
                selectedCounty = counties[0];
                for (int i = 1; i < counties.length; i++) {
                    counties[i] = subCities.get(i - 1);
                }
                countyAdapter = new ArrayWheelAdapter<City>(CunQingChoose.this, counties,
                        1);
                countyWheel.setViewAdapter(countyAdapter);
                countyWheel.setCurrentItem(0);
            }
        }
    };

    /**
     * A new city rebuilds the county list with the whole-city entry first and selects it, so a
     * county picked earlier for another city cannot carry over.
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
			cityIndex = wheel.getCurrentItem();
            int shi = cityWheel.getCurrentItem();
            selectedCity = cities[shi];
            ArrayList<City> subCities= RecordDao.getInstance(CunQingChoose.this).getSubCities(selectedCity.getCityCode());
            counties = new City[subCities.size() + 1];
            City city = new City();
            city.setCityName("全部");
            city.setCityCode("00");
            counties[0] = city;
            selectedCounty = counties[0];
            for (int i = 1; i < counties.length; i++) {
                counties[i] = subCities.get(i - 1);
            }
            countyAdapter = new ArrayWheelAdapter<City>(CunQingChoose.this, counties,
                    1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);

        }
    };

    /**
     * Only the county selection changes; nothing is loaded, because towns are fetched only when
     * the popup is confirmed.
     */
    OnWheelChangedListener countyListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int xian = countyWheel.getCurrentItem();
            selectedCounty = counties[xian];
        }
    };

    /**
     * Scrolling sets the town to the first entry when it starts and to the wheel's item when it
     * stops, and the confirm handler reads the wheel position again anyway.
     */
    OnWheelChangedListener townListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedTown = towns[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int town = townWheel.getCurrentItem();
            selectedTown = towns[town];
        }
    };

    /**
     * Same pattern as townListener, applied to the village wheel and villages.
     */
    OnWheelChangedListener villageListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedVillage = villages[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int village = villageWheel.getCurrentItem();
            selectedVillage = villages[village];
        }
    };

    /**
     * Builds and shows the popup only when popupWindow is null; onClick clears it first, so each
     * tap inflates a new single-wheel popup over the current towns array.
     */
    private void showTownPicker(View view, int type) {
        final WindowManager manager = (WindowManager) CunQingChoose.this.getSystemService(WINDOW_SERVICE);
        if (popupWindow == null) {

            LayoutInflater layoutInflater = (LayoutInflater) CunQingChoose.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view1 = layoutInflater.inflate(R.layout.pop_progress, null, true);
            TextView cancel = (TextView) view1.findViewById(R.id.cancel_textview);
            TextView sure = (TextView) view1.findViewById(R.id.sure_textview);
            townWheel = (WheelView) view1.findViewById(R.id.wheel);
            ArrayWheelAdapter<StreetBean> adapter = new ArrayWheelAdapter<StreetBean>(CunQingChoose.this, towns, 2);
            townWheel.setViewAdapter(adapter);
            townWheel.setCyclic(false);
            townWheel.addScrollingListener(townListener);
            townWheel.setVisibleItems(7);
            townWheel.setCurrentItem(0);

            popupWindow = new PopupWindow(view1,
                    manager.getDefaultDisplay().getWidth(),
                    manager.getDefaultDisplay().getHeight());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Confirming a town clears any village, sets pickLevel to 2 before posting, and asks
            // the server for that town's villages.
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        searchView.setEnabled(true);
                        searchView.setTextColor(Color.WHITE);
                        selectedVillage = null;
                        villages = new StreetBean[0];
                        popupWindow.dismiss();
                        pickLevel = 2;
                        townText.setTextColor(Color.BLACK);
                        // Reading the wheel position here keeps the selection right even when the
                        // user confirms without scrolling.
                        selectedTown = towns[townWheel.getCurrentItem()];
                        townText.setText(selectedTown.getRegnNm());
                        villageText.setTextColor(getResources().getColor(R.color.black3));
                        villageText.setText("请选择村/社区");
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", selectedTown.getRegnCode());
                        postRequest(params);
                    }
                }
            });


            // Cancel leaves the town selection and arrays as they were.
            cancel.setOnClickListener(new View.OnClickListener() {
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
     * Last level of the hierarchy: confirming only records the village and sends no request.
     */
    private void showVillagePicker(View view, int type) {
        final WindowManager manager = (WindowManager) CunQingChoose.this.getSystemService(WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) CunQingChoose.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view1 = layoutInflater.inflate(R.layout.pop_progress, null, true);
            TextView cancel = (TextView) view1.findViewById(R.id.cancel_textview);
            TextView sure = (TextView) view1.findViewById(R.id.sure_textview);
            villageWheel = (WheelView) view1.findViewById(R.id.wheel);

            ArrayWheelAdapter<StreetBean> adapter = new ArrayWheelAdapter<StreetBean>(CunQingChoose.this, villages, 2);
            villageWheel.setViewAdapter(adapter);
            villageWheel.setCyclic(false);
            villageWheel.addScrollingListener(villageListener);
            villageWheel.setVisibleItems(7);
            villageWheel.setCurrentItem(0);
            popupWindow = new PopupWindow(view1,
                    manager.getDefaultDisplay().getWidth(),
                    manager.getDefaultDisplay().getHeight());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        searchView.setEnabled(true);
                        searchView.setTextColor(Color.WHITE);
                        popupWindow.dismiss();
                        villageText.setTextColor(Color.BLACK);
                        // Taken from the wheel position directly, as in the town picker, so
                        // confirming without scrolling selects the first village.
                        selectedVillage = villages[villageWheel.getCurrentItem()];
                        villageText.setText(selectedVillage.getRegnNm());
                    }
                }
            });


            // Cancel keeps whatever village was selected before.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

}
