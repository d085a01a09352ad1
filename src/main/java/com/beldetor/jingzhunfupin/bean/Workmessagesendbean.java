/*
 * Wraps a list of Obj records, each holding a receivePsns String and a receivePsnsInfo list of
 * rece entries. Both nested types are non-static inner classes and need an enclosing instance to
 * be constructed directly.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Workmessagesendbean {
    public List<Obj> object;
    public class Obj{
        public String taskId;
        public String taskName;
        public String publishContent;
        public String sendPsn;
        public String sendingTime;
        public String isTimely;
        public String receivePsns;
        public List<rece> receivePsnsInfo;

        public class rece{
            public String arvAcctId;
            public String acctNm;
            public String concTelnum;
        }
    }

}
