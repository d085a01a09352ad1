/*
 * Shows the detail screen for one person identified by the "sptpsnId" and "rlTypeCd" intent
 * extras. initView binds the views, asks for the phone-call permission and wires the click
 * handlers, and initData posts both extras to the detail endpoint. handleResponse then parses the
 * JSON reply into a header and nine label/value rows. Those rows come from two parallel
 * collections, labels and values, which InfoAdapter pairs by position, so both must hold the same
 * entries in the same order. The phoneNumber taken from the reply decides the phone icon the
 * adapter shows and whether a tap on the call area opens a confirmation dialog, while the help
 * area opens the paired-household list for this person.
 */
package com.beldetor.jingzhunfupin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.HelppoorLeaderBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 党员详情
 */
public class HelppoorDangyuanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed row captions whose order must match the order in which handleResponse adds fields to
     * values.
     */
    private String[] labels;
    /**
     * Row values built in handleResponse; this is null until a reply is parsed, which is why
     * InfoAdapter is only attached after it is filled.
     */
    private List<String> values;

    private ListView infoList;
    private TextView titleView, nameView, descView, pairedView;
    private ImageView iconView, phoneIcon;
    private RelativeLayout helpLayout, callLayout;
    /**
     * leaderId and relationType come from the launching intent and are reused for the request and
     * the paired-household screen; photoPath and phoneNumber come from the reply.
     */
    private String leaderId, relationType, photoPath, phoneNumber;


    @Override
    protected void initView() {

        setContentView(R.layout.helppoor_leader_detials);
        // ACTION_CALL needs CALL_PHONE, and asking when the screen is built settles the permission
        // before the dial button can be used.
        checkCallPermission();
        leaderId = getIntent().getStringExtra("sptpsnId");

        relationType = getIntent().getStringExtra("rlTypeCd");

        Log.d("hello", "sptpsnIds" + leaderId);

        Log.d("hello", "rlTypeCd" + relationType);
        // Nine captions, so InfoAdapter always reports nine rows.
        labels = new String[]{"性别", "年龄", "地址", "民族", "文化程度", "单位名称", "职务", "单位隶属关系", "单位性质"};

        titleView = (TextView) findViewById(R.id.tv_title);

        pairedView = (TextView) findViewById(R.id.jeidui_tv);
        pairedView.setText("他结对的贫困户");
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

    /**
     * Prompts only when CALL_PHONE is not granted and the platform reports no rationale to show;
     * when a rationale is due, no request is made and nothing else happens. Request code 102 links
     * the prompt to the matching case in onRequestPermissionsResult.
     */
    private void checkCallPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    102);
        }
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // An empty grantResults array counts as a refusal, and so does any first-slot
                // result other than PERMISSION_GRANTED; only one permission is ever requested, so
                // the first slot is the only one to check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限申请成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void initData() {
        titleView.setText("党员详情");
        // The same detail endpoint serves HelppoorLeaderActivity, so the two screens differ only
        // in the extras they send and in how they lay out the reply.
        RequestParams params = new RequestParams(ApiUrls.cadreDetailSecondUrl);
        params.addParameter("sptpsnId", leaderId);
        params.addParameter("rlTypeCd", relationType);
        postRequest(params);

    }

    @Override
    protected void handleResponse(String data) {

        Log.d("hello", "党员" + data);
        Gson gson = new Gson();
        // A null reply leaves the header and list unfilled.
        if (data != null) {
            final HelppoorLeaderBean bean = gson.fromJson(data, HelppoorLeaderBean.class);
            // The header reads the name and address from the nested bean object, and the same
            // address appears again as the third row.
            nameView.setText(bean.bean.sptpsnNm);
            descView.setText(bean.bean.sptpsnAddress);
            photoPath = bean.bean.filePath;
            // The photo is only loaded when a path is present; otherwise the icon keeps whatever
            // the layout gives it.
            if (StringUtils.isNotEmpty(photoPath)) {
                ImageLoader.load(iconView, photoPath);
            }

            // Fields are added in the same order as the captions in labels, one per caption, so
            // values.get(i) belongs to labels[i]; adding or reordering a caption needs the same
            // change here.
            values = new ArrayList<>();
            values.add(bean.bean.genNm);
            values.add(bean.bean.age);
            values.add(bean.bean.sptpsnAddress);
            values.add(bean.bean.ethnicNm);
            values.add(bean.bean.cltrExtentNm);
            values.add(bean.bean.unitName);
            values.add(bean.bean.jobttNm);
            values.add(bean.bean.brnchSubdnRlNm);
            values.add(bean.bean.brnchNtrNm);
            // Assigned before the adapter is attached because InfoAdapter.getView reads it to pick
            // the phone icon, and the call dialog reads it on tap.
            phoneNumber = bean.bean.telNum;
            MyApplication.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is attached first so the loop below measures rows through the
                    // same getView used for display.
                    infoList.setAdapter(new InfoAdapter());
                    ListAdapter adapter = infoList.getAdapter();
                    if (adapter != null) {
                        // Sums every row's natural height so the list can be sized to show all
                        // rows at once without scrolling inside it; for example, nine 48 px rows
                        // with a 1 px divider give 9 × 48 + 8 × 1 = 440 px.
                        int height = 0;
                        int size = adapter.getCount();
                        for (int i = 0; i < size; i++) {
                            // Passing null as the convert view makes getView inflate a fresh row
                            // for each measurement.
                            View view = adapter.getView(i, null, infoList);
                            // Measured at the list's width with the height UNSPECIFIED (0), so each
                            // row reports its natural height, wrapped text included.
                            view.measure(View.MeasureSpec.makeMeasureSpec(infoList.getWidth(), View.MeasureSpec.EXACTLY), 0);
                            height += view.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = infoList.getLayoutParams();
                        // Dividers sit only between adjacent rows, so there are count minus one of
                        // them.
                        params.height = height + (infoList.getDividerHeight() * (adapter.getCount() - 1));
                        infoList.setLayoutParams(params);
                    }
                }
            });

        }


    }

    private Intent callIntent;
    private AlertDialog callDialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.rl_help://查询被结对贫困户

                Intent helpIntent = new Intent(HelppoorDangyuanActivity.this, HelppoorDangyuanHelpActivity.class);
                helpIntent.putExtra("sptpsnId", leaderId);
                // The paired-household screen is opened with this fixed relation type instead of
                // the relationType this screen received.
                helpIntent.putExtra("rlTypeCd", "1006");
                startActivity(helpIntent);
                break;
            case R.id.rl_call://拨打电话
                // With no number the tap does nothing and no dialog appears.
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    // A new dialog is built on every tap and held in callDialog so the button
                    // listeners below can dismiss it.
                    callDialog = new AlertDialog.Builder(this).create();
                    View view = View.inflate(HelppoorDangyuanActivity.this, R.layout.phonenumber, null);
                    callDialog.setView(view);
                    TextView ok = (TextView) view.findViewById(R.id.tv_ok);
                    TextView no = (TextView) view.findViewById(R.id.tv_no);
                    TextView alternumber = (TextView) view.findViewById(R.id.tv_alternumber);
                    alternumber.setText(phoneNumber);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number is appended to "tel:" unchanged, so the intent carries
                            // whatever format the reply used.
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            callDialog.dismiss();
                            startCall(callIntent);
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
            default:
                break;
        }
    }

    /**
     * Adapter for the nine detail rows; getItem and getItemId are placeholders, and each row is
     * read by position straight from labels and values.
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
                view = View.inflate(HelppoorDangyuanActivity.this, R.layout.list_items_detials, null);
            }
            typeView = (TextView) view.findViewById(R.id.tv_type);
            textView = (TextView) view.findViewById(R.id.tv_text);
            // The phone icon belongs to the header, not to a row, yet it is reset on every getView
            // call; the outcome never changes because phoneNumber is fixed before the adapter is
            // built.
            if (StringUtils.isNotEmpty(phoneNumber)) {
                phoneIcon.setBackgroundResource(R.drawable.phonecall);
            } else {
                phoneIcon.setBackgroundResource(R.drawable.phoneno);
            }
            String type = labels[i];
            typeView.setText(type);
            // values must hold at least labels.length entries for this lookup to succeed, and
            // handleResponse always adds nine.
            textView.setText(values.get(i));
            return view;
        }

    }
}
