/*
 * Holds one person record as twelve String fields with plain getters and setters, and no checks or
 * logic of its own. Serializable lets an instance travel through Java serialization, such as an
 * Intent extra.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import java.io.Serializable;

public class AuditingBean implements Serializable {
    /**
     * personId, sptpsnId and regnId are kept as text, so any numeric value arrives as a string.
     */
    private String personId;
    private String sptpsnId;
    private String regnId;
    private String personNm; //" 姓名"
    private String personTypeCd; //" 帮扶人类型"
    private String telNum; //" 电话号码"
    private String idNo; //" 证件号码"
    private String regnNm;
    private String regnLevel; //"行政级别"
    /**
     * filePath and fileNm are stored as given. Nothing here checks that they point at an existing
     * file.
     */
    private String filePath;
    private String fileNm;
    /**
     * Stored as given; this class itself neither compares nor sorts by it.
     */
    private String sortKey;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        // Setters store the value as passed, so null is kept and read back as null by the getter.
        this.personId = personId;
    }

    public String getSptpsnId() {
        return sptpsnId;
    }

    public void setSptpsnId(String sptpsnId) {
        this.sptpsnId = sptpsnId;
    }

    public String getRegnId() {
        return regnId;
    }

    public void setRegnId(String regnId) {
        this.regnId = regnId;
    }

    public String getPersonNm() {
        return personNm;
    }

    public void setPersonNm(String personNm) {
        this.personNm = personNm;
    }

    public String getPersonTypeCd() {
        return personTypeCd;
    }

    public void setPersonTypeCd(String personTypeCd) {
        this.personTypeCd = personTypeCd;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getRegnNm() {
        return regnNm;
    }

    public void setRegnNm(String regnNm) {
        this.regnNm = regnNm;
    }

    public String getRegnLevel() {
        return regnLevel;
    }

    public void setRegnLevel(String regnLevel) {
        this.regnLevel = regnLevel;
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

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
