package com.beldetor.jingzhunfupin.utils;

/**
 * 贫困户查询的选项表. 选项的代码是下标加 1001 (同 HelpPoorSearchActivity 的取法)
 */
public class PickerOptions {

    /** 致贫原因 */
    public static final String[] reasons = {"因病", "因残", "因学", "因灾", "缺土地", "缺水", "缺技术", "缺劳力",
            "缺资金", "交通条件落后", "自身发展动力不足", "其他"};

    /** 文化程度 */
    public static final String[] educationLevels = {"文盲或半文盲", "小学", "初中", "高中", "大专及以上"};

    /** 隶属关系 */
    public static final String[] regionTypes = {"中央", "省", "市", "县", "乡"};

    /** 致贫原因代码 (1001 起) 的名称; 不认识的代码为 "" */
    public static String getReasonName(String code) {
        try {
            int index = Integer.parseInt(code) - 1001;
            return index >= 0 && index < reasons.length ? reasons[index] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
