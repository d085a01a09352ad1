/*
 * Lets the user pick a household's administrative region and returns it as the activity result
 * with code 1001. The province, city and county come from RecordDao on a three-wheel popup; the
 * town and the village come from the server, each on a single-wheel popup. initView reads the
 * "type" extra to choose which rows show and which extras prefill them, narrows the province and
 * city wheels by the user's authorization code, and builds the region popup. Confirming a region
 * requests its towns and confirming a town requests its villages, with handleResponse routing each
 * reply by pickLevel. Confirming any level clears the choices below it, and the save button in
 * initData checks and packs the result.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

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
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.CityDetialbean;
import com.beldetor.jingzhunfupin.bean.CunqingBianjiBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.StreetBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorEditHomeAddress extends BaseActivity implements View.OnClickListener {


    private int pageIndex = 0;
    /**
     * One popup is shared by the region, town and village pickers. Each row's click discards it
     * and builds a new one, and every place that sets it to null builds a replacement right away,
     * so it is non-null from the end of initView on.
     */
    private PopupWindow popupWindow;
    private String provinceName, provinceCode, selectedCityLabel, selectedCityName, townName, villageName, villageCode, countyName, countyCode, townCode;
    private ArrayWheelAdapter cityAdapter, districtAdapter, countyAdapter, streetAdapter;
    /**
     * Selects where handleResponse stores the next reply: 2 means a village list for the confirmed
     * town, and any other value means a town list for the county. It is set to 1 when a region is
     * confirmed or restored for type "h1", and to 2 when a town is confirmed.
     */
    private int pickLevel = 0;
    /**
     * Arrays behind the region wheels: provinceList feeds cityWheel, cityList feeds districtWheel
     * and countyList feeds countyWheel. With an authorization code other than "ALL" or empty,
     * provinceList holds one entry, and so does cityList when authCityFixed is 1.
     */
    City[] provinceList = new City[]{};
    City[] countyList = new City[]{};
    City[] cityList = new City[]{};
    /**
     * Starts empty, which keeps the town and village rows from opening until handleResponse has
     * stored a town list. An empty reply is replaced by a single "暂无数据" entry coded "000", so the
     * array stays non-empty once set.
     */
    private StreetBean[] townList = new StreetBean[]{};
    /**
     * The current region choice, changed by settled wheel scrolls and read when the region is
     * confirmed and when the address is saved.
     */
    private City selectedProvince = new City(), selectedCity = new City(), selectedCounty = new City();
    private City currentCity;


    /**
     * initView replaces this with one blank entry, so index 0 exists before any village reply
     * arrives. Replies are stored here by handleResponse or by parseVillageList.
     */
    private StreetBean[] villageList = new StreetBean[]{};

    WheelView cityWheel, districtWheel, countyWheel;
    private WheelView townWheel, villageWheel;
    private ImageView leftButton;
    private Button rightButton;
    private TextView townView, villageView, placeView, placeDescView;
    private EditText infoEdit;
    private String pageType;
    private LinearLayout placeLayout, townLayout, detailPlaceLayout, editLayout;
    /**
     * Read on save only when authCode is neither "ALL" nor empty. In that case they supply
     * provCode, cityCode and the province and city part of pvtAddress in place of the selected
     * City objects.
     */
    private String authCode, authProvinceName, authCityName, authProvinceCode, authCityCode, privateAddress;
    private String placeholderText = "";
    /**
     * authProvinceIndex and authCityIndex are positions in the full RecordDao lists whose codes
     * match the authorization code. authCityFixed becomes 1 when the code names a single city, and
     * that locks the city wheel to that one entry.
     */
    private int authProvinceIndex = 0;
    private int authCityIndex = 0;
    private int authCityFixed = 0;

    private String villageGroupCount = " ";//自然村小组数

    /**
     * setBackListener uses leftButton, which is only assigned in initView, so initView must
     * already have run by the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackListener();
    }

    /**
     * Sets up the rows for the mode given in the "type" extra, then computes the region wheel
     * arrays. The order matters: the arrays and selections must exist before buildRegionPopup
     * creates its adapters from them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_address_edit);

        // A single blank entry fills in until villages are loaded, so villageList[0] exists
        // whenever the village picker opens.
        StreetBean tmpV = new StreetBean();
        tmpV.setRegnCode(" ");
        tmpV.setRegnNm(" ");

        villageList = new StreetBean[]{tmpV};

        pageType = getIntent().getStringExtra("type");

        leftButton = findViewById(R.id.btn_left);
        TextView titleText = findViewById(R.id.tv_title);
        placeDescView = findViewById(R.id.tv_place_desc);

        rightButton = findViewById(R.id.tv_right);
        infoEdit = findViewById(R.id.et_info);
        placeLayout = findViewById(R.id.ll_place);
        placeLayout.setOnClickListener(this);
        placeView = findViewById(R.id.tv_places);
        TextView villageGroupView = findViewById(R.id.tv_detials);
        townLayout = findViewById(R.id.ll_xiangzhen);
        townLayout.setOnClickListener(this);


        townView = findViewById(R.id.tv_xiangzhen);
        detailPlaceLayout = findViewById(R.id.ll_detialsplace);
        editLayout = findViewById(R.id.ll_edit);
        detailPlaceLayout.setOnClickListener(this);
        villageView = findViewById(R.id.tv_detial);

        titleText.setText("家庭住址");
        rightButton.setText("保存");
        rightButton.setVisibility(View.VISIBLE);

        // Type "1" covers the region only. The town, village and group-count rows are hidden, and
        // save skips the town and village check.
        if (pageType.equals("1")) {
            titleText.setText("所属区域");

            privateAddress = getIntent().getStringExtra("sptpsnAddress");
            if (!TextUtils.isEmpty(privateAddress)) {
                placeView.setText(privateAddress);
            }

            townLayout.setVisibility(View.GONE);
            detailPlaceLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            placeDescView.setText("需要填写完整的省、市、区/县");

        } else if (pageType.equals("3") || pageType.equals("4")) {
            editLayout.setVisibility(View.GONE);
            titleText.setText("选择所在位置");
            placeDescView.setVisibility(View.GONE);

            // Type "4" prefills only the displayed names from the CunqingBianjiBean singleton.
            // townCode and villageCode stay unset, so saving still needs a town and a village to
            // be picked.
            if (pageType.equals("4")) {
                placeView.setText(CunqingBianjiBean.getInstance().getAcctNm());
                townView.setText(CunqingBianjiBean.getInstance().getTownCodeNm());
                villageView.setText(CunqingBianjiBean.getInstance().getAdminVllgCodeNm());
            }
        } else if (pageType.equals("5")) {
            editLayout.setVisibility(View.GONE);
            titleText.setText("选择所在位置");
            placeDescView.setVisibility(View.GONE);

        } else if (pageType.equals("h1")) {
            String cntyName = getIntent().getStringExtra("cntyNm");
            String cntyCode = getIntent().getStringExtra("cntyCode");

            if (StringUtils.isNotEmpty(cntyName) && StringUtils.isNotEmpty(cntyCode)) {
                selectedCounty.setCityName(cntyName);
                selectedCounty.setCityCode(cntyCode);

                getIntent().getStringExtra("townNm");
                if (StringUtils.isNotEmpty(selectedCounty.getCityCode())) {
                    pickLevel = 1;
                    RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    params.addParameter("regnCode", selectedCounty.getCityCode());
                    postRequest(params);
                }
            }

            // The town code from the extras is fetched here and then stored again as townCode a
            // few lines below, so the restored town passes the save check without being picked
            // again.
            String townCodeExtra = getIntent().getStringExtra("townCode");
            if (StringUtils.isNotEmpty(townCodeExtra)) {
                RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                params.addParameter("regnCode", townCodeExtra);
                requestVillageList(params);
            }

            privateAddress = getIntent().getStringExtra("pvtAddress");
            if (!TextUtils.isEmpty(privateAddress)) {
                placeView.setText(privateAddress);
            }

            townName = getIntent().getStringExtra("townNm");
            if (!TextUtils.isEmpty(townName)) {
                townView.setText(townName);
            }

            townCode = getIntent().getStringExtra("townCode");

            villageName = getIntent().getStringExtra("adminVllgNm");
            if (!TextUtils.isEmpty(villageName)) {
                villageView.setText(villageName);
            }

            villageCode = getIntent().getStringExtra("adminVllgCode");
            villageGroupCount = getIntent().getStringExtra("vlgrUbtyGrpCnt");
            if (!TextUtils.isEmpty(villageGroupCount)) {
                infoEdit.setText(villageGroupCount);
            }
        } else {
            privateAddress = getIntent().getStringExtra("pvtAddress");
            if (!TextUtils.isEmpty(privateAddress)) {
                placeView.setText(privateAddress);
            }
            townName = getIntent().getStringExtra("townNm");
            if (!TextUtils.isEmpty(townName)) {
                townView.setText(townName);
            }
            townCode = getIntent().getStringExtra("townCode");
            villageName = getIntent().getStringExtra("adminVllgNm");
            if (!TextUtils.isEmpty(villageName)) {
                villageView.setText(villageName);
            }
            villageCode = getIntent().getStringExtra("adminVllgCode");
            villageGroupCount = getIntent().getStringExtra("vlgrUbtyGrpCnt");
            if (!TextUtils.isEmpty(villageGroupCount)) {
                infoEdit.setText(villageGroupCount);
            }
        }

        /**
         * 省市区选择，根据权限码设定选择范围
         */
        ArrayList<City> provList = RecordDao.getInstance(PoorEditHomeAddress.this).getProvinces();
        // An authorization code that is empty or "ALL" is unrestricted, and every province is
        // offered. Otherwise the first two characters select the province whose code starts with
        // them; for example, "4301..." gives "43". The loop keeps the last match and leaves index
        // 0 when none match.
        authCode = PersonDataBean.getInstance().getAuthCode();
        if (authCode.equals("ALL") || authCode.equals("")) {
            selectedProvince = provList.get(0);
            provinceList = new City[provList.size()];
            for (int j = 0; j < provList.size(); j++) {
                provinceList[j] = provList.get(j);
            }

        } else {
            String authProv = authCode.substring(0, 2);

            for (int j = 0; j < provList.size(); j++) {
                if (authProv.equals(provList.get(j).getCityCode().substring(0, 2))) {
                    authProvinceIndex = j;
                }
            }
            selectedProvince = provList.get(authProvinceIndex);
            provinceList = new City[1];
            provinceList[0] = provList.get(authProvinceIndex);
            authProvinceCode = provList.get(authProvinceIndex).getCityCode();
            authProvinceName = provList.get(authProvinceIndex).getCityName();
        }

        //默认选择第一个位置的省份下的地市显示
        ArrayList<City> cityListData = RecordDao.getInstance(PoorEditHomeAddress.this).getCitiesByCode(provinceList[0].getCityCode());

        cityList = new City[cityListData.size()];

        if (authCode.equals("ALL") || authCode.equals("")) {
            selectedCity = cityListData.get(0);
            cityList = new City[cityListData.size()];
            for (int j = 0; j < cityListData.size(); j++) {
                cityList[j] = cityListData.get(j);
            }
        } else {
            // Characters 2–3 of the code select the city, so "430100..." gives "01". "00" means
            // authority over the whole province, and every city stays on the wheel. Any other pair
            // locks the wheel to the matching city and sets authCityFixed to 1.
            String authCity = PersonDataBean.getInstance().getAuthCode().substring(2, 4);

            if (authCity.endsWith("00")) {
                selectedCity = cityListData.get(0);
                cityList = new City[cityListData.size()];
                for (int j = 0; j < cityListData.size(); j++) {
                    cityList[j] = cityListData.get(j);
                }

            } else {
                for (int j = 0; j < cityListData.size(); j++) {
                    if (authCity.equals(cityListData.get(j).getCityCode().substring(2, 4))) {
                        authCityIndex = j;
                    }
                }

                selectedCity = cityListData.get(0);
                cityList = new City[1];
                cityList[0] = cityListData.get(authCityIndex);

                authCityCode =  cityListData.get(authCityIndex).getCityCode();
                authCityName =  cityListData.get(authCityIndex).getCityName();
                authCityFixed = 1;

            }
        }


        // Counties are loaded for the first city on the wheel, which is the authorized city when
        // the wheel is locked.
        ArrayList<City> countyListData = RecordDao.getInstance(PoorEditHomeAddress.this).getSubCities(cityList[0].getCityCode());

        countyList = new City[countyListData.size()];
        for (int j = 0; j < countyListData.size(); j++) {
            countyList[j] = countyListData.get(j);
        }
        // A county restored from the extras keeps its own province and city until the region is
        // picked again.
        if (StringUtils.isNotEmpty(selectedCounty.getCityCode())) {
            // Province and city codes are rebuilt by zero-padding prefixes of the county code to
            // twelve characters. County "430102000000" gives province "430000000000" and city
            // "430100000000". authCityCode and authCityName take the restored city, so a
            // restricted user's save returns it without the region being picked again.
            selectedProvince = RecordDao.getInstance(PoorEditHomeAddress.this).getCityByCode(selectedCounty.getCityCode().substring(0, 2) + "0000000000");
            selectedCity = RecordDao.getInstance(PoorEditHomeAddress.this).getCityByCode(selectedCounty.getCityCode().substring(0, 4) + "00000000");
            authCityCode = selectedCity.getCityCode();
            authCityName = selectedCity.getCityName();
        }
        // Without a restored county, the first county of the first city is the default, which
        // matches index 0 on the county wheel. An empty list leaves the blank City in place.
        if (TextUtils.isEmpty(selectedCounty.getCityCode()) && countyList.length > 0) {
            selectedCounty = countyList[0];
        }


        // The popup is only built here. Clicking the region row is what shows it.
        buildRegionPopup();
    }

    /**
     * Wires the save button. It checks the current selection, packs it into the result intent and
     * closes the screen.
     */
    @Override
    protected void initData() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's text at save time is what gets returned, whatever the pickers
                // earlier assigned to villageGroupCount.
                villageGroupCount = infoEdit.getText().toString().trim();
                // Except for type "1", saving requires both a town code and a village code. Empty
                // strings left by the confirm buttons count as missing.
                if (pageType.equals("1") || (StringUtils.isNotEmpty(townCode) && StringUtils.isNotEmpty(villageCode))) {
                    if (!TextUtils.isEmpty(pageType)) {
                        Intent intentB = new Intent(PoorEditHomeAddress.this, PoorPersonEdit.class);
                        // Unrestricted users return the wheel selections. Restricted users return
                        // the authorized province and authCityCode, which the region confirm
                        // updates when the city is not locked. pvtAddress joins the names with no
                        // separator, unlike the spaced text shown in placeView.
                        if (authCode.equals("ALL") || authCode.equals("")) {
                            intentB.putExtra("provCode", selectedProvince.getCityCode());
                            intentB.putExtra("cityCode", selectedCity.getCityCode());

                            intentB.putExtra("pvtAddress", selectedProvince.getCityName() + selectedCity.getCityName() + selectedCounty.getCityName());
                        } else {
                            intentB.putExtra("provCode", authProvinceCode);
                            intentB.putExtra("cityCode", authCityCode);

                            privateAddress = authProvinceCode + authCityCode;
                            intentB.putExtra("pvtAddress", authProvinceName + authCityName + selectedCounty.getCityName());
                        }
                        intentB.putExtra("cntyCode", selectedCounty.getCityCode());
                        intentB.putExtra("cntyNm", selectedCounty.getCityName());
                        intentB.putExtra("townCode", townCode);
                        intentB.putExtra("townNm", townName);
                        intentB.putExtra("adminVllgCode", villageCode);
                        intentB.putExtra("adminVllgNm", villageName);
                        intentB.putExtra("vlgrUbtyGrpCnt", villageGroupCount);
                        // Fields the current mode never sets, such as the town and village for
                        // type "1", are sent as null or as the empty strings left by the region
                        // confirm.
                        PoorEditHomeAddress.this.setResult(1001, intentB);
                        PoorEditHomeAddress.this.finish();
                    }
                } else {
                    ToastUtils.show(PoorEditHomeAddress.this, "请输入完整信息");
                }
            }
        });
    }

    /**
     * Posts directly through xUtils and passes a successful body to parseVillageList. Errors and
     * cancellation are ignored, so villageList keeps whatever it held before.
     */
    private void requestVillageList(RequestParams requestParams) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseVillageList(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces villageList with the reply's beans, or with a single "暂无数据" entry coded "000" when
     * the list is empty, so the wheel is never given an empty array. Because that code is
     * non-empty, picking the entry satisfies the save check.
     */
    private void parseVillageList(String result) {
        Gson villageGson = new Gson();
        CityDetialbean villageBean = villageGson.fromJson(result, CityDetialbean.class);
        List<StreetBean> villageDate = villageBean.beans;
        if (villageDate.size() >= 1) {
            villageList = new StreetBean[villageDate.size()];
            for (int i = 0; i < villageDate.size(); i++) {
                villageList[i] = villageDate.get(i);
            }
        } else {
            if (villageDate.size() < 1) {
                StreetBean bean = new StreetBean();
                bean.setRegnNm("暂无数据");
                bean.setRegnCode("000");
                villageList = new StreetBean[]{bean};
            }
        }
    }


    /**
     * Routes the back button to onClick, which finishes the screen without setting a result.
     */
    private void setBackListener() {
        leftButton.setOnClickListener(this);
    }

    /**
     * Parses the reply as a CityDetialbean and stores its beans in villageList when pickLevel is
     * 2, and in townList otherwise, using the same "000" placeholder for an empty list. An empty
     * body changes nothing. No wheel is refreshed here; each picker reads its array the next time
     * it is built.
     */
    @Override
    protected void handleResponse(String _body) {
        if (!TextUtils.isEmpty(_body)) {
            Gson streetGson = new Gson();
            if (pickLevel == 2) {
                CityDetialbean streetBean = streetGson.fromJson(_body, CityDetialbean.class);
                List<StreetBean> streetDate = streetBean.beans;
                if (streetDate.size() >= 1) {
                    villageList = new StreetBean[streetDate.size()];
                    for (int i = 0; i < streetDate.size(); i++) {
                        villageList[i] = streetDate.get(i);
                    }
                } else {
                    if (streetDate.size() < 1) {
                        StreetBean bean = new StreetBean();
                        bean.setRegnNm("暂无数据");
                        bean.setRegnCode("000");
                        villageList = new StreetBean[]{bean};
                    }

                }
            } else {
                CityDetialbean streetBean = streetGson.fromJson(_body, CityDetialbean.class);
                List<StreetBean> streetDate = streetBean.beans;
                if (streetDate.size() >= 1) {
                    townList = new StreetBean[streetDate.size()];
                    for (int i = 0; i < streetDate.size(); i++) {
                        townList[i] = streetDate.get(i);
                    }
                } else {
                    if (streetDate.size() < 1) {
                        StreetBean bean = new StreetBean();
                        bean.setRegnNm("暂无数据");
                        bean.setRegnCode("000");
                        townList = new StreetBean[]{bean};
                    }

                }
            }
        }
    }

    /**
     * Each row discards the shared popup and builds a fresh one before it is shown. That way the
     * wheels use the latest arrays, and the region wheels reopen at the positions they were last
     * left at.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.ll_place:
                if (null != popupWindow) {
                    popupWindow = null;
                    buildRegionPopup();
                }
                if (null != popupWindow) {
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            // The town and village rows open only after a town list has arrived. The village row
            // also checks townList, because villageList always holds at least its blank entry.
            case R.id.ll_xiangzhen:
                if (townList.length > 0) {
                    if (null != popupWindow) {
                        popupWindow = null;
                        showTownPicker(v, 2);
                    }
                }
                break;
            case R.id.ll_detialsplace:
                if (townList.length > 0) {
                    if (null != popupWindow) {
                        popupWindow = null;
                        showVillagePicker(v, 2);
                    }
                }
                break;
        }
    }

    /**
     * Builds a single-wheel popup over villageList and shows it. The buttons are wired only when
     * the view was inflated in this call, which onClick ensures by setting popupWindow to null
     * first.
     */
    private void showVillagePicker(View v, final int level) {//选择村社区
        TextView sureText = null;
        TextView cancelTextView = null;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_progress, null, true);

            cancelTextView = (TextView) view.findViewById(R.id.cancel_textview);
            sureText = (TextView) view.findViewById(R.id.sure_textview);

            villageWheel = view.findViewById(R.id.wheel);
            ArrayWheelAdapter villageAdapter = new ArrayWheelAdapter(this, villageList, 2);
            villageWheel.setViewAdapter(villageAdapter);
            if (villageList.length > 3) {
                villageWheel.setCyclic(true);
            }

            villageWheel.setCyclic(false);
            villageWheel.addScrollingListener(villageWheelListener);
            villageWheel.setVisibleItems(7);
            // Opening already makes the first village the current selection, before any scroll or
            // confirm.
            villageWheel.setCurrentItem(0);
            villageName = villageList[0].getRegnNm();
            villageCode = villageList[0].getRegnCode();

            popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        if (sureText != null && cancelTextView != null) {
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming clears both the group count field and its value, since the count
                    // belongs to the previously chosen village.
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        villageView.setText(villageName);
                        villageGroupCount = "";
                        infoEdit.setText("");
                    }
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * When a scroll starts, the choice falls back to the first town. When the wheel settles, the
     * town at the wheel's current item is taken, so the name and code always come from townList at
     * an index the wheel reports.
     */
    OnWheelChangedListener townWheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            townName = townList[0].getRegnNm();
            townCode = townList[0].getRegnCode();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int countyCurrent = townWheel.getCurrentItem();
            townName = townList[countyCurrent].getRegnNm();
            townCode = townList[countyCurrent].getRegnCode();
        }
    };


    /**
     * Works the same way as townWheelListener, over villageList and villageWheel.
     */
    OnWheelChangedListener villageWheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            villageName = villageList[0].getRegnNm();
            villageCode = villageList[0].getRegnCode();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int countyCurrent = villageWheel.getCurrentItem();
            villageName = villageList[countyCurrent].getRegnNm();
            villageCode = villageList[countyCurrent].getRegnCode();
        }
    };

    /**
     * Uses the same popup pattern as showVillagePicker, over townList. Opening preselects the
     * first town.
     */
    private void showTownPicker(View v, final int level) {//选择乡镇
        TextView sureText = null;
        TextView cancelTextView = null;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_progress, null, true);

            cancelTextView = (TextView) view.findViewById(R.id.cancel_textview);
            sureText = (TextView) view.findViewById(R.id.sure_textview);

            townWheel = view.findViewById(R.id.wheel);
            ArrayWheelAdapter townAdapter = new ArrayWheelAdapter(this, townList, 2);
            townWheel.setViewAdapter(townAdapter);
            if (townList.length > 3) {
                townWheel.setCyclic(true);
            }
            townWheel.setCyclic(false);
            townWheel.addScrollingListener(townWheelListener);
            townWheel.setVisibleItems(7);
            townWheel.setCurrentItem(0);
            townName = townList[0].getRegnNm();
            townCode = townList[0].getRegnCode();

            popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        if (sureText != null && cancelTextView != null) {
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pickLevel 2 makes handleResponse store this town's reply as villages. The
                    // old village choice and its code are cleared, and the row returns to the
                    // "村/社区" prompt, so save fails until a village is picked.
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                        townView.setText(townName);
                        pickLevel = 2;
                        RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                        params.addParameter("regnCode", townCode);
                        postRequest(params);
                        villageCode = "";
                        villageName = "";
                        villageView.setText("村/社区");
                        villageGroupCount = "";
                    }
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Creates the three-wheel popup from provinceList, cityList and countyList. Each wheel is
     * restored to cityIndex, districtIndex or countyIndex, which persist across rebuilds. The
     * popup is not shown here.
     */
    private void buildRegionPopup() {//选择省市县
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_city, null, true);

        TextView cancelButton = view.findViewById(R.id.cancel_textview);
        TextView sureButton = view.findViewById(R.id.sure_textview);

        cityWheel = view.findViewById(R.id.wheel);
        districtWheel = view.findViewById(R.id.wheel2);
        countyWheel = view.findViewById(R.id.wheel3);

        cityAdapter = new ArrayWheelAdapter(this, provinceList, 1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityWheelListener);
        cityWheel.setVisibleItems(7);

        cityWheel.setCurrentItem(cityIndex);

        districtAdapter = new ArrayWheelAdapter(this, cityList, 1);
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCyclic(false);
        districtWheel.addScrollingListener(districtWheelListener);
        districtWheel.setVisibleItems(7);
        districtWheel.setCurrentItem(districtIndex);

        countyAdapter = new ArrayWheelAdapter(this, countyList, 1);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.addScrollingListener(countyWheelListener);
        countyWheel.setVisibleItems(7);
        countyWheel.setCurrentItem(countyIndex);

        popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight());


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    // Confirming requests the county's towns with pickLevel 1 and shows the chosen
                    // names. Unrestricted users see the selected province and city. A restricted
                    // user whose city is not locked also has the wheel's city stored as
                    // authCityCode and authCityName for saving, and a locked city shows the stored
                    // authorized name.
                    pickLevel = 1;

                    if (authCode.equals("ALL") || authCode.equals("")) {
                        placeView.setText(selectedProvince.getCityName() + " " + selectedCity.getCityName() + " " + selectedCounty.getCityName());

                    } else if (authCityFixed != 1) {
                        placeView.setText(authProvinceName + " " + selectedCity.getCityName() + " " + selectedCounty.getCityName());
                        authCityName = selectedCity.getCityName();
                        authCityCode = selectedCity.getCityCode();
                    } else {
                        placeView.setText(authProvinceName + " " + authCityName + " " + selectedCounty.getCityName());
                    }
                    RequestParams params = new RequestParams(ApiUrls.regnCodeByPIdUrl);
                    params.addParameter("regnCode", selectedCounty.getCityCode());
                    postRequest(params);
                    // A new county makes the town, village and group count stale, so they are
                    // cleared and their rows reset to the prompts. The empty codes then fail the
                    // save check until a town and a village are picked again.
                    townCode = "";
                    villageCode = "";
                    villageName = "";
                    townView.setText("乡/街道");
                    villageView.setText("村/社区");
                    townName = "";
                    villageGroupCount = "";
                    popupWindow.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });


    }

    /**
     * Position of cityWheel, which lists provinces. It is kept so a rebuilt popup reopens at the
     * same place.
     */
    private int cityIndex = 0;
    /**
     * When the wheel settles on a new province, its cities are reloaded from RecordDao along with
     * the counties of the first listed city. Both lower wheels reset to index 0, their indexes are
     * zeroed, and their first entries become the selection.
     */
    OnWheelChangedListener cityWheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            currentCity = provinceList[cityIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = cityWheel.getCurrentItem();
            cityIndex = currentItem;
            districtIndex = 0;
            countyIndex = 0;
            currentCity = provinceList[currentItem];
            selectedProvince = currentCity;
            provinceName = currentCity.getCityName();
            provinceCode = currentCity.getCityCode();

            ArrayList<City> cityData = RecordDao.getInstance(PoorEditHomeAddress.this).getCitiesByCode(selectedProvince.getCityCode());//通过省份ID查找地市list数据

            selectedCity = cityData.get(0);
            if (cityData.size() < 5) {
                districtWheel.setCyclic(false);
            } else {
                districtWheel.setCyclic(false);
            }
            // With a locked city, the single entry is the city at authCityIndex. provinceList has
            // only one entry in that case, so the index still points into the authorized
            // province's city list.
            if (authCityFixed != 1) {
                cityList = new City[cityData.size()];
                for (int j = 0; j < cityData.size(); j++) {
                    cityList[j] = cityData.get(j);
                }
            } else {
                cityList = new City[1];
                cityList[0] = cityData.get(authCityIndex);
            }

            districtAdapter = new ArrayWheelAdapter(PoorEditHomeAddress.this, cityList, 1);
            districtWheel.setViewAdapter(districtAdapter);
            districtWheel.setCurrentItem(0);

            ArrayList<City> countyData = RecordDao.getInstance(PoorEditHomeAddress.this).getSubCities(cityList[0].getCityCode());
            selectedCounty = countyData.get(0);
            countyList = new City[countyData.size()];

            // The county wheel becomes cyclic at five or more counties, so four stay non-cyclic.
            // districtWheel stays non-cyclic in both branches above.
            if (countyData.size() < 5) {
                countyWheel.setCyclic(false);
            } else {
                countyWheel.setCyclic(true);
            }
            for (int j = 0; j < countyData.size(); j++) {
                countyList[j] = countyData.get(j);
            }
            countyAdapter = new ArrayWheelAdapter(PoorEditHomeAddress.this, countyList, 1);

            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
        }
    };

    /**
     * Position of districtWheel, which lists cities. It is reset to 0 whenever the province
     * changes.
     */
    private int districtIndex = 0;
    /**
     * When the wheel settles, the chosen city becomes selectedCity. Its counties replace
     * countyList, and the county wheel resets to the first county, which becomes selectedCounty.
     */
    OnWheelChangedListener districtWheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            currentCity = cityList[districtIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int districtCurrent = districtWheel.getCurrentItem();
            districtIndex = districtCurrent;
            countyIndex = 0;
            currentCity = cityList[districtCurrent];
            selectedCity = currentCity;
            selectedCityName = currentCity.getCityName();
            selectedCityLabel = currentCity.getCityName();

            ArrayList<City> countyData = RecordDao.getInstance(PoorEditHomeAddress.this).getSubCities(selectedCity.getCityCode());

            selectedCounty = countyData.get(0);
            countyList = new City[countyData.size()];

            for (int j = 0; j < countyData.size(); j++) {
                countyList[j] = countyData.get(j);
            }
            countyAdapter = new ArrayWheelAdapter(PoorEditHomeAddress.this, countyList, 1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
        }
    };


    /**
     * Position of countyWheel. It is reset to 0 whenever the province or city changes.
     */
    private int countyIndex = 0;
    /**
     * Only records the county; towns are requested only when the region is confirmed. A pickLevel
     * of 2 is left as it is, so handleResponse keeps storing replies as villages until the region
     * confirm sets it to 1.
     */
    OnWheelChangedListener countyWheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            currentCity = countyList[countyIndex];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int countyCurrent = countyWheel.getCurrentItem();
            currentCity = countyList[countyCurrent];
            countyIndex = countyCurrent;
            selectedCounty = currentCity;
            if (pickLevel != 2) {
                pickLevel = 1;
            }
            countyName = currentCity.getCityName();
            countyCode = currentCity.getCityCode();

        }
    };
}
