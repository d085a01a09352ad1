package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class PaiHangBean {

    /**
     * beans : [{"acctAvtrAddr":"string","acctNm":"string","num":"string","sdPrsnId":"string"}]
     */

    public List<newBean> beans;

    public class newBean {
        /**
         * acctAvtrAddr : string
         * acctNm : string
         * num : string
         * sdPrsnId : string
         */

        public String acctAvtrAddr;
        public String acctNm;
        /**
         * num is a string, so sorting it as text puts "10" before "9". Parse it first when
         * ranking.
         */
        public String num;
        public String sdPrsnId;
    }
}
