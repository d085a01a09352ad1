/*
 * Holds one obj record in public fields. Its send and rece classes have identical fields but are
 * distinct non-static inner types, so a rece cannot be used where a send is expected without
 * copying its fields.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Workmessagedetials {
    public obj object;
    /**
     * bean is a plain String here, not a nested object.
     */
    public String bean;

    public class obj{
        public String taskId;
        public String taskName;
        public String publishContent;
        public String isTimely;
        public List<rece> receivePsnsInfo;
        public String sendPsn;
        public List<send> sendPsnInfo;
        public String sendingTime;
        public String receivePsns;


        public class send{
            public String acctNm;
            public String concTelnum;
            public String arvAcctId;
        }

        public class rece{
            public String acctNm;
            public String concTelnum;
            public String arvAcctId;

        }
    }
}
