/*
 * Holds a regnNm and regnCode pair with accessors, and unlike most of its sibling beans it is not
 * Serializable.
 */
package com.beldetor.jingzhunfupin.bean;

public class StreetBean {
	private String regnNm;
	private String regnCode;


	public String getRegnNm() {
		return regnNm;
	}

	public void setRegnNm(String regnNm) {
		this.regnNm = regnNm;
	}

	public String getRegnCode() {
		return regnCode;
	}

	public void setRegnCode(String regnCode) {
		this.regnCode = regnCode;
	}
}
