/*
 * Shows the current user's paired households in a list and routes taps to detail, edit or add
 * screens. onResume, the retry button and onRefresh all call loadList, which posts to
 * helpRlPsnsUrl, replaces beans with the returned records and attaches a fresh HelpPoorAdapter
 * that reads beans directly. The layout switches between three views: the list, an add-data prompt
 * when the server returns an empty array, and a no-data panel after a server error or failed
 * request. Tapping a row opens PoorHuDetail, while a row's edit area first asks houseIsAuditUrl
 * whether the previous edit is still pending before opening PoorPersonEdit.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  我的结对帮扶 列表
 */

public class IHelpPoorListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.RefreshListener {

    private ImageButton     backBtn;
    private TextView        addBtn;
    private LinearLayout    adddataView;
    private Button          addPeople;
    private RelativeLayout  nodataView;
    private Button          refreshBtn;
    private XListView       listView;
    private HelpPoorAdapter adapter;

    /**
     * Shared by the network callbacks and the adapter: loadList replaces its contents, while
     * getView and the click handlers read it by index, so it must stay in step with the adapter
     * attached to listView.
     */
    private ArrayList<PoorHuNewBean> beans = new ArrayList<>(); //结对户
    /**
     * Moves in steps of 10: onLoadMore adds 10, showNoData takes 10 back, and each reload resets
     * it to 0. The request built in loadList does not include it.
     */
    private int         counter     = 0;    //加载偏移量
    private boolean     isRefresh   = true; //是否为刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_help_poor_list_activity);
        backBtn = (ImageButton) findViewById(R.id.btn_title_left);         //返回按钮
        backBtn.setOnClickListener(this);
        addBtn  = (TextView) findViewById(R.id.tv_add);
        addBtn.setOnClickListener(this);
        adddataView=(LinearLayout)findViewById(R.id.ll_adddata);
        addPeople=(Button)findViewById(R.id.btn_add);
        addPeople.setOnClickListener(this);

        nodataView = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.list);
        // Both pull gestures are switched off here, so reloading happens through onResume and the
        // retry button.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time the screen returns to the foreground, for example
        // after a screen opened from here closes.
        isRefresh = true;
        counter = 0;
        loadList();
    }

    private void showList() {
        adddataView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        // Undoes the step a load-more added: after onLoadMore raises counter from 0 to 10, a
        // failure brings it back to 0, and at 0 it stays put, so it cannot go negative.
        if (counter > 0)
            counter -= 10;
        adddataView.setVisibility(View.GONE);
        nodataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void finishRefresh() {
        // Called on both success and error so the list's indicators stop and the refresh time
        // updates whatever the outcome.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {           //刷新
        counter = 0;
        isRefresh = true;
        loadList();
    }

    @Override
    public void onLoadMore() {  // 加载更多
        counter += 10;
        isRefresh = false;
        loadList();
    }

    private void loadList() {
        // onSuccess and onError each hide this indicator again.
        showLoading();
            RequestParams params = new RequestParams(ApiUrls.helpRlPsnsUrl);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    finishRefresh();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only returnCode "0" counts as success; any other code shows the server's
                        // returnMessage and switches to the no-data panel.
                        if (obj.getString("returnCode").equals("0")) {
                            //json转里面的字符串
                            String str = obj.getString("beans");
                            //需要将json字符串转化成ArrayList
                            ArrayList<PoorHuNewBean> lists = new Gson().fromJson(str, new TypeToken<List<PoorHuNewBean>>(){}.getType());
                            // A non-empty result replaces beans wholesale and a new adapter is
                            // attached, redrawing the list from the top; an empty array shows the
                            // add-data prompt instead and leaves beans holding its previous
                            // contents.
                            if(lists.size()>0){
                                showList();
                                beans.clear();
                                beans.addAll(lists);
                                adapter = new HelpPoorAdapter(IHelpPoorListActivity.this);
                                listView.setAdapter(adapter);
                            }else{
                                adddataView.setVisibility(View.VISIBLE);
                                nodataView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                            }

                        }else{
                            String returnMsg = obj.getString("returnMessage");
                            ToastUtils.show(IHelpPoorListActivity.this,returnMsg);
                            showNoData();
                        }

                    } catch (JSONException e) {
                        // A malformed body, or a missing returnCode, beans or returnMessage key,
                        // lands here and is handled like a server error.
                        showNoData();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or HTTP failure: the no-data panel appears, and its retry button
                    // calls loadList again.
                    ToastUtils.show(IHelpPoorListActivity.this, "网络异常请稍后重试...");
                    hideLoading();
                    finishRefresh();
                    showNoData();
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
    protected void handleResponse(String content) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.btn_title_left:
                finish();
                break;
            // 无数据的情况下，点击重试，重新加载数据
            case R.id.btn_refresh:
                counter = 0;
                isRefresh = true;
                loadList();
                break;
            // The add button on the empty-state prompt and the title bar's add text open the same
            // screen.
            case R.id.btn_add:
                //添加新的被帮扶人
                Intent intent = new Intent(IHelpPoorListActivity.this,HelpPoorListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add:
                //添加新的被帮扶人
                Intent i = new Intent(IHelpPoorListActivity.this,HelpPoorListActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type = "";
        //type 传过去后  ：0：自定义户  1：被帮扶人
        if(beans.get(position-1).getRlTypeCd().equals("1006")){
           type="0";
        }else{
           type="1";
        }
        Intent intent = new Intent(IHelpPoorListActivity.this,PoorHuDetail.class);
        intent.putExtra("pvtpsnId",beans.get(position-1).getPvtpsnId());
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * Renders rows straight from the activity's beans list, so getCount and getItem follow beans;
     * unlike onItemClick, its positions are plain indices into beans.
     */
    class HelpPoorAdapter extends BaseAdapter {
        private Context         ctx;
        private LayoutInflater  inflater;

        public HelpPoorAdapter(Context context) {
            ctx = context;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so the holder only groups this row's view lookups
            // and is not attached to the view.
            View view = inflater.inflate(R.layout.item_ihelppoor_list, null);
            ViewHolder holder = new ViewHolder();
            holder.people=(ImageView)view.findViewById(R.id.im_people);
            holder.poor_username = (TextView) view.findViewById(R.id.tv_name);   //姓名及标签
            holder.poor_tag = (ImageView) view.findViewById(R.id.im_tuopin);     //标签
            holder.tag_jiedui = (ImageView) view.findViewById(R.id.im_jiedui);
            holder.poor_userreason = (TextView) view.findViewById(R.id.tv_reason);   //致贫原因
            holder.poor_useradd = (TextView) view.findViewById(R.id.tv_address);  //住址
            holder.ll_edit= (LinearLayout) view.findViewById(R.id.ll_edit);

            PoorHuNewBean pb = beans.get(position);
            // A leading slash is dropped before joining with fileBaseUrl, so "/img/a.jpg" loads
            // fileBaseUrl + "img/a.jpg"; a path without the slash is used as is.
            if(StringUtils.isNotEmpty(pb.getFilePath())){
                String str = pb.getFilePath();
                String dst   = str.substring(0, 1);
                if(dst.equals("/")){
                    str = str.substring(1);
                }
                Glide.with(ctx).load(ApiUrls.fileBaseUrl+ str).into(holder.people);
            }else{
                holder.people.setBackgroundResource(R.drawable.group);
            }
            holder.poor_username.setText(pb.getPvtpsnName());                 //被帮扶人姓名
            holder.poor_userreason.setText(pb.getCuspvtRsnNm());            //被帮扶人致贫原因
            holder.poor_useradd.setText(pb.getPvtAddress());               //被帮扶人地址信息
            // 标签：0：未退出(脱贫),1:已退出脱贫,2:预脱贫，3：已返贫
            if(pb.getOvcpvtFlag().equals("0")){
                holder.poor_tag.setBackgroundResource(R.mipmap.icon_poor_weituopin);  //未退出脱贫
            }else if(pb.getOvcpvtFlag().equals("1")){
                holder.poor_tag.setBackgroundResource(R.mipmap.icon_poor_yituopin);  //已退出脱贫
            }else if(pb.getOvcpvtFlag().equals("2")){
                holder.poor_tag.setBackgroundResource(R.mipmap.icon_poor_yutuopin);  //预脱贫
            }else if(pb.getOvcpvtFlag().equals("3")){
                holder.poor_tag.setBackgroundResource(R.mipmap.icon_poor_fanpin);  //已返贫
            }
            //关联类型代码（结对关系）1001-指定结对、1002-需求结对、1003-登记结对1004-随访结对、1005-贫困户端结对、1006-自结对、1007-推送结对., 1008 ： 帮扶户创建的自定义帮扶户
            if(pb.getRlTypeCd().equals("1001")){
                holder.tag_jiedui.setBackgroundResource(R.mipmap.icon_poor_zhidingjiedui);
                holder.ll_edit.setVisibility(View.VISIBLE);
            }else if(pb.getRlTypeCd().equals("1006")){
                holder.tag_jiedui.setBackgroundResource(R.mipmap.icon_poor_ziyoujiedui);  //自由结对
            }else if(pb.getRlTypeCd().equals("1008")){
                if(PersonDataBean.getInstance().getAcctTypeCd().equals("8001")) {
                holder.ll_edit.setVisibility(View.VISIBLE);
                }
            }
            // Attached on every row whatever the edit area's visibility; the adapter position it
            // passes indexes beans directly.
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditPerson(position);
                }
            });
            return view;
        }

        class ViewHolder{
            public ImageView people;
            public TextView poor_username;
            public ImageView poor_tag;
            public ImageView tag_jiedui;
            public TextView poor_userreason;
            public TextView poor_useradd;
            public LinearLayout ll_edit;
        }
    }

    // 查询上一次编辑是否已审核，已审核则进入编辑页
    private void  openEditPerson(final int position){
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.houseIsAuditUrl);
        // The record's credNum is the only parameter the audit check sends.
        params.addParameter("credNum",beans.get(position).getCredNum());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                try {
                    JSONObject obj = new JSONObject(result);
                    // This endpoint signals success with "00", not the "0" loadList checks. An
                    // object value of "1" blocks editing with a toast; any other value opens
                    // PoorPersonEdit for the same record's pvtpsnId.
                    if(obj.getString("returnCode").equals("00")){
                        if(obj.getString("object").equals("1")){
                            ToastUtils.show(IHelpPoorListActivity.this,"对不起，上一次编辑的内容尚未审核，请审核后再编辑。");
                        }else{
                            Intent intent = new Intent(IHelpPoorListActivity.this,PoorPersonEdit.class);
                            intent.putExtra("pvtpsnId",beans.get(position).getPvtpsnId());
                            startActivity(intent);
                        }
                    }else{
                        String returnMsg = obj.getString("returnMessage");
                        ToastUtils.show(IHelpPoorListActivity.this,returnMsg);
                    }

                } catch (JSONException e) {

                    // The loading indicator is already hidden, so on unparsable JSON the tap ends
                    // with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(IHelpPoorListActivity.this, "网络异常请稍后重试...");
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
}
