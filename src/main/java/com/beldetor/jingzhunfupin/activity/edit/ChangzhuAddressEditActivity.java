/*
 * Lets the user pick a place near the device's position, then either submits it as a resident
 * coordinate or hands it back to the caller. The Baidu location client fills latitude and
 * longitude. A reverse geocode or keyword nearby search then replaces poiList, which both the
 * adapter and the row-click handler read. A type ending in "110" selects picker mode, where the
 * confirm button posts sign info and then returns the result. Any other type submits the
 * coordinate as soon as a row is tapped. The selection is mirrored into Constants fields. initData
 * relies on type being set in initView, so initView must run first.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.ChangzhuBean;
import com.beldetor.jingzhunfupin.bean.SignBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangzhuAddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * acctId and type come from the launching intent. type must be non-null, because endsWith and
     * equals are called on it throughout, and acctId is dereferenced when type is "3".
     */
    private String acctId, type;

    private Button confirmButton;
    private LinearLayout listLayout, emptyLayout;
    private ListView resultListView;
    private ImageView backButton;
    private EditText searchEdit;
    private TextView titleView;
    private double latitude;//经纬度
    private double longitude;
    private String detailAddress;//选中地点的地址
    private PoiSearch poiSearch;
    private GeoCoder geoCoder;
    private LocationClient locationClient;
    private String city, province;
    /**
     * Receives fixes from the LocationClient created in startLocation and writes the device
     * position into latitude and longitude.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    private String keyword = "";
    private String addressName = "";//选中地点的名称
    /**
     * Backs the adapter and the row-click handler. Geocode and search replies assign a new list
     * rather than filling this one, so any code holding the old reference sees stale data.
     */
    private List<PoiInfo> poiList = new ArrayList<>();
    private List<PoiInfo> nearbyPoiList = new ArrayList<>();
    private PoiAdapter poiAdapter;
    /**
     * Bounds of the filter box around the device, recomputed in onGetPoiResult for every search
     * reply.
     */
    private double maxLatitude = 0, minLatitude = 0, maxLongitude = 0, minLongitude = 0;
    private ChangzhuBean changzhuBean;
    private String submitTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_changzhu_address_edit);
        searchEdit = (EditText) findViewById(R.id.et_edit);

        acctId = getIntent().getStringExtra("srvAcctId");
        type = getIntent().getStringExtra("type");
        // Seeds name and address from the Constants fields, so a choice made on an earlier visit
        // counts as selected before the user taps anything.
        if (type.endsWith("110")) {
            detailAddress = Constants.LOCATION_POI_ADDRESS;
            addressName = Constants.LOCATION_POI_NAME;
        } else {
            // The bean is read only in resident mode, and submitLocation dereferences it there, so
            // resident callers must pass a "bean" extra.
            changzhuBean = (ChangzhuBean) getIntent().getSerializableExtra("bean");
            detailAddress = Constants.RESIDENT_POI_ADDRESS;
            addressName = Constants.RESIDENT_POI_NAME;
        }

        confirmButton = (Button) findViewById(R.id.tv_right);
        if (type.endsWith("110")) {
            confirmButton.setText("确定");
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name means nothing was chosen now or on an earlier visit. Note that
                    // the name seeded from Constants satisfies this check.
                    if (addressName.length() == 0) {
                        ToastUtils.show(ChangzhuAddressEditActivity.this, "请选择地址");
                    } else {
                        resultListView.setVisibility(View.GONE);
                        // The coordinates sent are the last located device position, since tapping
                        // a row updates only the name and address. On returnCode "0", postAddress
                        // calls submitLocation, which in this mode returns the result and closes
                        // the screen.
                        RequestParams params = new RequestParams(ApiUrls.saveSignInfoUrl);
                        params.addParameter("lat", latitude);
                        params.addParameter("lngt", longitude);
                        params.addParameter("dtldAddr", addressName);
                        postAddress(params);
                    }
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        resultListView = (ListView) findViewById(R.id.lv_body);
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_null);
        poiAdapter = new PoiAdapter();
        resultListView.setAdapter(poiAdapter);
        backButton.setOnClickListener(this);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiList, the same list getCount reports, so the tapped row and
                // the data stay aligned as long as the list has not been replaced since the last
                // notify.
                addressName = poiList.get(position).name;
                detailAddress = poiList.get(position).address;
                // In picker mode the tap only records the choice, and submission waits for the
                // confirm button. In resident mode the tap hides the list and submits at once.
                if (type.endsWith("110")) {
                    Constants.LOCATION_POI_UID = poiList.get(position).uid;
                    Constants.LOCATION_POI_ADDRESS = poiList.get(position).address;
                    Constants.LOCATION_POI_NAME = poiList.get(position).name;
                } else {
                    Constants.RESIDENT_POI_UID = poiList.get(position).uid;
                    Constants.RESIDENT_POI_ADDRESS = poiList.get(position).address;
                    Constants.RESIDENT_POI_NAME = poiList.get(position).name;
                    resultListView.setVisibility(View.GONE);
                    submitLocation();
                }
                // The search watcher is registered by now, so this setText fires afterTextChanged.
                // That runs a new keyword search for the chosen name and shows the list again.
                searchEdit.setText(addressName);
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                submitTime = simpleDateFormat.format(date);
            }
        });
    }

    /**
     * Shows the loading view and posts the sign info. onFinished hides the loading view after
     * success or error. A reply whose returnCode is not "0" leaves the screen open with no
     * message.
     */
    public void postAddress(RequestParams params) {
        showLoading();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SignBean signBean = gson.fromJson(result, SignBean.class);
                if (signBean != null && signBean.getReturnCode().equals("0")) {
                    submitLocation();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(ChangzhuAddressEditActivity.this, "网络异常请稍后重试...");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        // type was set in initView, which is why this must run after it.
        if (type.endsWith("110")) {
            titleView.setText("选择位置");
        } else {
            titleView.setText("常驻地理位置");
        }
        //地理编码查询结果回调接口
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        //定位当前地址
        startLocation();
        //poi检索服务，用于检索周边地点
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        // Hidden again by the first reverse-geocode reply or by postAddress finishing. If no fix
        // with an address arrives, it stays visible.
        showLoading();
        //搜索框监听延迟500毫秒注册
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Text changes made before this runs trigger no search.
                searchEdit.addTextChangedListener(searchWatcher);
            }
        }, 500);
    }

    @Override
    protected void handleResponse(String result) {
        try {
            // A reply without a returnCode throws JSONException. That is only printed, so the
            // screen stays open with no toast.
            JSONObject jsonObject = new JSONObject(result);
            String returnCode = jsonObject.getString("returnCode");
            if (returnCode.equals("0")) {
                finish();
            } else {
                ToastUtils.show(this, "提交失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends either the picker result or a coordinate save, but never while detailAddress is empty,
     * for example before anything was chosen or seeded.
     */
    public void submitLocation() {
        // Nothing is submitted while detailAddress is empty.
        if (StringUtils.isNotEmpty(detailAddress)) {
            if (type.endsWith("110")) {
                returnSelectedLocation();
            } else {
                RequestParams params = new RequestParams(ApiUrls.saveOrUpdateCoordInfoUrl);
                // The type maps to coordTypeCd: "1" gives 200101 and "2" gives 5001. For "3",
                // acctId "1006" gives 7001 and any other acctId gives 8001. Any other type sends
                // no coordTypeCd at all.
                if (type.equals("1")) {
                    params.addParameter("coordTypeCd", "200101");
                } else if (type.equals("2")) {
                    params.addParameter("coordTypeCd", "5001");
                } else if (type.equals("3")) {
                    if (acctId.equals("1006")) {
                        params.addParameter("coordTypeCd", "7001");
                    } else {
                        params.addParameter("coordTypeCd", "8001");
                    }
                }
                // The administrative region fields are copied unchanged from the bean passed in.
                // Only the address and coordinates come from this screen.
                params.addParameter("rltObjId", changzhuBean.getBean().getRltObjId());
                params.addParameter("provName", changzhuBean.getBean().getProvName());
                params.addParameter("provCode", changzhuBean.getBean().getProvCode());
                params.addParameter("cityName", changzhuBean.getBean().getCityName());
                params.addParameter("cityCode", changzhuBean.getBean().getCityCode());
                params.addParameter("cntyName", changzhuBean.getBean().getCntyName());
                params.addParameter("cntyCode", changzhuBean.getBean().getCntyCode());
                params.addParameter("townName", changzhuBean.getBean().getTownName());
                params.addParameter("townCode", changzhuBean.getBean().getTownCode());
                params.addParameter("adminVllgName", changzhuBean.getBean().getAdminVllgName());
                params.addParameter("adminVllgCode", changzhuBean.getBean().getAdminVllgCode());
                params.addParameter("dtldAddr", detailAddress);
                // Concatenating with the empty string turns the doubles into text. For example,
                // 30.5 becomes "30.5".
                params.addParameter("lngt", longitude + "");
                params.addParameter("lat", latitude + "");
                params.addParameter("ht", "10");
                postRequest(params);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard. Returning true marks the
        // event as handled.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The caller reads the result code 4 and the extras "lat", "lngt" and "dtldAddr". dtldAddr
     * carries the place name, not its street address.
     */
    public void returnSelectedLocation() {
        Intent intent = new Intent();
        intent.putExtra("lat", latitude);
        intent.putExtra("lngt", longitude);
        intent.putExtra("dtldAddr", addressName);
        setResult(4, intent);
        finish();
    }

    //百度定位
    public void startLocation() {
        // Applied client-wide through setLocOption: a second call after setting GPS, the bd09ll
        // coordinate type and the scan span, so those options take effect. Fixes arrive in
        // LocationReceiver.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption options = new LocationClientOption();
        options.setIsNeedAddress(true);
        options.setAddrType("all");
        locationClient.setLocOption(options);
        options.setOpenGps(true);
        options.setCoorType("bd09ll");
        options.setScanSpan(100);
        locationClient.setLocOption(options);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Asks for places around the current latitude and longitude. The reply arrives in
     * onGetReverseGeoCodeResult, which replaces poiList.
     */
    public void reverseGeocode() {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(latitude, longitude));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * The local keyword shadows the field and is read straight from the edit box. An empty box
     * sends no request, so the cleared list stays empty.
     */
    public void searchNearbyPoi() {
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        LatLng location = new LatLng(latitude, longitude);
        String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // Searches within 5000 metres, first page only, nearest first. The reply is handled in
            // onGetPoiResult.
            poiNearbySearchOption.radius(5000)
                    .keyword(keyword)
                    .location(location)
                    .pageNum(0)
                    .sortType(PoiSortType.distance_from_near_to_far);
            poiSearch.searchNearby(poiNearbySearchOption);
        }
    }

    //搜索框内容变化后，地址列表重新加载
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit reveals the list again, including the setText made after a row is tapped.
            resultListView.setVisibility(View.VISIBLE);
            String text = s.toString();
            // Keeps the cursor at the end, also after setText replaces the whole text
            // programmatically.
            searchEdit.setSelection(text.length());
            if (poiList != null) {
                // Cleared in place before each new query. onGetPoiResult builds a new poiList for
                // each reply, so the list stays empty until that reply arrives.
                poiList.clear();
                poiAdapter.notifyDataSetInvalidated();
            }
            // Non-empty text runs a keyword search. Empty text falls back to the reverse-geocode
            // list around the device.
            if (StringUtils.isNotEmpty(s.toString())) {
                searchNearbyPoi();
            } else {
                reverseGeocode();
            }
        }
    };

    //定位结果回调函数
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix only shows a toast, and the previous coordinates stay in place.
            if (bdLocation == null) {
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                // A new reverse geocode runs only when the fix carries a street address, so the
                // nearby list is refreshed on each such fix.
                if (StringUtils.isNotEmpty(bdLocation.getAddress().address)) {
                    reverseGeocode();
                }
            }
        }
    }

    //地理编码结果监听
    OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            hideLoading();
            // A failed or missing reply shows the empty view in place of the list.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                // The SDK's list replaces poiList outright, and the adapter picks it up because
                // getCount reads the field.
                poiList = result.getPoiList();
                if (poiList != null && poiList.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    poiAdapter.notifyDataSetInvalidated();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult != null) {
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Keeps only POITYPE.POINT results inside a box of 0.04 degrees on each side
                    // of the device. For example, with latitude 30.00 this keeps latitudes above
                    // 29.96 up to and including 30.04.
                    nearbyPoiList = poiResult.getAllPoi();
                    poiList = new ArrayList<>();
                    maxLatitude = latitude + 0.04;
                    maxLongitude = longitude + 0.04;
                    minLatitude = latitude - 0.04;
                    minLongitude = longitude - 0.04;
                    for (int i = 0; i < nearbyPoiList.size(); i++) {
                        if (nearbyPoiList.get(i).type == PoiInfo.POITYPE.POINT) {
                            // These locals shadow the device coordinates. The box bounds were
                            // computed from the fields just above.
                            double latitude = nearbyPoiList.get(i).location.latitude;
                            double longitude = nearbyPoiList.get(i).location.longitude;
                            // The upper latitude bound is inclusive, while both longitude bounds
                            // are exclusive.
                            if (minLatitude < latitude && latitude <= maxLatitude && minLongitude < longitude && longitude < maxLongitude) {
                                // Copies only the address, name and uid. Rows need nothing else,
                                // and the click handler reads only these three.
                                PoiInfo poiInfo = new PoiInfo();
                                poiInfo.address = nearbyPoiList.get(i).address;
                                poiInfo.name = nearbyPoiList.get(i).name;
                                poiInfo.uid = nearbyPoiList.get(i).uid;
                                poiList.add(poiInfo);
                            }
                        }
                    }
                    if (poiList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        poiAdapter.notifyDataSetInvalidated();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A null reply changes nothing, but an error reply shows the empty view.
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    //poi列表适配器
    public class PoiAdapter extends BaseAdapter {
        /**
         * One holder field is shared across all getView calls and reassigned on each one, so it
         * always refers to the row being bound.
         */
        private PoiItemHolder holder;

        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null. The click handler reads poiList directly instead of going through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the views cached in their tag, which avoids inflating and
            // looking them up again.
            if (convertView == null) {
                holder = new PoiItemHolder();
                convertView = View.inflate(ChangzhuAddressEditActivity.this, R.layout.activity_changzhu_item, null);
                holder.placeName = (TextView) convertView.findViewById(R.id.tv_place);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_select);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_detial);
                convertView.setTag(holder);
            } else {
                holder = (PoiItemHolder) convertView.getTag();
            }
            // A row shows as checked when its uid matches the uid stored in Constants for the
            // current mode. A choice from an earlier visit therefore stays checked if the place
            // reappears.
            if (type.endsWith("110")) {
                if (poiList.get(position).uid.equals(Constants.LOCATION_POI_UID)) {
                    holder.checkIcon.setBackgroundResource(R.drawable.red_circle_check_on);
                } else {
                    holder.checkIcon.setBackgroundResource(R.drawable.red_circle_check_off);
                }
            } else {
                if (poiList.get(position).uid.equals(Constants.RESIDENT_POI_UID)) {
                    holder.checkIcon.setBackgroundResource(R.drawable.red_circle_check_on);
                } else {
                    holder.checkIcon.setBackgroundResource(R.drawable.red_circle_check_off);
                }
            }
            holder.addressText.setText(poiList.get(position).address);
            holder.placeName.setText(poiList.get(position).name);
            return convertView;
        }
    }

    /**
     * Caches one row's views, stored as the row's tag by getView.
     */
    public class PoiItemHolder {
        public TextView placeName;
        public TextView addressText;
        public ImageView checkIcon;
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                // An error_code missing from the intent is logged as 0.
                Log.d("hello", "key 验证出错! 错误码 :" +
                        intent.getIntExtra
                                ("error_code", 0)
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals("permission check ok")) {
                Log.d("hello", "key 验证成功! 功能可以正常使用");
            } else if (s.equals("network error")) {
                Log.d("hello", "aaaaaaaaaaaaaaaaaaaaaa");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the search, location and geocoder objects created in initData before the base
        // teardown, so initData must have run.
        poiSearch.destroy();
        locationClient.stop();
        geoCoder.destroy();
        super.onDestroy();
    }
}
