package com.beldetor.jingzhunfupin.bean;

/**
 * 帮扶相关 人员列表下标
 */
public class HelpPoorSelcetBean {
	/**
	 * Every field is static, so values are shared process-wide. lastType starts at 0, the 帮扶对象
	 * case, and isOk starts false.
	 */
	public static boolean isOk;
	public static int lastType; // 0 帮扶对象，1第一书记，2驻村队员，3驻村工作组
	// 帮扶对象信息
	public static String resault; // 帮扶成效
	public static String address; // 驻村工作地点
	// 第一书记信息
	public static String name; // 第一书记姓名
	public static String sex; // 性别
	public static String addressID; // 详细地址
	public static String phoneNumber; //联系方式
	public static String wenhuaId;  // 文化
}
