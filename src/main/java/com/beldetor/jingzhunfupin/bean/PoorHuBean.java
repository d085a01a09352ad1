package com.beldetor.jingzhunfupin.bean;

import java.util.List;

/**
 * helpBean and UseBean are non-static inner classes, so they can only be created through a
 * PoorHuBean instance.
 */
public class PoorHuBean {


    /**
     * bean : {"downLoadIp":"string"}
     * returnCode : string
     * beans : [{"cuspvtRsnCd":"string","cuspvtRsnNm":"string","fileNm":"string","filePath":"string","pvtAddress":"string","pvtpsnId":"string","pvtpsnName":"string","telnum":"string","PVTPSN_TYPE_CD":"string"}]
     */


    public helpBean bean;
    public String returnCode;
    public List<UseBean> beans;

    public class helpBean {
        /**
         * downLoadIp : string
         */

        public String downLoadIp;

    }

    public class UseBean {
        /**
         * cuspvtRsnCd : string
         * cuspvtRsnNm : string
         * fileNm : string
         * filePath : string
         * pvtAddress : string
         * pvtpsnId : string
         * pvtpsnName : string
         * telnum : string
         * PVTPSN_TYPE_CD : string
         */

        public String cuspvtRsnCd;
        public String cuspvtRsnNm;
        public String fileNm;
        public String filePath;
        public String pvtAddress;
        public String pvtpsnId;
        public String pvtpsnName;
        /**
         * telnum is a string, so a leading 0 or + stays as sent. As a number, "010..." would lose
         * its 0.
         */
        public String telnum;
        /**
         * The upper-case name matches the listed key PVTPSN_TYPE_CD, unlike the camelCase fields
         * beside it.
         */
        public String PVTPSN_TYPE_CD;

    }

}
