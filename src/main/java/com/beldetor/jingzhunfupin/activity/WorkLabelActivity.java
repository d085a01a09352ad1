/*
 * Manages the user's list of record categories. onCreate shows the list from PersonDataBean in a
 * DragListView through LabelAdapter and keeps the list passed as the data extra for comparison.
 * Selection changes arrive as updateDeleteButton broadcasts, which refill selectedLabels and
 * refresh the delete button. Adding goes through a naming dialog to the add URL, and deleting
 * through a confirmation dialog to the delete URL; each updates labels and the adapter on success.
 * Leaving by the back image or the back key compares labels with the original list and, when ids
 * or size differ, posts the whole ordered list to the update URL before finishing.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.WorkLabel;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.DragListView;
import com.beldetor.jingzhunfupin.view.LabelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 台账管理-我的分类
 * 分类列表管理
 */
public class WorkLabelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView addButton;
    private Button deleteButton;

    private DragListView dragListView;
    /**
     * Bound to labels in onCreate; the add and delete callbacks here call notifyDataSetChanged
     * after changing labels.
     */
    private LabelAdapter labelAdapter = null;
    /**
     * Replaced in onCreate by the list from PersonDataBean. Add and delete edit it in place, and
     * saveLabels uploads it in its current order.
     */
    private List<WorkLabel> labels = new ArrayList<>();
    /**
     * The category list as passed in the intent's data extra, used only to decide whether labels
     * changed before leaving.
     */
    private List<WorkLabel> originalLabels = new ArrayList<>();
    /**
     * The current selection, replaced wholesale by each broadcast and cleared after a delete
     * response.
     */
    private ArrayList<WorkLabel> selectedLabels = new ArrayList<WorkLabel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_label);
        labels = PersonDataBean.getInstance().getList_labels();
        originalLabels = (List<WorkLabel>) getIntent().getSerializableExtra("data");
        backButton = (ImageView) findViewById(R.id.label_title_back);
        backButton.setOnClickListener(this);
        addButton = (TextView) findViewById(R.id.label_title_add);
        addButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.label_btn_delete);
        deleteButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. The button
        // becomes clickable again only when updateDeleteButton sees a selection.
        deleteButton.setClickable(false);
        dragListView = (DragListView) findViewById(R.id.other_drag_list);
        labelAdapter = new LabelAdapter(WorkLabelActivity.this, labels);
        dragListView.setAdapter(labelAdapter);
        // Registered in onCreate and unregistered in onDestroy so the two calls stay paired for
        // this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateDeleteButton");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  头部栏
            case R.id.label_title_back:
                saveChangesAndFinish();
                break;
            case R.id.label_title_add:
                showAddLabelDialog();
                break;
            case R.id.label_btn_delete:
                //批量删除
                if (selectedLabels != null) {
                    showDeleteConfirm();
                }
                break;
        }
    }

    @Override
    protected void handleResponse(String jsonData) {

    }

    /**
     * 接收改变分类选中状态广播  改变删除文字
     */
    private BroadcastReceiver updateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //修改删除按钮可点击状态
                    selectedLabels.clear();
                    // The extra replaces the whole selection instead of adding to it, so the count
                    // on the button is the size of the list in the latest broadcast.
                    selectedLabels.addAll((ArrayList<WorkLabel>) intent.getSerializableExtra("data"));
                    updateDeleteButton();
                }


            };

    /**
     * Three selected labels give 删除(3) in solid red on a clickable button. No selection gives the
     * plain text in red at alpha 100 of 255 and disables clicks.
     */
    public void updateDeleteButton() {
        if (selectedLabels != null) {
            if (selectedLabels.size() > 0) {
                deleteButton.setText("删除(" + selectedLabels.size() + ")");
                deleteButton.setClickable(true);
                deleteButton.setTextColor(Color.RED);
            } else {
                deleteButton.setText("删除");
                deleteButton.setClickable(false);
                deleteButton.setTextColor(Color.argb(100, 255, 0, 0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called. The screen closes only through the finish calls in
        // saveChangesAndFinish or in the upload callbacks.
        saveChangesAndFinish();
    }

    /**
     * 分类列表有改动时提交到服务器，否则直接关闭
     */
    private void saveChangesAndFinish() {
        if (originalLabels != null && labels != null) {

            // With no labels left the screen closes without uploading, so saveLabels never builds
            // an empty array.
            if(labels.size() == 0){
                finish();
                return;
            }
            // Equal sizes are compared id by id at each position, so a pure reordering such as [A,
            // B] to [B, A] counts as a change. A size difference always uploads.
            if (originalLabels.size() == labels.size()) {
                boolean isSame=true;
                for (int i = 0; i < originalLabels.size(); i++) {
                    for (int j = 0; j < labels.size(); j++) {
                        if (!originalLabels.get(i).getClfcId().equals(labels.get(i).getClfcId())) {
                            isSame=false;
                            break;
                        }
                    }
                }
                if(isSame){
                    finish();
                }else{
                    // saveLabels does not close the screen itself. finish runs from its success or
                    // error callback after the server answers.
                    saveLabels();

                }
            } else {
                saveLabels();
            }
        }


    }

    /**
     * 记录修改情况更新到服务器
     */
    private void saveLabels() {
        RequestParams params = new RequestParams(ApiUrls.updateRecClfcUrl);
        // The JSON array is built by hand. Only clfcNm goes through JSONObject.quote; the other
        // values are placed inside quotes as they are. argeSeqno is the list index, so the
        // uploaded order is the on-screen order numbered from 0.
        String str = "[";
        for (int i = 0; i < labels.size(); i++) {
            str += "{\"clfcNm\":" + JSONObject.quote(labels.get(i).getClfcNm()) + ",\"clfcId\":\"" + labels.get(i).getClfcId()
                    + "\",\"configTypeCd\":\"" + labels.get(i).getConfigTypeCd() + "\",\"argeSeqno\":\"" + i + "\"},";
        }
        // Drops the comma after the last object; for two labels the result is
        // [{..."argeSeqno":"0"},{..."argeSeqno":"1"}].
        String recCllist = str.substring(0, str.length() - 1) + "]";
        params.addParameter("recCllist", recCllist);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String r_code = jsonObject.getString("returnCode");
                    // A non-zero returnCode shows the server's returnMessage. With code 0, the
                    // success toast needs the bean's inRows to equal the number of labels sent.
                    if (!r_code.equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(WorkLabelActivity.this, msg);
                    } else {

                        //返回成功 获取data
                        JSONObject jsonBean = jsonObject.getJSONObject("bean");
                        String inRows = jsonBean.getString("inRows");                                 //操作的行数
                        if (inRows.equals("" + labels.size())) {
                            ToastUtils.show(WorkLabelActivity.this, "修改成功");
                        } else {
                            ToastUtils.show(WorkLabelActivity.this, "修改失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes after any success response, including a body that throws
                // JSONException.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkLabelActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
                // A network failure also closes the screen after the toast.
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });


    }


    /**
     * 添加分类名弹窗
     */
    private void showAddLabelDialog() {
        // Twenty is the cap: with 20 or more labels only a toast appears and no dialog opens.
        if (labels != null && labels.size() >= 20) {
            ToastUtils.show(WorkLabelActivity.this, "分类总数不能超过20个.");
        } else {
            final Dialog dialog = new Dialog(WorkLabelActivity.this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_add_label);
            dialog.show();

            final EditText text = (EditText) dialog.findViewById(R.id.dialog_label_name);
            final ImageView clearView = (ImageView) dialog.findViewById(R.id.dialog_label_clear);
            Button cancelButton = (Button) dialog.findViewById(R.id.dialog_label_cancle);
            final Button sureButton = (Button) dialog.findViewById(R.id.dialog_label_sure);


            // Confirm starts disabled and translucent. afterTextChanged enables it and shows the
            // clear icon only while the text is non-empty.
            sureButton.setEnabled(false);
            sureButton.setTextColor(Color.argb(100, 255, 0, 0));

            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (StringUtils.isNotEmpty(editable.toString())) {
                        clearView.setVisibility(View.VISIBLE);
                        sureButton.setTextColor(Color.RED);
                        sureButton.setEnabled(true);
                    } else {
                        clearView.setVisibility(View.GONE);
                        sureButton.setTextColor(Color.argb(100, 255, 0, 0));
                        sureButton.setEnabled(false);
                    }
                }
            });

            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    text.setText("");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });

            /**
             * 添加按钮
             */
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed input is compared exactly with every existing name. An input
                    // failing isNotEmpty after trimming gets the same toast, even with no labels.
                    if (!StringUtils.isNotEmpty(text.getText().toString().trim())) {
                        ToastUtils.show(WorkLabelActivity.this, "该分类名称已存在,请重新命名!");
                        return;
                    }
                    if (labels != null && labels.size() > 0) {
                        for (int i = 0; i < labels.size(); i++) {
                            if (!StringUtils.isNotEmpty(text.getText().toString().trim())
                                    || labels.get(i).getClfcNm().equals(text.getText().toString().trim())) {
                                ToastUtils.show(WorkLabelActivity.this, "该分类名称已存在,请重新命名!");
                                return;
                            }
                        }
                    }
                    // Only a name that passed both checks reaches addLabel, already trimmed; the
                    // dialog closes before the request starts.
                    dialog.dismiss();
                    addLabel(text.getText().toString().trim());
                }
            });

        }
    }

    /**
     * 添加分类名请求接口
     *
     * @param label 分类名称
     */
    private void addLabel(final String label) {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.addRecClfcUrl);
        params.addParameter("clfcNm", label);
        // The new label's sequence is one past the current count, for example 4 when three labels
        // exist.
        params.addParameter("argeSeqno", labels.size() + 1);    //排序
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // hideLoading runs first inside the try, so the loading indicator goes away
                    // even when the parsing below throws.
                    hideLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String r_code = jsonObject.getString("returnCode");
                    if (!r_code.equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(WorkLabelActivity.this, msg);
                    } else {

                        //返回成功 获取data
                        String jsonData = jsonObject.getString("bean");
                        JSONObject jsonBean = new JSONObject(jsonData);
                        String inRows = jsonBean.getString("inRows");                                 //操作的行数
                        String clfcId = jsonBean.getString("clfcId");                                    //分类ID
                        // Only an inRows of exactly "1" builds the label locally, using the clfcId
                        // returned by the server.
                        if (inRows.equals("1")) {
                            ToastUtils.show(WorkLabelActivity.this, "添加成功!");
                            WorkLabel workLabel = new WorkLabel();
                            workLabel.setClfcNm(label);
                            workLabel.setConfigTypeCd("02");
                            workLabel.setCnnt("0");
                            workLabel.setClfcId(clfcId);
                            // Evaluated left to right as int addition and then string
                            // concatenation, so three labels give "4".
                            workLabel.setArgeSeqno(labels.size() + 1 + "");
                            // The label goes to the top even though its sequence number is the
                            // last one; the next saveLabels renumbers by position and gives it 0.
                            labels.add(0, workLabel);
                            labelAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(WorkLabelActivity.this, "添加失败!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the list is left unchanged.
                ToastUtils.show(WorkLabelActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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

    /**
     * 删除确认对话框
     */
    private void showDeleteConfirm() {
        final Dialog dialog = new Dialog(WorkLabelActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.show();
        TextView contentTV = (TextView) dialog.findViewById(R.id.content_textview);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.sure_button);

        // The version-update dialog layout is reused here with a new message.
        contentTV.setText("点击确定,将删除分类及分类下的所有记录");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedLabels();
            }
        });
    }

    /**
     * 删除所选项请求接口
     */
    private void deleteSelectedLabels() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.deleteRecClfcUrl);
        // Ids are joined with a trailing comma, for example ids 7 and 9 give "7,9,"; an empty
        // selection sends an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedLabels.size(); i++) {
            builder.append(selectedLabels.get(i).getClfcId() + ",");
        }
        params.addParameter("clfcId", builder.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    hideLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String r_code = jsonObject.getString("returnCode");
                    if (!r_code.equals("0")) {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(WorkLabelActivity.this, msg);
                    } else {

                        //返回成功 获取data
                        String jsonData = jsonObject.getString("bean");
                        JSONObject jsonBean = new JSONObject(jsonData);
                        // The delete reply reports its count as sucNum. Labels are removed locally
                        // only when it equals the number of ids sent.
                        String inRows = jsonBean.getString("sucNum");                                 //操作的行数
                        if (inRows.equals("" + selectedLabels.size())) {
                            ToastUtils.show(WorkLabelActivity.this, "分类删除成功!");
                            // Removes entries of labels whose clfcId matches a selected one.
                            for (int i = 0; i < selectedLabels.size(); i++) {
                                for (int j = 0; j < labels.size(); j++) {
                                    if (selectedLabels.get(i).getClfcId().equals(labels.get(j).getClfcId())) {
                                        labels.remove(j);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(WorkLabelActivity.this, "分类删除失败!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after every success response whatever its outcome, so the selection is
                // cleared and the delete button disabled even when the server refused the delete.
                selectedLabels.clear();
                updateDeleteButton();
                labelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the selection and button state stay as they were, so the
                // delete can be retried.
                ToastUtils.show(WorkLabelActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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
