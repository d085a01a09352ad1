/*
 * Holds returnCode and a count-only nested UseBean, which shadows the package's UseBean inside
 * this class.
 */
package com.beldetor.jingzhunfupin.bean;

public class WorkChengXiaoBean {

	public UseBean bean;

	public class  UseBean{
		public String count;
	}

	public String returnCode;

}
