/*
 * Carries the fields of one record as public strings, most of them named the same as in
 * CunqingNewEditBean, and each can be reached directly or through its getter and setter. Unlike
 * that class, it has no shared instance and does not implement Serializable. Each use therefore
 * needs its own new object, and all of its fields start as null.
 */
package com.beldetor.jingzhunfupin.bean;

public class CunqingcunmaoEditBean {
    public String getVlgsituStsCd() {
        return vlgsituStsCd;
    }

    public void setVlgsituStsCd(String vlgsituStsCd) {
        this.vlgsituStsCd = vlgsituStsCd;
    }

    public String vlgsituStsCd;

    public String getIssuePrsnNm() {
        return issuePrsnNm;
    }

    public void setIssuePrsnNm(String issuePrsnNm) {
        this.issuePrsnNm = issuePrsnNm;
    }

    public String issuePrsnNm;


    public String getCityitem() {
        return cityitem;
    }

    public void setCityitem(String cityitem) {
        this.cityitem = cityitem;
    }

    public String cityitem;

    public String getVlgsituId() {
        return vlgsituId;
    }

    public void setVlgsituId(String vlgsituId) {
        this.vlgsituId = vlgsituId;
    }

    public String vlgsituId;

    public String getTownNm() {
        return townNm;
    }

    public void setTownNm(String townNm) {
        this.townNm = townNm;
    }

    public String townNm;

    public String getCntyNm() {
        return cntyNm;
    }

    public void setCntyNm(String cntyNm) {
        this.cntyNm = cntyNm;
    }

    public String cntyNm;

    /**
     * This class names the field adminVllgNm while CunqingNewEditBean uses adminVllgCodeNm, so
     * copying between the two classes must map this field by hand.
     */
    public String getAdminVllgNm() {
        return adminVllgNm;
    }

    public void setAdminVllgNm(String adminVllgNm) {
        this.adminVllgNm = adminVllgNm;
    }

    public String adminVllgNm;

    public String getVlgsituDesc() {
        return vlgsituDesc;
    }

    public void setVlgsituDesc(String vlgsituDesc) {
        this.vlgsituDesc = vlgsituDesc;
    }

    public String vlgsituDesc;

    public String getIssueTime() {

        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String issueTime; //操作时间

    public String getAcctNm() {
        return acctNm;
    }

    public void setAcctNm(String acctNm) {
        this.acctNm = acctNm;
    }

    /**
     * Stored beside acctTypeCd but set on its own, so nothing keeps the name and the type code
     * consistent.
     */
    public String acctNm;

    public String getAcctTypeCd() {
        return acctTypeCd;
    }

    public void setAcctTypeCd(String acctTypeCd) {
        this.acctTypeCd = acctTypeCd;
    }

    public String acctTypeCd;


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String fileUrl;

}
