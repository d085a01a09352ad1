/*
 * Exposes a status pair, a Bean with its own status pair, and a list of Beans whose field names
 * are upper case, all as public fields with no accessors.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Workmessagenowsend {
    public String rtnCode;
    public String rtnMsg;
    public Bean bean;
    public List<Beans> beans;
    public class Beans{
        public String SRV_ACCT_ID;
        public String ACCT_NM;
        public String CONC_TELNUM;
    }

    public class Bean{
        public String rtnCd;
        public String rtnMsg;
    }
}
