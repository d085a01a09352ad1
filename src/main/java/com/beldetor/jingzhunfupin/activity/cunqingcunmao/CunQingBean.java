/*
 * Holds a response-shaped record as plain mutable fields: a return code, a loosely typed message,
 * one Bean of place codes, names and descriptive strings, and a list of Moban groups that each
 * carry a list of MobanDetail entries. Every class only stores and returns references through
 * getter and setter pairs, with no validation, defaults or copying, so each field is null until
 * its setter runs. The outer class and all three nested classes implement Serializable, so the
 * whole tree can go through Java serialization as long as any value placed in returnMessage is
 * serializable too.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The three nested classes are static, so each can be created and filled on its own without an
 * instance of this outer class.
 */
public class CunQingBean implements Serializable{
    private String returnCode;
    /**
     * Declared as Object, so any value can be stored here; readers must check or cast its type,
     * and Java serialization of this object throws NotSerializableException if the stored value
     * does not implement Serializable.
     */
    private Object returnMessage;
    private Bean bean;
    /**
     * First level of a two-level tree: each Moban here holds its own list of MobanDetail children.
     */
    private ArrayList<Moban> object;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Object getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(Object returnMessage) {
        this.returnMessage = returnMessage;
    }

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object; it is null until setObject is called.
     */
    public ArrayList<Moban> getObject() {
        return object;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; null is accepted.
     */
    public void setObject(ArrayList<Moban> object) {
        this.object = object;
    }

    public static class Moban implements Serializable {
        private String datumTypeCd;
        private String firstLblNm;
        /**
         * May be null or empty; nothing checks that a child's datumTypeCd or firstLblNm matches
         * the values on this group.
         */
        private ArrayList<MobanDetail> children;
        private String status;

        public String getDatumTypeCd() {
            return datumTypeCd;
        }

        public void setDatumTypeCd(String datumTypeCd) {
            this.datumTypeCd = datumTypeCd;
        }

        public String getFirstLblNm() {
            return firstLblNm;
        }

        public void setFirstLblNm(String firstLblNm) {
            this.firstLblNm = firstLblNm;
        }

        /**
         * Like getObject, this hands out the live list rather than a copy.
         */
        public ArrayList<MobanDetail> getChildren() {
            return children;
        }

        public void setChildren(ArrayList<MobanDetail> children) {
            this.children = children;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Repeats datumTypeCd and firstLblNm that Moban also holds; no code keeps the two copies in
     * step, so a change on one side has to be made on the other by hand.
     */
    public static class MobanDetail implements Serializable {
        private String vlgsituDatumId;
        /**
         * The same field name exists on Bean, but no link between the two values is enforced.
         */
        private String vlgsituId;
        /**
         * Kept as a String with no parsing or range check, so whatever text the setter receives is
         * returned unchanged.
         */
        private String msreVal;
        private String datumTypeCd;
        private String lblNm;
        private String lblId;
        private String firstLblNm;

        public String getVlgsituDatumId() {
            return vlgsituDatumId;
        }

        public void setVlgsituDatumId(String vlgsituDatumId) {
            this.vlgsituDatumId = vlgsituDatumId;
        }

        public String getVlgsituId() {
            return vlgsituId;
        }

        public void setVlgsituId(String vlgsituId) {
            this.vlgsituId = vlgsituId;
        }

        public String getMsreVal() {
            return msreVal;
        }

        public void setMsreVal(String msreVal) {
            this.msreVal = msreVal;
        }

        public String getDatumTypeCd() {
            return datumTypeCd;
        }

        public void setDatumTypeCd(String datumTypeCd) {
            this.datumTypeCd = datumTypeCd;
        }

        public String getLblNm() {
            return lblNm;
        }

        public void setLblNm(String lblNm) {
            this.lblNm = lblNm;
        }

        public String getLblId() {
            return lblId;
        }

        public void setLblId(String lblId) {
            this.lblId = lblId;
        }

        public String getFirstLblNm() {
            return firstLblNm;
        }

        public void setFirstLblNm(String firstLblNm) {
            this.firstLblNm = firstLblNm;
        }
    }

    /**
     * Every field is a String, including issueTime and crtTime, so no date parsing or format
     * checking happens in this class.
     */
    public static class Bean implements Serializable{
        private String vlgsituId;
        /**
         * The five code fields pair with the five name fields below only by naming (provCode with
         * provNm, through adminVllgCode with adminVllgNm); setting one never updates its partner.
         */
        private String provCode;
        private String cityCode;
        private String cntyCode;
        private String townCode;
        private String adminVllgCode;
        private String provNm;
        private String cityNm;
        private String cntyNm;
        private String townNm;
        private String adminVllgNm;
        private String vlgsituDesc;
        /**
         * Stored as raw text; callers that compare or sort these times must parse them themselves.
         */
        private String issueTime;
        private String vlgsituStsCd;
        private String pvrtVllgFlag;
        private String issuePrsnId;
        private String issuePrsnNm;
        private String acctTypeCd;
        private String crtTime;
        private String dtldAddr;
        private String crtUserId;
        /**
         * Holds whatever string is set, with no check that it is well formed.
         */
        private String fileUrl;
        private String favStatus;

        public String getVlgsituId() {
            return vlgsituId;
        }

        public void setVlgsituId(String vlgsituId) {
            this.vlgsituId = vlgsituId;
        }

        public String getProvCode() {
            return provCode;
        }

        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCntyCode() {
            return cntyCode;
        }

        public void setCntyCode(String cntyCode) {
            this.cntyCode = cntyCode;
        }

        public String getTownCode() {
            return townCode;
        }

        public void setTownCode(String townCode) {
            this.townCode = townCode;
        }

        public String getAdminVllgCode() {
            return adminVllgCode;
        }

        public void setAdminVllgCode(String adminVllgCode) {
            this.adminVllgCode = adminVllgCode;
        }

        public String getProvNm() {
            return provNm;
        }

        public void setProvNm(String provNm) {
            this.provNm = provNm;
        }

        public String getCityNm() {
            return cityNm;
        }

        public void setCityNm(String cityNm) {
            this.cityNm = cityNm;
        }

        public String getCntyNm() {
            return cntyNm;
        }

        public void setCntyNm(String cntyNm) {
            this.cntyNm = cntyNm;
        }

        public String getTownNm() {
            return townNm;
        }

        public void setTownNm(String townNm) {
            this.townNm = townNm;
        }

        public String getAdminVllgNm() {
            return adminVllgNm;
        }

        public void setAdminVllgNm(String adminVllgNm) {
            this.adminVllgNm = adminVllgNm;
        }

        public String getVlgsituDesc() {
            return vlgsituDesc;
        }

        public void setVlgsituDesc(String vlgsituDesc) {
            this.vlgsituDesc = vlgsituDesc;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        public String getVlgsituStsCd() {
            return vlgsituStsCd;
        }

        public void setVlgsituStsCd(String vlgsituStsCd) {
            this.vlgsituStsCd = vlgsituStsCd;
        }

        public String getPvrtVllgFlag() {
            return pvrtVllgFlag;
        }

        public void setPvrtVllgFlag(String pvrtVllgFlag) {
            this.pvrtVllgFlag = pvrtVllgFlag;
        }

        public String getIssuePrsnId() {
            return issuePrsnId;
        }

        public void setIssuePrsnId(String issuePrsnId) {
            this.issuePrsnId = issuePrsnId;
        }

        public String getIssuePrsnNm() {
            return issuePrsnNm;
        }

        public void setIssuePrsnNm(String issuePrsnNm) {
            this.issuePrsnNm = issuePrsnNm;
        }

        public String getAcctTypeCd() {
            return acctTypeCd;
        }

        public void setAcctTypeCd(String acctTypeCd) {
            this.acctTypeCd = acctTypeCd;
        }

        /**
         * Accessor order differs from field order here, with crtTime and dtldAddr coming after
         * fileUrl; this has no effect on behavior or on Java serialization, which works from the
         * fields.
         */
        public String getCrtUserId() {
            return crtUserId;
        }

        public void setCrtUserId(String crtUserId) {
            this.crtUserId = crtUserId;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public String getDtldAddr() {
            return dtldAddr;
        }

        public void setDtldAddr(String dtldAddr) {
            this.dtldAddr = dtldAddr;
        }

        public String getFavStatus() {
            return favStatus;
        }

        /**
         * Like every setter in this file, this overwrites the field with the given value, null
         * included.
         */
        public void setFavStatus(String favStatus) {
            this.favStatus = favStatus;
        }

    }
}
