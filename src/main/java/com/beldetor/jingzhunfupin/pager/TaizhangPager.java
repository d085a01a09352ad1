/*
 * Shows report figures for a chosen time range, fetched from the report-rate endpoint: a total, a
 * rate and an sdPrsnRate value. createView fills the start and end labels with the range from
 * DateHelper.getLastMonthToToday. It converts them with getDateBoundary into request parameters
 * and sends the first request through initView. Picking a date in either field re-reads both
 * labels and requests the new range. onResponse reads the first element of "beans" and formats it
 * on the handler created in createView.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DateHelper;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.village.BasePage;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class TaizhangPager extends BasePage {
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private TextView startText;
    private TextView endText;
    private TextView countText;
    private TextView renjunText;
    private TextView rateText;
    private Handler handler;
    /**
     * Boundaries of the initial range as returned by getDateBoundary; initView always requests
     * with these.
     */
    private String startParam = "";
    private String endParam = "";
    String total;
    String rate;
    String sdPersonRate;


    public TaizhangPager(Context context) {
        super(context);
    }

    private DateHelper datePicker = new DateHelper(context);

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.taizhang_pager, null);
        startLayout = (LinearLayout) view.findViewById(R.id.start_time);
        endLayout = (LinearLayout) view.findViewById(R.id.end_time);
        startText = (TextView) view.findViewById(R.id.start_time_tv);
        endText = (TextView) view.findViewById(R.id.end_time_tv);
        countText = (TextView) view.findViewById(R.id.taizhang_count);
        renjunText = (TextView) view.findViewById(R.id.renjun);
        rateText = (TextView) view.findViewById(R.id.tianbaolv_tv);
        // Created on the thread running createView, so the Runnable posted in onResponse runs on
        // that thread's looper.
        handler = new Handler();
        String[] date = DateHelper.getLastMonthToToday();
        startText.setText(date[0]);
        // Boundary flag 0 is used for the start date and 1 for the end date.
        startParam = DateHelper.getDateBoundary(date[0], 0);
        endParam = DateHelper.getDateBoundary(date[1], 1);
        Logger.log("台账" + startParam + ":" + endParam);
        endText.setText(date[1]);
        initView();
        bindListeners();

        return view;
    }

    private void bindListeners() {
        datePicker.setOnDateSelectedListener(new DateHelper.DateSelectCallback() {
            @Override
            public void onDateSelected() {
                // Both labels are read each time, so changing either end sends the whole current
                // range.
                String startTime = (String) startText.getText();
                String endTime = (String) endText.getText();
                // These locals shadow the fields, which keep the initial range; initView still
                // requests that first range.
                String startParam = DateHelper.getDateBoundary(startTime, 0);
                String endParam = DateHelper.getDateBoundary(endTime, 1);
                Logger.log("自定义监听:" + startParam + endParam);
                requestByTime(startParam, endParam);
            }
        });
        //选择时间
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPicker(startLayout, startText);
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPicker(endLayout, endText);
            }
        });
    }

    @Override
    public void initView() {
        requestByTime(startParam, endParam);
    }

    @Override
    public void onResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("beans");
            // An empty result shows "0" in all three fields and does not use the handler.
            if (array.length() == 0) {
                Logger.log("解析错了");
                countText.setText("0");
                renjunText.setText("0");
                rateText.setText("0");
                return;
            }
            // Only the first element of "beans" is used.
            JSONObject object1 = array.getJSONObject(0);

            total = object1.getString("total");
            rate = object1.getString("rate");
            sdPersonRate = object1.getString("sdPrsnRate");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log("主线程");
                    // sdPrsnRate is shown as a percent with two decimals. The pattern drops a
                    // leading zero: 0.005 formats as ".50%", 4 characters, which becomes "0.50%".
                    // 0.05 gives "5.00%" unchanged.
                    String rateJ = new DecimalFormat("##.00%").format(Double.parseDouble(sdPersonRate));
                    if (rateJ.length() == 4) {
                        rateJ = "0" + rateJ;
                    }
                    DecimalFormat df = new DecimalFormat("#.0");
                    countText.setText(total);
                    String rateRenjun = df.format(Double.parseDouble(rate));
                    // "#.0" also drops the leading zero, so 0 formats as ".0" and is shown as "0".
                    // A value such as 0.4 still shows as ".4".
                    if (".0".equals(rateRenjun)) {
                        rateRenjun = "0";
                    }
                    renjunText.setText(rateRenjun);
                    rateText.setText(rateJ);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestByTime(String startParam, String endParam) {
        RequestParams params = new RequestParams();
        // The start and end boundaries are sent as beginModfTime and endModfTime. The
        // RequestParams made on the line above is replaced here before use.
        params = new RequestParams(ApiUrls.sbkReportRateUrl);
        params.addParameter("beginModfTime", startParam);
        params.addParameter("endModfTime", endParam);
        Logger.log("params" + params);
        loadData(params);
    }
}
