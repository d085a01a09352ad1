package com.beldetor.jingzhunfupin.com.ds.fupin.bean;

import java.io.Serializable;

/**
 * 台账关联对象(贫困户)。Parsed with Gson from one entry of the beans array, whose keys are upper
 * case.
 */
public class RelativeObjectBean implements Serializable {

    private String POOR_SRV_ACCT_ID;//贫困户id
    private String POOR_ACCT_NM;//贫困户名称
    private String ACCT_AVTR_ADDR;//头像地址, may be empty

    public String getPOOR_SRV_ACCT_ID() {
        return POOR_SRV_ACCT_ID;
    }

    public String getPOOR_ACCT_NM() {
        return POOR_ACCT_NM;
    }

    public String getACCT_AVTR_ADDR() {
        return ACCT_AVTR_ADDR;
    }
}
