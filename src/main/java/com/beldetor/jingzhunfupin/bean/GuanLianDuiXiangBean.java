/*
 * Stores one related-object entry as five private strings: a type code, a relation id, a name, a
 * detail id and a table id. Each has a plain getter and setter.
 */
package com.beldetor.jingzhunfupin.bean;

/**
 * 工作动态，工作项目，关联对象
 */
public class GuanLianDuiXiangBean {

    private String rltTypeCd;  //关联类型代码

    public String getRltTypeCd() {
        return rltTypeCd;
    }

    public void setRltTypeCd(String rltTypeCd) {
        this.rltTypeCd = rltTypeCd;
    }

    private String stndbkRltId; //关联ID
    private String rltObjNm; //关联名称
    /**
     * Per their comments, rltObjId and stndbkId are both needed by the standard-library interface.
     * Nothing here checks that either one has been set.
     */
    private String rltObjId;  //详情ID Ps List标准库接口所需 详情ID
    private String stndbkId;  //表名ID  标准库接口所需代码

    public String getStndbkId() {
        return stndbkId;
    }

    public void setStndbkId(String stndbkId) {
        this.stndbkId = stndbkId;
    }

    public String getStndbkRltId() {
        return stndbkRltId;
    }

    public void setStndbkRltId(String stndbkRltId) {
        this.stndbkRltId = stndbkRltId;
    }

    public String getRltObjNm() {
        return rltObjNm;
    }

    public void setRltObjNm(String rltObjNm) {
        this.rltObjNm = rltObjNm;
    }

    public String getRltObjId() {
        return rltObjId;
    }

    public void setRltObjId(String rltObjId) {
        this.rltObjId = rltObjId;
    }

}
