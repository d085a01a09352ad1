/*
 * Plain person row of seven public String fields, with no accessors or logic.
 */
package com.beldetor.jingzhunfupin.bean;

public class PoorRenkouUseBean {

    public String pvtpsnId;
    public String pvtpsnName;
    public String hshldRlNm;
    public String filePath;

    public String hName;
    public String pvtAddress;
    public String telnum;
}
