/*
 * Holds one project record that the server returns in its projList array. Gson fills it, and it is
 * passed between screens as a Serializable intent extra. Gson fills each field from the JSON key
 * with the same name, so renaming a field changes which key it reads; a key that is absent leaves
 * the field null. Every scalar value, including targets and totals, is kept as a String exactly as
 * received. The two lists hold nested target entries and department entries. The accessors only
 * store and return references and do no checking.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import java.io.Serializable;
import java.util.ArrayList;

public class TenProjectChildBean implements Serializable{
	private String tenprojectName;
	private String projectName;
	private String projectId;
	/**
	 * The cnty, city and prov code/name pairs are set independently, so nothing here keeps a code
	 * consistent with its name.
	 */
	private String cntyCode;
	private String cntyName;
	private String cityCode;
	private String cityName;
	private String provCode;
	private String provName;
	private String tenprojectCode;
	private String projStsCd;
	
	private String crtAppSysId;
	private String crtUserId;
	private String evolveEditAuth;
	/**
	 * Stored as text, so any arithmetic on it needs parsing by the caller.
	 */
	private String totalTarget;
	private String crtTime;

	private String unit;
	private String unitName;
	private String target;
	/**
	 * Gson builds these elements as company instances; the list is null when the JSON has no
	 * dutyDeptList key.
	 */
	private ArrayList<company> dutyDeptList;
	private ArrayList<Target> targetList;

	public String getTotalTarget() {
		return totalTarget;
	}

	public void setTotalTarget(String totalTarget) {
		this.totalTarget = totalTarget;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it modifies this bean.
	 */
	public ArrayList<company> getDutyDeptList() {
		return dutyDeptList;
	}

	public void setDutyDeptList(ArrayList<company> dutyDeptList) {
		this.dutyDeptList = dutyDeptList;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getProjStsCd() {
		return projStsCd;
	}

	public void setProjStsCd(String projStsCd) {
		this.projStsCd = projStsCd;
	}

	public String getCrtUserId() {
		return crtUserId;
	}

	public void setCrtUserId(String crtUserId) {
		this.crtUserId = crtUserId;
	}

	public String getCntyName() {
		return cntyName;
	}

	public void setCntyName(String cntyName) {
		this.cntyName = cntyName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCntyCode() {
		return cntyCode;
	}

	public void setCntyCode(String cntyCode) {
		this.cntyCode = cntyCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTenprojectName() {
		return tenprojectName;
	}

	public void setTenprojectName(String tenprojectName) {
		this.tenprojectName = tenprojectName;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTenprojectCode() {
		return tenprojectCode;
	}

	public void setTenprojectCode(String tenprojectCode) {
		this.tenprojectCode = tenprojectCode;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCrtAppSysId() {
		return crtAppSysId;
	}

	public void setCrtAppSysId(String crtAppSysId) {
		this.crtAppSysId = crtAppSysId;
	}

	public String getEvolveEditAuth() {
		return evolveEditAuth;
	}

	public void setEvolveEditAuth(String evolveEditAuth) {
		this.evolveEditAuth = evolveEditAuth;
	}

	public ArrayList<Target> getTargetList() {
		return targetList;
	}

	public void setTargetList(ArrayList<Target> targetList) {
		this.targetList = targetList;
	}

	/**
	 * One target entry, made of a target value, the year it belongs to and the finished value, all
	 * as strings. As a non-static inner class, each instance is tied to an enclosing
	 * TenProjectChildBean instance.
	 */
	public class Target implements Serializable{
		private String target;
		private String year;
		private String finished;

		public String getFinished() {
			return finished;
		}

		public void setFinished(String finished) {
			this.finished = finished;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}
	}

	/**
	 * One responsible department, identified by its dutydeptId and shown by its dutydeptName.
	 */
	public class company implements Serializable{
		private String dutydeptName;
		private String dutydeptId;

		public String getDutydeptName() {
			return dutydeptName;
		}

		public void setDutydeptName(String dutydeptName) {
			this.dutydeptName = dutydeptName;
		}

		public String getDutydeptId() {
			return dutydeptId;
		}

		public void setDutydeptId(String dutydeptId) {
			this.dutydeptId = dutydeptId;
		}
	}
}
