/*
 * Holds the editable fields of one 村情 record as plain strings. getinstance hands out one shared
 * object, so separate callers can fill in and read the same record across steps. Every field is
 * public and also has a getter and setter over the same storage, so a direct field write and a
 * setter call have the same effect. No field is checked, given a default or tied to another, and
 * all of them start as null.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 村情新增修改的类
 */
public class CunqingNewEditBean implements Serializable {
    /**
     * Created lazily by getinstance and held in a static field, so values set on it stay visible
     * to later callers until they are overwritten.
     */
    private static CunqingNewEditBean instance;

    /**
     * Creates the object on the first call only, and every later call returns that same object. A
     * caller starting a new record must therefore clear or overwrite every field the previous
     * record left behind.
     */
    public static CunqingNewEditBean getinstance() {
        if (instance == null) {
            instance = new CunqingNewEditBean();
        }
        return instance;
    }

    public String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String adminVllgCodeNm;

    public String getAdminVllgCodeNm() {
        return adminVllgCodeNm;
    }

    public void setAdminVllgCodeNm(String adminVllgCodeNm) {
        this.adminVllgCodeNm = adminVllgCodeNm;
    }

    public String cntyNm;
    public String townNm;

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

    public String issuePrsnNm;

    public String getIssuePrsnNm() {
        return issuePrsnNm;
    }

    public void setIssuePrsnNm(String issuePrsnNm) {
        this.issuePrsnNm = issuePrsnNm;
    }

    /**
     * Kept as text, and nothing here limits it to the two codes in the comment, so any string, or
     * null, passes through unchanged.
     */
    public String acctTypeCd; //帐号类型（1:财务支出利用帐号；2:经营收入利用帐号）

    public String getAcctTypeCd() {
        return acctTypeCd;
    }

    public void setAcctTypeCd(String acctTypeCd) {
        this.acctTypeCd = acctTypeCd;
    }

    /**
     * Separate from townNm, so setting one leaves the other as it was.
     */
    public String townCodeNm; //乡镇名称

    public String getTownCodeNm() {
        return townCodeNm;
    }

    public void setTownCodeNm(String townCodeNm) {
        this.townCodeNm = townCodeNm;
    }

    public String issueTime; //操作时间

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String vlgsituDesc; //村情描述

    public String getVlgsituDesc() {
        return vlgsituDesc;
    }

    public void setVlgsituDesc(String vlgsituDesc) {
        this.vlgsituDesc = vlgsituDesc;
    }

    public String fileUrl; //文件地址

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String vlgsituId;

    public String getVlgsituId() {
        return vlgsituId;
    }

    public void setVlgsituId(String vlgsituId) {
        this.vlgsituId = vlgsituId;
    }

    /**
     * The code fields are independent strings stored beside the name fields cntyNm, townNm and
     * adminVllgCodeNm, and nothing checks that a code matches its name.
     */
    public String provCode;
    public String cityCode;
    public String cntyCode;
    public String townCode;
    public String adminVllgCode;
    public String vlgsituStsCd;
    public String pvrtVllgFlag; //是否扶贫村标记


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
}
