package com.beldetor.jingzhunfupin.com.ds.fupin.Sortpinyin;

import java.util.Comparator;

/**
 * 按分组字母 A–Z 排序, "#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetter());
        boolean other2 = "#".equals(o2.getSortLetter());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetter().compareTo(o2.getSortLetter());
    }
}
