package com.beldetor.jingzhunfupin.bean;

/**
 * Every field is static, so the whole process shares one selection, and each write replaces the
 * last.
 */
public class PoorHuSelectBean {
    /**
     * 名字
     */
    public static String huName;
    /**
     * 选择结果
     * -1    未选择
     * 1   选择脱贫原因
     * 0   选择脱贫项目
     */
    public static int type;
    /**
     * 搜索结果
     */
    public static String result;

    /**
     * 贫困户的id
     */
    public static String poorCaseId;
    /**
     * 地址
     */
    public static String address;
    /**
     * 是否保存数据
     * isOk=false  退出未保存数据
     * isOk=true   保存数据
     */
    public static boolean isOk;
}
