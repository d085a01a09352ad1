/*
 * Carries one project-progress record as plain String fields plus a list of ProjectImage entries,
 * with a getter and setter per field and no other logic. Every value is kept as text, including
 * counts, percentages and amounts, so callers must parse and validate it before doing arithmetic.
 * It implements Serializable, so when picList is non-empty its ProjectImage elements must be
 * serializable too for an instance to be written out.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectProgress implements Serializable {
	private String infoId;
	private String projId;
	private String projNm;
	private String acctNm;
	private String projStsCd;
	/**
	 * Held as a String, and nothing here checks that it is numeric or within any range.
	 */
	private String projPrgssPcnt;
	private String isSyn;
	private String projDsbrsAmt;
	private String stndbkId;
	private String crtTime;// 建项时间
	private String sdPrsnId;
	/**
	 * A separate String count, and nothing here keeps it in step with the size of picList.
	 */
	private String picCount;
	private String thisPrFiWorkDesc;
	private String projtSubtitle;
	/**
	 * Stays null until setPicList is called, and getPicList then returns null.
	 */
	private ArrayList<ProjectImage>picList;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getProjtSubtitle() {
		return projtSubtitle;
	}

	public void setProjtSubtitle(String projtSubtitle) {
		this.projtSubtitle = projtSubtitle;
	}

	public ArrayList<ProjectImage> getPicList() {
		return picList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show through
	 * getPicList.
	 */
	public void setPicList(ArrayList<ProjectImage> picList) {
		this.picList = picList;
	}



	public String getThisPrFiWorkDesc() {
		return thisPrFiWorkDesc;
	}

	public void setThisPrFiWorkDesc(String thisPrFiWorkDesc) {
		this.thisPrFiWorkDesc = thisPrFiWorkDesc;
	}



	public String getAcctNm() {
		return acctNm;
	}

	public void setAcctNm(String acctNm) {
		this.acctNm = acctNm;
	}

	public String getProjStsCd() {
		return projStsCd;
	}

	public void setProjStsCd(String projStsCd) {
		this.projStsCd = projStsCd;
	}

	public String getProjPrgssPcnt() {
		return projPrgssPcnt;
	}

	public void setProjPrgssPcnt(String projPrgssPcnt) {
		this.projPrgssPcnt = projPrgssPcnt;
	}

	public String getIsSyn() {
		return isSyn;
	}

	public void setIsSyn(String isSyn) {
		this.isSyn = isSyn;
	}

	public String getProjDsbrsAmt() {
		return projDsbrsAmt;
	}

	public void setProjDsbrsAmt(String projDsbrsAmt) {
		this.projDsbrsAmt = projDsbrsAmt;
	}

	public String getStndbkId() {
		return stndbkId;
	}

	public void setStndbkId(String stndbkId) {
		this.stndbkId = stndbkId;
	}

	public String getProjId() {
		return projId;
	}

	public void setProjId(String projId) {
		this.projId = projId;
	}

	public String getProjNm() {
		return projNm;
	}

	public void setProjNm(String projNm) {
		this.projNm = projNm;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}

	public String getSdPrsnId() {
		return sdPrsnId;
	}

	public void setSdPrsnId(String sdPrsnId) {
		this.sdPrsnId = sdPrsnId;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

}
