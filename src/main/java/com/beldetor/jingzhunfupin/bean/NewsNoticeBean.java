package com.beldetor.jingzhunfupin.bean;

import java.util.List;

/**
 * datas and dataBean keep their lower-case names as written. Both are non-static inner classes, so
 * they need an outer NewsNoticeBean instance.
 */
public class NewsNoticeBean {


    /**
     * bean : {"downLoadIp":"string"}
     * beans : [{"issueCntt":"string","issueTime":"dateString","tskDesc":"string","tskId":"string","tskNm":"string"}]
     */

    public datas bean;
    public List<dataBean> beans;


    public class datas{
        public String downLoadIp;
    }

    public class dataBean {
        /**
         * issueCntt : string
         * issueTime : dateString
         * tskDesc : string
         * tskId : string
         * tskNm : string
         */

        public String issueCntt;
        /**
         * The note above says dateString, but the value is held as a String and nothing here
         * parses it.
         */
        public String issueTime;
        public String tskDesc;
        public String tskId;
        public String tskNm;

    }
}
