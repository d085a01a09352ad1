package com.beldetor.jingzhunfupin.com.ds.fupin.Sortpinyin;

/**
 * 按拼音首字母分组的一行: id, 名称, 显示文字 (pinyin) 和分组字母
 */
public class SortModel {

    private String id;
    private String name;
    private String pinyin;
    private String sortLetter;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPinyin() { return pinyin; }

    public void setPinyin(String pinyin) { this.pinyin = pinyin; }

    public String getSortLetter() { return sortLetter; }

    public void setSortLetter(String sortLetter) { this.sortLetter = sortLetter; }
}
