/*
 * Shows the party members paired with one poor household. The household id comes from the
 * launching intent, and a request is posted with that id and relation type 1006. The JSON reply
 * fills a list. initData attaches listeners to views that initView finds, and handleResponse
 * stores the parsed beans in useBeans, which the adapter rows and the item-click handler both read
 * by position. Tapping a row opens HelppoorDangyuanActivity for that member, passing the member id
 * and the same relation type.
 */
package com.beldetor.jingzhunfupin.activity;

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
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.HelpPoorListBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;

public class PoorpersonDangyuanActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView textButton;
    private ImageView rightButton;
    private TextView titleView;
    private TextView rightTextView;
    private TextView emptyView;

    private ListView listView;

    /**
     * Assigned only in handleResponse; adapter rows and the click handler both index it by list
     * position, so it must be the list the shown adapter was built for.
     */
    private List<HelpPoorListBean.UseBean> useBeans;
    /**
     * Household id taken from the intent's "pvtpsnId" extra and sent as a request parameter; null
     * when the intent lacks that extra.
     */
    private String pvtpsnId;
    /**
     * Relation type code, set in initData before the request and forwarded in the click extras so
     * the next screen uses the same relation type.
     */
    private String rlTypeCd;
    @Override
    protected void initView() {
        setContentView(R.layout.listview);
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        emptyView = (TextView)findViewById(R.id.tv_null);
        // The shared listview layout carries right-side title controls this screen doesn't use, so
        // they are hidden.
        rightTextView.setVisibility(View.GONE);
        textButton = (ImageView) findViewById(R.id.imgbtn_text);
        textButton.setVisibility(View.GONE);
        rightButton = (ImageView) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoorpersonDangyuanActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after handleResponse has set useBeans and attached the adapter,
                // so position indexes that list directly instead of going through getItem, which
                // returns null here.
                Intent intent = new Intent(PoorpersonDangyuanActivity.this,HelppoorDangyuanActivity.class);
                intent.putExtra("sptpsnId",useBeans.get(position).sptpsnId);
                intent.putExtra("rlTypeCd",rlTypeCd);
                startActivity(intent);
            }
        });
        titleView.setText("贫困户结对党员");
        RequestParams params = new RequestParams(ApiUrls.poorHjdpmListUrl);
        params.addParameter("pvtpsnId",pvtpsnId);
        // Fixed code 1006 is stored in the field rather than passed inline, so the click handler
        // later forwards the same value.
        rlTypeCd = "1006";
        params.addParameter("rlTypeCd",rlTypeCd);
        postRequest(params);
    }

    @Override
    protected void handleResponse(String response) {
        // The whole reply is parsed into HelpPoorListBean and only its beans list is kept.
        useBeans = new Gson().fromJson(response,HelpPoorListBean.class).beans;
        // An empty list swaps the list view for the tv_null placeholder; otherwise the placeholder
        // is hidden and a fresh adapter is attached. Both view changes are posted to
        // MyApplication.mainHandler rather than applied in this method.
        if (useBeans.isEmpty()){
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            });
        }else{
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new HelpPoorAdapter());
                }
            });
        }

    }

    /**
     * getCount reads useBeans on each call, so the row count follows whatever list handleResponse
     * last stored.
     */
    private class HelpPoorAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return useBeans.size();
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
            ViewHolder holder;
            // A null convertView means no recycled row: one is inflated and its child views cached
            // in a ViewHolder tag; a recycled row reuses that tag and skips the findViewById
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PoorpersonDangyuanActivity.this, R.layout.item_help_poor_lv, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.help_poor_name_tv);
                holder.numberText = (TextView) convertView.findViewById(R.id.help_poor_number_tv);
                holder.addressText = (TextView) convertView.findViewById(R.id.help_poor_address_tv);
                holder.nameImage = (ImageView) convertView.findViewById(R.id.help_poor_name_img);
                holder.arrowImage = (ImageView)convertView.findViewById(R.id.right_smll_img);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is rewritten on each call, so a recycled row never keeps another
            // member's name, age, address or photo.
            holder.nameText.setText(useBeans.get(position).sptpsnNm);

            holder.numberText.setText("年龄："+useBeans.get(position).age);
            holder.addressText.setText("地址："+useBeans.get(position).concatAddress);
            holder.arrowImage.setBackgroundResource(R.drawable.dangyuan);
            ImageLoader.load(holder.nameImage, useBeans.get(position).filePath);
            return convertView;
        }
    }

    /**
     * Cached child views of one row, kept as that row view's tag.
     */
    public class ViewHolder {
        ImageView nameImage;
        TextView nameText;
        TextView numberText;
        TextView addressText;

        ImageView arrowImage;
    }
}
