/*
 * Shows a total, an active count, the remainder and the active share for a date range. The two
 * requests are chained: requestData builds both parameter sets but starts only the total request,
 * and a successful total reply then starts the active request. totalCount is set in code posted by
 * the first reply and read by code posted by the second, which derives the remainder and the
 * percentage from it. Each callback compares its params with the matching field and drops replies
 * from a range that has since been replaced.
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

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 帮扶人员活跃度
 */

public class PersonPager extends BasePage {
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView helpCountTv;
    private TextView huoyueCountTv;
    private TextView chenmoCountTv;
    private TextView huoyueTv;
    /**
     * Written when the total reply's code is posted and read when the active reply's code is
     * posted. It stays 0 until the first total arrives.
     */
    private int totalCount;
    /**
     * Derived in loadActiveCount as totalCount minus activeCount.
     */
    private int unactiveCount;
    private int activeCount;
    /**
     * These fields also serve as identity markers. requestData replaces them, and a callback
     * holding an older object ignores its reply.
     */
    private RequestParams recordParams;
    private RequestParams personParams;
    private Handler handler;
    private String startDate="";
    private String endDate="";
    private DateHelper dateHelper=new DateHelper(context);
    Gson gson=new Gson();
    private TextView titleTv;

    public PersonPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context,R.layout.person_pager,null);
        startTimeLayout=view.findViewById(R.id.start_time);
        endTimeLayout=view.findViewById(R.id.end_time);
        startTimeTv=view.findViewById(R.id.start_time_tv);
        endTimeTv=view.findViewById(R.id.end_time_tv);
        helpCountTv=view.findViewById(R.id.help_count_tv);
        huoyueCountTv=view.findViewById(R.id.huoyue_count_tv);
        chenmoCountTv=view.findViewById(R.id.chenmo_count_tv);
        huoyueTv=view.findViewById(R.id.huoyue);
        titleTv=view.findViewById(R.id.tv_title);
        handler=new Handler();
        String defaultRange[] = DateHelper.getLastMonthToToday();
        startTimeTv.setText(defaultRange[0]);
        startDate=DateHelper.getDateBoundary(defaultRange[0],0);
        endDate=DateHelper.getDateBoundary(defaultRange[1],1);
        Logger.log("精准扶贫"+startDate+":"+endDate);
        endTimeTv.setText(defaultRange[1]);
        // Requests start before the click and date listeners are attached.
        initView();
        bindListeners();
        dateHelper.setOnDateSelectedListener(new DateHelper.DateSelectCallback() {
            @Override
            public void onDateSelected() {
                String startTime = (String) startTimeTv.getText();
                String endTime = (String) endTimeTv.getText();
                String formatStartTime=DateHelper.getDateBoundary(startTime,0);
                String formatEndTime=DateHelper.getDateBoundary(endTime,1);
                Logger.log(formatStartTime+formatEndTime);
                requestData(formatStartTime,formatEndTime);
            }
        });
        return view;
    }

    private void bindListeners() {

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void initView() {
        requestData(startDate,endDate);
    }



    /**
     * personParams is only built here. loadTotalCount's success sends it later, so it must already
     * exist when the total reply arrives.
     */
    private void requestData(String startTime,String endTime){
        recordParams = new RequestParams(ApiUrls.sbkAcctCountUrl);
        recordParams.addParameter("beginTime", startTime);
        recordParams.addParameter("endTime", endTime);

        personParams = new RequestParams(ApiUrls.sbkActiveCountUrl);
        personParams.addParameter("beginTime", startTime);
        personParams.addParameter("pvrtRegnCode", "0000");
        personParams.addParameter("endTime", endTime);
        Logger.log("params1" + personParams);

        loadTotalCount(recordParams);
    }

    /**
     * Returns the share as a percent string with two decimals, or "0" when totalCount is 0 instead
     * of dividing. The pattern drops a zero integer part, so 1 of 200 formats as ".50%". That
     * four-character result gets a leading zero and becomes "0.50%". 3 of 4 gives "75.00%" and is
     * left unchanged.
     */
    public String formatRatio(int partCount, int totalCount) {
        String format="";
        if (totalCount==0){
            format="0";
        }else {
            format= new DecimalFormat("##.00%").format( partCount*1.0/(totalCount*1.0));
            if(format.length()==4){
                format="0"+format;
            }
        }
        return format;
    }

    public void loadActiveCount(final RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Send2:"+result);
                // A newer requestData has replaced personParams, so this reply belongs to an older
                // range and is dropped.
                if (params != personParams) {
                    return;
                }
                //解析数据显示在界面
                final String count=gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Parsed through double, so "12.0" still becomes 12; the displayed text
                        // keeps the raw string.
                        activeCount = (int) Double.parseDouble(count);
                        huoyueCountTv.setText(""+count);
                        // Uses the totalCount stored by the total reply's posted code. That code
                        // was queued on the same handler before this request was sent, so it has
                        // already run. Example: a total of 40 and 12 active gives 28 silent and
                        // "30.00%".
                        unactiveCount = totalCount - activeCount;
                        Logger.log("chenmo:"+unactiveCount);
                        chenmoCountTv.setText(""+unactiveCount);
                        huoyueTv.setText(formatRatio(activeCount,totalCount));
                    }
                });
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("Send2:"+ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadTotalCount(final RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Send1:"+result);
                // A stale reply from a replaced range. Returning here also skips the chained
                // active request.
                if (params != recordParams) {
                    return;
                }
                //解析数据显示在界面
                final String count = gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(""+count);
                        // Uses Integer.parseInt, unlike the active count, so the total must arrive
                        // as a plain integer string.
                        totalCount = Integer.parseInt(count);
                        helpCountTv.setText(""+count);
                    }
                });
                // Starts only after the total succeeds. If the total request fails, the active,
                // remainder and ratio views are not updated.
                loadActiveCount(personParams);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("Send1:"+ex.getMessage());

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
     * Left empty because both requests use their own callbacks.
     */
    @Override
    public void onResponse(String s) {

    }
}
