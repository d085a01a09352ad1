/*
 * Holds one news item as seven String fields that are public and also wrapped by getters and
 * setters, so reading or writing either way has the same effect. Nothing is parsed or validated:
 * issueTime, tskTypeCd and topFlag stay raw text, and each field is null until set. The class is
 * Serializable and holds only Strings, so an instance can be written whole with Java
 * serialization.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

public class NewsSearchBean implements Serializable {
    /**
     * tskId : string
     * tskDesc : string
     * issueTime : string
     * issueCntt : string
     * tskNm : string
     * tskTypeCd : string
     * topFlag : string
     */

    public String tskId;
    public String tskDesc;
    public String issueTime;
    public String issueCntt;
    public String tskNm;
    public String tskTypeCd;
    public String topFlag;

    public String getTskId() {
        return tskId;
    }

    public void setTskId(String tskId) {
        this.tskId = tskId;
    }

    public String getTskDesc() {
        return tskDesc;
    }

    public void setTskDesc(String tskDesc) {
        this.tskDesc = tskDesc;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getIssueCntt() {
        return issueCntt;
    }

    public void setIssueCntt(String issueCntt) {
        this.issueCntt = issueCntt;
    }

    public String getTskNm() {
        return tskNm;
    }

    public void setTskNm(String tskNm) {
        this.tskNm = tskNm;
    }

    public String getTskTypeCd() {
        return tskTypeCd;
    }

    public void setTskTypeCd(String tskTypeCd) {
        this.tskTypeCd = tskTypeCd;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }
}
