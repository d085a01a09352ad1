/*
 * A flat holder of public fields with no behaviour. peoplenumber is an int and defaults to 0,
 * while every other field is a String that defaults to null.
 */
package com.beldetor.jingzhunfupin.bean;

public class Workmessagesavebean {
    public String taskId;
    public String taskName;
    public String publishContent;
    public String sendPsn;
    public String sendingTime;
    public String isTimely;
    public String receivePsns;
    public String acctNm;
    public int peoplenumber;
    /**
     * acctNm and acct_nm are separate fields, so setting one leaves the other null.
     */
    public String acct_nm;
    public String concTelnum;
    public String arvAcctId;
    public String count_number;
    public String srv_acct_id;




}
