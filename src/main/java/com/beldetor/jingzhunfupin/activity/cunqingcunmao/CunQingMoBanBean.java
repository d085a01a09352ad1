/*
 * Serializable holder for one coded entry: a code, its value and display name, a list of child
 * Detail labels, and a string selection marker. Each of its fields and each field of the nested
 * Detail class is reached only through a plain getter and setter, with no checks or defaults.
 * Being Serializable, instances of both classes can be put into an Intent or Bundle as extras.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import java.io.Serializable;
import java.util.ArrayList;

public class CunQingMoBanBean implements Serializable {
    private String cmnCd;
    private String cdVal;
    private String cmnCdValNm;
    /**
     * Stays null until setChildren is called, so callers should not assume an empty list.
     */
    private ArrayList<Detail> children;
    /**
     * Kept as a String rather than a boolean, and no values are checked here.
     */
    private String ischoose;

    public String getCmnCd() {
        return cmnCd;
    }

    public void setCmnCd(String cmnCd) {
        this.cmnCd = cmnCd;
    }

    public String getCdVal() {
        return cdVal;
    }

    public void setCdVal(String cdVal) {
        this.cdVal = cdVal;
    }

    public String getCmnCdValNm() {
        return cmnCdValNm;
    }

    public void setCmnCdValNm(String cmnCdValNm) {
        this.cmnCdValNm = cmnCdValNm;
    }

    public ArrayList<Detail> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Detail> children) {
        this.children = children;
    }

    public String getIschoose() {
        return ischoose;
    }

    public void setIschoose(String ischoose) {
        this.ischoose = ischoose;
    }

    /**
     * One label under the parent entry. Its ids, its order value argeSeqno and its parent id
     * suprLblId are all held as Strings.
     */
    public static class Detail implements Serializable {
        private String lblId;
        private String lblNm;
        private String lblDesc;
        private String argeSeqno;
        private String lblTypeCd;
        private String suprLblId;

        public String getLblTypeCd() {
            return lblTypeCd;
        }

        public void setLblTypeCd(String lblTypeCd) {
            this.lblTypeCd = lblTypeCd;
        }

        public String getSuprLblId() {
            return suprLblId;
        }

        public void setSuprLblId(String suprLblId) {
            this.suprLblId = suprLblId;
        }

        public String getArgeSeqno() {
            return argeSeqno;
        }

        public void setArgeSeqno(String argeSeqno) {
            this.argeSeqno = argeSeqno;
        }

        public String getLblId() {
            return lblId;
        }

        public void setLblId(String lblId) {
            this.lblId = lblId;
        }

        public String getLblNm() {
            return lblNm;
        }

        public void setLblNm(String lblNm) {
            this.lblNm = lblNm;
        }

        public String getLblDesc() {
            return lblDesc;
        }

        public void setLblDesc(String lblDesc) {
            this.lblDesc = lblDesc;
        }
    }
}
