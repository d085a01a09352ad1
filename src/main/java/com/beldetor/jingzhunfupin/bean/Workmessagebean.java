/*
 * Wraps a list of Obj records in public fields. Obj and its nested sendpsninfo are non-static
 * inner classes, so creating one in code needs an enclosing instance, as in outer.new Obj().
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Workmessagebean {
    public List<Obj> object;
    public class Obj{
        public String taskId;
        public String taskName;
        public String publishContent;
        public String sendPsn;
        public sendpsninfo sendPsnInfo;
        public String sendingTime;
        public String isTimely;
        public String receivePsns;

        public class sendpsninfo{
            public String arvAcctId;
            public String acctNm;
            public String concTelnum;
        }


    }
}
