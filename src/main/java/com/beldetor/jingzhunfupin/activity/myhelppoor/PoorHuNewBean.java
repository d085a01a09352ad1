/*
 * Holds one row of a list of people as String properties, each with a plain getter and setter and
 * no logic between them. It is Serializable and has a no-argument constructor, and every value
 * stays null until set.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or renaming a field breaks the reading of
 * instances serialized before the change.
 */
public class PoorHuNewBean implements Serializable {
    private String townCode; //乡镇编码
    private String credNum;
    private String pvtAddress; // 详细地址
    /**
     * filePath and fileNm are stored separately; setting one leaves the other as it was.
     */
    private String filePath; // 头像
    private String fileNm; // 头像
    private String pvtpsnName; // 姓名
    private String pvtpsnId;
    private String pvtpsnTypeCd; //帮扶责任人类型编码
    private String cuspvtRsnCd;//致贫原因编码
    private String cuspvtRsnNm; //致贫原因名称
    private String rlTypeCd;//关系编码
    /**
     * This flag is a String, so compare it with equals on a literal to handle null safely.
     */
    private String ovcpvtFlag;//是否脱贫
    private String ovcpvtDesc;
    /**
     * Because sortKey is a String, any ordering done with String.compareTo is lexicographic; for
     * example, "10" sorts before "9". Numeric keys would need padding or parsing to sort by value.
     */
    private String sortKey;//排序使用

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getCredNum() {
        return credNum;
    }

    public void setCredNum(String credNum) {
        this.credNum = credNum;
    }

    public String getPvtAddress() {
        return pvtAddress;
    }

    public void setPvtAddress(String pvtAddress) {
        this.pvtAddress = pvtAddress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileNm() {
        return fileNm;
    }

    public void setFileNm(String fileNm) {
        this.fileNm = fileNm;
    }

    public String getPvtpsnName() {
        return pvtpsnName;
    }

    /**
     * Like the other setters, this stores the value unchecked, and null is kept.
     */
    public void setPvtpsnName(String pvtpsnName) {
        this.pvtpsnName = pvtpsnName;

    }

    public String getPvtpsnId() {
        return pvtpsnId;
    }

    public void setPvtpsnId(String pvtpsnId) {
        this.pvtpsnId = pvtpsnId;
    }

    public String getPvtpsnTypeCd() {
        return pvtpsnTypeCd;
    }

    public void setPvtpsnTypeCd(String pvtpsnTypeCd) {
        this.pvtpsnTypeCd = pvtpsnTypeCd;
    }

    public String getCuspvtRsnCd() {
        return cuspvtRsnCd;
    }

    public void setCuspvtRsnCd(String cuspvtRsnCd) {
        this.cuspvtRsnCd = cuspvtRsnCd;
    }

    public String getCuspvtRsnNm() {
        return cuspvtRsnNm;
    }

    public void setCuspvtRsnNm(String cuspvtRsnNm) {
        this.cuspvtRsnNm = cuspvtRsnNm;
    }

    public String getRlTypeCd() {
        return rlTypeCd;
    }

    public void setRlTypeCd(String rlTypeCd) {
        this.rlTypeCd = rlTypeCd;
    }

    public String getOvcpvtFlag() {
        return ovcpvtFlag;
    }

    public void setOvcpvtFlag(String ovcpvtFlag) {
        this.ovcpvtFlag = ovcpvtFlag;
    }

    public String getOvcpvtDesc() {
        return ovcpvtDesc;
    }

    public void setOvcpvtDesc(String ovcpvtDesc) {
        this.ovcpvtDesc = ovcpvtDesc;
    }

    /**
     * Returns null if no key was set, so a comparator that uses it must handle null before calling
     * compareTo.
     */
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
