/*
 * Shows WorkLabel rows with a name, a count and a checkbox, plus a rename icon on editable rows,
 * and supports drag reordering and server-side renaming. Checked rows are collected in
 * checkedLabels, and every change to that selection is broadcast under the "updateDeleteButton"
 * action with the list as the "data" extra. Reordering works on a separate orderedLabels copy: the
 * caller runs copyLabelsToOrdered, then moveItem for each step, then applyOrderedLabels. Meanwhile
 * setDragPosition, setDropped, setAnimationDirection and setDragOffset control how getView hides
 * the dragged row and shifts its neighbours. Renaming changes the label locally, posts the whole
 * list with each row's index as its order, and puts the old name back if the server rejects the
 * change.
 */
package com.beldetor.jingzhunfupin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.WorkLabel;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LabelAdapter extends BaseAdapter {
    private Context context;
    private List<WorkLabel> labels;
    /**
     * Holds the selected labels, matched to rows by clfcId. Any call to this adapter's
     * notifyDataSetChanged empties it.
     */
    private ArrayList<WorkLabel> checkedLabels = new ArrayList<>();
    /**
     * -1 means no drag is in progress, because no row position equals -1.
     */
    private int dragPosition = -1;
    private boolean animated = true;
    private boolean dropped = false;
    private ArrayList<WorkLabel> orderedLabels = new ArrayList<>();
    private boolean sortEnabled = true;

    /**
     * A value of 1 shifts rows below dragPosition up by dragOffset, 0 shifts rows above it down by
     * dragOffset, and -1 shifts nothing.
     */
    private int animationDirection = -1;
    private int dragOffset;
    private int itemHeight = -1;
    /**
     * Overwritten by every getView call, so it refers to the right label only while that call
     * runs. The listeners use labels.get(position) instead.
     */
    private WorkLabel currentLabel;
    private LoadingDialog loadingDialog;
    /**
     * Holds the label changed by the last save together with its previous name, so that
     * restoreRenamedLabel can undo the rename. It is null when no rename is waiting to be undone.
     */
    private WorkLabel renamedLabel;
    private String renamedLabelOldName;

    public LabelAdapter(Context context,List<WorkLabel> labels) {
        this.context = context;
        this.labels = labels;
    }

    public void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout defaults, unchecked and fully visible. The code below relies on that.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_label_manager, null);

        currentLabel = labels.get(position);

        final TextView titleTextView = (TextView) view.findViewById(R.id.item_label_title);
        titleTextView.setText(labels.get(position).getClfcNm());

        TextView countTextView = (TextView) view.findViewById(R.id.item_label_number);
        countTextView.setText(labels.get(position).getCnnt());
        final ImageView editImageView = (ImageView) view.findViewById(R.id.item_label_edit);

        // Rows whose configTypeCd is "02" get a dark title and the edit icon. All other rows get a
        // grey title and no way to rename.
        if (labels.get(position).getConfigTypeCd().equals("02")) {
            titleTextView.setTextColor(Color.parseColor("#222222"));
            editImageView.setVisibility(View.VISIBLE);
        } else {
            editImageView.setVisibility(View.GONE);
            titleTextView.setTextColor(Color.parseColor("#9b9b9b"));
        }

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(position);
            }
        });

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_label_checkbox);
        // Rows are matched to the selection by clfcId, and unchecking removes the selected entry
        // with the same clfcId.
        if (checkedLabels != null && checkedLabels.size() > 0) {
            // The checkbox is only ever set to true here. An unselected row stays unchecked
            // because the view was just inflated.
            for (int i = 0; i < checkedLabels.size(); i++) {
                if (currentLabel.getClfcId().equals(checkedLabels.get(i).getClfcId())) {
                    checkBox.setChecked(true);
                }
            }
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // A check appends this row's label. An uncheck removes the first selected
                    // entry that has the same clfcId.
                    checkedLabels.add(labels.get(position));
                } else {
                    if (checkedLabels != null && checkedLabels.size() > 0) {
                        for (int i = 0; i < checkedLabels.size(); i++) {
                            if (checkedLabels.get(i).getClfcId().equals(labels.get(position).getClfcId())) {
                                checkedLabels.remove(i);
                                break;
                            }
                        }
                    }
                }

                // Every click, whether it checks or unchecks, broadcasts the whole current
                // selection rather than a single change.
                Intent intent = new Intent();
                intent.setAction("updateDeleteButton");
                intent.putExtra("data", checkedLabels);
                context.sendBroadcast(intent);
            }
        });

        if (animated) {
            // Until the drop, the dragged row keeps its slot but its background is cleared and its
            // content, image and title are hidden, which leaves a visible gap.
            if( position == dragPosition && !dropped){
                view.findViewById(R.id.drag_item_layout).setBackgroundColor(Color.TRANSPARENT);
                view.findViewById(R.id.item_ll_content).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.drag_item_image).setVisibility(View.INVISIBLE);
                titleTextView.setVisibility(View.INVISIBLE);
            }

            // For example, with dragPosition 2 and direction 1, rows 3, 4 and onward slide up by
            // dragOffset pixels. With direction 0, rows 0 and 1 slide down instead.
            if (this.animationDirection != -1) {
                if( this.animationDirection == 1){
                    if( position > dragPosition){
                        Animation animation = createShiftAnimation(0, -dragOffset);
                        view.startAnimation(animation);
                    }
                }else if( this.animationDirection == 0){
                    if( position < dragPosition){
                        Animation animation = createShiftAnimation(0, dragOffset);
                        view.startAnimation(animation);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        checkedLabels.clear();
        Intent intent = new Intent();
        intent.setAction("updateDeleteButton");
        intent.putExtra("data", checkedLabels);
        context.sendBroadcast(intent);
    }

    /**
     * Inserts the dragged label at its target first and then removes the original, whose index has
     * moved by one if the insert landed before it. With [a,b,c,d], moveItem(0,2) gives [a,b,c,a,d]
     * and then [b,c,a,d], while moveItem(3,1) gives [a,d,b,c,d] and then [a,d,b,c].
     * copyLabelsToOrdered must run first, or the indexes do not exist.
     */
    public void moveItem(int rawPositionA, int rawPositionB) {
        Object draggedItem = this.getOrderedItem(rawPositionA);

        if (rawPositionA < rawPositionB) {
            // Our drag item is above the item to swap positions with
            this.orderedLabels.add(rawPositionB + 1, (WorkLabel) draggedItem);
            // Remove dragPosition
            this.orderedLabels.remove(rawPositionA);
        } else {
            // Our drag item is below the item to swap positions with
            this.orderedLabels.add(rawPositionB, (WorkLabel) draggedItem);
            // Remove dragPosition
            this.orderedLabels.remove(rawPositionA + 1);
        }
        animated = true;
    }

    public Object getOrderedItem(int index) {
        return orderedLabels.get(index);
    }

    @Override
    public int getCount() {
        // The count, the items and getView all read labels, not orderedLabels, so a reorder only
        // appears after applyOrderedLabels.
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void replaceItem(int index, Object btnObj) {
        // Writes straight into labels, bypassing orderedLabels.
        labels.remove(index);
        labels.add(index, (WorkLabel) btnObj);
    }

    public void copyLabelsToOrdered() {
        orderedLabels.clear();
        for (WorkLabel o : labels) {
            orderedLabels.add(o);
        }
    }

    public void applyOrderedLabels() {
        // Refills the very list object given to the constructor, so the caller's list takes on the
        // new order as well.
        labels.clear();
        for (WorkLabel o : orderedLabels) {
            labels.add(o);
        }
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setAnimationDirection(int animationDirection) {
        this.animationDirection = animationDirection;
    }

    public void setDragOffset(int dragOffset) {
        this.dragOffset = dragOffset;
    }


    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    private Animation createShiftAnimation(int startOffsetX, int startOffsetY){
        // The view moves from its laid-out place by startOffsetX and startOffsetY pixels over 100
        // ms, and fillAfter keeps it at the end point.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, startOffsetX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, startOffsetY);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /***
     * 弹出对话框，重命名
     */
    private void showRenameDialog(final int position) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_add_label);
        dialog.show();

        final EditText nameEditText = (EditText) dialog.findViewById(R.id.dialog_label_name);
        nameEditText.setText(labels.get(position).getClfcNm());
        final Button saveButton = (Button) dialog.findViewById(R.id.dialog_label_sure);
        saveButton.setText("保存");
        // Save starts disabled with faded red text. The watcher below enables it only while the
        // text is non-empty and differs from the current name.
        saveButton.setEnabled(false);

        saveButton.setTextColor(Color.argb(100, 255, 0, 0));

        final ImageView clearImageView = (ImageView) dialog.findViewById(R.id.dialog_label_clear);
        clearImageView.setVisibility(View.VISIBLE);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearImageView.setVisibility(View.VISIBLE);
                    // This comparison uses the untrimmed text, so " A" counts as a change from
                    // "A".
                    if (s.toString().equals(labels.get(position).getClfcNm())) {
                        saveButton.setEnabled(false);
                        saveButton.setTextColor(Color.argb(100, 255, 0, 0));
                    } else {
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(Color.RED);
                    }
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(Color.argb(100, 255, 0, 0));
                    clearImageView.setVisibility(View.GONE);
                }
            }
        });

        // 清空文本框内容
        clearImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEditText.setText("");
            }
        });

        ((Button) dialog.findViewById(R.id.dialog_label_cancle)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The soft keyboard is hidden from the field's window before the dialog closes.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // 确定按钮点击事件，修改分类名称
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (labels != null && labels.size() > 0) {
                    for (int i = 0; i < labels.size(); i++) {
                        // Every existing name, including this row's own, is compared with the
                        // trimmed input. A match shows a toast and returns, leaving the dialog
                        // open and nothing changed.
                        if (labels.get(i).getClfcNm().equals(nameEditText.getText().toString().trim())) {
                            ToastUtils.show(context, "该分类名称已存在,请重新命名!");
                            return;
                        }
                    }
                    // The local list is renamed before the request; the old name is put back if
                    // the request fails.
                    renamedLabel = labels.get(position);
                    renamedLabelOldName = renamedLabel.getClfcNm();
                    // The untrimmed text is what gets stored and sent.
                    labels.get(position).setClfcNm(nameEditText.getText().toString());
                }
                // The dialog closes before the request, so the outcome is reported only through
                // toasts.
                dialog.dismiss();
                updateLabelNames();
            }
        });
    }

    //修改分类名称
    private void updateLabelNames() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.updateRecClfcUrl);

        // Builds the JSON array text by hand: each label becomes an object with clfcNm, clfcId,
        // configTypeCd and argeSeqno, and the trailing comma is then cut off. With two labels the
        // result is [{…,"argeSeqno":"0"},{…,"argeSeqno":"1"}].
        String result = "[";
        for (int i = 0; i < labels.size(); i++) {
            // JSONObject.quote escapes the values. String.valueOf turns a null field into the
            // quoted text "null".
            String recClf = "{\"clfcNm\":" + JSONObject.quote(String.valueOf(labels.get(i).getClfcNm()))
                    + ",\"clfcId\":" + JSONObject.quote(String.valueOf(labels.get(i).getClfcId()))
                    + ",\"configTypeCd\":" + JSONObject.quote(String.valueOf(labels.get(i).getConfigTypeCd()))
                    + ",\"argeSeqno\":\"" + i + "\"},";
            result = result + recClf;
        }
        result = result.substring(0, result.length() - 1) + "]";
        params.addParameter("recCllist", result);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network failure undoes the local rename before the loading dialog is hidden.
                ToastUtils.show(context, "网络异常请稍后重试...");
                restoreRenamedLabel();
                Logger.log("失败原因:" + arg0.getMessage());
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                JSONObject json;
                try {
                    json = new JSONObject(arg0);
                    // Any returnCode other than "0" shows the server's returnMessage and undoes
                    // the rename.
                    String returnCode = json.getString("returnCode");
                    if (!returnCode.equals("0")) {
                        String returnMessage = json.getString("returnMessage");
                        ToastUtils.show(context, returnMessage);
                        restoreRenamedLabel();
                    } else {
                        JSONObject bean = json.getJSONObject("bean");
                        String inRows = bean.getString("inRows");
                        // Success also requires bean.inRows to equal the label count as text. For
                        // example, 5 labels need "5". A JSONException only prints its trace, and
                        // the local rename stays in place.
                        if (inRows.equals("" + labels.size())) {
                            ToastUtils.show(context, "修改成功");
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.show(context, "修改失败");
                            restoreRenamedLabel();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });

    }

    private void restoreRenamedLabel() {
        if (renamedLabel != null) {
            // Clearing renamedLabel makes a repeated call do nothing.
            renamedLabel.setClfcNm(renamedLabelOldName);
            renamedLabel = null;
            super.notifyDataSetChanged();
        }
    }

    // 加载loading
    public void showLoading() {
        try {
            // The dialog is created on first use and reused while it exists. Any exception from
            // creating or showing it is printed and otherwise ignored.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, "加载中...");
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏loading
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The dialog is dropped after dismissal, so the next showLoading builds a new one.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
