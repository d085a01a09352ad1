/*
 * Lets the user pick a city within a region and submits the choice to the server. Two jobs run at
 * the same time. A background thread builds and letter-sorts the city list, from the local
 * database or a copy cached in Constants, while a network request fetches which city codes are
 * open. Whichever finishes second, detected through sortInitialized under the activity's lock,
 * marks open cities usable, moves them to the top and attaches the adapter. A location fix and the
 * same response meet the same way through locationChecked before the located city is checked. A
 * pick from the list, the recent-city header or the location row updates a recent-city history in
 * encrypted preferences, then goes to submitSelectedCity, whose success stores the choice and
 * closes the screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.AddressBean;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.LetterListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择所在地区
 */
public class NewsNoticeSelectAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, hasAddressView, locationView, oftenAddress1View, oftenAddress2View, oftenAddress3View, settingView;
    private LetterListView letterListView;
    private ListView addressListView;
    private AddressAdapter adapter;
    private ImageView backButton;
    private Handler handler;
    private ArrayList<AddressBean> addressList;
    /**
     * Valid sort keys; a first character that is neither a CJK ideograph nor in this list becomes
     * "#".
     */
    private List<String> letters = Arrays.asList(LetterListView.LETTERS);
    private RecordDao cityDatabase;
    /**
     * Codes of cities the server reports as open. It is filled by handleResponse and sets
     * AddressBean.isUsable; its size also decides where the adapter shows the "not open" heading.
     */
    private ArrayList<String> openCityCodes;
    private LocationClient locationClient;
    private LocationReceiver locationListener = new LocationReceiver();
    private BDLocation lastLocation;
    /**
     * Region from the intent extra "code". An empty value is sent to the server as "-1" and is
     * also the cache key compared with Constants.ADDRESS_LIST_REGION_CODE.
     */
    private String regionCode = "";
    private String cityName = "";
    /**
     * Maps each sort key to the index of its first row, for jumps from the letter bar; it is
     * filled by the background thread in letter order.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    private String phoneNumber = "";
    private String selectedCityCode = "";
    private String selectedCityName = "";
    /**
     * Rendezvous flag between the background list build and handleResponse, read and written only
     * under the activity's lock. The first side to finish sets it; the second sees it true and
     * does the marking, regrouping and adapter set-up.
     */
    private boolean sortInitialized = false;
    /**
     * Same kind of rendezvous flag, between the first location fix and the open-city response,
     * used in checkCityOpen.
     */
    private boolean locationChecked = false;
    private static final String CONTACTS_TAG = "Contacts";
    /**
     * Full names behind the three recent-city header views, kept because the views show shortened
     * text; they stay "" when fewer cities are stored.
     */
    private String oftenCity1 = "";
    private String oftenCity2 = "";
    private String oftenCity3 = "";
    /**
     * Partitions filled by sortUsableFirst; as fields that are never cleared, each call appends to
     * what earlier calls left.
     */
    private ArrayList<AddressBean> unusableList = new ArrayList<>();
    private ArrayList<AddressBean> usableList = new ArrayList<>();
    /**
     * Recent-city history as names joined with "&", newest first, at most three, stored per phone
     * number under the key phoneNumber + "lastCity".
     */
    private String lastCity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_notice_select_address);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("请选择所在地区");
        letterListView = (LetterListView) findViewById(R.id.letterListview);
        letterListView.setVisibility(View.GONE);
        addressListView = (ListView) findViewById(R.id.lv_address);
        settingView = (TextView) findViewById(R.id.tv_setting);
        locationView = (TextView) findViewById(R.id.tv_location);
        phoneNumber = PreferenceUtils.getEncryptedString(this, "phonenumber");
        lastCity = PreferenceUtils.getEncryptedString(this, phoneNumber + "lastCity");
        hasAddressView = (TextView) findViewById(R.id.tv_has_address);
        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        locationView.setText("正在定位中...");
        handler = new Handler();
        addressList = new ArrayList<>();
        openCityCodes = new ArrayList<>();
        adapter = new AddressAdapter();
        // Both extras are optional: "code" scopes the server request, the database query and the
        // label chosen in checkCityOpen, while "cityName" only changes the title.
        Intent intent = getIntent();
        regionCode = intent.getStringExtra("code");

        // isNotEmpty is negated, so a null or empty extra becomes "" before it is sent or compared
        // as a cache key.
        if (!StringUtils.isNotEmpty(regionCode)) {
            regionCode = "";
        }
        cityName = intent.getStringExtra("cityName");
        if (StringUtils.isNotEmpty(cityName)) {
            titleView.setText("当前选择 " + cityName);
        }
        // lastCity must already be read, because initOftenAddressHeader decides from it whether a
        // header row exists, and the item click handler shifts positions based on that header.
        initListClickListener();
        initOftenAddressHeader();
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        PackageManager pm = getPackageManager();
        // Either coarse or fine location permission is enough to start locating.
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()));
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()));

        if (permission1 || permission2) {
            //有这个权限
            locationView.setVisibility(View.VISIBLE);
            hasAddressView.setText("当前定位:");
            settingView.setVisibility(View.GONE);
            // The fix arrives asynchronously in LocationReceiver.onReceiveLocation, which writes
            // the city name into locationView.
            startLocation();
        } else {
            //没有这个权限
            locationView.setVisibility(View.GONE);
            hasAddressView.setText("定位未开启");
            settingView.setVisibility(View.VISIBLE);
            // Tapping the prompt requests fine location with request code 100, which
            // onRequestPermissionsResult handles.
            settingView.setOnClickListener(this);
        }
    }

    /**
     * 常在地址
     */
    private void initOftenAddressHeader() {
        // The header is inflated even without a history, so the three views and their listeners
        // always exist; it is added to the list only when a history is stored.
        View view = View.inflate(this, R.layout.lv_address_header, null);
        oftenAddress1View = (TextView) view.findViewById(R.id.tv_often_address1);
        oftenAddress2View = (TextView) view.findViewById(R.id.tv_often_address2);
        oftenAddress3View = (TextView) view.findViewById(R.id.tv_often_address3);
        TextView alwaysTitleView = (TextView) view.findViewById(R.id.tv_always_address_title);
        if (StringUtils.isNotEmpty(lastCity)) {
            alwaysTitleView.setVisibility(View.VISIBLE);
            // Only split lengths 2 and 3 fill views, and a single name without "&" takes the else
            // branch. Example: "X&Y" fills the first two views and makes the third INVISIBLE, so
            // it keeps its space.
            if (lastCity.contains("&")) {
                //大于1个
                String[] split = lastCity.split("&");
                if (split.length == 2) {
                    oftenAddress1View.setVisibility(View.VISIBLE);
                    oftenAddress2View.setVisibility(View.VISIBLE);
                    oftenAddress3View.setVisibility(View.INVISIBLE);
                    oftenCity1 = split[0];
                    oftenCity2 = split[1];
                    split[0] = abbreviateCityName(split[0]);
                    split[1] = abbreviateCityName(split[1]);
                    oftenAddress1View.setText(split[0]);
                    oftenAddress2View.setText(split[1]);
                } else if (split.length == 3) {
                    oftenAddress1View.setVisibility(View.VISIBLE);
                    oftenAddress2View.setVisibility(View.VISIBLE);
                    oftenAddress3View.setVisibility(View.VISIBLE);
                    oftenCity1 = split[0];
                    oftenCity2 = split[1];
                    oftenCity3 = split[2];
                    split[0] = abbreviateCityName(split[0]);
                    split[1] = abbreviateCityName(split[1]);
                    split[2] = abbreviateCityName(split[2]);
                    oftenAddress1View.setText(split[0]);
                    oftenAddress2View.setText(split[1]);
                    oftenAddress3View.setText(split[2]);
                }
            } else {
                oftenAddress1View.setVisibility(View.VISIBLE);
                oftenAddress2View.setVisibility(View.INVISIBLE);
                oftenAddress3View.setVisibility(View.INVISIBLE);
                oftenCity1 = lastCity;
                oftenAddress1View.setText(abbreviateCityName(lastCity));
            }
            // Passing false for isSelectable keeps the header out of item clicks, but it still
            // takes list position 0.
            addressListView.addHeaderView(view, null, false);
        }

        // cityDatabase is assigned in initData, so these handlers need it to have run before a
        // tap. Each one looks up the code for the full stored name, not the shortened text.
        oftenAddress1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCityName = oftenCity1;
                selectedCityCode = cityDatabase.getCityByName(selectedCityName).getCityCode();
                submitSelectedCity();
            }
        });

        oftenAddress2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCityName = oftenCity2;
                selectedCityCode = cityDatabase.getCityByName(selectedCityName).getCityCode();
                submitSelectedCity();
            }
        });

        oftenAddress3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCityName = oftenCity3;
                selectedCityCode = cityDatabase.getCityByName(selectedCityName).getCityCode();
                submitSelectedCity();
            }
        });
    }

    /**
     * Names longer than six characters keep their first two and last three characters around
     * "...". Example: "ABCDEFGH" (8) becomes "AB...FGH", while a six-character name is unchanged;
     * null or empty input is returned as is.
     */
    private String abbreviateCityName(String content) {
        if (!StringUtils.isNotEmpty(content))
            return content;
        if (content.length() > 6) {
            // 缩略后显示的内容
            content = content.substring(0, 2) + "..."
                    + content.substring(content.length() - 3, content.length());
        }
        return content;
    }

    //列表点击监听
    private void initListClickListener() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The history is re-read on each tap, so the header check below uses the stored
                // value rather than the copy read in initView.
                lastCity = PreferenceUtils.getEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity");
                String city = "";
                // With the header present, ListView position i maps to addressList index i - 1. In
                // both branches, taps on unusable rows do nothing.
                if (StringUtils.isNotEmpty(lastCity) && addressListView.getHeaderViewsCount() > 0) {
                    if (addressList.get(i - 1).isUsable) {
                        city = addressList.get(i - 1).cityName;

                        // Moves the picked city to the front of the history. A name already
                        // present leaves the history unchanged. Otherwise the name is prepended,
                        // and when three are stored the oldest is dropped first. Example: "A&B&C"
                        // plus D saves "D&A&B", and "A&B" plus C saves "C&A&B".
                        if (lastCity.contains("&")) {
                            //大于1个
                            String[] split = lastCity.split("&");
                            if (split.length == 2) {
                                if (split[0].equals(city) || split[1].equals(city)) {

                                } else {
                                    PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", addressList.get(i - 1).cityName + "&" + lastCity);
                                }
                            } else if (split.length == 3) {
                                if (split[0].equals(city) || split[1].equals(city) || split[2].equals(addressList.get(i - 1).cityName)) {

                                } else {
                                    lastCity = split[0] + "&" + split[1];
                                    PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", addressList.get(i - 1).cityName + "&" + lastCity);
                                }
                            }
                        } else {
                            if (lastCity.equals(addressList.get(i - 1).cityName)) {

                            } else {
                                PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", addressList.get(i - 1).cityName + "&" + lastCity);
                            }
                        }

                        selectedCityName = addressList.get(i - 1).cityName;
                        selectedCityCode = addressList.get(i - 1).cityCode;
                        submitSelectedCity();
                    }
                } else {
                    // Without a header the stored history is replaced by this single city instead
                    // of being prepended to.
                    if (addressList.get(i).isUsable) {
                        selectedCityName = addressList.get(i).cityName;
                        selectedCityCode = addressList.get(i).cityCode;

                        PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", addressList.get(i).cityName);

                        submitSelectedCity();
                    }
                }


            }
        });
    }

    @Override
    protected void initData() {
        // All header and location click handlers look up codes through cityDatabase, so they
        // depend on this assignment.
        cityDatabase = RecordDao.getInstance(this);

        RequestParams requestParams = new RequestParams(ApiUrls.openStateListUrl);

        // An empty region is sent as "-1". handleResponse parses the open-city reply and can
        // finish before or after the thread below.
        if (!StringUtils.isNotEmpty(regionCode)) {
            requestParams.addParameter("pvrtRegnCode", "-1");
        } else {
            requestParams.addParameter("pvrtRegnCode", regionCode);
        }

        postRequest(requestParams);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The list is rebuilt from the database when no cached list exists, when it is
                // empty or when it was built for another region. Otherwise Constants.ADDRESS_LIST
                // itself is reused, so later marking and regrouping change the same list and beans
                // held in Constants.
                if (Constants.ADDRESS_LIST == null || Constants.ADDRESS_LIST.size() == 0 || (!Constants.ADDRESS_LIST_REGION_CODE.equals(regionCode))) {
                    Constants.ADDRESS_LIST_REGION_CODE = regionCode;
                    ArrayList<City> citiesExcludingProvinces = cityDatabase.getCitiesExcludingProvinces(regionCode);
                    for (int i = 0; i < citiesExcludingProvinces.size(); i++) {
                        AddressBean addressBean = new AddressBean();
                        addressBean.cityCode = citiesExcludingProvinces.get(i).getCityCode();
                        addressBean.cityName = citiesExcludingProvinces.get(i).getCityName();
                        // The sort key is the upper-cased first character. A CJK ideograph is
                        // replaced by the first letter of its pinyin, except that names starting
                        // with 长 are forced to "C" instead of going through PinyinUtil.
                        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                        String substring = citiesExcludingProvinces.get(i).getCityName().substring(0, 1).toUpperCase();
                        if (p.matcher(substring).matches()) {
                            if (citiesExcludingProvinces.get(i).getCityName().startsWith("长")) {
                                substring = "C";
                            } else {
                                substring = String.valueOf(PinyinUtil.getPinyin(citiesExcludingProvinces.get(i).getCityName().charAt(0)).charAt(0));
                            }
                        } else {
                            // Latin or other characters missing from LETTERS become "#".
                            if (!letters.contains(substring)) {
                                substring = "#";
                            }
                        }
                        addressBean.sortkey = substring;
                        addressList.add(addressBean);
                    }
                    // A freshly built list becomes the cache for later visits with the same region
                    // code.
                    Constants.ADDRESS_LIST = addressList;
                } else {
                    addressList = Constants.ADDRESS_LIST;
                }

                NewsNoticeSelectAddressActivity.CityComparator cityComparator = new NewsNoticeSelectAddressActivity.CityComparator();
                // Sort keys are single letters or "#", compared with a Chinese collator.
                // Collections.sort is stable, so cities sharing a key keep their database order.
                Collections.sort(addressList, cityComparator);

                String currentStr = "";
                // Locks on the activity, the same monitor handleResponse uses, so only one side
                // sees sortInitialized false and the other does the final work.
                synchronized (NewsNoticeSelectAddressActivity.this) {
                if (sortInitialized) {
                    // The response is already in: each city is marked usable when its code is in
                    // openCityCodes, the first index of each key is recorded, and the list is
                    // regrouped.
                    for (int i = 0; i < addressList.size(); i++) {
                        addressList.get(i).isUsable = false;
                        for (int j = 0; j < openCityCodes.size(); j++) {
                            if (openCityCodes.get(j).equals(addressList.get(i).cityCode)) {
                                addressList.get(i).isUsable = true;
                            }
                        }
                        if (!addressList.get(i).sortkey.equals(currentStr)) {
                            currentStr = addressList.get(i).sortkey;
                            letterPositions.put(addressList.get(i).sortkey, i);
                        }
                    }

                    sortUsableFirst();

                    // This code runs off the main thread, so the adapter and letter-bar setup are
                    // posted through the Handler created in initView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addressListView.setAdapter(adapter);
                            letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
                                @Override
                                public void onTouchingLetterChanged(String s) {
                                    // Jump targets come from letterPositions, which holds indices
                                    // from the letter-sorted order recorded before sortUsableFirst
                                    // regrouped the list.
                                    if (letterPositions != null && letterPositions.get(s) != null) {
                                        addressListView.setSelection(letterPositions.get(s));
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The response is not in yet, so only letter positions are recorded and the
                    // marking is left to handleResponse.
                    for (int i = 0; i < addressList.size(); i++) {
                        if (!addressList.get(i).sortkey.equals(currentStr)) {
                            currentStr = addressList.get(i).sortkey;
                            letterPositions.put(addressList.get(i).sortkey, i);

                        }
                    }
                    sortInitialized = true;
                }
                }

            }
        }.start();
    }

    /**
     * Reads addressList directly; the item click handler also indexes addressList itself instead
     * of calling getItem.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled through the ViewHolder tag, so every visibility and colour is set
            // on each call, not only on inflation.
            NewsNoticeSelectAddressActivity.ViewHolder holder = null;
            if (view == null) {
                holder = new NewsNoticeSelectAddressActivity.ViewHolder();
                view = View.inflate(NewsNoticeSelectAddressActivity.this, R.layout.item_list_select_address,
                        null);
                holder.titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.noOpenLayout = (LinearLayout) view.findViewById(R.id.ll_title_no_kaitong);
                holder.addressView = (TextView) view.findViewById(R.id.tv_address);
                holder.noPermissionView = (TextView) view.findViewById(R.id.tv_no_permission);
                holder.firstLetterView = (TextView) view.findViewById(R.id.tv_first_word);
                view.setTag(holder);
            } else {
                holder = (NewsNoticeSelectAddressActivity.ViewHolder) view.getTag();
            }
            AddressBean addressBean = addressList.get(i);
            holder.firstLetterView.setText(addressBean.sortkey);
            holder.addressView.setText(addressBean.cityName);

            // Unusable cities get grey text and the no-permission label.
            if (!addressList.get(i).isUsable) {
                holder.noPermissionView.setVisibility(View.VISIBLE);
                holder.addressView.setTextColor(0xffc7c7c7);
            } else {
                holder.noPermissionView.setVisibility(View.GONE);
                holder.addressView.setTextColor(0xff222222);
            }

            // savePosition equals the row index only on the first row of a run of equal sort keys,
            // as sortUsableFirst sets it, so the letter heading shows once per run.
            if (addressList.get(i).savePosition == i) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            // The "not open" heading goes on the row whose index equals the number of open codes.
            // That row is the first unusable one when each open code matches exactly one listed
            // city.
            if (openCityCodes.size() == i) {
                holder.noOpenLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noOpenLayout.setVisibility(View.GONE);
            }

            return view;
        }
    }

    //排序城市，把可选城市放到前面显示
    private void sortUsableFirst() {
        // Stable partition: usable cities come first, then the rest, with each group keeping its
        // letter order.
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).isUsable) {
                usableList.add(addressList.get(i));
            } else {
                unusableList.add(addressList.get(i));
            }
        }

        addressList.clear();
        addressList.addAll(usableList);
        addressList.addAll(unusableList);

        // Recomputes headings for the new order: savePosition is the row index on the first row of
        // each run of equal keys and -1 elsewhere. Example: usable [A, B] followed by unusable [A]
        // gives 0, 1, 2, so the A heading appears again in the unusable group.
        String currentStr = "";
        for (int i = 0; i < addressList.size(); i++) {
            addressList.get(i).savePosition = -1;
            if (!addressList.get(i).sortkey.equals(currentStr)) {
                currentStr = addressList.get(i).sortkey;
                addressList.get(i).savePosition = i;
            }
        }
    }

    @Override
    protected void handleResponse(String response) {
        Logger.log("修改地区" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only returnCode "0" counts as success. Any other code shows a network-error toast,
            // leaves openCityCodes unchanged and skips the rendezvous below.
            if ("0".equals(jsonObject.getString("returnCode"))) {
                JSONArray jsonArray = jsonObject.getJSONArray("beans");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    String code = jsonObject1.getString("cityCode");
                    openCityCodes.add(code);
                }
                // Mirrors the block in the background thread: whichever side enters second marks,
                // regroups and attaches the adapter. Here the adapter is set directly instead of
                // through the Handler.
                synchronized (NewsNoticeSelectAddressActivity.this) {
                if (sortInitialized) {
                    for (int k = 0; k < addressList.size(); k++) {
                        addressList.get(k).isUsable = false;
                        for (int i = 0; i < openCityCodes.size(); i++) {
                            if (openCityCodes.get(i).equals(addressList.get(k).cityCode)) {
                                addressList.get(k).isUsable = true;
                            }
                        }
                    }
                    sortUsableFirst();
                    addressListView.setAdapter(adapter);
                    letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            if (letterPositions != null && letterPositions.get(s) != null) {
                                addressListView.setSelection(letterPositions.get(s));
                            }
                        }
                    });
                } else {
                    sortInitialized = true;
                }
                }

                // Runs after openCityCodes is filled, so a location fix that came first can now be
                // compared with the open codes.
                checkCityOpen();
            } else {
                ToastUtils.show(NewsNoticeSelectAddressActivity.this, "网络异常请稍后重试...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查城市是否开通
     */
    private void checkCityOpen() {
        // Whichever of the location fix and the response arrives first only sets the flag. The
        // second looks up the city shown in locationView by name in the local database and
        // compares its code with the open codes.
        if (locationChecked) {
            City cityByName = cityDatabase.getCityByName(locationView.getText().toString().trim());
            String validateCityCode = cityByName.getCityCode();
            // On a match the location row becomes tappable and dark, and the method returns. Each
            // non-matching code checked before that rewrites the grey label, so the label stays
            // only when nothing matches. With no open codes the loop does nothing and the row
            // stays untappable.
            for (int i = 0; i < openCityCodes.size(); i++) {
                if (openCityCodes.get(i).equals(validateCityCode)) {
                    locationView.setOnClickListener(this);
                    settingView.setVisibility(View.GONE);
                    locationView.setTextColor(0xff222222);
                    return;
                } else {
                    settingView.setVisibility(View.VISIBLE);
                    String cityCode = getIntent().getStringExtra("code");
                    if (StringUtils.isNotEmpty(cityCode)) {
                        // Compares the first two characters of the located code with those of the
                        // intent's region code. The same prefix shows "not yet open", and a
                        // different one shows "beyond permission".
                        if (validateCityCode.substring(0, 2).equals(cityCode.substring(0, 2))) {
                            settingView.setText("该城市暂未开通");
                        } else {
                            settingView.setText("该城市超出权限");
                        }
                    } else {
                        settingView.setText("该城市暂未开通");
                    }
                    settingView.setTextColor(0xffc7c7c7);
                    locationView.setTextColor(0xffc7c7c7);
                }
            }
        } else {
            locationChecked = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // 0 is PackageManager.PERMISSION_GRANTED. Only the first result is checked, and a
                // grant re-runs checkLocationPermission, which starts locating.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    checkLocationPermission();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                // The displayed location name is the lookup key for the code. The history update
                // matches the list's, except that an empty history stores just this name. This
                // branch uses the lastCity field read in initView, not a fresh read.
                selectedCityName = locationView.getText().toString().trim();
                selectedCityCode = cityDatabase.getCityByName(selectedCityName).getCityCode();

                if (StringUtils.isNotEmpty(lastCity)) {
                    if (lastCity.contains("&")) {
                        //大于1个
                        String[] split = lastCity.split("&");
                        if (split.length == 2) {
                            if (split[0].equals(selectedCityName) || split[1].equals(selectedCityName)) {

                            } else {
                                PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", selectedCityName + "&" + lastCity);
                            }
                        } else if (split.length == 3) {
                            if (split[0].equals(selectedCityName) || split[1].equals(selectedCityName) || split[2].equals(selectedCityName)) {

                            } else {
                                lastCity = split[0] + "&" + split[1];
                                PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", selectedCityName + "&" + lastCity);
                            }
                        }
                    } else {
                        if (lastCity.equals(selectedCityName)) {

                        } else {
                            PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", selectedCityName + "&" + lastCity);
                        }
                    }
                } else {
                    PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, phoneNumber + "lastCity", selectedCityName);
                }

                submitSelectedCity();

                break;
            case R.id.tv_setting:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                break;
            case R.id.btn_left:
                // A city name stored for this service account means a city was submitted before,
                // so back simply closes the screen; otherwise the user must confirm leaving.
                String cityName = PreferenceUtils.getEncryptedString(NewsNoticeSelectAddressActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName");
                if (!StringUtils.isNotEmpty(cityName)) {
                    PreferenceUtils.getEncryptedString(this, PersonDataBean.getInstance().getServAcctId());
                    showExitDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    private void showExitDialog() {
        // Reuses the update-version dialog layout with new text.
        final Dialog exitDialog = new Dialog(this, R.style.dialog);
        exitDialog.setContentView(R.layout.dialog_update_version);
        exitDialog.show();
        TextView contentTextView = (TextView) exitDialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) exitDialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) exitDialog.findViewById(R.id.sure_button);
        contentTextView.setText("确定要退出吗？");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets the shared Constants flags before closing the screen; cancel
                // only dismisses the dialog.
                Constants.EXIT_CONFIRMED = true;
                Constants.SELECT_ADDRESS_OPEN = false;
                exitDialog.dismiss();
                finish();
            }
        });
    }

    private class ViewHolder {
        LinearLayout titleLayout, noOpenLayout;
        TextView firstLetterView, addressView, noPermissionView;
    }

    /**
     * Receives fixes from the location client set up in startLocation.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                // A null fix only shows the "location failed" toast; checkCityOpen is not called,
                // so locationChecked keeps its value.
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
            } else {  //根据返回的数据处理
                lastLocation = location;
                double latitude = location.getLatitude();    //获取纬度信息
                double longitude = location.getLongitude();    //获取经度信息
                String city = location.getCity();
                String cityCode = location.getCityCode();

                List<Poi> poiList = location.getPoiList();    //获取周边POI信息

                // The city name becomes the text that checkCityOpen and the location click handler
                // look up in the database; each later fix runs the check again.
                NewsNoticeSelectAddressActivity.this.locationView.setText(city);

                checkCityOpen();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // locationClient exists only if permission let startLocation run, hence the null check.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // Clears the shared flag on every destroy, whether the screen closed by selection, by back
        // or from the dialog.
        if (Constants.SELECT_ADDRESS_OPEN) {
            Constants.SELECT_ADDRESS_OPEN = false;
        }
    }

    /**
     * 定位
     */
    public void startLocation() {
        locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        locationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        // This early call carries only the address options. The call below comes after GPS,
        // coordinate type, description and POI options are set, and applies the full set.
        locationClient.setLocOption(option);
        //需要地址信息

        option.setOpenGps(true);
        //使用gps

        option.setCoorType("bd09ll");     //设置返回经纬度坐标类型
        //bd09ll：百度经纬度坐标

        option.setIsNeedLocationDescribe(true);
        //需要位置描述信息

        option.setScanSpan(100);
        option.setIsNeedLocationPoiList(true);

        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Orders AddressBean objects only by sortkey, using a Chinese-locale Collator fetched on each
     * comparison. Equal keys compare as 0, so the stable sort keeps their relative order.
     */
    public class CityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            AddressBean person1 = (AddressBean) o1;
            AddressBean person2 = (AddressBean) o2;
            Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
            return cmp.compare(person1.sortkey, person2.sortkey);
        }
    }

    /**
     * 提交选择的地址
     */
    private void submitSelectedCity() {
        // Shows the loading indicator; onFinished hides it again after the request ends.
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.updatePvrtRegnCodeUrl);
        requestParams.addParameter("code", selectedCityCode);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject bean = jsonObject.getJSONObject("bean");
                    String flag = bean.getString("flag");
                    // Only bean.flag "0" counts as success. The choice is then published in
                    // Constants, stored per service account (name under id + "cityName", code
                    // under the bare id) and set as the auth code, and the screen closes. That
                    // stored name is what back navigation checks to skip the exit dialog.
                    if (StringUtils.isNotEmpty(flag) && flag.equals("0")) {
                        Constants.CITY_CHANGED = true;
                        Constants.SELECTED_CITY_NAME = selectedCityName;
                        Constants.SELECTED_CITY_CODE = selectedCityCode;
                        PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName", Constants.SELECTED_CITY_NAME);
                        PreferenceUtils.putEncryptedString(NewsNoticeSelectAddressActivity.this, PersonDataBean.getInstance().getServAcctId(), Constants.SELECTED_CITY_CODE);
                        PersonDataBean.getInstance().setAuthCode(Constants.SELECTED_CITY_CODE);
                        finish();
                    } else {
                        ToastUtils.show(NewsNoticeSelectAddressActivity.this, "网络异常请稍后重试...");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the screen stays open and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log(ex.getMessage());
                ToastUtils.show(NewsNoticeSelectAddressActivity.this, "网络异常请稍后重试...");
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

    @Override
    public void onBackPressed() {
        // Same rule as the back button: with no stored city for this account, leaving needs
        // confirmation.
        String cityName = PreferenceUtils.getEncryptedString(NewsNoticeSelectAddressActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName");
        if (!StringUtils.isNotEmpty(cityName)) {
            PreferenceUtils.getEncryptedString(NewsNoticeSelectAddressActivity.this, PersonDataBean.getInstance().getServAcctId());
            showExitDialog();
        } else {
            finish();
        }
    }
}
