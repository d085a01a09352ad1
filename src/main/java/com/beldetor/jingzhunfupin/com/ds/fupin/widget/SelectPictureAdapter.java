/*
 * Binds a grid of image files under one folder and lets the user toggle each one, keeping a
 * running count capped at maxCount. Selection lives in two static lists shared by every instance:
 * selectedPaths holds full paths in pick order and selectedImages holds ImageBean entries, so
 * state outlives a single adapter. Each bindView resets the cell, sets a click listener that
 * updates both lists and the count together, then redraws the tick and dark tint if the path is
 * already selected.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.CommonAdapter;
import com.beldetor.jingzhunfupin.com.ds.fupin.picture.ViewHolder;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * select picture component class
 *
 */
public class SelectPictureAdapter extends CommonAdapter<String> {

    /**
     * Holds full paths of the form basePath + "/" + name; the constructor does not clear it, so
     * entries carry over between adapters.
     */
    public static List<String> selectedPaths = new LinkedList<String>(); // 被选中图片的路径集合

    public static List<ImageBean> selectedImages = new ArrayList<>();

    private String basePath; // 图片的路径，传下来

    private Context context;

    /**
     * Starts from the size of the list passed in, so preselected images count toward maxCount.
     */
    private int selectedCount; // 已选择数量

    private int maxCount; // 能选择的最大数量

    public SelectPictureAdapter(Context context, List<String> datas, int itemLayoutId, String path, int maxCount, List<ImageBean> selectedImages) {
        super(context, datas, itemLayoutId);
        this.basePath = path;
        this.context = context;
        this.selectedCount = selectedImages.size();
        // The caller's list object itself becomes the shared static list, so later toggles change
        // that same list.
        SelectPictureAdapter.selectedImages = selectedImages;
        this.maxCount = maxCount;
    }

    @Override
    public void bindView(ViewHolder holder, final String imgName) {
        // Placeholder, unticked icon and, below, the colour filter are reset first so a reused
        // cell does not keep another image's look; the real state is reapplied at the end.
        holder.setImageResource2(R.id.id_item_image, R.drawable.pictures_no);
        holder.setImageResource2(R.id.id_item_select, R.drawable.picture_unselected);
        holder.loadImage(R.id.id_item_image, basePath + "/" + imgName);
        final ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
        final ImageView selectBtn = (ImageView) holder.getView(R.id.id_item_select);

        imageView.setColorFilter(null);
        // 设置图片点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPaths.contains(basePath + "/" + imgName)) {
                    // 移除
                    selectedCount--;
                    ImageBean imageBean = new ImageBean();
                    imageBean.setNativepath(basePath + "/" + imgName);
                    for (int i = 0; i < selectedImages.size(); i++) {
                        // An entry is dropped when the full path ends with its stored native path.
                        if ((basePath + "/" + imgName).endsWith(selectedImages.get(i).getNativepath())) {
                            selectedImages.remove(i);
                        }
                    }
                    selectedPaths.remove(basePath + "/" + imgName);
                    selectBtn.setImageResource(R.drawable.picture_unselected);
                    imageView.setColorFilter(null);
                } else {
                    // With maxCount 9 and 9 already picked, 10 > 9 shows the limit toast and
                    // returns before either list changes.
                    if (selectedCount + 1 > maxCount) {
                        ToastUtils.showToast(context, "照片数量不可大于" + maxCount + "张");
                        return;
                    }
                    selectedCount++;
                    ImageBean imageBean = new ImageBean();
                    imageBean.setNativepath(basePath + "/" + imgName);
                    selectedImages.add(imageBean);


                    selectedPaths.remove(basePath + "/" + imgName);
                    // The path goes at the tail, so selectedPaths keeps the order of picking.
                    selectedPaths.add(basePath + "/" + imgName);
                    selectBtn.setImageResource(R.drawable.pictures_selected);
                    // #77000000 is a semi-transparent black overlay that marks the cell as
                    // selected.
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                }

                if (selectedCount <= maxCount)
                    ToastUtils.showToast(context, "已选择" + selectedCount + "张图片");
            }
        });

        // Reapplies the selected look for paths picked earlier, for example after scrolling or in
        // a previous adapter.
        if (selectedPaths.contains(basePath + "/" + imgName)) {
            selectBtn.setImageResource(R.drawable.pictures_selected);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }
}
