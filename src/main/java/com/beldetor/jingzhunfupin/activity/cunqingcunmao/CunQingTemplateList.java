/*
 * Shows the village-situation templates so the user can pick some and returns the picks to the
 * calling screen. onCreate reads the already-added first-level label codes from the "old" extra,
 * then loadLabels fetches the first-level labels and, on success, chains into loadTemplates. That
 * request fetches their templates and marks each one as selectable or already added. Row taps in
 * onItemClick flip a template between unselected and selected in the shared templates list, which
 * TemplateAdapter also reads. The finish button turns the selected templates into
 * CunQingBean.Moban objects and ends the activity with result code 3.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 村情模板列表页面
 */
public class CunQingTemplateList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /*** 返回键 */
    private ImageView backButton;
    /*** 完成键 */
    private TextView finishButton;
    /*** 村情模板列表的listview */
    private ListView listView;
    //模板的adatper
    private TemplateAdapter adapter;


    //查询出来的所有一级标签
    private ArrayList<Single> singles = new ArrayList<>();
    //oldValues村情关联的一级标签值
    private String[] oldValues = null;
    //查询出来所有的模板
    private ArrayList<CunQingMoBanBean> templates = new ArrayList<>();

    /**
     * The BaseActivity hooks stay empty because views are bound in onCreate and responses are
     * handled inside the request callbacks of loadLabels and loadTemplates.
     */
    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收上一个页面传过来已添加的模板，用于显示时进行对比选中状态
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("old"))){
            // oldValues is filled before any request starts, so it is ready when loadTemplates
            // marks entries; for example "A,B" becomes ["A","B"].
            oldValues=StringUtils.split(getIntent().getStringExtra("old"),",");
        }
        setContentView(R.layout.a_cunqing_template);
        backButton=(ImageView)findViewById(R.id.iv_cunqing_back);
        backButton.setOnClickListener(this);
        finishButton=(TextView)findViewById(R.id.tv_cunqing_finish);
        finishButton.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.cunqing_template_list);
        // Row taps go to onItemClick, which only works once loadTemplates has filled templates and
        // set the adapter.
        listView.setOnItemClickListener(this);
        //查询所有一级标签
        loadLabels();
    }

    /**
     * 返回键，完成键
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_cunqing_back:
                finish();
                break;
            case R.id.tv_cunqing_finish:
                // Only templates in state "1" count as a choice; state "2" entries, added on an
                // earlier screen, never do, so a list holding only those still shows the toast.
                boolean ischoose=false;
                if (templates.size()>0){
                    for (int i = 0; i < templates.size(); i++) {
                        if(templates.get(i).getIschoose().equals("1")){
                            ischoose=true;
                            break;
                        }
                    }
                }
                if (!ischoose){
                    Toast.makeText(getApplicationContext(),"请选中一个模板", Toast.LENGTH_SHORT).show();
                }else {
                    // Each selected template becomes one Moban with status "1", and each of its
                    // child labels becomes a MobanDetail that copies the parent's cdVal and name
                    // as datumTypeCd and firstLblNm.
                    ArrayList<CunQingBean.Moban> mobans=new ArrayList<>();
                    for (int i = 0; i < templates.size(); i++) {
                        if(templates.get(i).getIschoose().equals("1")){
                            CunQingBean.Moban moban=new CunQingBean.Moban();
                            moban.setDatumTypeCd(templates.get(i).getCdVal());
                            moban.setFirstLblNm(templates.get(i).getCmnCdValNm());
                            moban.setStatus("1");
                            ArrayList<CunQingBean.MobanDetail> details=new ArrayList<>();
                            for (int j = 0; j < templates.get(i).getChildren().size(); j++) {
                                CunQingBean.MobanDetail detail=new CunQingBean.MobanDetail();
                                detail.setLblId(templates.get(i).getChildren().get(j).getLblId());
                                detail.setLblNm(templates.get(i).getChildren().get(j).getLblNm());
                                detail.setDatumTypeCd(templates.get(i).getCdVal());
                                detail.setFirstLblNm(templates.get(i).getCmnCdValNm());
                                details.add(detail);
                            }
                            moban.setChildren(details);
                            mobans.add(moban);
                        }
                    }
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data", mobans);
                    intent.putExtras(bundle);
                    // The caller gets result code 3 with the ArrayList of Moban stored under the
                    // Serializable key "data".
                    setResult(3,intent);
                    finish();
                }

                break;
        }
    }


    /**
     * 请求一个code列表
     */
    private void loadLabels() {
        // First step of a two-request chain: the label list fetched here supplies the cdVals that
        // loadTemplates sends.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addBodyParameter("queryType","1831");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any returnCode other than "0" shows the server's returnMessage and stops the
                    // chain, so no templates are loaded.
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(CunQingTemplateList.this,msg);
                    } else {
                        String list=jsonObject.getJSONObject("object").getString("1831");
                        Gson gson=new Gson();
                        // singles is replaced by the parsed list, and only a non-empty list leads
                        // on to loadTemplates; with an empty one the list view stays without an
                        // adapter.
                        singles=gson.fromJson(list,new TypeToken<ArrayList<Single>>(){}.getType());
                        if (singles.size()>0){
                            loadTemplates();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the loading indicator was already hidden at
                    // the start of onSuccess.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(CunQingTemplateList.this,"网络异常请稍后重试...");
                Logger.log("失败原因:"+throwable.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 根据所有一级标签，查询所有模板。
     */
    private void loadTemplates() {
        // Joins every label's cdVal with a trailing comma, for example codes A and B give "A,B,".
        String top="";
        for (int i = 0; i < singles.size(); i++) {
            top+=singles.get(i).getCdVal()+",";
        }
        // Strips the last comma so "A,B," becomes "A,B"; the caller calls this only when singles
        // is non-empty, so top is never empty here.
        top=top.substring(0,top.length()-1);
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.villageLabCmnCdUrl);
        params.addBodyParameter("queryType","1831");
        params.addBodyParameter("cdVals",top);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(CunQingTemplateList.this,msg);
                    } else {
                        String list=jsonObject.getJSONObject("object").getString("1831");
                        Gson gson=new Gson();
                        // The parsed list replaces templates, which the adapter, onItemClick and
                        // the finish button all read afterwards.
                        templates=gson.fromJson(list,new TypeToken<ArrayList<CunQingMoBanBean>>(){}.getType());
                        if (templates.size()>0){
                            // Each template gets state "2" if its cdVal is in oldValues, otherwise
                            // "0"; for example oldValues ["A"] with templates A and B gives A "2"
                            // and B "0".
                            for (int i = 0; i < templates.size(); i++) {
                                CunQingMoBanBean bean=templates.get(i);
                                if (oldValues!=null&&oldValues.length>0){
                                    //如果是已添加的就显示不可选中的状态
                                    List<String> old=Arrays.asList(oldValues);
                                    if (old.contains(bean.getCdVal())){
                                        templates.get(i).setIschoose("2");
                                    }else {
                                        templates.get(i).setIschoose("0");
                                    }
                                }else {
                                    templates.get(i).setIschoose("0");
                                }
                            }
                            // The adapter is created only after every entry has a state, because
                            // getView calls equals on getIschoose for each row.
                            adapter=new TemplateAdapter(CunQingTemplateList.this);
                            listView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(CunQingTemplateList.this,"网络异常请稍后重试...");
                Logger.log("失败原因:"+throwable.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 选中一个模板，就是该模板的背景更换，并将数据源中的选中状态更改
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The casts depend on the nesting in item_cunqing_template: root LinearLayout, its first
        // child LinearLayout, that one's second child LinearLayout, then its first child
        // ImageView. Changing that layout makes these casts fail.
        LinearLayout layout= (LinearLayout) view;
        //取出控制选中状态的小图标
        LinearLayout il= (LinearLayout) layout.getChildAt(0);
        LinearLayout il1= (LinearLayout) il.getChildAt(1);
        ImageView ivDetail= (ImageView) il1.getChildAt(0);
        // Flips between "0" and "1" and swaps the icon directly on the tapped row. State "2"
        // matches neither branch, so taps on already-added templates do nothing. Because the state
        // is stored in templates, later getView calls draw the same icon.
        if (templates.get(i).getIschoose().equals("0")){
            templates.get(i).setIschoose("1");
            ivDetail.setBackgroundResource(R.drawable.checkboxok);
        }else if(templates.get(i).getIschoose().equals("1")) {
            templates.get(i).setIschoose("0");
            ivDetail.setBackgroundResource(R.drawable.checkboxno);
        }

    }

    /**
     * 模版的adapter
     */
    class TemplateAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;

        /**
         * The context is kept only to obtain the LayoutInflater used in getView.
         */
        public  TemplateAdapter(Context context){
            this.context=context;
            this.inflater= LayoutInflater.from(this.context);
        }
        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int i) {
            return templates.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, since templates have no separate numeric key
            // here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and every widget is set from the bean, so
            // nothing carries over from a previously shown row.
            view=inflater.inflate(R.layout.item_cunqing_template,null);
            ViewHolder holder=new ViewHolder();
            holder.firstText=(TextView)view.findViewById(R.id.tv_first);
            holder.secondText=(TextView)view.findViewById(R.id.tv_second);
            holder.chooseIcon=(ImageView)view.findViewById(R.id.iv_choose);
            CunQingMoBanBean bean=templates.get(i);
            //根据选中状态设置文字颜色和选中图标
            if (bean.getIschoose().equals("0")){
                holder.firstText.setTextColor(CunQingTemplateList.this.getResources().getColor(R.color.black));
                holder.chooseIcon.setVisibility(View.VISIBLE);
                holder.chooseIcon.setBackgroundResource(R.drawable.checkboxno);
            }else if (bean.getIschoose().equals("1")){
                holder.firstText.setTextColor(CunQingTemplateList.this.getResources().getColor(R.color.black));
                holder.chooseIcon.setVisibility(View.VISIBLE);
                holder.chooseIcon.setBackgroundResource(R.drawable.checkboxok);
            }else if (bean.getIschoose().equals("2")){
                holder.firstText.setTextColor(CunQingTemplateList.this.getResources().getColor(R.color.black3));
                holder.chooseIcon.setVisibility(View.GONE);

            }
            holder.firstText.setText(bean.getCmnCdValNm());
            // Child label names are joined with commas and the trailing one is dropped, for
            // example children X and Y show "X,Y"; with no children secondText keeps the text set
            // in the layout.
            if (bean.getChildren().size()>0){
                String detail="";
                for (int j = 0; j < bean.getChildren().size(); j++) {
                    detail+=bean.getChildren().get(j).getLblNm()+",";
                }
                detail=detail.substring(0,detail.length()-1);
                holder.secondText.setText(detail);
            }

            return view;
        }

        /**
         * Only groups the three lookups made within one getView call; it is not attached to the
         * row view.
         */
        class ViewHolder{
            public TextView firstText;
            public TextView secondText;
            public ImageView chooseIcon;
        }
    }

}
