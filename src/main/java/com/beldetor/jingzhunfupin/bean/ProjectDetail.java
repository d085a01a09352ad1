/*
 * Holds the full detail of one project in String fields: identity and people responsible, type and
 * status codes, begin and finish dates, budget and funding amounts, household and person counts, a
 * region chain from province down to village, and a few later-added codes. A list of benefited
 * regions sits alongside, each stored as a ShouYi element. Every accessor is a plain read or
 * assignment with no validation or conversion, so all parsing, range checks and consistency
 * between fields are left to the callers. Because the class and ShouYi are both Serializable, a
 * whole detail with its region list can go through standard Java serialization.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding,
 * removing or renaming any field, including in ShouYi, stops previously serialized bytes from
 * being read back.
 */
public class ProjectDetail implements Serializable {
    /**
     * projId : Proe030
     * projNm : 项目名
     * projRspderId : projRspderId
     * projRspderNm : 项目负责人
     * projTypeCd : A
     * projStsCd : 12
     * projFileNo : M11324132213
     * bgnDate : 2017-09-14 00:00:00
     * finishDate : 2017-09-14 00:00:00
     * projBrfDesc : 项目简称
     * projBdgtTotalInvsAmt : 156000
     * projBdgtTotalAmt : 315630032
     * gvmntfincSpitemAmt : 2500000
     * sctySelfincAmt : 2500000
     * indstDeptAmt : 2500000
     * crdtlnAmt : 2500000
     * otherAmt : 2500000
     * mkclWkunitNm : 招标单位
     * cnstNtrCd : no
     * overlyPvtfmCnt : 3
     * hpsptPvtfmCnt : 3000
     * overlyPrsnCnt : 500
     * hpsptPvtpsnCnt : 10000
     * implmWkunitNm : 名字待定
     * projTlmtMonCnt : 8
     * count : 0
     * provCode : 1234567
     * provNm :
     * cityCode : 12345678
     * cityNm :
     * cntyCode : 1234567899
     * cntyNm :
     * townCode : 12345678910
     * townNm :
     * adminVllgCode :
     * adminVllgNm :
     * projChildTypeCd : B
     * projChildTypeCdNm : 任务分类
     * hpsptTypeCd : C
     */

    private String projId;
    private String projNm;
    private String projRspderId;
    private String projRspderNm;
    private String projTypeCd;
    private String projStsCd;
    private String projFileNo;
    /**
     * Dates are kept as text in the sample layout "2017-09-14 00:00:00". For that fixed-width
     * layout, comparing two strings character by character gives the same order as the dates, but
     * any other layout breaks this, and no parsing happens here.
     */
    private String bgnDate;
    private String finishDate;
    private String projBrfDesc;
    /**
     * The class keeps no relation between the two totals and the funding parts below. Each is set
     * on its own, so a caller that sums them must parse every String; for example, five parts of
     * "2500000" add up to 12500000.
     */
    private String projBdgtTotalInvsAmt;
    private String projBdgtTotalAmt;
    private String gvmntfincSpitemAmt;
    private String sctySelfincAmt;
    private String indstDeptAmt;
    private String crdtlnAmt;
    private String otherAmt;
    private String mkclWkunitNm;
    private String cnstNtrCd;
    /**
     * Counts are Strings too, so turning them into numbers with Integer.parseInt throws
     * NumberFormatException for null, empty or non-digit text, such as a value that was never
     * sent.
     */
    private String overlyPvtfmCnt;
    private String hpsptPvtfmCnt;
    private String overlyPrsnCnt;
    private String hpsptPvtpsnCnt;
    private String implmWkunitNm;
    private String projTlmtMonCnt;
    private String count;
    /**
     * The region is held as five code and name pairs from province down to village. In the sample
     * the codes are filled while the names are blank, so callers must not assume a name is present
     * just because its code is.
     */
    private String provCode;
    private String provNm;
    private String cityCode;
    private String cityNm;
    private String cntyCode;
    private String cntyNm;
    private String townCode;
    private String townNm;
    private String adminVllgCode;
    private String adminVllgNm;
    /**
     * The child type code comes with its display name in the next field; both are set separately,
     * so they can disagree if only one is updated.
     */
    private String projChildTypeCd;
    private String projChildTypeCdNm;
    private String hpsptTypeCd;
    /**
     * This field and the four after it do not appear in the sample block above, so an instance
     * built from data shaped like that sample leaves them null.
     */
    private String fundStsCd; //回款状态
    private String cashForWorkAmt; //以工代赈资金
    private String hpsptWkunitSelfincAmt; //帮扶单位自筹资金
    private String bnftTypeCd; //受益地区编码
    /**
     * The list of benefited regions is the only field that is not a String. It stays null until
     * setBnftObj is called, and its element type must stay Serializable for the whole object to
     * serialize.
     */
    private ArrayList<ShouYi> bnftObj; // 受益地区数据对象


    public String getProjChildTypeCd() {
        return projChildTypeCd;
    }

    public void setProjChildTypeCd(String projChildTypeCd) {
        this.projChildTypeCd = projChildTypeCd;
    }

    public String getProjChildTypeCdNm() {
        return projChildTypeCdNm;
    }

    public void setProjChildTypeCdNm(String projChildTypeCdNm) {
        this.projChildTypeCdNm = projChildTypeCdNm;
    }

    public String getHpsptTypeCd() {
        return hpsptTypeCd;
    }

    public void setHpsptTypeCd(String hpsptTypeCd) {
        this.hpsptTypeCd = hpsptTypeCd;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getProjNm() {
        return projNm;
    }

    public void setProjNm(String projNm) {
        this.projNm = projNm;
    }

    public String getProjRspderId() {
        return projRspderId;
    }

    public void setProjRspderId(String projRspderId) {
        this.projRspderId = projRspderId;
    }

    public String getProjRspderNm() {
        return projRspderNm;
    }

    public void setProjRspderNm(String projRspderNm) {
        this.projRspderNm = projRspderNm;
    }

    public String getProjTypeCd() {
        return projTypeCd;
    }

    public void setProjTypeCd(String projTypeCd) {
        this.projTypeCd = projTypeCd;
    }

    public String getProjStsCd() {
        return projStsCd;
    }

    public void setProjStsCd(String projStsCd) {
        this.projStsCd = projStsCd;
    }

    public String getProjFileNo() {
        return projFileNo;
    }

    public void setProjFileNo(String projFileNo) {
        this.projFileNo = projFileNo;
    }

    public String getBgnDate() {
        return bgnDate;
    }

    public void setBgnDate(String bgnDate) {
        this.bgnDate = bgnDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getProjBrfDesc() {
        return projBrfDesc;
    }

    public void setProjBrfDesc(String projBrfDesc) {
        this.projBrfDesc = projBrfDesc;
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

    public String getProjBdgtTotalInvsAmt() {
        return projBdgtTotalInvsAmt;
    }

    public void setProjBdgtTotalInvsAmt(String projBdgtTotalInvsAmt) {
        this.projBdgtTotalInvsAmt = projBdgtTotalInvsAmt;
    }

    public String getProjBdgtTotalAmt() {
        return projBdgtTotalAmt;
    }

    public void setProjBdgtTotalAmt(String projBdgtTotalAmt) {
        this.projBdgtTotalAmt = projBdgtTotalAmt;
    }

    public String getGvmntfincSpitemAmt() {
        return gvmntfincSpitemAmt;
    }

    public void setGvmntfincSpitemAmt(String gvmntfincSpitemAmt) {
        this.gvmntfincSpitemAmt = gvmntfincSpitemAmt;
    }

    public String getSctySelfincAmt() {
        return sctySelfincAmt;
    }

    public void setSctySelfincAmt(String sctySelfincAmt) {
        this.sctySelfincAmt = sctySelfincAmt;
    }

    public String getIndstDeptAmt() {
        return indstDeptAmt;
    }

    public void setIndstDeptAmt(String indstDeptAmt) {
        this.indstDeptAmt = indstDeptAmt;
    }

    public String getCrdtlnAmt() {
        return crdtlnAmt;
    }

    public void setCrdtlnAmt(String crdtlnAmt) {
        this.crdtlnAmt = crdtlnAmt;
    }

    public String getOtherAmt() {
        return otherAmt;
    }

    public void setOtherAmt(String otherAmt) {
        this.otherAmt = otherAmt;
    }

    public String getMkclWkunitNm() {
        return mkclWkunitNm;
    }

    public void setMkclWkunitNm(String mkclWkunitNm) {
        this.mkclWkunitNm = mkclWkunitNm;
    }

    public String getCnstNtrCd() {
        return cnstNtrCd;
    }

    public void setCnstNtrCd(String cnstNtrCd) {
        this.cnstNtrCd = cnstNtrCd;
    }

    public String getOverlyPvtfmCnt() {
        return overlyPvtfmCnt;
    }

    public void setOverlyPvtfmCnt(String overlyPvtfmCnt) {
        this.overlyPvtfmCnt = overlyPvtfmCnt;
    }

    public String getHpsptPvtfmCnt() {
        return hpsptPvtfmCnt;
    }

    public void setHpsptPvtfmCnt(String hpsptPvtfmCnt) {
        this.hpsptPvtfmCnt = hpsptPvtfmCnt;
    }

    public String getOverlyPrsnCnt() {
        return overlyPrsnCnt;
    }

    public void setOverlyPrsnCnt(String overlyPrsnCnt) {
        this.overlyPrsnCnt = overlyPrsnCnt;
    }

    public String getHpsptPvtpsnCnt() {
        return hpsptPvtpsnCnt;
    }

    public void setHpsptPvtpsnCnt(String hpsptPvtpsnCnt) {
        this.hpsptPvtpsnCnt = hpsptPvtpsnCnt;
    }

    public String getImplmWkunitNm() {
        return implmWkunitNm;
    }

    public void setImplmWkunitNm(String implmWkunitNm) {
        this.implmWkunitNm = implmWkunitNm;
    }

    public String getProjTlmtMonCnt() {
        return projTlmtMonCnt;
    }

    public void setProjTlmtMonCnt(String projTlmtMonCnt) {
        this.projTlmtMonCnt = projTlmtMonCnt;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


    public String getFundStsCd() {
        return fundStsCd;
    }

    public void setFundStsCd(String fundStsCd) {
        this.fundStsCd = fundStsCd;
    }

    public String getCashForWorkAmt() {
        return cashForWorkAmt;
    }

    public void setCashForWorkAmt(String cashForWorkAmt) {
        this.cashForWorkAmt = cashForWorkAmt;
    }

    public String getHpsptWkunitSelfincAmt() {
        return hpsptWkunitSelfincAmt;
    }

    public void setHpsptWkunitSelfincAmt(String hpsptWkunitSelfincAmt) {
        this.hpsptWkunitSelfincAmt = hpsptWkunitSelfincAmt;
    }

    public String getBnftTypeCd() {
        return bnftTypeCd;
    }

    public void setBnftTypeCd(String bnftTypeCd) {
        this.bnftTypeCd = bnftTypeCd;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes elements
     * changes this object directly; it is null if the list was never set.
     */
    public ArrayList<ShouYi> getBnftObj() {
        return bnftObj;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show through getBnftObj.
     */
    public void setBnftObj(ArrayList<ShouYi> bnftObj) {
        this.bnftObj = bnftObj;
    }


    /**
     * A static nested class, so it can be built without a ProjectDetail. It must be Serializable
     * because the list of it is a field of a Serializable class; without it, writing a
     * ProjectDetail with a non-empty list would throw NotSerializableException.
     */
    public static class ShouYi implements Serializable {


        /**
         * regnName : 受益地名
         * regnCode : 受益地区code
         * url : 受益地区下载地址
         */

        private String regnName; // 受益地区
        private String regnCode; // 受益地区code
        /**
         * The download address is stored as unchecked text, so it may be null, empty or malformed.
         */
        private String url; // 受益地区下载地址

        public String getRegnName() {
            return regnName;
        }

        public void setRegnName(String regnName) {
            this.regnName = regnName;
        }

        public String getRegnCode() {
            return regnCode;
        }

        public void setRegnCode(String regnCode) {
            this.regnCode = regnCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
