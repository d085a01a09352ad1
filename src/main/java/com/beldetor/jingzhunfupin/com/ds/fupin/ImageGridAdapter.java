/*
 * Backs a grid of picked images that ends with an add cell until the list reaches maxCount.
 * getCount returns size + 1 below the limit, exactly maxCount at the limit, and 1 for a null list.
 * isAddButton marks the cell at index size, and getItem returns null for that cell. With maxCount
 * 6, three images give four cells with the add cell at index 3, while six images give six cells
 * and no add cell. getView builds each cell from scratch and picks remote or local loading by
 * Constants.DEFAULT_TYPE.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, so the adapter and the caller share one list
     * and counts follow the caller's changes on the next redraw.
     */
    public List<ImageBean> images = new ArrayList<ImageBean>();
    private Context context;
    private int maxCount;

    public ImageGridAdapter(Context context, List<ImageBean> images) {
        this.context = context;
        this.images = images;
        // Default limit of 6 when no maxCount is given.
        this.maxCount = 6;
    }

    public ImageGridAdapter(Context context, List<ImageBean> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCount() {
        if (images == null) {
            return 1;
        } else {
            // Only exact equality drops the add cell; a list longer than maxCount still gets size
            // + 1 cells.
            if (images.size() == maxCount) {
                return maxCount;
            } else {
                return images.size() + 1;
            }

        }
    }

    public Object getItem(int position) {
        if (images != null && images.size() == maxCount) {
            return images.get(position);
        } else if (images != null && position >= 0 && position < images.size()) {
            return images.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call; the SuppressLint
        // annotation silences the lint check for that.
        View localView = View.inflate(context, R.layout.work_item_publish, null);
        ImageView view = (ImageView) localView.findViewById(R.id.item_grid_image);
        if (isAddButton(position)) {
            view.setImageResource(R.drawable.add);
            view.setBackgroundResource(R.color.white);
        } else {
            String path = images.get(position).getNativepath();
            // When DEFAULT_TYPE is "9", the path is loaded through Glide after
            // ApiUrls.fileBaseUrl. Otherwise it is decoded from the local path at 80 by 80.
            if (Constants.DEFAULT_TYPE.equals("9")) {
                Glide.with(context).load(ApiUrls.fileBaseUrl + path).into(view);
            } else {
                view.setImageBitmap(CommonUtils.decodeBitmap(path, 80, 80));
            }

        }
        return localView;
    }

    /**
     * When the list is full, positions run from 0 to size - 1, so no cell matches.
     */
    private boolean isAddButton(int position) {
        int size = images == null ? 0 : images.size();
        return position == size;
    }

}
