package com.beldetor.jingzhunfupin.activity.tenproject;

import java.io.Serializable;

/**
 * 关联项目。One row of relateProjList (parsed with Gson), also built from a progress record's
 * related projects; sortKey is the index letter set on the client.
 */
public class TpGuanLianBean implements Serializable {
    private String projId;
    private String projNm;
    private String sortKey;

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getProjNm() {
        return projNm;
    }

    public void setProjNm(String projNm) {
        this.projNm = projNm;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
