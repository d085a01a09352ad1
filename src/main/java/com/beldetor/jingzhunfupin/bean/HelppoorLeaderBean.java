/*
 * Wraps a return code, one beanss object with a single person's full details, and a list of Bean
 * entries with linked people's details, all as public strings. Both nested types are non-static
 * inner classes, so each one is created through a HelppoorLeaderBean instance.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

/**
 * 帮扶相关  第一书记驻村工作队
 */
public class HelppoorLeaderBean {

    public List<Bean> beans;
    /**
     * A single object, while beans holds a list. Either one may be null independently of the
     * other, so a reader must check each before use.
     */
    public beanss bean;
    public String returnCode;

    public class beanss{
        public String brnchNtrNm;
        public String adminVllgCode;
        public String adminVllgNm;
        public String age;
        public String brnchSubdnRlNm;
        public String ccpFlag;
        public String cityCode;
        public String cityNm;
        public String cltrExtentNm;
        public String cntyCode;
        public String cntyNm;
        public String credNum;
        public String emailAddr;
        public String ethnicNm;//民族
        public String filePath;
        public String genNm;
        public String idno;
        public String jobttNm;
        public String provCode;
        public String provNm;
        public String roleLable;
        public String roleLableNm;
        public String sptpsnAddress;//联系地址
        public String sptpsnId;
        public String sptpsnNm;
        public String sptpsnRmk;//第一书记 备注
        public String telNum;//电话
        public String townCode;
        public String townNm;
        public String ubtyBrnchNm;
        public String unitName;

}

    public class Bean {
        /**
         * Each Bean carries a sptpsnId beside its pvtpsnId, as beanss also does, and nothing in
         * this class checks that these values match.
         */
        public String sptpsnId;
        public String pvtpsnId;
        public String pvtpsnName;
        public String pvtpsnTypeCd;
        public String rlTypeCd;
        public String pvtAddress;
        /**
         * pvtAddress and concatAddress are two separate address strings, and neither is built from
         * the other here.
         */
        public String concatAddress;
        public String fmlyPrsnCnt;
        public String cuspvtRsnCd;
        public String cuspvtRsnNm;
        public String famplnTypeNm;
        public String idntifStdTypeNm;
        public String pvtpsnAttrNm;
        public String filePath;
    }


}
