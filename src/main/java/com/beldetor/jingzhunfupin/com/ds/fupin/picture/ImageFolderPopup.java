package com.beldetor.jingzhunfupin.com.ds.fupin.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldetor.jingzhunfupin.R;

import java.util.List;

/**
 * 文件夹选择弹窗: lists the scanned folders in the given list_dir view; a tap reports the folder.
 */
public class ImageFolderPopup extends PopupWindow {

    public interface OnDirSelectedListener {
        void onDirSelected(ImageFolder folder);
    }

    private OnDirSelectedListener listener;

    public ImageFolderPopup(int width, int height, final List<ImageFolder> folders, View contentView) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new CommonAdapter<ImageFolder>(contentView.getContext(), folders, R.layout.list_dir_item) {
            @Override
            public void bindView(ViewHolder holder, ImageFolder folder) {
                holder.setText(R.id.id_dir_item_name, folder.getName());
                holder.setText(R.id.id_dir_item_count, folder.getCount() + "张");
                holder.loadImage(R.id.id_dir_item_image, folder.getFirstImagePath());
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
