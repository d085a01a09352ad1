/*
 * Holds a cdVal and cmnCdValNm pair, set through the only constructor, plus optional text fields
 * data1 to data3, a flag, a detail marker and a list of child Single objects that lets entries
 * nest into a tree.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Single implements Serializable {

	private String cdVal;
	private String cmnCdValNm;
	private String data2;

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	/**
	 * Declared below its accessors, which Java allows anywhere in the class body.
	 */
	private String data3;
	private String data1;

	private String subtypecode;

	/**
	 * Child entries of the same type. The list stays null until setSubtype is called, so walking
	 * the tree needs a null check at each level.
	 */
	private ArrayList<Single> subtype;

	private boolean isDetail;

	private String detail;

	private boolean flag;

	/**
	 * There is no no-argument constructor, so every Single needs both values up front.
	 */
	public Single(String cdVal, String cmnCdValNm) {
		super();
		this.cdVal = cdVal;
		this.cmnCdValNm = cmnCdValNm;
	}

	public ArrayList<Single> getSubtype() {
		return subtype;
	}

	public void setSubtype(ArrayList<Single> subtype) {
		this.subtype = subtype;
	}

	public String getSubtypecode() {
		return subtypecode;
	}

	public void setSubtypecode(String subtypecode) {
		this.subtypecode = subtypecode;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getCdVal() {
		return cdVal;
	}

	public void setCdVal(String cdVal) {
		this.cdVal = cdVal;
	}

	public String getCmnCdValNm() {
		return cmnCdValNm;
	}

	public void setCmnCdValNm(String cmnCdValNm) {
		this.cmnCdValNm = cmnCdValNm;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isDetail() {
		return isDetail;
	}

	/**
	 * Overloads setDetail: a boolean argument sets isDetail and a String sets detail. isDetail()
	 * and getDetail() read them back separately.
	 */
	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
