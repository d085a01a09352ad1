package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 案例列表的bean类。One row of the case lists, parsed from the beans array with Gson.
 */
public class Case implements Serializable {

    private String infoId;//案例id
    private String ntcTitleNm;//标题
    private String issueTime;//发布时间
    private String issuePrsnId;//发布人id
    private String acctNm;//发布人名称
    private String acctTypeCd;//发布人类型, e.g. "8001"
    private String acctAvtrAddr;//发布人头像
    private String fileUrl;//图片地址, comma separated
    private String topFlag;//置顶标识

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getNtcTitleNm() {
        return ntcTitleNm;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getIssuePrsnId() {
        return issuePrsnId;
    }

    public String getAcctNm() {
        return acctNm;
    }

    public String getAcctTypeCd() {
        return acctTypeCd;
    }

    public String getAcctAvtrAddr() {
        return acctAvtrAddr;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getTopFlag() {
        return topFlag;
    }
}
