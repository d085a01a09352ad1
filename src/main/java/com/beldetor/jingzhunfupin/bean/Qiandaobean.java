/*
 * Maps a response envelope made of busiCode, opId, returnCode and returnMessage, one optional Bean
 * object and a list of Beans rows, each exposed only through plain getters and setters. Bean and
 * Beans are inner classes, not static nested ones, so each instance holds a hidden reference to an
 * enclosing Qiandaobean and must be created in code as outer.new Bean(). Serializing a Bean or
 * Beans therefore also writes out its enclosing Qiandaobean.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 签到返回数据解析
public class Qiandaobean implements Serializable {
	private String busiCode;
	private String opId;
	private String returnCode;
	/**
	 * Stays null until set, so callers must check it before reading total or downLoadIp.
	 */
	private Bean bean;
	private String returnMessage;
	/**
	 * Stays null, not empty, until setBeans is called, so a loop over it needs a null check first.
	 */
	private ArrayList<Beans>beans;

	public String getBusiCode() {
		return busiCode;
	}

	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public Bean getBean() {
		return bean;
	}

	public void setBean(Bean bean) {
		this.bean = bean;
	}

	public ArrayList<Beans> getBeans() {
		return beans;
	}

	/**
	 * Stores the given list reference directly, so later changes to that list are visible through
	 * getBeans.
	 */
	public void setBeans(ArrayList<Beans> beans) {
		this.beans = beans;
	}

	/**
	 * Shares its simple name with Bean in ResultBean and SignBean, but these are distinct types
	 * and cannot be assigned to one another.
	 */
	public class Bean implements Serializable {
		private String total;
		private String downLoadIp;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getDownLoadIp() {
			return downLoadIp;
		}

		public void setDownLoadIp(String downLoadIp) {
			this.downLoadIp = downLoadIp;
		}

	}

	/**
	 * Each element of beans is one of these rows. Every field is a String, including lat, lngt, ht
	 * and the day counts, so numbers must be parsed by the caller.
	 */
	public class Beans implements Serializable {
		private String signdDate;
		private String contSigndDayCnt;
		private String addupSigndDayCnt;
		private String signdPrsnId;
		private String ht;
		private String signdTime;
		private String lngt;
		private String dtldAddr;
		private String lat;
		/**
		 * dataType, leaveReason, leaveTime, srvAcctId and effectiveCode exist only in this Beans;
		 * the row types in ResultBean and SignBean lack them.
		 */
		private String dataType;
		private String leaveReason;
		private String leaveTime;
		private String srvAcctId ;
		private String effectiveCode;

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getSrvAcctId() {
			return srvAcctId;
		}

		public void setSrvAcctId(String srvAcctId) {
			this.srvAcctId = srvAcctId;
		}

		public String getEffectiveCode() {
			return effectiveCode;
		}

		public void setEffectiveCode(String effectiveCode) {
			this.effectiveCode = effectiveCode;
		}

		public String getLeaveReason() {
			return leaveReason;
		}

		public void setLeaveReason(String leaveReason) {
			this.leaveReason = leaveReason;
		}

		public String getLeaveTime() {
			return leaveTime;
		}

		public void setLeaveTime(String leaveTime) {
			this.leaveTime = leaveTime;
		}

		public String getSigndDate() {
			return signdDate;
		}

		public void setSigndDate(String signdDate) {
			this.signdDate = signdDate;
		}

		public String getContSigndDayCnt() {
			return contSigndDayCnt;
		}

		public void setContSigndDayCnt(String contSigndDayCnt) {
			this.contSigndDayCnt = contSigndDayCnt;
		}

		public String getAddupSigndDayCnt() {
			return addupSigndDayCnt;
		}

		public void setAddupSigndDayCnt(String addupSigndDayCnt) {
			this.addupSigndDayCnt = addupSigndDayCnt;
		}

		public String getSigndPrsnId() {
			return signdPrsnId;
		}

		public void setSigndPrsnId(String signdPrsnId) {
			this.signdPrsnId = signdPrsnId;
		}

		public String getHt() {
			return ht;
		}

		public void setHt(String ht) {
			this.ht = ht;
		}

		public String getSigndTime() {
			return signdTime;
		}

		public void setSigndTime(String signdTime) {
			this.signdTime = signdTime;
		}

		public String getLngt() {
			return lngt;
		}

		public void setLngt(String lngt) {
			this.lngt = lngt;
		}

		public String getDtldAddr() {
			return dtldAddr;
		}

		public void setDtldAddr(String dtldAddr) {
			this.dtldAddr = dtldAddr;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}
	}
}
