package com.beldetor.jingzhunfupin.bean;

public class Newsbean {

    /**
     * tskId : string
     * tskNm : string
     * tskDesc : string
     * issueCntt : string
     * issueTime : string
     * type: 推送类型
     */

    public String tskId;
    public String tskNm;
    public String tskDesc;
    public String issueCntt;
    public String issueTime;
    /**
     * type carries the push type noted above as a string. No values are checked here.
     */
    public String type;
}
