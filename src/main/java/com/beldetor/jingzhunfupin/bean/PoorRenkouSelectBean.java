package com.beldetor.jingzhunfupin.bean;

/**
 * Every field is static, so only one process-wide selection exists, and each write replaces the
 * last.
 */
public class PoorRenkouSelectBean {
    /**
     * 名字
     */
    public static String renkouName;
    /**
     * 手机号
     */
    public static String phoneNumber;
    /**
     * 类型
     * -1 未选择
     * 1负责人
     * 0责任人
     */
    public static int type;

    /**
     * 结果
     */
    public static String resault;

    /**
     * 地址
     */
    public static String address;
    /**
     * 是否是保存数据
     * isOk=false 不保存退出
     * isOk=true 保存退出
     */
    public static boolean isOk;
}
