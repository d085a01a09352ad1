/*
 * Shows four totals for a date range, each fetched from its own endpoint and written to its own
 * text view. createView sets the default range from getLastMonthToToday, attaches the picker
 * clicks, sends the first round of requests and then registers the date callback, which rebuilds
 * all four requests from the text views. requestData stores each RequestParams in a field and
 * starts the four loads independently of one another. Each load parses a count from a
 * WorkChengXiaoBean body and posts the text update through handler.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 精准扶贫效果
 */

public class HelpPager extends BasePage {
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView helpCountTv;
    private TextView jieduiCountTv;
    private TextView helpHuCountTv;
    private TextView helpCishuTv;
    /**
     * These four fields hold the parameters for the most recent range; requestData replaces all of
     * them on every call.
     */
    private RequestParams recordParams;
    private RequestParams regionCountParams;
    private RequestParams regionHelpParams;
    private RequestParams statParams;
    private String startDate = "";
    private String endDate = "";
    private DateHelper dateHelper = new DateHelper(context);
    /**
     * Shared by all four load callbacks.
     */
    Gson gson = new Gson();
    /**
     * Created at construction, so it posts to the thread that built the pager.
     */
    private Handler handler = new Handler();

    public HelpPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.help_pager, null);
        startTimeLayout = view.findViewById(R.id.start_time);
        endTimeLayout = view.findViewById(R.id.end_time);
        startTimeTv = view.findViewById(R.id.start_time_tv);
        endTimeTv = view.findViewById(R.id.end_time_tv);
        helpCountTv = view.findViewById(R.id.help_count);
        jieduiCountTv = view.findViewById(R.id.jiedui_count);
        helpHuCountTv = view.findViewById(R.id.help_hu_count_tv);
        helpCishuTv = view.findViewById(R.id.help_cishu);
        String defaultRange[] = DateHelper.getLastMonthToToday();
        startTimeTv.setText(defaultRange[0]);
        // Flag 0 gives the start-of-range form of the date and flag 1 the end form. The date
        // callback below uses the same flags.
        startDate = DateHelper.getDateBoundary(defaultRange[0], 0);
        endDate = DateHelper.getDateBoundary(defaultRange[1], 1);
        Logger.log("精准扶贫" + startDate + ":" + endDate);
        endTimeTv.setText(defaultRange[1]);
        // Click listeners are attached before the first requests. The date callback is registered
        // last, after the initial range has been requested.
        bindListeners();
        initView();
        dateHelper.setOnDateSelectedListener(new DateHelper.DateSelectCallback() {
            @Override
            public void onDateSelected() {
                String startTime = (String) startTimeTv.getText();
                String endTime = (String) endTimeTv.getText();
                String formatStartTime = DateHelper.getDateBoundary(startTime, 0);
                String formatEndTime = DateHelper.getDateBoundary(endTime, 1);
                Logger.log(formatStartTime + formatEndTime);
                requestData(formatStartTime, formatEndTime);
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
        // Loads the default range computed in createView; startDate and endDate are not updated by
        // later picks.
        Logger.log("initData()");
        requestData(startDate,endDate);
    }

    /**
     * Builds one request per figure from the same bounds. The parameter names differ by endpoint:
     * one takes beginTime/endTime, two take startDate/endDate plus a fixed pvrtRegnCode, and one
     * takes beginStatDate/endStatDate. Each name set must match its URL.
     */
    private void requestData(String startTime, String endTime) {
        recordParams = new RequestParams(ApiUrls.sbkAcctCountUrl);
        recordParams.addParameter("beginTime", startTime);
        recordParams.addParameter("endTime", endTime);
        Logger.log("params1" + recordParams);
        Logger.log("params1" + startTime+endTime);

        regionCountParams = new RequestParams(ApiUrls.regionCountUrl);
        regionCountParams.addParameter("startDate",  startTime);
        regionCountParams.addParameter("pvrtRegnCode", "0000");
        regionCountParams.addParameter("endDate",  endTime);
        Logger.log("params1" + regionCountParams);

        regionHelpParams = new RequestParams(ApiUrls.sbkAstFmyCountUrl);
        regionHelpParams.addParameter("startDate", startTime);
        regionHelpParams.addParameter("pvrtRegnCode", "0000");
        regionHelpParams.addParameter("endDate", endTime);
        Logger.log("params1" + regionHelpParams);

        statParams = new RequestParams(ApiUrls.sbkAstCountUrl);
        statParams.addParameter("beginStatDate", startTime);
        statParams.addParameter("endStatDate", endTime);
        Logger.log("params1" + statParams);

        // The four posts start back to back and do not wait for each other, so the text views fill
        // in whatever order the replies arrive.
        loadHelpCount(recordParams);
        loadJieduiCount(regionCountParams);
        loadHuCount(regionHelpParams);
        loadCishuCount(statParams);
    }

    /**
     * Left empty because no request in this class goes through loadData; each load method uses its
     * own callback.
     */
    @Override
    public void onResponse(String s) {


    }

    //发送接口请求数据
    public void loadCishuCount(RequestParams params) {
        // Puts the statistics total into helpCishuTv. The other three load methods follow the same
        // parse-and-post pattern, each with its own view and log tag.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.log("Send4:" + result);
                final String count = gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                // Posted through handler so the text change runs on the thread that created the
                // pager.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        helpCishuTv.setText("" + count);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, and the view keeps its previous value.
                Logger.log("Send4:" + ex.getMessage());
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
     * Shows the reply to the region-help request in helpHuCountTv.
     */
    public void loadHuCount(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Send3:" + result);
                final String count = gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        helpHuCountTv.setText("" + count);
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("Send3:" + ex.getMessage());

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
     * Shows the reply to the region-count request in jieduiCountTv.
     */
    public void loadJieduiCount(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Send2:" + result);
                //解析数据显示在界面
                final String count = gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        jieduiCountTv.setText("" + count);
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("Send2:" + ex.getMessage());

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
     * Shows the reply to the account-count request in helpCountTv; requestData sends this request
     * first.
     */
    public void loadHelpCount(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Send1:" + result);
                //解析数据显示在界面
                final String count = gson.fromJson(result, WorkChengXiaoBean.class).bean.count;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(count + "");
                        helpCountTv.setText("" + count);
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("Send1:" + ex.getMessage());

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
