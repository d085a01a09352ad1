/*
 * Keeps one process-wide CunqingBianjiBean in a lazily created static field, so any code that
 * calls getInstance reads and writes the same values. Most fields are public Strings that also
 * have getters and setters, so direct access and the accessors touch the same field. The list and
 * bean getters create an empty object on first read and store it, while the plain String fields
 * and c return null until set. setInstance swaps the shared object, and passing null makes the
 * next getInstance build a fresh, empty one.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 村情编辑    存放临时遍历   防止丢失
 */

public class CunqingBianjiBean implements Serializable {

    /**
     * Shared instance; null until the first getInstance call or a setInstance call.
     */
    private static CunqingBianjiBean instance;

    /**
     * 村情上报专用
     */
    public String acctNm;
    public String acctTypeCd;
    public String servAcctId;
    public String authCode;

    /**
     * Private and filled on demand: getBean creates a CaseInfor.BeanBean with its no-argument
     * constructor when this is null.
     */
    private CaseInfor.BeanBean bean;

    private ArrayList<CaseInfor.BeansBean> beansList;

    /**
     * Private, unlike most fields here, so it is reached only through its accessors, which create
     * it on first read.
     */
    private ArrayList<CunqingPicBean> cunqingPicBeans;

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

    public String infoAtachPic;
    public String imgurl;

    public String getAdminVllgCodeNm() {
        return adminVllgCodeNm;
    }

    public void setAdminVllgCodeNm(String adminVllgCodeNm) {
        this.adminVllgCodeNm = adminVllgCodeNm;
    }

    public String adminVllgCodeNm;

    public String getCntyNm() {
        return cntyNm;
    }

    public void setCntyNm(String cntyNm) {
        this.cntyNm = cntyNm;
    }

    public String cntyNm;

    public String getTownNm() {
        return townNm;
    }

    public void setTownNm(String townNm) {
        this.townNm = townNm;
    }

    public String townNm;

    public String getIssuePrsnNm() {
        return issuePrsnNm;
    }

    public void setIssuePrsnNm(String issuePrsnNm) {
        this.issuePrsnNm = issuePrsnNm;
    }

    public String issuePrsnNm;

    public String getTownCodeNm() {
        return townCodeNm;
    }

    public void setTownCodeNm(String townCodeNm) {
        this.townCodeNm = townCodeNm;
    }

    public String townCodeNm;

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    /**
     * 村情详情专用
     */
    public String issueTime;
    public String vlgsituDesc;
    public String fileUrl;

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

    public String vlgsituId;


    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String provCode;


    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String cityCode;


    public String getCntyCode() {
        return cntyCode;
    }

    public void setCntyCode(String cntyCode) {
        this.cntyCode = cntyCode;
    }

    public String cntyCode;

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String townCode;


    public String getAdminVllgCode() {
        return adminVllgCode;
    }

    public void setAdminVllgCode(String adminVllgCode) {
        this.adminVllgCode = adminVllgCode;
    }

    public String adminVllgCode;


    public String getVlgsituStsCd() {
        return vlgsituStsCd;
    }

    public void setVlgsituStsCd(String vlgsituStsCd) {
        this.vlgsituStsCd = vlgsituStsCd;
    }

    public String vlgsituStsCd;


    public String getPvrtVllgFlag() {
        return pvrtVllgFlag;
    }

    public void setPvrtVllgFlag(String pvrtVllgFlag) {
        this.pvrtVllgFlag = pvrtVllgFlag;
    }

    public String pvrtVllgFlag;


    /**
     * Creates and stores an empty list on first read, so callers can add to the result directly
     * and the additions stay in this bean; after setCunqingPicBeans(null) the next read creates a
     * new empty list.
     */
    public ArrayList<CunqingPicBean> getCunqingPicBeans() {
        if (cunqingPicBeans == null) {
            cunqingPicBeans = new ArrayList<>();
        }
        return cunqingPicBeans;
    }

    public void setCunqingPicBeans(ArrayList<CunqingPicBean> cunqingPicBeans) {
        this.cunqingPicBeans = cunqingPicBeans;
    }

    /**
     * Same lazy rule as getCunqingPicBeans: a null field is replaced by a stored empty list, so
     * the returned list is shared with this bean.
     */
    public ArrayList<CaseInfor.BeansBean> getBeansList() {
        if (beansList == null) {
            beansList = new ArrayList<>();
        }
        return beansList;
    }

    public void setBeansList(ArrayList<CaseInfor.BeansBean> beansList) {
        this.beansList = beansList;
    }

    /**
     * The first read stores a new CaseInfor.BeanBean, so writes made through the returned object
     * persist here.
     */
    public CaseInfor.BeanBean getBean() {
        if (bean == null) {
            bean = new CaseInfor.BeanBean();
        }
        return bean;
    }

    public void setBean(CaseInfor.BeanBean bean) {
        this.bean = bean;
    }

    public String getAcctNm() {
        return acctNm;
    }

    public void setAcctNm(String acctNm) {
        this.acctNm = acctNm;
    }

    public String getAcctTypeCd() {
        return acctTypeCd;
    }

    public void setAcctTypeCd(String acctTypeCd) {
        this.acctTypeCd = acctTypeCd;
    }

    public String getServAcctId() {
        return servAcctId;
    }

    public void setServAcctId(String servAcctId) {
        this.servAcctId = servAcctId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Private, so outside code gets an instance only through getInstance or by deserializing one,
     * which setInstance can then install.
     */
    private CunqingBianjiBean() {

    }

    /**
     * Creates the shared object on the first call and returns that same object on every later call
     * until setInstance changes it.
     */
    public static CunqingBianjiBean getInstance() {
        if (instance == null) {
            instance = new CunqingBianjiBean();
        }
        return instance;
    }

    /**
     * Replaces the object later getInstance calls return; references already handed out still
     * point to the old one.
     */
    public static void setInstance(CunqingBianjiBean instance) {
        CunqingBianjiBean.instance = instance;
    }


    /**
     * Unlike bean and the lists, not created lazily; getC returns null until setC runs.
     */
    private Case c;

    public Case getC() {
        return c;
    }

    public void setC(Case c) {
        this.c = c;
    }
}
