/*
 * Lets the user pick one option for the field titled "健康状态" or "劳动能力" and hand it back to the
 * calling screen. initView reads the intent extras, maps the title to a query type and posts it to
 * ApiUrls.allCmnCdUrl. The reply's option array becomes Single items, each marked as needing
 * detail text by its cdVal and preselected when its display name equals the passed name.
 * ItemAdapter draws the shared items list, changes the selection when a row is tapped, and opens
 * PoorEditActivity to edit detail text, which comes back through onActivityResult. The finish
 * layout returns the selected Single, while both back paths ask for confirmation first.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.edit.PoorEditActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorPersonEdit;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorJianKangLaoDongEdit extends BaseActivity implements OnClickListener {
    /**
     * Request code for PoorEditActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_EDIT = 10001;
    private TextView titleView;// 页面标题
    private LinearLayout finishLayout; // 完成按钮
    private ListView listView;
    private ItemAdapter adapter;// adapter

    /**
     * Shared by the parse callback, ItemAdapter and returnResult. On each Single, flag marks the
     * selection, a boolean detail marks whether the option takes detail text, and a separate
     * string detail holds that text.
     */
    private ArrayList<Single> items = new ArrayList<Single>();
    private ImageButton backButton;
    private String personId = "";
    private String title = "";
    private String name = "";
    private String content = "";
    /**
     * Stays empty when the title matches neither known text, and is then posted as an empty
     * queryType.
     */
    private String queryType = "";
    /**
     * Index of the row whose detail editor is open; the detail click sets it so onActivityResult
     * can find the item.
     */
    private int position = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.a_poorjiankanglaodong_edit);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textview_title);
        finishLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
        finishLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        personId = this.getIntent().getStringExtra("pvtpsnId");
        title = this.getIntent().getStringExtra("title");
        titleView.setText(title);
        // The title text picks the query key here, and loadOptions uses the same comparison again
        // to pick which cdVal codes need detail text.
        if (title.equals("健康状态")) {
            queryType = "1811";
        } else if (title.equals("劳动能力")) {
            queryType = "1812";
        }
        name = this.getIntent().getStringExtra("name");
        content = this.getIntent().getStringExtra("content");
        // Loading starts from initView, so initData has nothing left to do.
        this.loadOptions();
    }

    private void loadOptions() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
        params.addParameter("queryType", queryType);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(PoorJianKangLaoDongEdit.this, "网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String mingyiStr = jsonObject.getString("returnCode");
                    // A non-zero returnCode shows the server's returnMessage and leaves the list
                    // unchanged.
                    if (!mingyiStr.equals("0")) {
                        String emsg = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(PoorJianKangLaoDongEdit.this, emsg);
                    } else {
                        JSONObject objectJSONObject = jsonObject
                                .getJSONObject("object");
                        // The option array sits under the key equal to queryType, for example
                        // object["1811"] when the title is "健康状态".
                        String objectStr = objectJSONObject.getString(queryType);
                        Gson gson = new Gson();
                        ArrayList<Single> para = gson.fromJson(objectStr,
                                new TypeToken<List<Single>>() {
                                }.getType());
                        // The new list replaces the old one, so a repeated load does not duplicate
                        // options.
                        items.clear();
                        items.addAll(para);
                        for (int i = 0; i < items.size(); i++) {
                            Single single = items.get(i);

                            // For "健康状态", cdVal "1003", "1004" and "1005" need detail text, so
                            // "1004" gives true and "1001" gives false. For "劳动能力" only "1002" and
                            // "1004" do. For any other title the parsed value is left as is.
                            if (title.equals("健康状态")) {
                                if (single.getCdVal().equals("1003")
                                        || single.getCdVal().equals("1004")
                                        || single.getCdVal().equals("1005")) {
                                    items.get(i).setDetail(true);
                                } else {
                                    items.get(i).setDetail(false);
                                }
                            } else if (title.equals("劳动能力")) {
                                if (single.getCdVal().equals("1002")
                                        || single.getCdVal().equals("1004")) {
                                    items.get(i).setDetail(true);
                                } else {
                                    items.get(i).setDetail(false);
                                }
                            }

                            // Preselection matches the display name, not the code. Every item with
                            // that name is flagged and gets the content extra as its detail text.
                            if (single.getCmnCdValNm().equals(name)) {
                                items.get(i).setFlag(true);
                                items.get(i).setDetail(content);
                            } else {
                                items.get(i).setFlag(false);
                            }
                        }
                        // A fresh adapter is made for each successful load; it reads the outer
                        // items list directly rather than keeping a copy.
                        adapter = new ItemAdapter(PoorJianKangLaoDongEdit.this);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(PoorJianKangLaoDongEdit.this, "数据解析异常请稍后重试...");
                }
            }

        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String response) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through the confirmation dialog instead of finishing
        // at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                showExitDialog();
                break;
            case R.id.ll_wancheng:
                returnResult();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_EDIT:// 编辑详细情况
                // Only result code 1 with a non-null "data" extra updates the item at position;
                // any other result leaves its detail text unchanged.
                if (resultCode == 1) {
                    if (data.getStringExtra("data") != null) {
                        items.get(position).setDetail(data.getStringExtra("data"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the exit confirmation. Confirming finishes without setting a result.
     */
    private void showExitDialog() {
        // Reuses the dialog_update_version layout and replaces its message with the exit prompt.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        final TextView contentTextView = (TextView) dialog.findViewById(R.id.content_textview);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        final Button sureButton = (Button) dialog.findViewById(R.id.sure_button);

        contentTextView.setText("是否退出编辑");

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No result was set, so the caller sees Activity.RESULT_CANCELED.
                PoorJianKangLaoDongEdit.this.finish();
            }
        });

    }

    private void returnResult() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard, using finishLayout's window token, before the screen closes.
        imm.hideSoftInputFromWindow(finishLayout.getWindowToken(), 0);
        Single result = new Single("", "");
        boolean flag = false;

        // Takes the first flagged item; if preselection flagged several items with the same name,
        // the later ones are ignored.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isFlag()) {
                flag = true;
                result = items.get(i);
                break;
            }
        }

        // With nothing selected, the screen stays open and only a toast is shown.
        if (!flag) {

            ToastUtils.showToast(PoorJianKangLaoDongEdit.this, "至少选择一项");

        } else {
            // This intent starts nothing; it only carries the extras back as the result.
            Intent intent = new Intent(PoorJianKangLaoDongEdit.this,
                    PoorPersonEdit.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            intent.putExtras(bundle);
            // The selected Single goes under "result" with result code 1004. putSerializable
            // requires Single to implement Serializable.
            PoorJianKangLaoDongEdit.this.setResult(1004, intent);
            finish();
        }
    }

    /**
     * Inner adapter that reads and changes the outer items list and refreshes through the outer
     * adapter field.
     */
    class ItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // A new row is inflated on every call and the recycled view is ignored, so ViewHolder
            // only groups this row's views and is never cached with setTag.
            view = inflater.inflate(R.layout.item_poorjkld_edit, null);
            ViewHolder holder = new ViewHolder();

            holder.chooseLayout = (RelativeLayout) view.findViewById(R.id.rl_choose);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.hintView = (TextView) view.findViewById(R.id.tv_tianxie);
            holder.checkImage = (ImageView) view.findViewById(R.id.im_choose);
            holder.dividerView = view.findViewById(R.id.line);
            holder.detailLayout = (RelativeLayout) view.findViewById(R.id.rl_detail);

            Single single1 = items.get(position);

            holder.nameView.setText(single1.getCmnCdValNm());

            // Selected and needing detail shows the divider and detail row; unselected and needing
            // detail shows only the hint; every other case hides all three.
            if (single1.isFlag()) {
                holder.checkImage.setBackgroundResource(R.drawable.red_circle_check_on);

                if (single1.isDetail()) {
                    holder.hintView.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.hintView.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.GONE);
                }
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.red_circle_check_off);

                if (single1.isDetail()) {
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.GONE);
                } else {
                    holder.hintView.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.GONE);
                }
            }

            holder.chooseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing. Tapping another row
                    // selects it and clears every other flag, so after any tap at most one item
                    // stays selected.
                    if (!items.get(position).isFlag()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (i == position) {
                                items.get(position).setFlag(true);
                            } else {
                                items.get(i).setFlag(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            holder.detailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the row in the outer field before launching, since onActivityResult
                    // has no other way to know which item was edited.
                    PoorJianKangLaoDongEdit.this.position = position;
                    Intent intent = new Intent(PoorJianKangLaoDongEdit.this,
                            PoorEditActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("title", "详细情况(" + items.get(position).getCmnCdValNm() + ")");
                    // Existing detail text is sent as content only when StringUtils.isNotEmpty
                    // accepts it. The editor gets type "1" and a title that includes the option
                    // name, such as "详细情况(" + name + ")".
                    if (StringUtils.isNotEmpty(items.get(position).getDetail())) {
                        intent.putExtra("content", items.get(position).getDetail());
                    }
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
            });
            return view;
        }

        /**
         * Plain grouping of one row's views, filled fresh on every getView call.
         */
        class ViewHolder {
            public RelativeLayout chooseLayout; // 整个选项布局
            public TextView nameView; // 选项名称
            public TextView hintView; // 提示
            public ImageView checkImage; // 选择按钮
            public View dividerView; // 分隔线
            public RelativeLayout detailLayout; // 内容信息
        }
    }
}
