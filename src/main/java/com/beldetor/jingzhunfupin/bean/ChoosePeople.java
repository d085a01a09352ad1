/*
 * Holds five String values for one selectable entry, each behind a plain getter and setter with no
 * checks, so every value starts null and comes back exactly as set; it is Serializable since all
 * its fields are Strings.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 选择 接入电话号码
 */

public class ChoosePeople implements Serializable {
    private String srvAcctId;

    public String getSrvAcctId() {
        return srvAcctId;
    }

    public void setSrvAcctId(String srvAcctId) {
        this.srvAcctId = srvAcctId;
    }

    public String getAcctNm() {
        return acctNm;
    }

    public void setAcctNm(String acctNm) {
        this.acctNm = acctNm;
    }

    public String getConcTelnum() {
        return concTelnum;
    }

    public void setConcTelnum(String concTelnum) {
        this.concTelnum = concTelnum;
    }

    public String getAcctAvtrAddr() {
        return acctAvtrAddr;
    }

    public void setAcctAvtrAddr(String acctAvtrAddr) {
        this.acctAvtrAddr = acctAvtrAddr;
    }

    /**
     * Returned as stored; this class neither derives it from the other fields nor compares it.
     */
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    private String acctNm;
    private String concTelnum;
    private String acctAvtrAddr;
    private String sortKey;
}
