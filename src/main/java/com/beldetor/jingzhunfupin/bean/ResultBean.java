/*
 * Uses the same envelope fields as Qiandaobean and SignBean but defines its own inner Bean and
 * Beans types. Its Bean carries rtnMsg, downLoadIp and contSigndDayCnt, and its Beans rows carry
 * only the nine fields signdDate through lat, without Qiandaobean's extra ones. Both nested
 * classes are non-static, so each instance keeps a reference to an enclosing ResultBean, and
 * serializing one writes that outer object too.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 签到返回数据解析
public class ResultBean implements Serializable {
	private String busiCode;
	private String opId;
	private String returnCode;
	/**
	 * Stays null until setBean runs, so check it before reading rtnMsg or contSigndDayCnt.
	 */
	private Bean bean;
	private String returnMessage;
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
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setBeans(ArrayList<Beans> beans) {
		this.beans = beans;
	}

	/**
	 * Distinct from Qiandaobean.Bean and SignBean.Bean despite the shared name, so an instance of
	 * one cannot stand in for another.
	 */
	public class Bean implements Serializable {
		private String rtnMsg;
		private String downLoadIp;
		/**
		 * The same field name also appears in Beans. This copy sits on the single Bean object, and
		 * nothing keeps the two in agreement.
		 */
		private String contSigndDayCnt;

		public void setContSigndDayCnt(String contSigndDayCnt) {
			this.contSigndDayCnt = contSigndDayCnt;
		}

		public String getContSigndDayCnt() {
			return contSigndDayCnt;
		}

		public String getRtnMsg() {
			return rtnMsg;
		}

		public void setRtnMsg(String rtnMsg) {
			this.rtnMsg = rtnMsg;
		}

		public String getDownLoadIp() {
			return downLoadIp;
		}

		public void setDownLoadIp(String downLoadIp) {
			this.downLoadIp = downLoadIp;
		}
	}

	/**
	 * Every field is a String, so lat, lngt, ht and the day counts must be parsed before they can
	 * be used as numbers.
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
