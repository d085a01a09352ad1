/*
 * Shows the detail screen for one poverty-relief cadre identified by the "sptpsnId" and "rlTypeCd"
 * extras. initView binds the views and click handlers, and initData sends both extras to the
 * detail endpoint. handleResponse parses the JSON into the leaderBean field, builds the values
 * list, and posts all header and list updates together in one Runnable. labels and values are
 * parallel, since InfoAdapter pairs labels[i] with values.get(i), so both must keep the same nine
 * entries in the same order. phoneNumber from the reply decides the phone icon and whether the
 * call area opens a confirmation dialog, and the help area opens the paired-household list with a
 * fixed relation type.
 */
package com.beldetor.jingzhunfupin.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.HelppoorLeaderBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 扶贫领导详情
 */
public class HelppoorLeaderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Nine captions in the same order in which handleResponse adds fields to values.
     */
    private String[] labels;
    private List<String> values;
    private String leaderId, relationType, photoPath;
    private TextView titleView, nameView, descView;
    private ImageView iconView, phoneIcon;
    private RelativeLayout helpLayout, callLayout;
    private String phoneNumber;
    /**
     * Kept as a field because the posted Runnable reads the name and address from it after
     * handleResponse has returned.
     */
    private HelppoorLeaderBean leaderBean;

    @Override
    protected void initView() {
        setContentView(R.layout.helppoor_leader_detials);


        leaderId = getIntent().getStringExtra("sptpsnId");
        relationType = getIntent().getStringExtra("rlTypeCd");

        // InfoAdapter reports one row per caption, so the length of this array fixes the row
        // count.
        labels = new String[]{"性别", "年龄", "地址", "民族", "文化程度", "单位名称", "职务", "单位隶属关系", "单位性质"};

        titleView = (TextView) findViewById(R.id.tv_title);

        infoList = (ListView) findViewById(R.id.listview);
        iconView = (ImageView) findViewById(R.id.img_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        phoneIcon = (ImageView) findViewById(R.id.img_number);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);

        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);

        callLayout = (RelativeLayout) findViewById(R.id.rl_call);


        //设置监听
        btn_left.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);

    }

    private ListView infoList;


    @Override
    protected void initData() {
        titleView.setText("扶贫干部详情");
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", leaderId);
        params.addParameter("rlTypeCd", relationType);
        // Logs the string form of the params object under the "hello" tag before it is sent.
        Log.d("hello", "paramter" + params);
        postRequest(params);


    }

    @Override
    protected void handleResponse(String data) {
        Gson gson = new Gson();
        if (data != null) {
            leaderBean = gson.fromJson(data, HelppoorLeaderBean.class);
            HelppoorLeaderBean.beanss beans = leaderBean.bean;
            photoPath = leaderBean.bean.filePath;
            // Filled in caption order so values.get(i) matches labels[i]; a new caption needs a
            // matching add at the same position.
            values = new ArrayList<>();
            values.add(leaderBean.bean.genNm);
            values.add(leaderBean.bean.age);
            values.add(leaderBean.bean.sptpsnAddress);
            values.add(leaderBean.bean.ethnicNm);
            values.add(leaderBean.bean.cltrExtentNm);
            values.add(leaderBean.bean.unitName);
            values.add(leaderBean.bean.jobttNm);
            values.add(leaderBean.bean.brnchSubdnRlNm);
            values.add(leaderBean.bean.brnchNtrNm);

            // Must be set before the adapter is attached, since InfoAdapter picks the phone icon
            // from it.
            phoneNumber = leaderBean.bean.telNum;


            MyApplication.handler.post(new Runnable() {
                // View.setBackground exists only from API level 16, which this annotation declares
                // for run.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    // With no photo path the icon gets the group drawable as its background
                    // instead of a loaded image.
                    if (TextUtils.isEmpty(photoPath)) {
                        iconView.setBackground(getResources().getDrawable(R.drawable.group));
                    } else {
                        ImageLoader.load(iconView, photoPath);
                    }
                    nameView.setText(leaderBean.bean.sptpsnNm);
                    descView.setText(leaderBean.bean.sptpsnAddress);

                    infoList.setAdapter(new InfoAdapter());
                    ListAdapter adapter = infoList.getAdapter();
                    if (adapter != null) {
                        // Sums each row's natural height so the list can be fixed at a size that
                        // shows every row without scrolling of its own; for example, nine 50 px
                        // rows with 2 px dividers give 9 × 50 + 8 × 2 = 466 px.
                        int height = 0;
                        int size = adapter.getCount();
                        for (int i = 0; i < size; i++) {
                            // A null convert view makes getView inflate a new row for each
                            // measurement.
                            View view = adapter.getView(i, null, infoList);
                            // Measured at the list's width with the height UNSPECIFIED (0), so each
                            // row reports its natural height, wrapped text included.
                            view.measure(View.MeasureSpec.makeMeasureSpec(infoList.getWidth(), View.MeasureSpec.EXACTLY), 0);
                            height += view.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = infoList.getLayoutParams();
                        // Dividers sit only between rows, so there are count minus one of them.
                        params.height = height + (infoList.getDividerHeight() * (adapter.getCount() - 1));
                        infoList.setLayoutParams(params);
                    }
                }
            });

        } else {
            // A null reply hides the call area, and phoneNumber stays null in that case.
            callLayout.setVisibility(View.GONE);
        }


    }

    private Intent callIntent;
    private AlertDialog callDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_call:
                // A null or empty number means the tap is ignored.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // A new dialog is built on each tap and held in callDialog so the OK and
                    // cancel listeners can dismiss it.
                    callDialog = new AlertDialog.Builder(this).create();
                    View view = View.inflate(HelppoorLeaderActivity.this, R.layout.phonenumber, null);
                    callDialog.setView(view);
                    TextView ok = (TextView) view.findViewById(R.id.tv_ok);
                    TextView no = (TextView) view.findViewById(R.id.tv_no);
                    TextView alternumber = (TextView) view.findViewById(R.id.tv_alternumber);
                    alternumber.setText(phoneNumber);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            // Here startCall runs before the dialog is dismissed, which is the
                            // reverse of the order in HelppoorDangyuanActivity.
                            startCall(callIntent);
                            callDialog.dismiss();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    });
                    callDialog.show();
                }
                break;
            case R.id.rl_help:
                //查询帮扶对象
                Intent intent = new Intent(HelppoorLeaderActivity.this, HelppoorDangyuanHelpActivity.class);
                intent.putExtra("sptpsnId", leaderId);
                // Opens the same paired-household list as the party-member screen, but with this
                // fixed relation type instead of the one this screen received.
                intent.putExtra("rlTypeCd", "1001");
                startActivity(intent);
                break;
            default:
                break;


        }
    }

    /**
     * Rows are read by position from labels and values; getItem and getItemId are placeholders.
     */
    private class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private TextView typeView, textView;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Uses a different row layout from HelppoorDangyuanActivity, while the measuring
                // loop in handleResponse still sizes the list from whatever height this layout
                // gives.
                view = View.inflate(HelppoorLeaderActivity.this, R.layout.list_items_detials_xaingqing, null);
            }
            typeView = (TextView) view.findViewById(R.id.tv_type);
            textView = (TextView) view.findViewById(R.id.tv_text);
            // Resets the header phone icon on each row bind; repeated calls give the same result
            // because phoneNumber does not change after the adapter is set.
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneIcon.setBackgroundResource(R.drawable.phoneno);
            } else {
                phoneIcon.setBackgroundResource(R.drawable.phonecall);
            }
            String type = labels[i];
            typeView.setText(type);
            textView.setText(values.get(i));
            return view;
        }

    }
}
