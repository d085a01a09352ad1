/*
 * Wraps a return code, a message and a list of Bean entries. Each entry is one person's details as
 * public strings: identity and contact fields, place codes, ability, education, work and health
 * codes with descriptions, and subsidy values and flags.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Helpdangyuanlistbean {
    public String returnCode;
    public String returnMessage;
    public List<Bean> beans;

    public class Bean {
        public String pvtpsnId;
        public String pvtpsnTypeCd;
        public String idno;
        public String pvtpsnName;
        public String genCd;
        public String telnum;
        public String age;
        public String ethnicCd;
        public String provCodeWork;
        public String cityCodeWork;
        public String cntyCodeWork;
        public String townCode;
        public String adminVllgCode;
        public String pvtAddress;
        public String labrAbltCd;
        public String labrAbltDesc;
        public String cltrExtentCd;
        public String wrkrsStateCd;
        public String healthStateCd;
        public String healthStateDesc;
        public String credNum;
        public String cuspvtRsnCd;
        public String cuspvtRsnNm;
        public String subalwMoney;
        public String subalwStandards;
        public String subalwPopltnFlag;
        public String attdNwtpRcmsFlag;
        public String attdUrboisFlag;
        /**
         * These names sit beside codes such as genCd and ethnicCd. Both are stored, and neither is
         * derived from the other.
         */
        public String genNm, ethnicNm, cltrExtentNm, healthStateNm, labrAbltNm, wrkrsStateNm, subalwPopltnNm, attdNwtpRcmsNm, attdUrboisNm;
        public String hName;
        public String hshldRlNm;
        public String memberNm;
        public String fileNm;
        public String filePath;
        /**
         * Each entry carries its own rtnCd and rtnMsg, separate from the outer returnCode and
         * returnMessage.
         */
        public String rtnCd;
        public String rtnMsg;
    }
}
