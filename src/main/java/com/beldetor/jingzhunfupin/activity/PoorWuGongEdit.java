/*
 * Lets the user pick one option from a list the server supplies and, for the picked row, a
 * province, city and county address, then hands that choice back to the calling screen. initView
 * reads the current choice and region codes from the launching Intent, fills the wheel arrays from
 * RecordDao, and posts a request for the options. The request callback flags the option whose name
 * matches the incoming one and fills in its address. PoorAdapter draws the shared singles list;
 * tapping a row moves the flag, and tapping its address row opens the wheel popup built by
 * showCityPicker. The three wheel listeners keep the selected province, city and county in step
 * with their arrays, and the popup's confirm button copies them into the tapped row, while the
 * finish button calls returnResult and both back paths close only after a confirmation dialog.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorPersonEdit;
import com.beldetor.jingzhunfupin.bean.City;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorWuGongEdit extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout finishLayout;
    private ListView listView;
    private PoorAdapter adapter;
    /**
     * The options shown in the list. The adapter, the picker and returnResult all read and change these
     * same objects.
     */
    private ArrayList<Single> singles = new ArrayList<Single>();
    private String personId = "";
    private String pageTitle = "";
    /**
     * Name of the option chosen before this screen opened; onSuccess flags the option whose name
     * equals it exactly. It is null when the Intent lacks the "name" extra, and then no option
     * matches.
     */
    private String workStateName = "";

    /**
     * Codes and names start empty. Each code is filled only when its Intent extra is non-empty,
     * and its name is then looked up from that code in RecordDao.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String countyCode = "";
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    /**
     * The three names joined with no separator, used as the prefilled address; for example, when
     * only a province code is given, this is just that province's name because the other two names
     * stay empty.
     */
    private String fullAddress = "";
    /**
     * Sent as the queryType request parameter and also used as the key of the option array inside
     * the response's "object", so the two uses must agree.
     */
    private String queryType = "1813";

    //城市选择相关
    private PopupWindow cityPopup;
    /**
     * Each call to showCityPicker replaces these wheels and adapters with a new set, and the
     * listeners below act on whichever set is current.
     */
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private ArrayWheelAdapter provinceAdapter;
    private ArrayWheelAdapter cityAdapter;
    private ArrayWheelAdapter countyAdapter;
    /**
     * The picker's current choice. These fields outlive the popup, so a later popup reopens at the
     * last scrolled values even after a cancel, and the confirm button reads them directly.
     */
    private City selectedProvince;
    private City selectedCity;
    private City selectedCounty;
    /**
     * Arrays behind the three wheels; the listeners rebuild cities and counties whenever a higher
     * wheel settles.
     */
    private City[] provinces = new City[]{};
    private int selectedProvinceIndex = 0;
    private City[] cities = new City[]{};
    private int cityIndex = 0;
    private City[] counties = new City[]{};
    /**
     * When false, only one province is offered and the province listener ignores scrolling; as
     * initCityData runs here, it always ends true.
     */
    private boolean isAllRegion = true;
    /**
     * Index in singles of the row whose address row was tapped; the popup's confirm button writes
     * into that row.
     */
    private int selectedIndex = 0;

    /**
     * The Intent values are read before loadOptions because its callback matches against
     * workStateName and prefills fullAddress and the three codes. initCityData fills the arrays
     * that the picker reads when it opens.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_poorwugong_edit);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_title);
        finishLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
        finishLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);

        personId = getIntent().getStringExtra("pvtpsnId");
        pageTitle = getIntent().getStringExtra("title");
        titleView.setText(pageTitle);
        workStateName = getIntent().getStringExtra("name");

        // A code is taken only when its extra is non-empty, so a missing or empty extra leaves
        // both the code and the name as empty strings, not null.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("shengCode"))) {
            provinceCode = getIntent().getStringExtra("shengCode");
            provinceName = RecordDao.getInstance(PoorWuGongEdit.this).getCityByCode(provinceCode).getCityName();
        }
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("shiCode"))) {
            cityCode = getIntent().getStringExtra("shiCode");
            cityName = RecordDao.getInstance(PoorWuGongEdit.this).getCityByCode(cityCode).getCityName();
        }
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("xianCode"))) {
            countyCode = getIntent().getStringExtra("xianCode");
            countyName = RecordDao.getInstance(PoorWuGongEdit.this).getCityByCode(countyCode).getCityName();
        }
        fullAddress = provinceName + cityName + countyName;

        initCityData();
        loadOptions();
    }

    /**
     * Posts queryType to the common-code URL. When returnCode is "0", the option array is parsed
     * with Gson and replaces the contents of singles; any other code shows returnMessage as a
     * toast.
     */
    private void loadOptions() {
        showLoading();
        RequestParams params = null;
        params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading indicator is hidden before parsing. Parse errors are logged and
                // shown to the user, and the list stays unbound.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("returnCode").equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("object");
                        String json = dataObj.getString(queryType);
                        Gson gson = new Gson();
                        ArrayList<Single> list = gson.fromJson(json, new TypeToken<List<Single>>() {}.getType());
                        singles.clear();
                        singles.addAll(list);
                        // Every row gets setDetail(true), so a flagged row can show its address
                        // row. Example: options A, B and C with workStateName "B" leave only B
                        // flagged, carrying the incoming address and codes, while A and C start
                        // unflagged with no address.
                        for (int i=0; i<singles.size(); i++) {
                            Single single = singles.get(i);
                            singles.get(i).setDetail(true);
                            if (single.getCmnCdValNm().equals(workStateName)) {
                                singles.get(i).setFlag(true);
                                singles.get(i).setDetail(fullAddress);
                                singles.get(i).setData1(provinceCode);
                                singles.get(i).setData2(cityCode);
                                singles.get(i).setData3(countyCode);
                            } else {
                                singles.get(i).setFlag(false);
                            }
                        }

                        // A new adapter is bound after each successful load; the click handlers
                        // and the popup's confirm button call notifyDataSetChanged on this field.
                        adapter = new PoorAdapter(PoorWuGongEdit.this);
                        listView.setAdapter(adapter);

                    } else {
                        String errorMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(PoorWuGongEdit.this, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(PoorWuGongEdit.this, "数据解析异常请稍后重试...");
                }
            }

            // A failed request only shows a toast and hides the loading indicator, so singles and
            // the list stay as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorWuGongEdit.this, "网络异常请稍后重试...");
                hideLoading();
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
     * Reads singles directly, so any change to that list appears after notifyDataSetChanged.
     */
    class PoorAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;

        public PoorAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return singles.size();
        }

        @Override
        public Object getItem(int arg0) {
            return singles.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates a fresh row and a new holder on every call, so nothing carries over from a
            // recycled view.
            view = inflater.inflate(R.layout.item_poorwugong_edit, null);
            final ViewHolder holder = new ViewHolder();
            holder.rlChoose = (RelativeLayout) view.findViewById(R.id.rl_choose);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.imChoose = (ImageView) view.findViewById(R.id.im_choose);
            holder.lineView = view.findViewById(R.id.line);
            holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
            holder.rlDetail = (RelativeLayout) view.findViewById(R.id.rl_detail);

            Single single = singles.get(position);
            holder.tvName.setText(single.getCmnCdValNm());

            // The address row shows only when the row is flagged and its detail switch is on. An
            // empty address leaves the text the layout was inflated with.
            if (single.isFlag()) {
                holder.imChoose.setBackgroundResource(R.drawable.red_circle_check_on);
                if (single.isDetail()) {
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.rlDetail.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(single.getDetail()))
                        holder.tvAddress.setText(single.getDetail());
                } else {
                    holder.lineView.setVisibility(View.GONE);
                    holder.rlDetail.setVisibility(View.GONE);
                }
            } else {
                holder.imChoose.setBackgroundResource(R.drawable.red_circle_check_off);
                holder.lineView.setVisibility(View.GONE);
                holder.rlDetail.setVisibility(View.GONE);
            }

            holder.rlChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row that is already flagged does nothing. Otherwise this row
                    // becomes the only flagged one, which keeps the single-selection rule that
                    // returnResult relies on.
                    if (!singles.get(position).isFlag()) {
                        for (int i=0; i<singles.size(); i++) {
                            if (i==position)
                                singles.get(position).setFlag(true);
                            else
                                singles.get(i).setFlag(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            holder.rlDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before the popup opens so that its confirm button knows which row
                    // to update.
                    selectedIndex = position;
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.tvAddress.getWindowToken(), 0);
                    //地址选择
                    if (cityPopup!=null)
                        cityPopup = null;
                    // showCityPicker assigns a new cityPopup, so it must run before
                    // showAtLocation. Each tap builds a fresh popup, and its wheels start at the
                    // current selection.
                    showCityPicker();
                    cityPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            });

            return view;
        }

        class ViewHolder {
            public RelativeLayout rlChoose;
            public TextView tvName;
            public ImageView imChoose;
            public View lineView;
            public RelativeLayout rlDetail;
            public TextView tvAddress;
        }
    }



    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    /**
     * Returning true consumes the back key, so the screen closes only through the confirmation
     * dialog; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {
        // Sorts taps by view id: the title's back button asks for confirmation, and the finish
        // area returns the result.
        switch (arg0.getId()) {
            case R.id.btn_title_left:
                showExitDialog();
                break;
            case R.id.ll_wancheng:
                returnResult();
                break;
        }
    }

    /**确认是否退出编辑**/
    private void showExitDialog(){
        // The confirm button finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and no data; the cancel button only dismisses the dialog.
        final Dialog loadingDialog = new Dialog(this, R.style.dialog);
        loadingDialog.setContentView(R.layout.dialog_update_version);
        loadingDialog.show();

        TextView contentTv = (TextView) loadingDialog.findViewById(R.id.content_textview);
        Button cancelBtn = (Button) loadingDialog.findViewById(R.id.cancel_button);
        Button sureBtn = (Button) loadingDialog.findViewById(R.id.sure_button);

        contentTv.setText("是否退出编辑");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Returns the first flagged row it finds. With no flagged row, for example an empty list or a
     * failed load, it shows a toast and the screen stays open.
     */
    private void returnResult() {
        boolean isFlag = false;
        Single single = new Single("", "");
        for (int i=0; i<singles.size(); i++) {
            if (singles.get(i).isFlag()) {
                isFlag = true;
                single = singles.get(i);
                break;
            }
        }
        if (!isFlag) {
            ToastUtils.show(PoorWuGongEdit.this, "至少选择一项");
        } else {
            // Result code 1007, with the chosen Single under "result", carrying the address text
            // and the three codes written by onSuccess or by the picker.
            Intent intent = new Intent(PoorWuGongEdit.this, PoorPersonEdit.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", single);
            intent.putExtras(bundle);
            setResult(1007, intent);
            finish();
        }
    }

    /**
     * 初始化城市信息
     */
    private void initCityData() {
        // Relies on RecordDao yielding at least one province, and at least one city and county
        // under the first entries, because each level takes element 0.
        ArrayList<City> allProvinces = RecordDao.getInstance(PoorWuGongEdit.this).getProvinces();

        // This compares the literal "ALL" with itself, so the test is false: the else branch runs,
        // every province is offered and isAllRegion becomes true.
        if (StringUtils.isNotEmpty("ALL") && !"ALL".equals("ALL")) {
            isAllRegion = false;
            String code = "ALL".substring(0, 2);
            for (int i = 0; i < allProvinces.size(); i++) {
                String provinceCode = allProvinces.get(i).getCityCode().substring(0, 2);
                if (code.equals(provinceCode)) {
                    selectedProvinceIndex = i;
                    break;
                }
            }
            selectedProvince = allProvinces.get(selectedProvinceIndex);
            provinces = new City[1];
            provinces[0] = allProvinces.get(selectedProvinceIndex);
        } else {
            isAllRegion = true;
            selectedProvince = allProvinces.get(0);
            provinces = new City[allProvinces.size()];
            for (int i = 0; i <allProvinces.size(); i++) {
                provinces[i] = allProvinces.get(i);
            }
        }

        // Cities come from provinces[0] and counties from cities[0], so the wheels first open on
        // the first entry at each level, not on the codes from the Intent.
        ArrayList<City> citys = RecordDao.getInstance(PoorWuGongEdit.this).getCities(provinces[0].getCityCode());
        if (isAllRegion) {
            selectedCity = citys.get(0);
            cities = new City[citys.size()];
            for (int i = 0; i < citys.size(); i++) {
                cities[i] = citys.get(i);
            }
        } else {
            String code = "ALL".substring(2, 4);
            if (!code.equals("00")) {
                for (int i = 0; i < citys.size(); i++) {
                    String cityCode = citys.get(i).getCityCode().substring(2, 4);
                    if (code.equals(cityCode)) {
                        cityIndex = i;
                        break;
                    }
                }
                selectedCity = citys.get(cityIndex);
                cities = new City[1];
                cities[0] = citys.get(cityIndex);
            } else {
                selectedCity = citys.get(0);
                cities = new City[citys.size()];
                for (int i = 0; i < citys.size(); i++) {
                    cities[i] = citys.get(i);
                }
            }
        }

        // The local list has the same name as the field, which is why the array is assigned
        // through this.counties.
        ArrayList<City> counties = RecordDao.getInstance(PoorWuGongEdit.this).getCounties(cities[0].getCityCode());
        this.counties = new City[counties.size()];
        selectedCounty = counties.get(0);
        for (int i = 0; i < counties.size(); i++) {
            this.counties[i] = counties.get(i);
        }
    }

    /** 城市选择**/
    private void showCityPicker() {
        // Builds a new popup on each call, showing the arrays and selection left by the last
        // scroll.
        WindowManager windowManage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View paView = layoutInflater.inflate(R.layout.pop_city, null, true);
        TextView cancelTextView = (TextView) paView.findViewById(R.id.cancel_textview);
        TextView sureTextView = (TextView) paView.findViewById(R.id.sure_textview);

        provinceWheel = (WheelView) paView.findViewById(R.id.wheel);
        cityWheel = (WheelView) paView.findViewById(R.id.wheel2);
        countyWheel = (WheelView) paView.findViewById(R.id.wheel3);

        // Each wheel starts at the current selection, non-cyclic, and shows seven rows.
        provinceAdapter = new ArrayWheelAdapter<City>(this, provinces, 1);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.addScrollingListener(provinceChangedListener);
        provinceWheel.setVisibleItems(7);
        provinceWheel.setCurrentItem(indexOf(provinces, selectedProvince));

        cityAdapter = new ArrayWheelAdapter<City>(this, cities, 1);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.addScrollingListener(cityChangedListener);
        cityWheel.setVisibleItems(7);
        cityWheel.setCurrentItem(indexOf(cities, selectedCity));

        countyAdapter = new ArrayWheelAdapter<City>(this, counties, 1);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.addScrollingListener(countyChangedListener);
            countyWheel.setVisibleItems(7);
        countyWheel.setCurrentItem(indexOf(counties, selectedCounty));

        // The popup covers the whole display. Being focusable and having a background drawable, it
        // is dismissed without confirming by a touch outside it or by the back key.
        cityPopup = new PopupWindow(paView, windowManage.getDefaultDisplay().getWidth(), windowManage.getDefaultDisplay().getHeight());
        cityPopup.setFocusable(true);
        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable());

        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityPopup != null) {
                    cityPopup.dismiss();
                    // Stores the three names, joined with no separator, as the row's address and
                    // the three codes in data1 to data3, then redraws. The row's flag is left
                    // unchanged.
                    singles.get(selectedIndex).setDetail(selectedProvince.getCityName()+selectedCity.getCityName()+selectedCounty.getCityName());
                    singles.get(selectedIndex).setData1(selectedProvince.getCityCode());
                    singles.get(selectedIndex).setData2(selectedCity.getCityCode());
                    singles.get(selectedIndex).setData3(selectedCounty.getCityCode());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityPopup != null)
                    cityPopup.dismiss();
            }
        });
    }

    /**
     * Matches by reference, which works because each selected field is taken from the current
     * array; for example, if selectedCity is cities[3], this gives 3. An item that is not found
     * gives 0, the first row.
     */
    private int indexOf(City[] items, City item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each wheel's start callback sets its selection to element 0 until scrolling settles; the
     * finish callback then reads the wheel's current item.
     */
    OnWheelChangedListener provinceChangedListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedProvince = provinces[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (!isAllRegion) {
                //只有一个省份可选
                selectedProvince = provinces[0];
            } else {
                int index = provinceWheel.getCurrentItem();
                selectedProvince = provinces[index];

                // A new province reloads its cities and the counties of its first city, and both
                // lower wheels jump back to item 0 to match selectedCity and selectedCounty. A
                // list of fewer than five entries is made non-cyclic: four cities stop at the
                // ends, while five wrap around.
                ArrayList<City> stc = RecordDao.getInstance(PoorWuGongEdit.this).getCities(selectedProvince.getCityCode());
                selectedCity = stc.get(0);
                if (stc.size() < 5) {
                    cityWheel.setCyclic(false);
                } else {
                    cityWheel.setCyclic(true);
                }
                cities = new City[stc.size()];
                for (int i = 0; i < stc.size(); i++) {
                    cities[i] = stc.get(i);
                }
                cityAdapter = new ArrayWheelAdapter<City>(PoorWuGongEdit.this, cities, 1);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);

                ArrayList<City> stc1 = RecordDao.getInstance(PoorWuGongEdit.this).getCounties(cities[0].getCityCode());
                selectedCounty = stc1.get(0);
                counties = new City[stc1.size()];
                if (stc1.size() < 5) {
                    countyWheel.setCyclic(false);
                } else {
                    countyWheel.setCyclic(true);
                }
                for (int i = 0; i < stc1.size(); i++) {
                    counties[i] = stc1.get(i);
                }
                countyAdapter = new ArrayWheelAdapter<City>(PoorWuGongEdit.this, counties, 1);
                countyWheel.setViewAdapter(countyAdapter);
                countyWheel.setCurrentItem(0);
            }
        }
    };

    /**
     * Only reloads the counties and resets the county wheel to item 0. The county wheel keeps
     * whatever cyclic setting it last had.
     */
    OnWheelChangedListener cityChangedListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCity = cities[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int index = cityWheel.getCurrentItem();
            selectedCity = cities[index];

            ArrayList<City> stc1 = RecordDao.getInstance(PoorWuGongEdit.this).getCounties(selectedCity.getCityCode());
            selectedCounty = stc1.get(0);
            counties = new City[stc1.size()];
            for (int i = 0; i < stc1.size(); i++) {
                counties[i] = stc1.get(i);
            }
            countyAdapter = new ArrayWheelAdapter<City>(PoorWuGongEdit.this, counties, 1);
            countyWheel.setViewAdapter(countyAdapter);
            countyWheel.setCurrentItem(0);
        }
    };

    /**
     * Only updates selectedCounty, which the confirm button reads; no other wheel changes.
     */
    OnWheelChangedListener countyChangedListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            selectedCounty = counties[0];
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int index = countyWheel.getCurrentItem();
            selectedCounty = counties[index];
        }
    };
}
