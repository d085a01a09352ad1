package com.beldetor.jingzhunfupin.com.ds.fupin.bean;

import java.io.Serializable;

/**
 * 台账已读人员。One reader of a ledger, parsed with Gson from one entry of the beans array.
 */
public class LedgerDetailReadPersonBean implements Serializable {

    private String acctNm;//已读人员名称

    public String getAcctNm() {
        return acctNm;
    }
}
