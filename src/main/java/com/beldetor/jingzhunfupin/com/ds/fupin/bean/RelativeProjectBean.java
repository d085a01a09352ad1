package com.beldetor.jingzhunfupin.com.ds.fupin.bean;

import java.io.Serializable;

/**
 * 台账关联项目。Parsed with Gson from one entry of the beans array.
 */
public class RelativeProjectBean implements Serializable {

    private String projId;//项目id
    private String projNm;//项目名称

    public String getProjId() {
        return projId;
    }

    public String getProjNm() {
        return projNm;
    }
}
