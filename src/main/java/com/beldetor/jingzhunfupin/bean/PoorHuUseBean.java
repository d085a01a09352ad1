/*
 * Holds one record as public string fields: ids, names, codes, a file name, a path and an address.
 */
package com.beldetor.jingzhunfupin.bean;

public class PoorHuUseBean {
    public String pvtpsnId;
    public String pvtpsnName;
    public String  PVTPSN_TYPE_CD;
    public String cuspvtRsnCd;
    public String cuspvtRsnNm;
    public String  fileNm;
    public String  filePath;
    public String pvtAddress;
}
