/*
 * Holds one reason entry with a text label, a value name, a count and an on flag, all kept as
 * Strings behind plain getters and setters.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 贫困选择的原因
 */
public class PoorReason implements Serializable {

    /**
     * CN_VAL : 缺乏劳动力或者生产资料
     * VAL_NM : 1
     * COUNT : 3
     * IS_ON : false
     */

    private String cnVal;
    private String valNm;
    private String count;
    /**
     * The on flag is a String rather than a boolean, so callers compare text such as the "false"
     * in the sample, and a missing value reads as null rather than false.
     */
    private String isOn;

    public String getCnVal() {
        return cnVal;
    }

    public void setCnVal(String cnVal) {
        this.cnVal = cnVal;
    }

    public String getValNm() {
        return valNm;
    }

    public void setValNm(String valNm) {
        this.valNm = valNm;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsOn() {
        return isOn;
    }

    public void setIsOn(String isOn) {
        this.isOn = isOn;
    }
}
