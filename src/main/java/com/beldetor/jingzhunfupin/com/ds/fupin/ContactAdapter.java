/*
 * Binds a list of SortModel rows to list rows that show the row's pinyin text, plus a letter
 * header on the first row of each letter group. getView uses the first character of a row's sort
 * letter as its section number. It shows the header only when the row's position equals
 * getPositionForSection for that number. In mode 0 a row also shows an avatar and a checkbox whose
 * state comes from checkedIds, and checkbox clicks go to the listener set through
 * setOnItemCheckListener with the row position. setItems swaps the backing list and redraws.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.Sortpinyin.SortModel;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;//运行上下文
    /**
     * Held by reference and read on every getCount, getItem and getView call, so it must be
     * non-null by the time the list asks for rows.
     */
    private List<SortModel> items = null;
    private int mode;//为0时显示勾选框和头像
    private List<String> checkedIds;
    /**
     * May stay null, in which case checkbox clicks are ignored.
     */
    private OnItemCheckListener listener;

    public ContactAdapter(Context context, List<SortModel> items, int mode, List<String> checkedIds) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        // checkedIds is kept only in mode 0. In other modes it stays null and is read only inside the
        // mode 0 branch of getView.
        if (mode == 0) {
            this.checkedIds = checkedIds;
        }

    }

    public void setItems(List<SortModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the position itself, so ids shift whenever items is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local variable shadows the SortModel type name, so calls below such as
        // SortModel.getPinyin() act on this row.
        final SortModel SortModel = items.get(position);
        ViewHolder viewHolder = null;// 定義增益視圖
        //如果當前的增益視圖爲空
        if (convertView == null) {
            //爲增益視圖配置資源
            viewHolder = new ViewHolder();
            // A holder is built only for a freshly inflated view. A recycled view reuses the
            // holder stored in its tag, so the view lookups run once per row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.work_phone_item_adapter, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.imgview);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.sectionView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        // Example: with sort letters A, B, B at positions 0 to 2, both B rows get section 66 and
        // getPositionForSection(66) returns 1. Position 1 shows the B header and position 2 hides
        // it.
        int section = getSectionForPosition(position);
        viewHolder.nameView.setText(SortModel.getPinyin());
        if (position == getPositionForSection(section)) {
            // 当前位置等于该分类首字母的Position
            viewHolder.sectionView.setVisibility(View.VISIBLE);
            viewHolder.sectionView.setText(SortModel.getSortLetter());
        } else {
            // Hiding is needed because a recycled view may still show the header of the row it
            // held before.
            viewHolder.sectionView.setVisibility(View.GONE);
        }
        if (mode == 0) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // An id of "empty" shows the group drawable instead of loading an image for that id.
            if (SortModel.getId().equals("empty")) {
                viewHolder.iconView.setImageResource(R.drawable.group);
            } else ImageLoader.load(viewHolder.iconView, SortModel.getId());
            // The checkbox is checked when checkedIds contains this row's name.
            viewHolder.checkBox.setChecked(checkedIds.contains(this.items.get(position).getName()));
        } else viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.nameView.setText(this.items.get(position).getPinyin());
        // The listener is recreated on each bind and captures this bind's position, so a recycled
        // checkbox reports the row it now shows. The adapter itself does not change checkedIds.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the character code of the first sort letter as stored, without upper-casing; for
     * example "B" gives 66.
     */
    public int getSectionForPosition(int position) {
        return items.get(position).getSortLetter().charAt(0);
    }
    //根据分类的首字母的Char ascii池获取列表中第一次出现該首字母的位置
    public int getPositionForSection(int section) {
        // Scans from the top on each call and compares the upper-cased first character with the
        // section code.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // No match gives -1, which no position equals, so getView hides the header.
        return -1;
    }


    /**
     * Upper-cases the first character of the trimmed pinyin and keeps it only if it is a letter A
     * to Z, otherwise "#". For example " wang" gives "W" and "3号" gives "#". The trimmed text must
     * have at least one character for substring(0, 1).
     */
    private String toSectionLetter(String pinyin) {
        String sectionTag = pinyin.trim().substring(0, 1).toUpperCase();
        return sectionTag.matches("[A-Z]") ? sectionTag : "#";
    }


    static final class ViewHolder {
        ImageView iconView;
        CheckBox checkBox;
        TextView nameView;
        TextView sectionView;
    }


    public Object[] getSections() {
        return null;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked checkbox and the position of the row it was bound to.
     */
    public interface OnItemCheckListener {
        void onItemChecked(View v, int position);
    }

}
