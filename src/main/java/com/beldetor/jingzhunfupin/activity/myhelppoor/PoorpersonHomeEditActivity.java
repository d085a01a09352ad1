/*
 * Lists the household members of the person in the "pvtpsnId" extra, as PoorpersonHomeActivity
 * does, but each row also has an edit area. onResume fetches the members from ApiUrls.commendUrl,
 * and handleResponse fills beans and installs the adapter. Tapping a row opens
 * PoorPopulationActuvity with the member's details. Tapping the edit area stores the row in
 * selectedIndex; if the member has an ID number, postRequest4 first asks ApiUrls.personIsAuditUrl
 * and parseResponse then picks either the editor or a pending-audit dialog, otherwise
 * PoorRenkouEditActivity opens at once.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.PoorPopulationActuvity;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//我帮扶的贫困人口编辑家庭
public class PoorpersonHomeEditActivity extends BaseActivity implements View.OnClickListener{
    private String pvtpsnId;
    private TextView titleView,emptyView;
    private ImageView backButton;
    private ListView listView;
    private List<Helpdangyuanlistbean.Bean> beans;
    /**
     * The row whose edit area was tapped last. It is set before the audit request goes out and
     * read by openEditActivity when the answer arrives, so it must still index beans at that time.
     */
    private int selectedIndex = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.listview);
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("家庭成员");

        backButton = (ImageView) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.tv_null);

        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the same extras as PoorpersonHomeActivity, plus townCode.
                Intent intent = new Intent(PoorpersonHomeEditActivity.this,PoorPopulationActuvity.class);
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
                intent.putExtra("townCode",beans.get(position).townCode);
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
        // The fetch runs on every resume, so the list is loaded again whenever this screen returns
        // to the front.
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

        Helpdangyuanlistbean helpdangyuanlistbean =  new Gson().fromJson(string, Helpdangyuanlistbean.class);

        // Unlike PoorpersonHomeActivity, the views are switched directly here rather than through
        // MyApplication.mainHandler.
        beans = helpdangyuanlistbean.beans;
        if (beans.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A fresh adapter per response reads the beans field directly by position.
            HelpMemberEditAdapter helpMemberEditAdapter = new HelpMemberEditAdapter();
            listView.setAdapter(helpMemberEditAdapter);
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

    public class HelpMemberEditHolder{
        public ImageView imageView;
        public TextView nameView,numberView;
        public LinearLayout editLayout;
    }

    public class HelpMemberEditAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it only refers to the row being bound at that
         * moment.
         */
        private HelpMemberEditHolder holder;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                holder = new HelpMemberEditHolder();
                // Only a new row inflates poorhome_edit_list and caches its four views in the tag;
                // recycled rows reuse the tagged holder.
                View view = View.inflate(PoorpersonHomeEditActivity.this, R.layout.poorhome_edit_list,null);
                holder.imageView = (ImageView) view.findViewById(R.id.help_poor_name_img);
                holder.nameView = (TextView) view.findViewById(R.id.help_poor_name_tv);
                holder.numberView = (TextView) view.findViewById(R.id.help_poor_number_tv);
                holder.editLayout = (LinearLayout) view.findViewById(R.id.edit_ll);
                view.setTag(holder);
                convertView = view;
            }else{
                holder = (HelpMemberEditHolder) convertView.getTag();
            }

            String filePath = beans.get(position).filePath;
            // The image URL is ApiUrls.fileBaseUrl followed by the member's filePath.
            Glide.with(PoorpersonHomeEditActivity.this).load(ApiUrls.fileBaseUrl+filePath).into(holder.imageView);
            holder.nameView.setText(beans.get(position).memberNm);
            // Here the second text shows hshldRlNm, where the non-edit list shows pvtpsnName.
            holder.numberView.setText(beans.get(position).hshldRlNm);

            // A new listener is set on every bind and replaces the one from the row's previous
            // position, so a recycled row always edits the member it now shows.
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    // Members with an ID number are checked for a pending audit first
                    if(StringUtils.isNotEmpty(beans.get(position).idno)){
                        RequestParams params = new RequestParams(ApiUrls.personIsAuditUrl);
                        // selectedIndex equals position at this point. The bean's idno is sent
                        // under the key credNum.
                        params.addParameter("credNum",beans.get(selectedIndex).idno);
                        postRequest4(params);
                    }else{
                        openEditActivity();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Posts the audit check with xUtils and hands the reply string to parseResponse. A loading
     * indicator is shown before the post and hidden only in onSuccess, after parsing, and in
     * onError, after the failure toast; onCancelled and onFinished do nothing.
     */
    public void postRequest4(RequestParams requestParams){
        showLoading();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                parseResponse(s);
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.log("失败原因"+throwable.getMessage());
                ToastUtils.show(PoorpersonHomeEditActivity.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only an "object" value of "1" shows the pending-audit dialog, and any other non-empty value
     * opens the editor. A missing or empty "object", or unparseable JSON, shows the network
     * error toast.
     */
    private void parseResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("object")){
                // For {"object":"1"} this yields "1", and the pending-audit dialog is shown. For
                // {"object":"0"} the editor opens.
                final String json = jsonObject.getString("object");
                if (StringUtils.isNotEmpty(json)){
                    if (json.equals("1")){
                        showPendingAuditDialog();
                    }else {
                        openEditActivity();
                    }
                    // Returning here skips the fallback toast below once one of the two outcomes
                    // has been chosen.
                    return;
                }
            }
            ToastUtils.show(PoorpersonHomeEditActivity.this, "网络异常请稍后重试...");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(PoorpersonHomeEditActivity.this, "网络异常请稍后重试...");
        }
    }

    /**
     * The editor gets only three values from the bean at selectedIndex: pvtpsnId, townCode and
     * adminVllgCode.
     */
    private void openEditActivity() {
        Intent intent = new Intent(PoorpersonHomeEditActivity.this,PoorRenkouEditActivity.class);
        intent.putExtra("pvtpsnId",beans.get(selectedIndex).pvtpsnId);
        intent.putExtra("townCode",beans.get(selectedIndex).townCode);
        intent.putExtra("adminVllgCode",beans.get(selectedIndex).adminVllgCode);
        startActivity(intent);
    }

    private void showPendingAuditDialog() {
        // Reuses the dialog_update_version layout. The ll_tow group is hidden and only btn_one is
        // shown, and that button just cancels the dialog.
        final Dialog dialog = new Dialog(PoorpersonHomeEditActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        // The views are looked up after show(), inside the dialog's own content view set just
        // above.
        TextView contentTextView = (TextView) dialog.findViewById(R.id.content_textview);
        LinearLayout ll_tow = (LinearLayout) dialog.findViewById(R.id.ll_tow);
        ll_tow.setVisibility(View.GONE);
        Button btn_one = (Button) dialog.findViewById(R.id.btn_one);
        btn_one.setVisibility(View.VISIBLE);
        contentTextView.setText("上次编辑的内容尚未审核，请审核后再编辑");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }
}
