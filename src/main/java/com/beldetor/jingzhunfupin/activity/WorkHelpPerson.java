/*
 * Lists the related people returned for one person id. initView reads the pvtpsnId extra and hides
 * the right-hand title controls. initData wires the back image and posts that id with rlTypeCd
 * 1006 to the poor-household list URL, and handleResponse parses the reply into HelpPoorListBean.
 * Each returned UseBean becomes one HelpPoorAdapter row showing photo, name, phone and a type
 * label that getTypeName derives from the item's own sptpsnTypeCd. Whether that label is shown
 * depends on the typeCode field set in initData.
 */
package com.beldetor.jingzhunfupin.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.HelpPoorListBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.List;

import org.xutils.http.RequestParams;

public class WorkHelpPerson extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView rightText;
    private ImageView imgBtnText;
    private ImageView btnRight;
    private ListView listView;
    private LinearLayout emptyLayout;

    /**
     * Read from the intent in initView and sent unchanged as the pvtpsnId request parameter; it is
     * null when the extra is absent.
     */
    private String personId;
    /**
     * Overwritten by every getTypeName call, which returns this same field.
     */
    private String typeName = "";
    /**
     * The request's type code, not the per-item code; the adapter only checks that it is
     * non-empty.
     */
    private String typeCode;
    private List<HelpPoorListBean.UseBean> helpPoorList;

    @Override
    protected void initView() {
        setContentView(R.layout.listview);
        personId = getIntent().getStringExtra("pvtpsnId");

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empory);
        rightText.setVisibility(View.GONE);
        imgBtnText = (ImageView) findViewById(R.id.imgbtn_text);
        imgBtnText.setVisibility(View.GONE);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("我的帮扶人");

        RequestParams params = new RequestParams(ApiUrls.poorHjdpmListUrl);
        params.addParameter("pvtpsnId", personId);
        typeCode = "1006";
        params.addParameter("rlTypeCd", typeCode);
        postRequest(params);
    }


    @Override
    protected void handleResponse(String jsonData) {
        HelpPoorListBean getHelpPoorList = new Gson().fromJson(jsonData, HelpPoorListBean.class);//使用第三方解析
        helpPoorList = getHelpPoorList.beans;
        // Null and an empty list are handled alike: the empty layout shows, the list hides, and no
        // adapter is attached to read a null list.
        if (helpPoorList == null || helpPoorList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new HelpPoorAdapter());
        }
    }

    private class HelpPoorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return helpPoorList.size();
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
            // Rows are recycled. A fresh row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null; otherwise the cached views are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WorkHelpPerson.this, R.layout.item_help_poor_lv, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.help_poor_name_tv);
                holder.numberText = (TextView) convertView.findViewById(R.id.help_poor_number_tv);
                holder.addressText = (TextView) convertView.findViewById(R.id.help_poor_address_tv);
                holder.nameImage = (ImageView) convertView.findViewById(R.id.help_poor_name_img);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.right_smll_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This local holds the item's own code and shadows the typeCode field, which the next
            // check reads through WorkHelpPerson.this.
            String typeCode = helpPoorList.get(position).sptpsnTypeCd;
            //类型
            if (StringUtils.isNotEmpty(WorkHelpPerson.this.typeCode)) {
                // numberText is only ever made visible here. Because typeCode is set in initData
                // before the request, the label is shown on every row.
                holder.numberText.setVisibility(View.VISIBLE);
                // getTypeName calls equals on its argument, so a null sptpsnTypeCd gets an empty label here.
                String typeLabel = typeCode == null ? "" : getTypeName(typeCode);
                holder.numberText.setText(typeLabel);
            }
            //电话
            String tel = helpPoorList.get(position).telNum;
            // Each text is set on every call, to an empty string when the value is missing, so a
            // recycled row never keeps the previous item's phone or name.
            if (StringUtils.isNotEmpty(tel)) {
                holder.addressText.setText(tel);
            } else {
                holder.addressText.setText("");
            }
            //名字
            String name = helpPoorList.get(position).sptpsnNm;
            if (StringUtils.isNotEmpty(name)) {
                holder.nameText.setText(name);
            } else {
                holder.nameText.setText("");
            }
            // The arrow in the row layout is hidden on every row.
            holder.arrowImage.setVisibility(View.GONE);
            ImageLoader.load(holder.nameImage, helpPoorList.get(position).filePath);

            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        ImageView nameImage;
        TextView nameText;      //姓名
        TextView numberText;
        TextView addressText;
        ImageView arrowImage;
    }

    //判断类型
    public String getTypeName(String typeId) {
        // Resetting the field first makes an unmatched code such as 1007 return an empty string
        // instead of the previous label. Seven codes have labels: 1001 to 1006 and 1008. typeId
        // must be non-null because equals is called on it.
        typeName = "";
        if (typeId.equals("1001")) {
            typeName = "扶贫责任人";
        } else if (typeId.equals("1002")) {
            typeName = "驻村工作成员";
        } else if (typeId.equals("1003")) {
            typeName = "扶贫干部";
        } else if (typeId.equals("1004")) {
            typeName = "驻村工作队";
        } else if (typeId.equals("1005")) {
            typeName = "政府机构";
        } else if (typeId.equals("1006")) {
            typeName = "党员";
        } else if (typeId.equals("1008")) {
            typeName = "第一书记";
        }
        return typeName;
    }

}
