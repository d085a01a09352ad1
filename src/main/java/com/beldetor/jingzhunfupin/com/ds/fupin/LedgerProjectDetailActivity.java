/*
 * Shows one ledger record taken from the launching Intent and, on creation, sends three POST
 * requests keyed by its STNDBK_ID: one to mark it read, one for its picture paths and one for the
 * people who have read it. Picture results go straight into imagePaths and a grid adapter inside
 * the callback. Read-person results are parsed into readPersonNames, then passed to the UI through
 * a message to the handler, which fills the view and hides the loading indicator. The "from" extra
 * decides which location and user fields show and whether leaving sets result code 4.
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
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerDetailReadPersonBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.MyGridView;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Single screen for one ledger entry; all data comes from the serialized bean plus three network
 * calls started at the end of initViews.
 */
public class LedgerProjectDetailActivity extends BaseActivity {

    private TextView titleText;

    private ImageView backButton;

    /**
     * 工程名称
     */
    private TextView projectNameText;

    private TextView monthText;

    private TextView progressText;

    private TextView resourceText;

    private TextView remarkText;

    private TextView addressText;

    private TextView readText;

    private TextView monthlyDoneText;

    private TextView nextMonthPlanText;

    private TextView userInfoText;

    private LinearLayout readLayout;

    private LinearLayout locationLayout;

    private MyGridView gridView;

    /**
     * Value of the "from" extra, defaulting to 0. Value 1 shows the location block and the
     * ACCT_NM/SD_TIME pair. Value 0 makes leaving set result code 4.
     */
    private int fromSource;

    /**
     * Replaced in initViews by the "list" extra; every request reads its STNDBK_ID, so initViews
     * must run before any of them.
     */
    private LedgerMyReceptBean ledgerBean = new LedgerMyReceptBean();

    /**
     * Stays "" until parseReadPersons builds at least one name; message 600 writes whatever it
     * holds into readText.
     */
    private String readPersonNames = "";

    /**
     * Filled by the picture callback and read by the grid adapter; the whole list is also handed
     * to the image viewer on click.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();


    /**
     * Receives messages from the request callbacks and parser: 600 shows the reader names, 601 and
     * 602 only hide the loading indicator, and 603 also shows a no-network toast.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 601:
                    //数据加载失败
                    hideLoading(LedgerProjectDetailActivity.this);
                    break;

                case 602:
                    hideLoading(LedgerProjectDetailActivity.this);
                    break;

                // Set only after parseReadPersons has stored the names, so readPersonNames is
                // already final here.
                case 600:
                    //数据加载成功后的处理
                    readText.setText(readPersonNames);
                    hideLoading(LedgerProjectDetailActivity.this);
                    break;

                case 603://提示没网的
                    Toast.makeText(LedgerProjectDetailActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    hideLoading(LedgerProjectDetailActivity.this);
                    break;
            }
        }
    };

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_activity_ledger_project_detail);
        // Read before initViews, since the visibility and text choices there depend on it.
        fromSource = getIntent().getIntExtra("from", 0);
        initViews();
    }

    @Override
    protected void initViews() {

        super.initViews();

        // Must come before the setText calls below, which all read fields of this bean.
        ledgerBean = (LedgerMyReceptBean) getIntent().getSerializableExtra("list");

        titleText = (TextView) findViewById(R.id.top_title_text);
        titleText.setText("项目台账");
        backButton = (ImageView) findViewById(R.id.top_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.adress_textview);
        projectNameText = (TextView) findViewById(R.id.project_name_textview);
        monthText = (TextView) findViewById(R.id.month_textview);
        progressText = (TextView) findViewById(R.id.project_progress_textview);
        monthlyDoneText = (TextView) findViewById(R.id.monthly_done_textview);
        nextMonthPlanText = (TextView) findViewById(R.id.next_monthly_plan_textview);
        readText = (TextView) findViewById(R.id.read_textview);
        userInfoText = (TextView) findViewById(R.id.userinfo_textview);
        readLayout = (LinearLayout) findViewById(R.id.read_linearlayout);
        locationLayout = (LinearLayout) findViewById(R.id.location_linearlayout);
        gridView = (MyGridView) findViewById(R.id.gridview);
        resourceText = (TextView) findViewById(R.id.resource_textview);
        remarkText = (TextView) findViewById(R.id.remark_textview);
        resourceText.setText(ledgerBean.getNEED_CNCRT_RS_DESC());
        remarkText.setText(ledgerBean.getSTNDBK_RMK());
        projectNameText.setText(ledgerBean.getPROJ_NM());
        // Only the "from" value 1 shows the location row; any other value hides it.
        if (fromSource == 1) {
            locationLayout.setVisibility(View.VISIBLE);
            // The literal text "null" is treated like an empty value, so an address stored as that
            // string is left blank rather than shown.
            if (!TextUtils.isEmpty(ledgerBean.getDTLD_ADDR()) && !ledgerBean.getDTLD_ADDR().equals("null")) {
                addressText.setText(ledgerBean.getDTLD_ADDR());
            }
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // Converts the begin date from "yyyy-MM-dd HH:mm:ss" to a year-and-month form with Chinese
        // unit characters. Nothing is set when the field is empty.
        if (!TextUtils.isEmpty(ledgerBean.getSTNDBK_BGN_DATE())) {
            //月份 年月
            monthText.setText(CommonUtils.formatDate(ledgerBean.getSTNDBK_BGN_DATE(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月"));
        }
        //进度
        String proj_PRGSS_PCNT = ledgerBean.getPROJ_PRGSS_PCNT();
        // Same empty-or-"null" rule as the address; a value of "45" is shown as "45%".
        if (!TextUtils.isEmpty(proj_PRGSS_PCNT) && !proj_PRGSS_PCNT.equals("null")) {
            progressText.setText(proj_PRGSS_PCNT + "%");
        }
        monthlyDoneText.setText(ledgerBean.getTHIS_PRID_FINISH_WORK_DESC());
        nextMonthPlanText.setText(ledgerBean.getNEXT_PRID_WORK_PLAN_DESC());
        // Source 1 shows ACCT_NM with SD_TIME, otherwise SPTPSN_NM with CRT_TIME; both times are
        // parsed with milliseconds. The three requests started next run in parallel and may
        // complete in any order.
        if (fromSource == 1) {
            userInfoText.setText(ledgerBean.getACCT_NM() + "  " + CommonUtils.formatDate(ledgerBean.getSD_TIME(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm"));
        } else {
            userInfoText.setText(ledgerBean.getSPTPSN_NM() + "  " + CommonUtils.formatDate(ledgerBean.getCRT_TIME(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm"));
        }

        //请求查阅信息
        sendViewRecord();
        //加载图片信息
        loadPictures();
        //获取查阅人
        loadReadPersons();

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            // The top back button and the hardware back key share this path: for source 0 result
            // code 4 is set before finishing, so the caller can tell this screen was closed.
            case R.id.top_back_button:
                if (fromSource == 0) {
                    setResult(4);
                }
                finish();
                break;
        }

    }

    /**
     * Fetches the picture records for this entry. Unlike the other two requests, it is sent
     * without first checking the network.
     */
    private void loadPictures() {
        RequestParams params = new RequestParams(ApiUrls.sbkPicListUrl);
        params.addParameter("stndbkId", ledgerBean.getSTNDBK_ID());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray beans = jo.getJSONArray("beans");
                    // Each bean's PIC_STO_PATH is appended in response order; that order becomes
                    // the grid order and the index passed to the viewer.
                    if (beans != null & beans.length() != 0) {
                        for (int i = 0; i < beans.length(); i++) {
                            JSONObject object = beans.getJSONObject(i);
                            String iamgePath = object.getString("PIC_STO_PATH");
                            imagePaths.add(iamgePath);
                        }
                    }
                    // The adapter is built after the list is filled, so getCount sees every path
                    // from this response.
                    GridImageAdapter adapter = new GridImageAdapter();
                    gridView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("失败原因:" + ex.getMessage());
                // A failed picture request only hides the loading indicator through message 601;
                // the grid stays empty.
                handler.obtainMessage(601).sendToTarget();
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
     * Asks the server to record this entry as read; on success the response is only logged.
     */
    public void sendViewRecord() {
        RequestParams params = new RequestParams(ApiUrls.updateReadFlagUrl);
        params.addParameter("stndbkId", ledgerBean.getSTNDBK_ID());
        // With no network the request is skipped entirely and no message is sent.
        if (CommonUtils.isNetworkAvailable(this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("hello", result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    handler.obtainMessage(601).sendToTarget();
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
     * Fetches who has read this entry; on success the raw response goes to parseReadPersons, which
     * runs inside the callback.
     */
    public void loadReadPersons() {
        RequestParams params = new RequestParams(ApiUrls.sbkReadPsUrl);
        params.addParameter("stndbkId", ledgerBean.getSTNDBK_ID());
        if (CommonUtils.isNetworkAvailable(this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("hello", result);
                    parseReadPersons(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    handler.obtainMessage(601).sendToTarget();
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
     * Turns the reader response into one display string and reports the outcome to the handler.
     */
    public void parseReadPersons(String result){
        StringBuffer buffer = new StringBuffer();

        try {
            Logger.logWithTag("LedgerMyReceptAndSendListAcrivity", "parse==" + result);
            JSONObject object = new JSONObject(result);
            ResultBean resultBean = new ResultBean();
            resultBean = new Gson().fromJson(result, ResultBean.class);
            String returnCode = resultBean.getReturnCode();
            // Only a return code of "0" counts as success; any other code sends 601.
            if (returnCode.equals("0")) {
                if (object.has("beans")) {
                    // The beans value is read as a string and parsed again into an array, then
                    // each element is mapped through Gson.
                    JSONArray beans = new JSONArray(object.getString("beans"));
                    for (int i = 0; i < beans.length(); i++) {
                        JSONObject object1 = beans.getJSONObject(i);
                        LedgerDetailReadPersonBean readPersonBean = new LedgerDetailReadPersonBean();
                        readPersonBean = new Gson().fromJson(object1.toString(), LedgerDetailReadPersonBean.class);
                        String name = readPersonBean.getAcctNm();
                        // Each reader is written as "@" + name + two spaces, so readers A and B
                        // give "@A  @B  ".
                        buffer.append("@"+name+"  ");
                    }
                    // With an empty array the buffer stays empty, readPersonNames keeps its
                    // previous value and 600 is still sent.
                    if (!TextUtils.isEmpty(buffer.toString())) {
                        readPersonNames = buffer.toString();
                    }
                    handler.obtainMessage(600).sendToTarget();
                } else {
                    // A response with code "0" but no beans key sends 602, which hides the loading
                    // indicator and changes no text.
                    handler.obtainMessage(602).sendToTarget();
                }
            } else {
                handler.obtainMessage(601).sendToTarget();
            }

        } catch (Exception e) {
            // Any failure while parsing, including a missing return code, ends in 601 so the
            // loading indicator is still dismissed.
            e.printStackTrace();
            handler.obtainMessage(601).sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button: source 0 sets result code 4, then finish is called before the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromSource == 0) {
                setResult(4);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid adapter over imagePaths; getItem and getItemId return fixed values, so only position is
     * used to find a path.
     */
    private class GridImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);

            // Recycles convertView and keeps its ImageView in an ItemHolder tag, so findViewById
            // runs only when a new row view is inflated.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.work_item_publish, null);
                holder.image = (ImageView)convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            ImageLoader.load(holder.image, imagePaths.get(position));
            // A new listener is attached on every bind so it captures this call's position, which
            // the viewer uses as the starting image index.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LedgerProjectDetailActivity.this, SeeDetaiImageActivity.class);
                    intent.putStringArrayListExtra("list", imagePaths);
                    intent.putExtra("current_img_position",position);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * View holder stored as the row's tag; its single field caches the grid ImageView.
     */
    public class ItemHolder{
        ImageView image;
    }

}
