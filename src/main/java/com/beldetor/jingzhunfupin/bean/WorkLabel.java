/*
 * Holds one classification record as nine String fields, each with a getter and setter and no
 * logic. It is Serializable and has only the implicit no-argument constructor, so every field
 * starts null.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

public class WorkLabel implements Serializable {

	private String clfcId;
	private String clfcNm;
	private String ownerId;
	private String configTypeCd;
	/**
	 * Kept as text, so comparing two values as Strings puts "10" before "9" unless they are parsed
	 * first.
	 */
	private String argeSeqno;
	/**
	 * Kept independent of clfcId, and nothing here checks that the two differ or relate.
	 */
	private String suprClfcId;
	private String catgLvlCd;
	private String nwsclmId;
	private String cnnt;

	public String getClfcId() {
		return clfcId;
	}

	public void setClfcId(String clfcId) {
		this.clfcId = clfcId;
	}

	public String getClfcNm() {
		return clfcNm;
	}

	public void setClfcNm(String clfcNm) {
		this.clfcNm = clfcNm;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getConfigTypeCd() {
		return configTypeCd;
	}

	public void setConfigTypeCd(String configTypeCd) {
		this.configTypeCd = configTypeCd;
	}

	public String getArgeSeqno() {
		return argeSeqno;
	}

	public void setArgeSeqno(String argeSeqno) {
		this.argeSeqno = argeSeqno;
	}

	public String getSuprClfcId() {
		return suprClfcId;
	}

	public void setSuprClfcId(String suprClfcId) {
		this.suprClfcId = suprClfcId;
	}

	public String getCatgLvlCd() {
		return catgLvlCd;
	}

	public void setCatgLvlCd(String catgLvlCd) {
		this.catgLvlCd = catgLvlCd;
	}

	public String getNwsclmId() {
		return nwsclmId;
	}

	public void setNwsclmId(String nwsclmId) {
		this.nwsclmId = nwsclmId;
	}

	public String getCnnt() {
		return cnnt;
	}

	public void setCnnt(String cnnt) {
		this.cnnt = cnnt;
	}

}
