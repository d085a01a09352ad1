/*
 * Holds one help record as private strings behind plain getters and setters. The record covers
 * ids, type and source codes, the helped party's id, phone and name, start and finish dates, a
 * status, a subject, content, image paths, the last reply time, region and place codes, and
 * receiver names. getInstance hands out one lazily created shared object, so several callers can
 * fill and read the same record. No setter checks, trims or converts its value, and all dates stay
 * as text.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 帮扶相关
 */
public class Help implements Serializable {

    private String pwprojId;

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

    private String pwprojNm;

    public String getShPrsnId() {
        return shPrsnId;
    }

    public void setShPrsnId(String shPrsnId) {
        this.shPrsnId = shPrsnId;
    }

    private String shPrsnId;//帮扶主体标记

    private String regnNM; //区县名称

    public String getRegnNM() {
        return regnNM;
    }

    public void setRegnNM(String regnNM) {
        this.regnNM = regnNM;
    }

    public String getSeekHelpId() {
        return seekHelpId;
    }

    public void setSeekHelpId(String seekHelpId) {
        this.seekHelpId = seekHelpId;
    }

    private String seekHelpId;//表id

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    private String crtTime;//创建时间

    public String getShTypeCd() {
        return shTypeCd;
    }

    public void setShTypeCd(String shTypeCd) {
        this.shTypeCd = shTypeCd;
    }

    private String shTypeCd;

    public String getDataSrcCd() {
        return dataSrcCd;
    }

    public void setDataSrcCd(String dataSrcCd) {
        this.dataSrcCd = dataSrcCd;
    }

    /**
     * Like shTypeCd, this is held as raw code text, and this class has no list of allowed codes.
     */
    private String dataSrcCd;

    public String getShPvtId() {
        return shPvtId;
    }

    public void setShPvtId(String shPvtId) {
        this.shPvtId = shPvtId;
    }

    private String shPvtId;//帮扶对象ID

    public String getShPvtTelNum() {
        return shPvtTelNum;
    }

    public void setShPvtTelNum(String shPvtTelNum) {
        this.shPvtTelNum = shPvtTelNum;
    }

    private String shPvtTelNum;//帮扶对象电话

    public String getShPvtNm() {
        return shPvtNm;
    }

    public void setShPvtNm(String shPvtNm) {
        this.shPvtNm = shPvtNm;
    }

    private String shPvtNm;//帮扶对象名称

    public String getShBgnDate() {
        return shBgnDate;
    }

    public void setShBgnDate(String shBgnDate) {
        this.shBgnDate = shBgnDate;
    }

    /**
     * shBgnDate and shFinishDate are plain strings, so their order is neither parsed nor checked.
     */
    private String shBgnDate;//帮扶开始时间

    public String getShFinishDate() {
        return shFinishDate;
    }

    public void setShFinishDate(String shFinishDate) {
        this.shFinishDate = shFinishDate;
    }

    private String shFinishDate;//帮扶结束时间

    public String getShValidStsCd() {
        return shValidStsCd;
    }

    public void setShValidStsCd(String shValidStsCd) {
        this.shValidStsCd = shValidStsCd;
    }

    private String shValidStsCd; //服务结束状态

    public String getShSubject() {
        return shSubject;
    }

    public void setShSubject(String shSubject) {
        this.shSubject = shSubject;
    }

    private String shSubject;//服务主题

    public String getShContent() {
        return shContent;
    }

    public void setShContent(String shContent) {
        this.shContent = shContent;
    }

    private String shContent; //服务内容

    public String getImgStoPath() {
        return imgStoPath;
    }

    public void setImgStoPath(String imgStoPath) {
        this.imgStoPath = imgStoPath;
    }

    /**
     * Holds several paths in one string, separated by commas per its comment, and this class never
     * splits or joins them. "a,b".split(",") gives two entries, while "".split(",") gives one
     * empty entry, so a caller splitting this value should skip empty entries.
     */
    private String imgStoPath;//图片下标路径使用，隔开

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    private String lastReplyTime; //最后回复的时间

    public String getPvrtRegnCode() {
        return pvrtRegnCode;
    }

    public void setPvrtRegnCode(String pvrtRegnCode) {
        this.pvrtRegnCode = pvrtRegnCode;
    }

    /**
     * Stored apart from the five place codes below, so setting one never updates the others.
     */
    private String pvrtRegnCode; //对应字典表扶贫区域标识

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    private String provCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    private String cityCode;

    public String getCntyCode() {
        return cntyCode;
    }

    public void setCntyCode(String cntyCode) {
        this.cntyCode = cntyCode;
    }

    private String cntyCode;

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    private String townCode;

    public String getAdminVllgCode() {
        return adminVllgCode;
    }

    public void setAdminVllgCode(String adminVllgCode) {
        this.adminVllgCode = adminVllgCode;
    }

    private String adminVllgCode;

    public String getRcvPrsnNms() {
        return rcvPrsnNms;
    }

    public void setRcvPrsnNms(String rcvPrsnNms) {
        this.rcvPrsnNms = rcvPrsnNms;
    }

    private String rcvPrsnNms;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     * Fields set for one record remain for the next caller unless each one is overwritten or set
     * to null.
     */
    public static Help getInstance() {
        if (instance == null) {
            instance = new Help();
        }
        return instance;
    }

    /**
     * Static, so the shared record lives as long as the loaded class. Objects made with new Help()
     * are separate and are never returned by getInstance.
     */
    private static Help instance;
}
