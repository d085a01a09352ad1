/*
 * Pairs a description with an id string for one drop-down entry, both plain Strings behind getters
 * and setters. Being Serializable and String-only, it can be passed through standard Java
 * serialization without any other changes.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 帮扶类型的下拉框数据
 */
public class ProjectHelpSingle implements Serializable {

    /**
     * sptmsDtlDesc : 水
     * sptmsDtlId : 2017092024569130111101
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
