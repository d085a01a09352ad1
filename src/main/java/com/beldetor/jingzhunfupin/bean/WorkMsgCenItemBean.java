/*
 * Holds seventeen String properties, each with a plain getter and setter and no checks, so every
 * field starts null and accepts null, empty or any text. Nothing here parses values: the time,
 * month, flag and code fields stay as the strings they were given, and any conversion or
 * validation falls to the code that reads them.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the runtime derives one from the
 * class shape; adding, removing or retyping a field changes it, and instances serialized before
 * the change no longer read back.
 */
public class WorkMsgCenItemBean implements Serializable{
    /**
     * From here on each field is declared after its accessors. The field set matches
     * WorkMsgCenterListBean.BeansBean name for name and type for type, but the two are unrelated
     * types, so moving data between them means copying each property.
     */
    private String tskNm;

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

    private String ntcLgId;

    public String getPushNewsId() {
        return pushNewsId;
    }

    public void setPushNewsId(String pushNewsId) {
        this.pushNewsId = pushNewsId;
    }

    private String pushNewsId;

    public String getRyUserId() {
        return ryUserId;
    }

    public void setRyUserId(String ryUserId) {
        this.ryUserId = ryUserId;
    }

    private String ryUserId;

    public String getIssueMonth() {
        return issueMonth;
    }

    public void setIssueMonth(String issueMonth) {
        this.issueMonth = issueMonth;
    }

    private String issueMonth;

    public String getNtcId() {
        return ntcId;
    }

    public void setNtcId(String ntcId) {
        this.ntcId = ntcId;
    }

    private String ntcId;

    public String getNtcTypeCd() {
        return ntcTypeCd;
    }

    public void setNtcTypeCd(String ntcTypeCd) {
        this.ntcTypeCd = ntcTypeCd;
    }

    private String ntcTypeCd;

    public String getHttpStsCd() {
        return httpStsCd;
    }

    public void setHttpStsCd(String httpStsCd) {
        this.httpStsCd = httpStsCd;
    }

    private String httpStsCd;

    public String getRcvPrsnTelNum() {
        return rcvPrsnTelNum;
    }

    public void setRcvPrsnTelNum(String rcvPrsnTelNum) {
        this.rcvPrsnTelNum = rcvPrsnTelNum;
    }

    private String rcvPrsnTelNum;

    public String getNtcSdTime() {
        return ntcSdTime;
    }

    public void setNtcSdTime(String ntcSdTime) {
        this.ntcSdTime = ntcSdTime;
    }

    private String ntcSdTime;

    public String getCrtUserId() {
        return crtUserId;
    }

    public void setCrtUserId(String crtUserId) {
        this.crtUserId = crtUserId;
    }

    private String crtUserId;

    public String getNtcCntt() {
        return ntcCntt;
    }

    public void setNtcCntt(String ntcCntt) {
        this.ntcCntt = ntcCntt;
    }

    private String ntcCntt;

    public String getModfTime() {
        return modfTime;
    }

    public void setModfTime(String modfTime) {
        this.modfTime = modfTime;
    }

    private String modfTime;

    public String getBizBacktoCode() {
        return bizBacktoCode;
    }

    public void setBizBacktoCode(String bizBacktoCode) {
        this.bizBacktoCode = bizBacktoCode;
    }

    private String bizBacktoCode;

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    private String crtTime;

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * readFlag is a String rather than a boolean, so its accepted values are whatever writer and
     * reader agree on; the setter stores anything, including null.
     */
    private String readFlag;

    public String getRcvPrsnId() {
        return rcvPrsnId;
    }

    public void setRcvPrsnId(String rcvPrsnId) {
        this.rcvPrsnId = rcvPrsnId;
    }

    private String rcvPrsnId;


}
