/*
 * Shows the household members of the person named by the "pvtpsnId" extra as a list of rows, each
 * with a photo, the member name and pvtpsnName. initView reads the id and wires up the back button
 * and row clicks. Each onResume posts the id to ApiUrls.commendUrl through postRequest.
 * handleResponse parses the reply with Gson into beans, which both the adapter and the click
 * listener read by list position. A row click opens PoorPopulationActuvity with that member's
 * fields as extras and type "1".
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.PoorPopulationActuvity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.List;

import org.xutils.http.RequestParams;

//我帮扶的贫困人口家庭
public class PoorpersonHomeActivity extends BaseActivity implements View.OnClickListener{
    private String pvtpsnId;
    private TextView titleView,emptyView;
    private ImageView backButton;
    private ListView listView;
    /**
     * Members from the latest response. The whole list is replaced on each load, and list
     * positions index straight into it.
     */
    private List<Helpdangyuanlistbean.Bean> beans;

    @Override
    protected void initView() {
        setContentView(R.layout.listview);
        // Read once here and reused by every request made in onResume.
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("家庭成员");

        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.tv_null);

        listView = (ListView) findViewById(R.id.lv);
        // Only position is used, and it lines up with beans because the adapter walks beans in
        // order. The id argument is 0, since getItemId always returns 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PoorpersonHomeActivity.this,PoorPopulationActuvity.class);
                // These keys are what PoorPopulationActuvity receives, so renaming one here breaks
                // it there.
                intent.putExtra("pvtpsnId",beans.get(position).pvtpsnId);
                intent.putExtra("type","1");
                intent.putExtra("memberNm",beans.get(position).memberNm);
                intent.putExtra("age",beans.get(position).age);
                intent.putExtra("ethnicNm",beans.get(position).ethnicNm);
                intent.putExtra("cltrExtentNm",beans.get(position).cltrExtentNm);
                intent.putExtra("healthStateNm",beans.get(position).healthStateNm);
                intent.putExtra("labrAbltNm",beans.get(position).labrAbltNm);
                intent.putExtra("wrkrsStateNm",beans.get(position).wrkrsStateNm);
                intent.putExtra("subalwPopltnNm",beans.get(position).subalwPopltnNm);
                intent.putExtra("attdNwtpRcmsNm",beans.get(position).attdNwtpRcmsNm);
                intent.putExtra("attdUrboisNm",beans.get(position).attdUrboisNm);
                intent.putExtra("pvtpsnName",beans.get(position).pvtpsnName);
                intent.putExtra("filePath",beans.get(position).filePath);
                intent.putExtra("idno",beans.get(position).credNum);
                intent.putExtra("telnum",beans.get(position).telnum);
                intent.putExtra("ethnicCd",beans.get(position).ethnicCd);
                intent.putExtra("genCd",beans.get(position).genCd);
                intent.putExtra("genNm",beans.get(position).genNm);
                intent.putExtra("healthStateDesc",beans.get(position).healthStateDesc);
                intent.putExtra("labrAbltDesc",beans.get(position).labrAbltDesc);
                intent.putExtra("provCodeWork",beans.get(position).provCodeWork);
                intent.putExtra("cityCodeWork",beans.get(position).cityCodeWork);
                intent.putExtra("cntyCodeWork",beans.get(position).cntyCodeWork);
                intent.putExtra("subalwStandards",beans.get(position).subalwStandards);
                intent.putExtra("subalwMoney",beans.get(position).subalwMoney);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestParams params = new RequestParams(ApiUrls.commendUrl);
        params.addParameter("pvtpsnId",pvtpsnId);
        postRequest(params);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String string) {

        // The whole reply maps to Helpdangyuanlistbean, and its beans list replaces the field
        // before any view is touched.
        Helpdangyuanlistbean helpdangyuanlistbean =  new Gson().fromJson(string, Helpdangyuanlistbean.class);

        beans = helpdangyuanlistbean.beans;
        if (beans.isEmpty()){
            // In both branches the view changes are posted through MyApplication.mainHandler
            // instead of being made inline.
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            });
        } else {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A new adapter is built for each response. It reads the beans field directly,
                    // so it shows whatever list that field holds.
                    HelpMemberAdapter helpMemberAdapter = new HelpMemberAdapter();
                    listView.setAdapter(helpMemberAdapter);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }

    }

    public class HelpMemberHolder{
        public ImageView imageView;
        public TextView nameView,numberView;
    }

    public class HelpMemberAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it only refers to the row being bound at that
         * moment.
         */
        private HelpMemberHolder holder;

        @Override
        public int getCount() {
            return beans.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first time, a row is inflated and its three views are cached in a holder stored
            // as the tag. Recycled rows reuse that tagged holder instead of calling findViewById
            // again.
            if (convertView == null){
                holder = new HelpMemberHolder();
                View view = View.inflate(PoorpersonHomeActivity.this, R.layout.poorhome_list,null);
                holder.imageView = (ImageView) view.findViewById(R.id.help_poor_name_img);
                holder.nameView = (TextView) view.findViewById(R.id.help_poor_name_tv);
                holder.numberView = (TextView) view.findViewById(R.id.help_poor_number_tv);
                view.setTag(holder);
                convertView = view;
            }else{
                holder = (HelpMemberHolder) convertView.getTag();
            }

            String filePath = beans.get(position).filePath;
            Logger.log("家庭成员:"+filePath);
            // filePath is passed to ImageLoader as received, whereas the edit screen adds
            // ApiUrls.fileBaseUrl in front of it before loading.
            ImageLoader.load(holder.imageView,filePath);
            holder.nameView.setText(beans.get(position).memberNm);
            holder.numberView.setText(beans.get(position).pvtpsnName);

            return convertView;
        }
    }
}
