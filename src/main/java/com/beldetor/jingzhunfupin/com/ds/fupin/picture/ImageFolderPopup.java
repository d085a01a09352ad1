package com.beldetor.jingzhunfupin.com.ds.fupin.picture;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 相册文件夹列表弹窗 (layout list_dir): 点一个文件夹回调 OnDirSelectedListener
 */
public class ImageFolderPopup extends PopupWindow {

    public interface OnDirSelectedListener {
        void onDirSelected(ImageFolder folder);
    }

    private OnDirSelectedListener listener;

    public ImageFolderPopup(int width, int height, final List<ImageFolder> folders, View contentView) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.list_dir_item, null);
                }
                ImageFolder folder = folders.get(position);
                ((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(folder.getName());
                ((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(folder.getCount() + "张");
                Glide.with(parent.getContext()).load(folder.getFirstImagePath())
                        .into((ImageView) convertView.findViewById(R.id.id_dir_item_image));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDirSelected(folders.get(position));
                }
            }
        });
    }

    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }
}
