/*
 * Public list of Beans records, each five public Strings with no accessors; inner class bean is
 * empty.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class CunqingCunmaoTuijian {

    public List<Beans> beans;

    public class bean {

    }

    public class  Beans{
        public String acctTypeCd;
        public String adminVllgNm;
        public String fileUrl;
        public String issuePrsnNm;
        public String vlgsituId;
    }
}
