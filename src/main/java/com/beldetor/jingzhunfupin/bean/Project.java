/*
 * Holds the summary of one project: a type code, a status code, an id, a name and a brief
 * description. All five are Strings behind plain getters and setters, and the class is
 * Serializable so instances can be passed whole through standard Java serialization.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 项目的bean类
 */
public class Project implements Serializable {


    /**
     * projTypeCd : A
     * projStsCd : 11
     * projId : Pro00123564sh
     * projNm : 项目名称21
     * projBrfDesc : 项目信息
     */

    private String projTypeCd;
    /**
     * The status is a code held as text, such as "11" in the sample, so callers compare it as a
     * string rather than as a number.
     */
    private String projStsCd;
    private String projId;
    private String projNm;
    private String projBrfDesc;

    public String getProjTypeCd() {
        return projTypeCd;
    }

    public void setProjTypeCd(String projTypeCd) {
        this.projTypeCd = projTypeCd;
    }

    public String getProjStsCd() {
        return projStsCd;
    }

    public void setProjStsCd(String projStsCd) {
        this.projStsCd = projStsCd;
    }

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

    public String getProjBrfDesc() {
        return projBrfDesc;
    }

    public void setProjBrfDesc(String projBrfDesc) {
        this.projBrfDesc = projBrfDesc;
    }
}
