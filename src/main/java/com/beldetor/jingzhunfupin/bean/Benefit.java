package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 受益对象。One row of the project benefit list, filled field by field from the beans array.
 */
public class Benefit implements Serializable {

    private String regnCode;//区域代码
    private String regnNm;//名称
    private String x_nm;//县名称
    private String xz_nm;//乡镇名称
    private String url;//头像地址
    /**
     * Index letter set on the client before sorting; not part of the reply.
     */
    private String sortKey;

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getRegnNm() {
        return regnNm;
    }

    public void setRegnNm(String regnNm) {
        this.regnNm = regnNm;
    }

    public String getX_nm() {
        return x_nm;
    }

    public void setX_nm(String x_nm) {
        this.x_nm = x_nm;
    }

    public String getXz_nm() {
        return xz_nm;
    }

    public void setXz_nm(String xz_nm) {
        this.xz_nm = xz_nm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
