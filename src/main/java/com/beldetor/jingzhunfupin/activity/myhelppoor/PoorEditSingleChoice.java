/*
 * Shows a list of choices and lets the user pick exactly one, which is handed back to the calling
 * screen. The choices come from one of three places: a code list fetched from the server for the
 * given queryType, a fixed two-item list for one title, or a support-measure list fetched and
 * mapped into Single items. Every source fills the shared items list and installs a fresh
 * ChoiceAdapter. The adapter draws the rows and keeps the single pick in selected. Finishing
 * returns selected under "result" with result code 1001.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.PoorLeavePoorBean;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorEditSingleChoice extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private TextView finishView;
    private ArrayList<Single> items = new ArrayList<>();
    private ListView listView;
    private Single selected;
    /**
     * These BaseActivity hooks are left empty, so all setup runs from onCreate instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String clazz) {

    }

    private String currentName;
    private String queryType = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_poor_edit_singlechoice);
        currentName = getIntent().getStringExtra("data");
        // The starting pick has an empty code and only the current name. getView matches rows by
        // name and fills in the real code.
        selected = new Single("", currentName);
        title = getIntent().getStringExtra("title");
        queryType = getIntent().getStringExtra("queryType");
        // Views must be bound first, because loadItems sets the adapter on
        // listView.
        findViews();
        loadItems();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        titleView = (TextView) findViewById(R.id.tv_single_title);
        titleView.setText(title);
        finishView = (TextView) findViewById(R.id.tv_single_finish);
        finishView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.single_list);
        backButton.setOnClickListener(this);
    }

    private void loadItems() {
        // A non-empty queryType takes priority over title. If neither is set, or the title matches
        // no case, items stays empty and no adapter is set.
        if (StringUtils.isNotEmpty(queryType)) {
           loadCodeItems();
        } else if (StringUtils.isNotEmpty(title)) {
            switch (title) {
                case "是否公开":
                    Single single1 = new Single("0", "否");
                    Single single2 = new Single("1", "是");
                    items.add(single1);
                    items.add(single2);
                    ChoiceAdapter choiceAdapter1 = new ChoiceAdapter();
                    listView.setAdapter(choiceAdapter1);
                    break;
                case "脱贫措施":
                    loadLeavePoorItems();
                    break;
            }
        }
    }

    /**
     * Posts queryType to the common-code endpoint. A success reply needs returnCode "0" and a JSON
     * array under object.<queryType>, parsed as Single items.
     */
    private void loadCodeItems() {
        final RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading indicator is dismissed on both success and error replies.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    // A non-zero returnCode shows the server's returnMessage, and the list is left
                    // as it was.
                    if (!returnCode.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(PoorEditSingleChoice.this, returnMessage);
                    } else {
                        // getString on a nested array returns its JSON text. For example, with
                        // queryType "abc" this reads the array at object.abc, which Gson then
                        // turns into the list.
                        String object = jsonObject.getJSONObject("object").getString(queryType);
                        ArrayList<Single> list = new Gson().fromJson(object, new TypeToken<List<Single>>() {
                        }.getType());
                        // Clearing before adding makes a reload replace the entries instead of
                        // appending duplicates.
                        items.clear();
                        items.addAll(list);

                        ChoiceAdapter choiceAdapter = new ChoiceAdapter();
                        listView.setAdapter(choiceAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(PoorEditSingleChoice.this, "网络异常请稍后重试...");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                ToastUtils.show(PoorEditSingleChoice.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        // The request runs asynchronously, so the list is filled only when a callback arrives,
        // after onCreate has returned.
        x.http().post(params, callback);
    }

    /**
     * 获取脱贫措施
     */
    private void loadLeavePoorItems() {
        final RequestParams params = new RequestParams(ApiUrls.supportMeasuresUrl);

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retrun_code = jsonObject.getString("returnCode");
                    if (!retrun_code.equals("0")) {
                        String returnMessage = jsonObject.getString("returnMessage");
                        ToastUtils.show(PoorEditSingleChoice.this, returnMessage);
                    } else {
                        // Support measures arrive under "beans" rather than under object, so this
                        // reply is parsed differently from loadCodeItems.
                        String object = jsonObject.getString("beans");
                        ArrayList<PoorLeavePoorBean> list = new Gson().fromJson(object, new TypeToken<List<PoorLeavePoorBean>>() {
                        }.getType());
                        ArrayList<Single> items3 = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Each measure becomes a Single whose code is the measure detail id
                            // and whose display name is its description, so the adapter can treat
                            // both sources the same way.
                            items3.add(new Single(list.get(i).getSptmsDtlId(), list.get(i).getSptmsDtlDesc()));
                        }
                        items.clear();
                        items.addAll(items3);
                        ChoiceAdapter adapter = new ChoiceAdapter();
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(PoorEditSingleChoice.this, "网络异常请稍后重试...");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                ToastUtils.show(PoorEditSingleChoice.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        x.http().post(params, callback);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.tv_single_finish:
                // The pick is passed as a Serializable extra, so Single has to be serializable for
                // putSerializable.
                Intent intent2 = new Intent(this, PoorPersonEdit.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", selected);
                intent2.putExtras(bundle);
                setResult(1001, intent2);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out finishes without setResult, so the caller receives no "result" extra.
        finish();
    }

    /**
     * Draws items and shows a check on the row that matches selected. Tapping a row moves selected
     * to that row.
     */
    class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, so check state is always drawn fresh from
            // selected.
            View view = LayoutInflater.from(PoorEditSingleChoice.this).inflate(R.layout.item_poor_singlechoice, null);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv_check = (ImageView) view.findViewById(R.id.iv_checked);
            name.setText(items.get(position).getCmnCdValNm());
            // Rows match selected by display name, not by code. Any row whose name equals the
            // pick's name shows as checked.
            if (selected != null && selected.getCmnCdValNm() != null && selected.getCmnCdValNm().equals(items.get(position).getCmnCdValNm())) {
                // Copying the code here gives a pick that started from currentName, with its empty
                // code, the real code before it is returned.
                selected.setCdVal(items.get(position).getCdVal());
                iv_check.setImageResource(R.mipmap.cb_choose_selected);
            } else {
                iv_check.setImageResource(R.mipmap.cb_choose_normal);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick becomes the list's own Single object. notifyDataSetChanged redraws
                    // every row so the check moves to the tapped one.
                    selected = items.get(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
