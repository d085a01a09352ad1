/*
 * Shows two totals for a chosen date range, a message count and a call count, each fetched from
 * its own endpoint. createView fills the start and end text views with the range from
 * DateHelper.getLastMonthToToday, converts them to request bounds with getDateBoundary (flag 0 for
 * the start, 1 for the end), and sends both requests. Picking a new date through DateHelper fires
 * its callback, which rereads both text views and sends the two requests again. View updates from
 * replies are posted through handler.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.WorkChengXiaoBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DateHelper;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.village.BasePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 沟通交流
 */

public class CommunicationPager extends BasePage {
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView callCountTv;
    private TextView msgCountTv;
    private String dayWeek;
    /**
     * Bound to the thread that runs createView; reply handlers post their view updates through it.
     */
    private Handler handler;
    /**
     * Default request bounds, computed once in createView. Later ranges go straight to the request
     * methods and are not stored here.
     */
    private String startDate="";
    private String endDate="";
    private DateHelper dateHelper=new DateHelper(context);

    public CommunicationPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context,R.layout.goutong_pager,null);
        startTimeLayout=view.findViewById(R.id.start_time);
        endTimeLayout=view.findViewById(R.id.end_time);
        startTimeTv=view.findViewById(R.id.start_time_tv);
        endTimeTv=view.findViewById(R.id.end_time_tv);
        callCountTv=view.findViewById(R.id.tonghua_cishu);
        msgCountTv=view.findViewById(R.id.msg_count);
        // Created before initView, so the first replies already have a handler to post to.
        handler=new Handler();
        String defaultRange[] = DateHelper.getLastMonthToToday();
        startTimeTv.setText(defaultRange[0]);
        startDate=DateHelper.getDateBoundary(defaultRange[0],0);
        endDate=DateHelper.getDateBoundary(defaultRange[1],1);
        Logger.log("台账"+startDate+":"+endDate);
        endTimeTv.setText(defaultRange[1]);

        // The first requests go out before the listeners are attached, so the date callback only
        // affects later picks.
        initView();
        bindListeners();
        return view;
    }

    private void bindListeners() {
        dateHelper.setOnDateSelectedListener(new DateHelper.DateSelectCallback() {
            @Override
            public void onDateSelected() {
                String startTime = (String) startTimeTv.getText();
                String endTime = (String) endTimeTv.getText();
                String formatStartTime=DateHelper.getDateBoundary(startTime,0);
                String formatEndTime=DateHelper.getDateBoundary(endTime,1);
                Logger.log("沟通自定义监听:"+formatStartTime+formatEndTime);
                requestSmsCount(formatStartTime,formatEndTime);
                requestCallTotal(formatStartTime,formatEndTime);
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the text view it should write into, together with the clicked
                // layout.
                dateHelper.showPicker(startTimeLayout, startTimeTv);
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateHelper.showPicker(endTimeLayout, endTimeTv);
            }
        });
    }

    /**
     * Unlike requestCallTotal, this hands the request to BasePage.loadData instead of attaching
     * its own callback. onResponse below parses a count into msgCountTv.
     */
    private void requestSmsCount(String startTime,String endTime) {
        RequestParams params=new RequestParams();
        params=new RequestParams(ApiUrls.sbkSmsCountUrl);
        params.addParameter("beginTime",startTime);
        params.addParameter("endTime",endTime);
        Logger.log("params"+params.toString());
        loadData(params);
    }

    @Override
    public void initView() {
        requestSmsCount(startDate,endDate);
        requestCallTotal(startDate,endDate);
    }

    @Override
    public void onResponse(String s) {
        Logger.log("Send4:"+s);
        // Expects a body whose bean object carries a count string. The value is captured as final
        // so the posted Runnable can read it.
        final String count=new Gson().fromJson(s, WorkChengXiaoBean.class).bean.count;
        handler.post(new Runnable() {
            @Override
            public void run() {
                msgCountTv.setText(""+count);
            }
        });
    }

    /**
     * Posts a call-statistics request with two fixed type codes and the date bounds, then shows
     * the first entry of the returned beans array.
     */
    private void requestCallTotal(String startTime,String endTime) {
        RequestParams params = new RequestParams();
        params = new RequestParams(ApiUrls.sbkCallLogCountUrl);
        params.addParameter("statTypeCd", "1001");
        params.addParameter("dtldTypeCd", "100101");
        params.addParameter("beginStatDate",startTime);
        params.addParameter("endStatDate",endTime);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray beans = jsonObject.getJSONArray("beans");
                    // An empty beans array means there is nothing to count in the range, so 0 is
                    // shown directly.
                    if (beans.length()==0){
                        Logger.log("总通话次数");
                        callCountTv.setText("0");
                        return;
                    }
                    // Only the first bean is read; its statVals arrives as a numeric string.
                    final String statVal = beans.getJSONObject(0).getString("statVals");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsed as double and cast to int, so "37.0" displays as 37. The
                            // fraction is dropped, not rounded, so "2.9" shows 2.
                            double count = Double.parseDouble(statVal);
                            callCountTv.setText(""+(int)count);
                        }
                    });
                } catch (JSONException e) {
                    // A malformed body is only printed, and the call count keeps its previous
                    // text.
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
}
