/*
 * Models a response with a top-level status pair (rtnCode, rtnMsg), one summary object of counts
 * that carries its own status (BeanBean), an untyped extra payload (object) and a list of item
 * records (BeansBean). Accessors store and return references as given: getBeans hands back the
 * same List that was set, so changes made through it are seen by the bean. Both nested types are
 * static, so they can be created without an outer instance.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID, so the id is computed from the class.
 * Serializing an instance also writes bean and each beans element, which is why both nested
 * classes implement Serializable too; whatever sits in rtnMsg or object must itself be
 * serializable, or writing throws NotSerializableException.
 */
public class WorkMsgCenterListBean implements Serializable {

    private String rtnCode;
    /**
     * Typed Object, unlike rtnCode, so it can hold a string, a number, a map or null; callers must
     * check the runtime type before casting.
     */
    private Object rtnMsg;
    private BeanBean bean;
    /**
     * Untyped like rtnMsg, and nothing in this class reads it.
     */
    private Object object;
    /**
     * Null until setBeans is called, so code that iterates it must handle null as well as an empty
     * list.
     */
    private List<BeansBean> beans;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public Object getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(Object rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public BeanBean getBean() {
        return bean;
    }

    public void setBean(BeanBean bean) {
        this.bean = bean;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<BeansBean> getBeans() {
        return beans;
    }

    public void setBeans(List<BeansBean> beans) {
        this.beans = beans;
    }

    /**
     * The counts arrive as Strings and are stored unparsed, and the class does not tie them
     * together: allCount "3", readCount "1", unReadCount "5" is stored as readily as a consistent
     * "3", "1", "2". Its rtnCd and rtnMsg form a second status level, separate from the outer
     * rtnCode and rtnMsg, and the two levels can disagree.
     */
    public static class BeanBean implements Serializable {
        private String allCount;
        private String readCount;
        private String unReadCount;
        private String rtnCd;
        private String rtnMsg;

        public String getAllCount() {
            return allCount;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(String unReadCount) {
            this.unReadCount = unReadCount;
        }

        public String getRtnCd() {
            return rtnCd;
        }

        public void setRtnCd(String rtnCd) {
            this.rtnCd = rtnCd;
        }

        public String getRtnMsg() {
            return rtnMsg;
        }

        public void setRtnMsg(String rtnMsg) {
            this.rtnMsg = rtnMsg;
        }
    }

    /**
     * Carries the same seventeen String properties as WorkMsgCenItemBean, each starting null; here
     * the fields are grouped at the top, while that class declares each one after its accessors.
     */
    public static class BeansBean implements Serializable {

        private String issueMonth;
        private String ntcId;
        private String ntcTypeCd;
        private String httpStsCd;
        private String rcvPrsnTelNum;
        private String ntcSdTime;
        private String crtUserId;
        private String ntcCntt;
        private String modfTime;
        private String bizBacktoCode;
        private String crtTime;
        private String readFlag;
        private String rcvPrsnId;
        private String tskNm;
        private String ntcLgId;
        private String pushNewsId;
        private String ryUserId;

        public String getTskNm() {
            return tskNm;
        }

        public void setTskNm(String tskNm) {
            this.tskNm = tskNm;
        }

        public String getNtcLgId() {
            return ntcLgId;
        }

        public void setNtcLgId(String ntcLgId) {
            this.ntcLgId = ntcLgId;
        }

        public String getPushNewsId() {
            return pushNewsId;
        }

        public void setPushNewsId(String pushNewsId) {
            this.pushNewsId = pushNewsId;
        }

        public String getRyUserId() {
            return ryUserId;
        }

        public void setRyUserId(String ryUserId) {
            this.ryUserId = ryUserId;
        }

        public String getIssueMonth() {
            return issueMonth;
        }

        public void setIssueMonth(String issueMonth) {
            this.issueMonth = issueMonth;
        }

        public String getNtcId() {
            return ntcId;
        }

        public void setNtcId(String ntcId) {
            this.ntcId = ntcId;
        }

        public String getNtcTypeCd() {
            return ntcTypeCd;
        }

        public void setNtcTypeCd(String ntcTypeCd) {
            this.ntcTypeCd = ntcTypeCd;
        }

        public String getHttpStsCd() {
            return httpStsCd;
        }

        public void setHttpStsCd(String httpStsCd) {
            this.httpStsCd = httpStsCd;
        }

        public String getRcvPrsnTelNum() {
            return rcvPrsnTelNum;
        }

        public void setRcvPrsnTelNum(String rcvPrsnTelNum) {
            this.rcvPrsnTelNum = rcvPrsnTelNum;
        }

        public String getNtcSdTime() {
            return ntcSdTime;
        }

        public void setNtcSdTime(String ntcSdTime) {
            this.ntcSdTime = ntcSdTime;
        }

        public String getCrtUserId() {
            return crtUserId;
        }

        public void setCrtUserId(String crtUserId) {
            this.crtUserId = crtUserId;
        }

        public String getNtcCntt() {
            return ntcCntt;
        }

        public void setNtcCntt(String ntcCntt) {
            this.ntcCntt = ntcCntt;
        }

        public String getModfTime() {
            return modfTime;
        }

        public void setModfTime(String modfTime) {
            this.modfTime = modfTime;
        }

        public String getBizBacktoCode() {
            return bizBacktoCode;
        }

        public void setBizBacktoCode(String bizBacktoCode) {
            this.bizBacktoCode = bizBacktoCode;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getRcvPrsnId() {
            return rcvPrsnId;
        }

        public void setRcvPrsnId(String rcvPrsnId) {
            this.rcvPrsnId = rcvPrsnId;
        }
    }
}
