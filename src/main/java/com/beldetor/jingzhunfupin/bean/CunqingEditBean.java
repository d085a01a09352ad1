/*
 * Holds the fields of one village-situation record being edited as public strings with matching
 * getters and setters. These fields cover the publisher, account type, region codes and names down
 * to the village, description, time, visibility code and image paths. getinstance hands out one
 * shared object, so every caller reading or writing through it sees the same values. Nothing here
 * resets a field, so a value set in one place stays until something overwrites it.
 */
package com.beldetor.jingzhunfupin.bean;

public class CunqingEditBean {
    /**
     * The one shared object; it stays null until the first getinstance call and then remains for
     * as long as the class stays loaded.
     */
    private static CunqingEditBean instance;
    /**图片*/
    public String infoAtachPic;
    /**发布人名称*/
    public  String issuePrsnNm;
    /**账户类型*/
    public  String acctTypeCd;
    /**乡镇名称*/
    public  String townCodeNm;
    /**时间*/
    public  String issueTime;
    /**描述*/
    public  String vlgsituDesc;
    /**路径*/
    public  String fileUrl;
    /**数据ID*/
    public  String vlgsituId;
    /**省*/
    public  String provCode;
    /**市*/
    public  String cityCode;
    /**区id*/
    public  String cntyCode;
    /**乡镇*/
    public  String townCode;
    /**村*/
    public  String adminVllgCode;
    /***是否可见*/
    public String vlgsituStsCd;
    /**图片路径*/
    public String imgurl;
    /**
     * These name fields have no doc comments; like the others they are public, so direct
     * assignment and the setters below write the same storage.
     */
    public String adminVllgCodeNm;
    public String cntyNm;
    public String townNm;

    /**
     * Creates the object on the first call and returns that same object on every later call; the
     * check-then-create runs without locking, so one shared object is assured only when calls come
     * from a single thread.
     */
    public static CunqingEditBean getinstance(){
        if (instance==null){
            instance = new CunqingEditBean();
        }
        return instance;
    }

    /**
     * infoAtachPic, imgurl and fileUrl are three separate fields; setting one leaves the other two
     * unchanged.
     */
    public String getInfoAtachPic() {
        return infoAtachPic;
    }

    public void setInfoAtachPic(String infoAtachPic) {
        this.infoAtachPic = infoAtachPic;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAdminVllgCodeNm() {
        return adminVllgCodeNm;
    }
    public void setAdminVllgCodeNm(String adminVllgCodeNm) {
        this.adminVllgCodeNm = adminVllgCodeNm;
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
    public String getTownCodeNm() {
        return townCodeNm;
    }
    public void setTownCodeNm(String townCodeNm) {
        this.townCodeNm = townCodeNm;
    }
    public String getIssueTime() {
        return issueTime;
    }
    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }
    public String getVlgsituDesc() {
        return vlgsituDesc;
    }
    public void setVlgsituDesc(String vlgsituDesc) {
        this.vlgsituDesc = vlgsituDesc;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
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
    public String getVlgsituStsCd() {
        return vlgsituStsCd;
    }
    public void setVlgsituStsCd(String vlgsituStsCd) {
        this.vlgsituStsCd = vlgsituStsCd;
    }


}
