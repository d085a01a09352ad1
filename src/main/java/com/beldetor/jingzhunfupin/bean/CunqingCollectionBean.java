/*
 * Seven public String fields read and written directly; no accessors, checks or defaults, so each
 * starts null.
 */
package com.beldetor.jingzhunfupin.bean;

public class CunqingCollectionBean {
    public String vlgsituDesc;
    public String fileUrl;
    public String issueTime;
    public String acctNm;
    public String acctTypeCd;
    public String vlgsituId;

    public String adminVllgNm;

}
