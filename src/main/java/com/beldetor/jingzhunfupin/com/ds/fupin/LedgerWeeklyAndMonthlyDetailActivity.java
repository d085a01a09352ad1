/*
 * Shows one weekly, monthly or quarterly ledger report. The report arrives in the Intent as a
 * serialized bean under "list", with an int "from" that picks which person, time and location
 * fields are shown. initViews fills the static text from that bean, then starts four separate
 * xUtils POST requests keyed by the report's STNDBK_ID: one records the view, one loads photo
 * paths into the grid, one loads reader names and one loads related object names. Reader results
 * reach the UI through messageHandler, which also hides the loading indicator; the photo and
 * related-object callbacks write to their views directly. Tapping a photo opens
 * SeeDetaiImageActivity with the full path list and the tapped index.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.GuanLianDuiXiangBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerDetailReadPersonBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 周报月报查看
 */

public class LedgerWeeklyAndMonthlyDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;

    private TextView addressText; //地址
    private TextView dateText; //日期
    private TextView monthlyDoneText; // 本月完成工作
    private TextView nextPlanText; //下月工作计划
    private TextView relatedObjectText; //关联对象
    private TextView relatedProjectText;//关联项目
    private TextView readText; //抄送人
    private TextView userInfoText; //填报人信息
    private LinearLayout readLayout;
    private LinearLayout locationLayout;
    private MyGridView photoGridView;
    private TextView workDoneLabel;
    private TextView nextPlanLabel;

    /**
     * Read from the "from" extra, default 0. Value 1 shows PVTPSN_NAME, ACCT_NM with SD_TIME, and
     * the location row; any other value shows RLT_OBJ_NM, SPTPSN_NM with CRT_TIME, and hides the
     * location row. Value 0 also makes leaving return result code 4.
     */
    private int sourceType; //是我收到的还是我发出的
    /**
     * Replaced in initViews by the Intent's "list" extra; every request below reads STNDBK_ID from
     * it, so it must be set before the loaders start.
     */
    private LedgerMyReceptBean report = new LedgerMyReceptBean();

    private String readerNames = "";
    private int position;
    /**
     * Filled by loadRelatedObjects, one bean per returned entry, alongside the comma-joined names
     * in relatedObjectNames.
     */
    private List<GuanLianDuiXiangBean> relatedObjects = new ArrayList<>();
    private String relatedObjectNames = "";

    /**
     * Created during field initialization on the Activity's thread, so handleMessage runs on that
     * looper. Code 600 shows readerNames, 603 shows a no-network toast, and every listed code
     * hides the loading indicator.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    readText.setText(readerNames);
                    hideLoading(LedgerWeeklyAndMonthlyDetailActivity.this);
                    break;
                case 601:
                    hideLoading(LedgerWeeklyAndMonthlyDetailActivity.this);
                    break;
                case 602:
                    hideLoading(LedgerWeeklyAndMonthlyDetailActivity.this);
                    break;
                case 603:
                    Toast.makeText(LedgerWeeklyAndMonthlyDetailActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    hideLoading(LedgerWeeklyAndMonthlyDetailActivity.this);
                    break;
            }
        }
    };
    private TextView resourceText;//需求资源
    private TextView remarkText; //备注
    /**
     * Appended to by loadPhotos and never cleared; the grid adapter and the viewer Intent both
     * read this same list.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_activity_ledger_weekly_and_month_detail);
        // Read before initViews because initViews branches on it twice.
        sourceType = getIntent().getIntExtra("from", 0);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The extra must be present, since every getter call below dereferences it.
        report = (LedgerMyReceptBean) getIntent().getSerializableExtra("list");
        titleText = (TextView) findViewById(R.id.top_title_text);
        backButton = (ImageView) findViewById(R.id.top_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        addressText = (TextView) findViewById(R.id.adress_textview);
        dateText = (TextView) findViewById(R.id.date_textview);

        monthlyDoneText = (TextView) findViewById(R.id.monthly_done_textview);
        nextPlanText = (TextView) findViewById(R.id.next_monthly_plan_textview);
        relatedObjectText = (TextView) findViewById(R.id.related_object_textview);
        relatedProjectText = (TextView) findViewById(R.id.related_project_textview);
        readText = (TextView) findViewById(R.id.read_textview);
        userInfoText = (TextView) findViewById(R.id.userinfo_textview);
        readLayout = (LinearLayout) findViewById(R.id.read_linearlayout);
        locationLayout = (LinearLayout) findViewById(R.id.location_linearlayout);
        photoGridView = (MyGridView) findViewById(R.id.gridview);
        workDoneLabel = (TextView) findViewById(R.id.filename_textview2);
        nextPlanLabel = (TextView) findViewById(R.id.filename_textview3);
        resourceText = (TextView) findViewById(R.id.resource_textview);
        remarkText = (TextView) findViewById(R.id.remark_textview);

        resourceText.setText(report.getNEED_CNCRT_RS_DESC());
        remarkText.setText(report.getSTNDBK_RMK());
        relatedProjectText.setText(report.getPROJ_NM());
        // The type code picks title, labels and date format: "02" is weekly with a begin–end
        // range, "03" monthly with year and month, and "04" quarterly. Any other code leaves the
        // title, labels and date as the layout sets them.
        if(report.getSTNDBK_TYPE_CD().equals("02")){
            titleText.setText("周报详情");
            workDoneLabel.setText("本周完成工作");
            nextPlanLabel.setText("下周工作计划");
            if((!TextUtils.isEmpty(report.getSTNDBK_BGN_DATE())) && (!TextUtils.isEmpty(report.getSTNDBK_FINISH_DATE()))){
                // The range is written only when both dates are non-empty; each is reformatted
                // from "yyyy-MM-dd HH:mm:ss" to the year-month-day pattern, and the two are joined
                // with "-".
                dateText.setText(CommonUtils.formatDate(report.getSTNDBK_BGN_DATE(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日") + "-" + CommonUtils.formatDate(report.getSTNDBK_FINISH_DATE(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日"));
            }
        }else if(report.getSTNDBK_TYPE_CD().equals("03")){
            titleText.setText("月报详情");
            workDoneLabel.setText("本月完成工作");
            nextPlanLabel.setText("下月工作计划");
            if(!TextUtils.isEmpty(report.getSTNDBK_BGN_DATE())){
                dateText.setText(CommonUtils.formatDate(report.getSTNDBK_BGN_DATE(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月"));
            }
        }else if(report.getSTNDBK_TYPE_CD().equals("04")){
            titleText.setText("季报详情");
            workDoneLabel.setText("本季度完成工作");
            nextPlanLabel.setText("下季度工作计划");
            if((!TextUtils.isEmpty(report.getSTNDBK_BGN_DATE()))){
                // s[0] is the year and s[1] the month. A begin date whose second dash-separated
                // part is "05" parses to 5 and shows the year followed by 年第2季度. A month outside
                // 1–12 leaves the date unset.
                String[] s = report.getSTNDBK_BGN_DATE().split("-");
                if(Integer.parseInt(s[1]) == 1 || Integer.parseInt(s[1]) == 2 || Integer.parseInt(s[1]) == 3){
                    dateText.setText(s[0] + "年第1季度");
                }else if(Integer.parseInt(s[1]) == 4 || Integer.parseInt(s[1]) == 5 || Integer.parseInt(s[1]) == 6){
                    dateText.setText(s[0] + "年第2季度");
                }else if(Integer.parseInt(s[1]) == 7 || Integer.parseInt(s[1]) == 8 || Integer.parseInt(s[1]) == 9){
                    dateText.setText(s[0] + "年第3季度");
                }else if(Integer.parseInt(s[1]) == 10 || Integer.parseInt(s[1]) == 11 || Integer.parseInt(s[1]) == 12){
                    dateText.setText(s[0] + "年第4季度");
                }
            }
        }

        // The submitter line joins the name, two spaces and a time parsed with milliseconds
        // ("yyyy-MM-dd HH:mm:ss.SSS").
        if (sourceType == 1) {
            relatedObjectText.setText(report.getPVTPSN_NAME());
            userInfoText.setText(report.getACCT_NM() + "  "
                    + CommonUtils.formatDate(report.getSD_TIME(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm"));
        } else {
            relatedObjectText.setText(report.getRLT_OBJ_NM());
            userInfoText.setText(report.getSPTPSN_NM() + "  "
                    + CommonUtils.formatDate(report.getCRT_TIME(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm"));
        }

        monthlyDoneText.setText(report.getTHIS_PRID_FINISH_WORK_DESC());
        nextPlanText.setText(report.getNEXT_PRID_WORK_PLAN_DESC());
        if (sourceType == 1) {
            locationLayout.setVisibility(View.VISIBLE);
            // The address is skipped when empty or when it holds the literal text "null", leaving
            // the layout's default text.
            if (!TextUtils.isEmpty(report.getDTLD_ADDR()) && !report.getDTLD_ADDR().equals("null")) {
                addressText.setText(report.getDTLD_ADDR());
            }
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // These four calls only start asynchronous requests; their callbacks can arrive in any
        // order.
        sendViewRecord();
        loadPhotos();
        loadReaders();
        loadRelatedObjects();
    }

    /**
     * Posts the report id and appends each bean's PIC_STO_PATH to photoPaths. The adapter is set
     * only after a successful parse. A missing "beans" key throws a JSONException, which is
     * caught, so no adapter is set and the grid stays empty. A network error sends 601, which only
     * hides the loading indicator.
     */
    private void loadPhotos() {
        RequestParams params = new RequestParams(ApiUrls.sbkPicListUrl);
        params.addParameter("stndbkId", report.getSTNDBK_ID());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log("Netutil.TAIZHANG_IMG" + result);


                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray beans = jsonObject.getJSONArray("beans");
                    if (beans != null & beans.length() != 0) {
                        for (int i = 0; i < beans.length(); i++) {
                            String s = beans.getJSONObject(i).getString("PIC_STO_PATH");
                            photoPaths.add(s);
                        }
                    }
                    Logger.log(photoPaths.toString());
                    photoGridView.setAdapter(new PhotoGridAdapter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("失败原因:" + ex.getMessage());
                messageHandler.obtainMessage(601).sendToTarget();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The top back button behaves like the hardware back key: it returns result 4 only when
        // sourceType is 0, then finishes.
        switch (v.getId()) {
            case R.id.top_back_button:
                if (sourceType == 0) {
                    setResult(4);
                }
                finish();
                break;
        }
    }


    /**
     * Feeds the grid from photoPaths; getItem and getItemId return null and 0, so only the
     * position is used.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated only when none is recycled; the holder kept in the tag avoids
            // another findViewById when the row is reused.
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = inflater.inflate(R.layout.work_item_publish, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            Logger.log(ApiUrls.fileBaseUrl + photoPaths.get(position));
            // Passes the stored path unchanged to ImageLoader.
            com.beldetor.jingzhunfupin.util.ImageLoader.load(holder.imageView, photoPaths.get(position));
            // The listener is set again on every bind, so a recycled row opens the viewer at its
            // current position rather than an old one.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LedgerWeeklyAndMonthlyDetailActivity.this, SeeDetaiImageActivity.class);
                    intent.putStringArrayListExtra("list", photoPaths);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's ImageView; it is stored as the row view's tag.
     */
    public class ImageHolder {

        ImageView imageView;
    }

    /**
     * @Description:获取流转对象
     */
    private void loadRelatedObjects() {
        // Only returnCode "0" with a non-empty beans array changes the view. It overwrites the
        // related-object text set in initViews with names joined by commas, skipping empty names:
        // A, empty, B gives "A,B". Network errors are ignored and leave the earlier text in place.
        RequestParams params = new RequestParams(ApiUrls.rltStndbkUrl);
        params.addParameter("stndbkId", report.getSTNDBK_ID());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.log("台账关联对象查询"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    if ("0".equals(returnCode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("beans");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GuanLianDuiXiangBean relatedObject = new GuanLianDuiXiangBean();
                                // This local x hides the imported xUtils class x inside the loop
                                // body.
                                JSONObject x = jsonArray.getJSONObject(i);
                                relatedObject.setRltObjId(x.getString("rltObjId"));
                                relatedObject.setRltObjNm(x.getString("rltObjNm"));
                                relatedObject.setRltTypeCd(x.getString("rltTypeCd"));
                                relatedObject.setStndbkId(x.getString("stndbkId"));
                                relatedObject.setStndbkRltId(x.getString("stndbkRltId"));
                                relatedObjects.add(relatedObject);
                                if (StringUtils.isNotEmpty(x.getString("rltObjNm"))) {
                                    // No comma is added before the first non-empty name.
                                    if (!StringUtils.isNotEmpty(relatedObjectNames)) {
                                        relatedObjectNames = x.getString("rltObjNm");
                                    } else {
                                        relatedObjectNames = relatedObjectNames + "," + x.getString("rltObjNm");
                                    }
                                }
                            }
                            relatedObjectText.setText(relatedObjectNames);
                        }
                    }
                } catch (JSONException e) {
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

    /**
     * Posts the report id to mark the report as read, but only when the network is available. The
     * response is only logged, and an error sends 601 to hide the loading indicator.
     */
    public void sendViewRecord() {
        RequestParams params = new RequestParams(ApiUrls.updateReadFlagUrl);
        params.addParameter("stndbkId", report.getSTNDBK_ID());

        if (CommonUtils.isNetworkAvailable(this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("hello", result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    messageHandler.obtainMessage(601).sendToTarget();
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

    /**
     * Without a network, no request is sent and no message follows, so the reader text keeps its
     * layout value. On success, the raw response goes to parseReaders.
     */
    public void loadReaders() {
        RequestParams params = new RequestParams(ApiUrls.sbkReadPsUrl);
        params.addParameter("stndbkId", report.getSTNDBK_ID());

        if (CommonUtils.isNetworkAvailable(this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("hello", result);
                    parseReaders(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    messageHandler.obtainMessage(601).sendToTarget();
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


    public void parseReaders(String result) {
        StringBuffer sb = new StringBuffer();
        try {
            Logger.logWithTag("LedgerMyReceptAndSendListAcrivity", "parse==" + result);
            JSONObject jsonObj = new JSONObject(result);

            ResultBean resultBean = new ResultBean();
            Gson gson = new Gson();
            resultBean = gson.fromJson(result, ResultBean.class);
            if (resultBean.getReturnCode().equals("0")) {
                if (jsonObj.has("beans")) {
                    position = getIntent().getIntExtra("postition", -1);
                    // Beans is read back as a string and parsed again, so it must hold JSON array
                    // text.
                    JSONArray beansSub = new JSONArray(jsonObj.getString("beans"));
                    for (int j = 0; j < beansSub.length(); j++) {
                        JSONObject obj = beansSub.getJSONObject(j);
                        LedgerDetailReadPersonBean bean = new LedgerDetailReadPersonBean();
                        Gson gson2 = new Gson();
                        bean = gson2.fromJson(obj.toString(),
                                LedgerDetailReadPersonBean.class);
                        sb.append("@" + bean.getAcctNm() + "  ");
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        this.readerNames = sb.toString();
                    }

                    messageHandler.obtainMessage(600).sendToTarget();

                } else {
                    messageHandler.obtainMessage(602).sendToTarget();
                }
            } else {
                messageHandler.obtainMessage(601).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * The back key sets result 4 when sourceType is 0 and finishes, like the top back button. The
     * event is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sourceType == 0) {
                setResult(4);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
