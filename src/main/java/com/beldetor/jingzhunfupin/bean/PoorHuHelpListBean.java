/*
 * Holds one help-request record as ten String fields, each read and written through a plain getter
 * and setter with no checks, trimming or conversion, so an unset field reads back as null. Because
 * the class implements Serializable and every field is a String, a whole instance can be written
 * with standard Java serialization or passed in Serializable containers as it is.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or renaming a field stops bytes written by the earlier shape from reading back.
 */
public class PoorHuHelpListBean implements Serializable {

    /**
     * rcvPrsnNms : 接收人员名称s
     * pwprojId : 经济项目id
     * pwprojNm : 经济项目名称
     * seekHelpId :
     * shSubject : 主题
     * shContent : 内容
     * imgStoPath :
     * crtTime : 时间
     * lastReplyTime : 回复时间
     */

    private String rcvPrsnNms;
    private String pwprojId;
    private String pwprojNm;
    private String seekHelpId;
    private String shSubject;
    private String shContent;
    private String imgStoPath;
    private String crtTime;
    private String lastReplyTime;
    /**
     * This status field is held as raw text like the rest, so any check against status codes is
     * left to the caller, and a record that arrived without it gives null.
     */
    private String shValidStsCd; // 求助状态

    public String getRcvPrsnNms() {
        return rcvPrsnNms;
    }

    public void setRcvPrsnNms(String rcvPrsnNms) {
        this.rcvPrsnNms = rcvPrsnNms;
    }

    public String getPwprojId() {
        return pwprojId;
    }

    public void setPwprojId(String pwprojId) {
        this.pwprojId = pwprojId;
    }

    public String getPwprojNm() {
        return pwprojNm;
    }

    public void setPwprojNm(String pwprojNm) {
        this.pwprojNm = pwprojNm;
    }

    public String getSeekHelpId() {
        return seekHelpId;
    }

    public void setSeekHelpId(String seekHelpId) {
        this.seekHelpId = seekHelpId;
    }

    public String getShSubject() {
        return shSubject;
    }

    public void setShSubject(String shSubject) {
        this.shSubject = shSubject;
    }

    public String getShContent() {
        return shContent;
    }

    public void setShContent(String shContent) {
        this.shContent = shContent;
    }

    public String getImgStoPath() {
        return imgStoPath;
    }

    public void setImgStoPath(String imgStoPath) {
        this.imgStoPath = imgStoPath;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getShValidStsCd() {
        return shValidStsCd;
    }

    public void setShValidStsCd(String shValidStsCd) {
        this.shValidStsCd = shValidStsCd;
    }
}
