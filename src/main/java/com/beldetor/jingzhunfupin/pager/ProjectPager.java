/*
 * Shows an overall count plus the count matching a percentage chosen on a seek bar. initView
 * styles the bar, sets it to 50 and requests the overall figure through BasePage.loadData;
 * onResponse parses that body. Moving the bar snaps it to steps of five and requests the count for
 * that step via loadProjectCount, which posts its result to jieduiTv through handler.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DateUtils;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.view.NumberSeekBar;
import com.beldetor.jingzhunfupin.village.BasePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 项目人数
 */

public class ProjectPager extends BasePage {
    private NumberSeekBar progressBar;
    private TextView helpCountTv;
    private TextView jieduiTv;
    private Handler handler;
    /**
     * The last snapped bar value, read by the delayed reload after the user lets go.
     */
    int progress;
    public ProjectPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view=View.inflate(context,R.layout.project_pager,null);
        progressBar=view.findViewById(R.id.pb);
        helpCountTv=view.findViewById(R.id.help_count_tv);
        jieduiTv=view.findViewById(R.id.jiedui_tv);
        handler=new Handler();
        // initView sets the bar to 50 before the listener exists, so no load fires from it. The
        // explicit loadProjectCount(50) below supplies the first count.
        initView();
        bindListeners();
        loadProjectCount(50);
        return view;
    }

    private void bindListeners() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the bar on multiples of five, and a multiple loads at once. Any other
                // value is rounded up to the next multiple and set on the bar. For 23, baseInt is
                // 4 and the bar is set to 25; that calls this listener again with 25, which loads
                // that step. The outer call then stores 25 in the field, because the local
                // progress was reassigned.
                int baseInt=progress/5;
                if (progress%5==0){
                    progressBar.setProgress(progress);
                    loadProjectCount(progress);
                }else {
                    // Always true when progress is not a multiple of five, since (baseInt+1)*5 is
                    // the next multiple above it.
                    if (progress<(baseInt+1)*5){
                        progress=(baseInt+1)*5;progressBar.setProgress(progress);
                    }
                }
                Logger.log("progress:"+progress);
                ProjectPager.this.progress=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reloads the last snapped value on a background thread after half a second. This
                // keeps the figure matching where the bar came to rest, even after a burst of
                // change events.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        loadProjectCount(progress);
                    }
                }).start();
            }
        });
    }

    @Override
    public void initView() {
        progressBar.setTextSize(DateUtils.spToPx(16));
        progressBar.setTextColor(R.color.big_text_color);
        progressBar.setMyPadding(0,10,0,10);
        progressBar.setProgress(50);
        loadData(new RequestParams(ApiUrls.projCountUrl));
    }

    @Override
    public void onResponse(String s) {
        try {
            // Expects a bean object holding a total string, which is shown as-is in helpCountTv.
            JSONObject jsonObject=new JSONObject(s);
            JSONObject jsonobj2 = jsonObject.getJSONObject("bean");
            final String total = jsonobj2.getString("total");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    helpCountTv.setText(total);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the percentage as projPrgssPcnt and shows projNum from the first bean, or 0 when the
     * beans array is empty.
     */
    private void loadProjectCount(int progress){
        RequestParams params;
        params = new RequestParams(ApiUrls.projProgressNumUrl);
        params.addParameter("projPrgssPcnt", progress);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("sendFroProgress:"+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray beans = jsonObject.getJSONArray("beans");
                    if (beans.length()==0){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                jieduiTv.setText("0");
                            }
                        });
                        return;
                    }
                    // projNum is expected as a JSON string, as the cast requires.
                    final String projNum = (String) beans.getJSONObject(0).get("projNum");
                    Logger.log("projNum:" + projNum);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            jieduiTv.setText(""+projNum);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("sendFroProgress:"+ex.getMessage());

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
