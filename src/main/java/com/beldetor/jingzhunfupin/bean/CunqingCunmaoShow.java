/*
 * Holds a list of Beans records and one Bean whose int total starts at zero, all in public fields
 * with no accessors. Both nested classes are inner, so instances need an enclosing
 * CunqingCunmaoShow, and nothing here ties total to beans.size().
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class CunqingCunmaoShow {


    public List<Beans> beans;

    public Bean bean;

    public class Beans{
        public String adminVllgCode;
        public String cityCode;
        public String adminVllgNm;
        public String cntyNm;
        public String acctNm;
        public String issuePrsnNm;
        public String  vlgsituId;
        public String acctTypeCd;
        public String vlgsituDesc;
        public String provCode;
        public String  townCode;
        public String fileUrl;
        public String townNm;
        public String cntyCode;
        public String vlgsituStsCd;
        public String issueTime;
    }

    public class Bean{
        public int total;
    }
}
