package com.beldetor.jingzhunfupin.com.ds.fupin.picture;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格: 一个文件夹里的图片 (layout per item: id_item_image, id_item_select); 点图片选中或取消,
 * 选中的完整路径在 selectedImages 里。可选张数为 maxCount 减去调用方已有的 existing 张数。
 */
public class ImageAdapter extends BaseAdapter {

    public List<String> selectedImages = new ArrayList<String>();

    private final Context context;
    private final List<String> names;
    private final int itemLayoutId;
    private final String dir;
    private final int maxCount;
    private final List<ImageBean> existing;

    public ImageAdapter(Context context, List<String> names, int itemLayoutId, String dir, int maxCount,
                        List<ImageBean> existing) {
        this.context = context;
        this.names = names;
        this.itemLayoutId = itemLayoutId;
        this.dir = dir;
        this.maxCount = maxCount;
        this.existing = existing;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, itemLayoutId, null);
        }
        final String path = dir + "/" + names.get(position);
        final ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
        final ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
        Glide.with(context).load(path).into(image);
        showState(image, select, selectedImages.contains(path));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.contains(path)) {
                    selectedImages.remove(path);
                } else if (selectedImages.size() + existing.size() >= maxCount) {
                    Toast.makeText(context, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selectedImages.add(path);
                }
                showState(image, select, selectedImages.contains(path));
            }
        });
        return convertView;
    }

    private void showState(ImageView image, ImageView select, boolean selected) {
        select.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        if (selected) {
            image.setColorFilter(Color.parseColor("#77000000"));
        } else {
            image.setColorFilter(null);
        }
    }
}
