/*
 * Lets the user choose one entry from a server-supplied code list, plus an optional year-month-day
 * date, and hands both back to the calling screen. onCreate reads the incoming person id, flag
 * name and time, fills the wheel label arrays and posts the code-list query. Its success callback
 * parses the entries into items and attaches an ItemAdapter. The adapter, the picker listeners and
 * the click handlers all share selectedPosition and the three selected date strings: row taps set
 * the position and clear the date, the popup wheels write the date, and the title's right button
 * returns name, code and date with result code 1001.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.com.ds.fupin.wheel.adapter.ArrayWheelAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.OnWheelChangedListener;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TuoPinBiaozhiEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;
    private ListView listView;
    /**
     * listAdapter is assigned only by the date picker's confirm handler; the list shown after
     * loading uses a local adapter instead.
     */
    private ItemAdapter listAdapter;
    /**
     * Starts empty, so getCount returns 0 before the query answers; loadFlagList replaces it with
     * the parsed list, and selectedPosition indexes into it.
     */
    private ArrayList<Single> items = new ArrayList();
    private PopupWindow popupWindow;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayWheelAdapter<String> dayAdapter;
    /**
     * Reassigned from a freshly inflated layout by each showDatePicker call, so the scrolling
     * listeners always read the wheels of the most recently opened popup.
     */
    WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Years cover 2014 through the later of 2020 and the current year, so a year wheel index plus
     * 2014 gives the year.
     */
    String[] years = new String[Math.max(7, Calendar.getInstance().get(Calendar.YEAR) - 2014 + 1)];
    String[] months = new String[12];
    /**
     * Holds day labels; showDatePicker and the year and month listeners replace it with an array
     * sized to the chosen month, so its length can be 28 to 31.
     */
    String[] days = new String[31];
    /**
     * The selected date parts are plain numbers without unit suffixes or zero padding, e.g.
     * "2018", "6", "15"; an empty string means not chosen.
     */
    private String selectedYear = "";
    private String selectedMonth = "";
    private String selectedDay = "";
    /**
     * Index into items of the chosen row, -1 while no row is chosen.
     */
    private int selectedPosition = -1;
    private String currentFlagName;
    private String currentTime;
    /**
     * Stays true until a row whose name matches currentFlagName is drawn, so the incoming flag and
     * time are applied once and do not overwrite later user choices.
     */
    private boolean needsInit = true;
    /**
     * Sent as pvtpsnId by submitFlag.
     */
    private String personId;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String jsonResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tuopinbiaozhi);
        // Extras: "id" is the person id, "data" the flag name to preselect, and "time" a date of
        // the form year-month-day.
        personId = getIntent().getStringExtra("id");
        currentFlagName = getIntent().getStringExtra("data");
        currentTime = getIntent().getStringExtra("time");

        backButton = (ImageView) findViewById(R.id.poor_title_back);
        titleView = (TextView) findViewById(R.id.poor_title_content);
        rightButton = (TextView) findViewById(R.id.poor_title_right);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);

        // The labels are filled before any picker can open; the list request runs asynchronously,
        // so the list stays empty until the response arrives.
        initDateArrays();
        loadFlagList();

    }

    private void initDateArrays() {
        // E.g. index 3 becomes "2017年"; the wheel listeners undo this by adding 2014 to the wheel
        // index.
        for (int i = 0; i < years.length; i++) {
            years[i] = i + 2014 + "年";
        }
        for (int i = 0; i <= 11; i++) {
            months[i] = i + 1 + "月";
        }
        for (int i = 0; i <= 30; i++) {
            days[i] = i + 1 + "日";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poor_title_back:
                finish();
                break;

            case R.id.poor_title_right:
                Intent intent = new Intent(this, PoorPersonEdit.class);
                // Reads the entry at selectedPosition, which a row tap or the initial name match
                // must have set.
                intent.putExtra("ovcpvtFlag", items.get(selectedPosition).getCmnCdValNm());
                intent.putExtra("ovcpvtFlagCode", items.get(selectedPosition).getCdVal());
                // The time is added only when all three parts are set, joined as e.g. "2018-6-15",
                // the same form the "time" extra is split on.
                if (StringUtils.isNotEmpty(selectedYear) && StringUtils.isNotEmpty(selectedMonth) && StringUtils.isNotEmpty(selectedDay)) {
                    intent.putExtra("ovcpvtTime", selectedYear + "-" + selectedMonth + "-" + selectedDay);
                }
                setResult(1001, intent);
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Requests code list type 1012 and expects the entries as a JSON array string under
     * object["1012"].
     */
    private void loadFlagList() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", "1012");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // Any returnCode other than "0" shows the server's returnMessage and leaves
                    // the list as it was.
                    if (!json.getString("returnCode").equals("0")) {
                        String msg = json.getString("returnMessage");
                        ToastUtils.show(TuoPinBiaozhiEditActivity.this, msg);
                    } else {
                        JSONObject object = json.getJSONObject("object");
                        String arrayResult = object.getString("1012");
                        Gson gson = new Gson();
                        // Replaces items wholesale; getCount and every row read this new list.
                        items = gson.fromJson(arrayResult, new TypeToken<List<Single>>() {
                        }.getType());

                        ItemAdapter itemAdapter = new ItemAdapter();
                        listView.setAdapter(itemAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TuoPinBiaozhiEditActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
     * Renders one row per entry, shows the check mark and date area only on selectedPosition, and
     * wires taps on the row and on its date area.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Single stored at it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TuoPinBiaozhiEditActivity.this).inflate(R.layout.item_tuopinbiaozhi, null);

            TextView flagView = (TextView) convertView.findViewById(R.id.child_text_name);
            ImageView imageChoose = (ImageView) convertView.findViewById(R.id.child_image_choose);
            TextView timeFlag = (TextView) convertView.findViewById(R.id.item_state);
            final TextView timeView = (TextView) convertView.findViewById(R.id.item_time);
            LinearLayout timeLayout = (LinearLayout) convertView.findViewById(R.id.ll_time);
            LinearLayout tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);

            flagView.setText(items.get(position).getCmnCdValNm());
            // Preselection: the first drawn row whose name equals currentFlagName becomes
            // selected, and a currentTime of "2018-6-15" splits into year 2018, month 6 and day
            // 15; a time with fewer than three parts leaves the date unchanged.
            if (needsInit) {
                if (StringUtils.isNotEmpty(currentFlagName) && currentFlagName.equals(items.get(position).getCmnCdValNm())) {
                    selectedPosition = position;
                    if (StringUtils.isNotEmpty(currentTime)) {
                        String[] ss = currentTime.split("-");
                        if (ss != null && ss.length >= 3) {
                            selectedYear = ss[0];
                            selectedMonth = ss[1];
                            selectedDay = ss[2];
                        }

                    }
                    needsInit = false;
                }
            }

            if (selectedPosition != -1) {
                if (position == selectedPosition) {
                    imageChoose.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    // Only the day is checked; a set date shows as e.g. "2018年6月15日" in black,
                    // otherwise a placeholder appears in translucent black.
                    if (StringUtils.isNotEmpty(selectedDay)) {
                        timeView.setText(selectedYear + "年" + selectedMonth + "月" + selectedDay + "日");
                        timeView.setTextColor(Color.parseColor("#000000"));
                    } else {
                        timeView.setTextColor(Color.parseColor("#66000000"));
                        timeView.setText("请选择");
                    }
                } else {
                    imageChoose.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                }
            } else {
                imageChoose.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
            }

            // Entries with code "0" or "3" get the first label, and all other codes get the
            // second.
            if (items.get(position).getCdVal().equals("0") || items.get(position).getCdVal().equals("3")) {
                timeFlag.setText("计划脱贫时间");
            } else {
                timeFlag.setText("脱贫时间");
            }

            tagLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing; tapping another row
                    // clears the date, so that row shows the placeholder until a new date is
                    // picked, and the list redraws.
                    if (position != selectedPosition) {
                        selectedYear = "";
                        selectedMonth = "";
                        selectedDay = "";
                        selectedPosition = position;
                        notifyDataSetChanged();
                        rightButton.setTextColor(Color.parseColor("#ffffff"));
                        rightButton.setEnabled(true);
                    }
                }
            });
            // Set on every row, but the date area is visible only on the selected row, so only
            // that row can open the picker.
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
            return convertView;
        }
    }

    /**
     * Posts the selected entry's code for personId and, when all three parts are set, the date;
     * selectedPosition must point at an entry.
     */
    private void submitFlag() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.partyHomeUpdateUrl);
        params.addParameter("pvtpsnId", personId);
        params.addParameter("ovcpvtFlag", items.get(selectedPosition).getCdVal());
        if (StringUtils.isNotEmpty(selectedYear) && StringUtils.isNotEmpty(selectedMonth) && StringUtils.isNotEmpty(selectedDay)) {
            params.addParameter("ovcpvtTime", selectedYear + "-" + selectedMonth + "-" + selectedDay);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (!json.getString("returnCode").equals("0")) {
                        String msg = json.getString("returnMessage");
                        ToastUtils.show(TuoPinBiaozhiEditActivity.this, msg);
                    } else {
                        JSONObject object = json.getJSONObject("bean");
                        String value = object.getString("flag");
                        // Success requires returnCode "0" and bean.flag "1"; the screen then
                        // closes without setting a result here.
                        if (value.equals("1")) {
                            finish();
                        } else {
                            ToastUtils.show(TuoPinBiaozhiEditActivity.this, "提交失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TuoPinBiaozhiEditActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
     * Opens a full-screen popup with year, month and day wheels that each start at today's date;
     * the scrolling listeners update the selected date and the confirm button applies it.
     */
    private void showDatePicker() {

        Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR); // 获取当前年份
        final int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
        final int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期
        // 获取窗口管理器
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pop_city, null, true);
        TextView cancel_txt = (TextView) layout.findViewById(R.id.cancel_textview);
        TextView sure_txt = (TextView) layout
                .findViewById(R.id.sure_textview);

        yearWheel = (WheelView) layout.findViewById(R.id.wheel);
        monthWheel = (WheelView) layout.findViewById(R.id.wheel2);
        dayWheel = (WheelView) layout.findViewById(R.id.wheel3);

        yearAdapter = new ArrayWheelAdapter(this, years, 0);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(false);
        yearWheel.addScrollingListener(yearListener);
        yearWheel.setVisibleItems(7);
        // The wheel index is year - 2014, e.g. 2017 gives 3. Only years in the years array map to an entry.
        yearWheel.setCurrentItem(year - 2014);

        monthAdapter = new ArrayWheelAdapter(this, months, 0);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(false);
        monthWheel.addScrollingListener(monthListener);
        monthWheel.setVisibleItems(7);
        monthWheel.setCurrentItem(month - 1);

        // E.g. for February 2016 the day array gets 29 labels.
        days = new String[getDaysInMonth(year + "", month + "")];
        for (int i = 0; i < days.length; i++) {
            days[i] = i + 1 + "日";
        }
        dayAdapter = new ArrayWheelAdapter(this, days, 0);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(false);
        dayWheel.addScrollingListener(dayListener);
        dayWheel.setVisibleItems(7);
        // The index is day - 1. days was rebuilt above for the current month, so it always
        // holds that day.
        dayWheel.setCurrentItem(day - 1);

        // Sized to the full display so the popup covers the screen; being focusable, it takes
        // input while shown.
        popupWindow = new PopupWindow(layout, wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        sure_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // If no wheel was scrolled, all three parts are empty and today's date is used; if
                // any part is set, the scrolled values stand.
                if (!StringUtils.isNotEmpty(selectedYear) && !StringUtils.isNotEmpty(selectedMonth) && !StringUtils.isNotEmpty(selectedDay)) {
                    selectedYear = year + "";
                    selectedMonth = month + "";
                    selectedDay = day + "";
                }
                // A fresh adapter redraws the list so the selected row shows the new date.
                listAdapter = new ItemAdapter();
                listView.setAdapter(listAdapter);
                rightButton.setTextColor(Color.parseColor("#ffffff"));
                rightButton.setEnabled(true);
            }
        });
        cancel_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Any year change resets the day to 1 and rebuilds the day wheel for the chosen year and
     * month; e.g. year index 2 with month index 1 gives 2016-2 and 29 days.
     */
    OnWheelChangedListener yearListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            selectedYear = (yearWheel.getCurrentItem() + 2014) + "";
            selectedMonth = (monthWheel.getCurrentItem() + 1) + "";
            selectedDay = 1 + "";
            int dayCount = getDaysInMonth(selectedYear, selectedMonth);
            days = new String[dayCount];
            for (int i = 0; i <= dayCount - 1; i++) {
                days[i] = (i + 1) + "日";

            }
            dayAdapter = new ArrayWheelAdapter(TuoPinBiaozhiEditActivity.this, days, 0);
            dayWheel.setViewAdapter(dayAdapter);
            dayWheel.setCurrentItem(0);
        }

    };
    /**
     * Works like the year listener: a month change also resets the day to 1 and resizes the day
     * wheel.
     */
    OnWheelChangedListener monthListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            selectedYear = (yearWheel.getCurrentItem() + 2014) + "";
            selectedMonth = (monthWheel.getCurrentItem() + 1) + "";
            selectedDay = 1 + "";
            int dayCount = getDaysInMonth(selectedYear, selectedMonth);
            days = new String[dayCount];
            for (int i = 0; i <= dayCount - 1; i++) {
                days[i] = (i + 1) + "日";

            }
            dayAdapter = new ArrayWheelAdapter(TuoPinBiaozhiEditActivity.this, days, 0);
            dayWheel.setViewAdapter(dayAdapter);
            dayWheel.setCurrentItem(0);
        }

    };
    /**
     * Reads all three wheels, so the stored date matches the wheels even when only the day was
     * scrolled.
     */
    OnWheelChangedListener dayListener = new OnWheelChangedListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            selectedYear = (yearWheel.getCurrentItem() + 2014) + "";
            selectedMonth = (monthWheel.getCurrentItem() + 1) + "";
            selectedDay = (dayWheel.getCurrentItem() + 1) + "";

        }

    };

    /**
     * Returns the month's day count; years divisible by 4 but not by 100 count as leap and give
     * February 29 days, e.g. "2016","2" gives 29 and "2018","2" gives 28. A month outside 1 to 12
     * gives 0, and non-numeric input makes parseInt throw NumberFormatException.
     */
    public int getDaysInMonth(String year, String month) {
        // 保存本月天数
        int days = 0;
        int yearInt = Integer.parseInt(year);
        int monthInt = Integer.parseInt(month);
        boolean isLeap = false;
        // 求闰年。
        if (yearInt % 4 == 0 && yearInt % 100 != 0) {
            isLeap = true;
        }

        int totalMonth = 12;

        // Each pass evaluates the same monthInt, so the result equals that of a single switch.
        for (int i = 1; i <= totalMonth; i++) {
            switch (monthInt) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                case 2:
                    if (isLeap) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    break;
            }

        }
        return days;
    }
}
