/*
 * Backs an image grid from a list of ImageItem and adds one extra cell after the images until the
 * list holds six. Each cell inflates the work_item_publish layout. Image cells pass thumbnailPath
 * and sourcePath to ImageDisplayer. The trailing cell gets no image set; isAddPosition finds it as
 * the index equal to the list size.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldetor.jingzhunfupin.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    public List<ImageItem> images = new ArrayList<>();

    public ImageGridAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Examples: a null list gives one cell, three images give four cells, and six images give
        // exactly six cells with no extra cell.
        return images == null ? 1 : images.size() == 6 ? 6 : images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With 6 images, positions map directly. Otherwise position p returns image p, and
        // the add cell returns null.
        return images != null && images.size() == 6 ?
                images.get(position) :
                images != null && position >= 0 && position < images.size() ?
                        images.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 判断当前索引是否为最后添加的position
     *
     * @param position
     * @return
     */
    private boolean isAddPosition(int position) {
        int size = images == null ? 0 : images.size();
        return (position == size);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every position and convertView is ignored, so a recycled
        // cell can never keep an earlier image.
        View view = View.inflate(context, R.layout.work_item_publish, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grid_image);

        // 最后的添加位置没有对应的图片
        if (!isAddPosition(position)) {
            ImageItem item = images.get(position);
            ImageDisplayer.getInstance(context).displayImage(imageView,item.thumbnailPath,item.sourcePath);
        }
        return view;
    }

}
