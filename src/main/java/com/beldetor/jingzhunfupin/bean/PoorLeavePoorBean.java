/*
 * Pairs a description with an id string for one selectable entry, both plain Strings behind
 * getters and setters, so it can travel through standard Java serialization unchanged.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 脱贫原因的bean
 */
public class PoorLeavePoorBean implements Serializable{

    /**
     * SPTMS_DTL_DESC : 4567
     * SPTMS_DTL_ID : 2017092024569450111201
     */

    private String sptmsDtlDesc;
    private String sptmsDtlId;

    public String getSptmsDtlDesc() {
        return sptmsDtlDesc;
    }

    public void setSptmsDtlDesc(String sptmsDtlDesc) {
        this.sptmsDtlDesc = sptmsDtlDesc;
    }

    public String getSptmsDtlId() {
        return sptmsDtlId;
    }

    public void setSptmsDtlId(String sptmsDtlId) {
        this.sptmsDtlId = sptmsDtlId;
    }
}
