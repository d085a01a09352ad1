/*
 * Holds one response as String fields: a return code, a single BeanBean of summary strings and a
 * list of BeansBean records. The field names follow the key list in the comment below. Getters
 * return exactly what the setters stored, with no copying, parsing or validation, and every field
 * is null until set.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class LeadingPolicylistBean {


    /**
     * bean : {"beanIsNotExsits":"string","beansIsNotExsits":"string","downLoadIp":"string","total":"string"}
     * returnCode : string
     * beans : [{"bgnTime":"string","cityNm":"string","dtlCntt":"string","endTime":"string","issueState":"string","loanPlcyId":"string","loanPlcyNm":"string","offlDesc":"string","provNm":"string","remeNm":"string"}]
     */

    private BeanBean bean;
    /**
     * This is the only status field at top level; unlike IsSignBean, there is no returnMessage,
     * busiCode or opId.
     */
    private String returnCode;
    /**
     * Declared as List, so setBeans accepts any List implementation; getBeans returns that same
     * list object, so changes made through it show up here.
     */
    private List<BeansBean> beans;

    public BeanBean getBean() {
        return bean;
    }

    public void setBean(BeanBean bean) {
        this.bean = bean;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<BeansBean> getBeans() {
        return beans;
    }

    public void setBeans(List<BeansBean> beans) {
        this.beans = beans;
    }

    /**
     * Static nested class, so it can be built with new LeadingPolicylistBean.BeanBean() without an
     * outer instance and holds no reference to one.
     */
    public static class BeanBean {
        /**
         * beanIsNotExsits : string
         * beansIsNotExsits : string
         * downLoadIp : string
         * total : string
         */

        private String beanIsNotExsits;
        private String beansIsNotExsits;
        private String downLoadIp;
        /**
         * total is a String like every field here. Integer.parseInt("12") yields 12, while a null
         * or non-numeric value throws NumberFormatException, so parse it defensively.
         */
        private String total;

        public String getBeanIsNotExsits() {
            return beanIsNotExsits;
        }

        public void setBeanIsNotExsits(String beanIsNotExsits) {
            this.beanIsNotExsits = beanIsNotExsits;
        }

        public String getBeansIsNotExsits() {
            return beansIsNotExsits;
        }

        public void setBeansIsNotExsits(String beansIsNotExsits) {
            this.beansIsNotExsits = beansIsNotExsits;
        }

        public String getDownLoadIp() {
            return downLoadIp;
        }

        public void setDownLoadIp(String downLoadIp) {
            this.downLoadIp = downLoadIp;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Also static. Each entry stands alone, and nothing here requires the loanPlcyId values in the
     * list to be distinct.
     */
    public static class BeansBean {
        /**
         * bgnTime : string
         * cityNm : string
         * dtlCntt : string
         * endTime : string
         * issueState : string
         * loanPlcyId : string
         * loanPlcyNm : string
         * offlDesc : string
         * provNm : string
         * remeNm : string
         */

        private String bgnTime;
        private String cityNm;
        private String dtlCntt;
        /**
         * bgnTime and this field are separate Strings with no check that one precedes the other;
         * ordering them requires parsing into a date type first.
         */
        private String endTime;
        private String issueState;
        private String loanPlcyId;
        private String loanPlcyNm;
        private String offlDesc;
        private String provNm;
        private String remeNm;

        public String getBgnTime() {
            return bgnTime;
        }

        public void setBgnTime(String bgnTime) {
            this.bgnTime = bgnTime;
        }

        public String getCityNm() {
            return cityNm;
        }

        public void setCityNm(String cityNm) {
            this.cityNm = cityNm;
        }

        public String getDtlCntt() {
            return dtlCntt;
        }

        public void setDtlCntt(String dtlCntt) {
            this.dtlCntt = dtlCntt;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIssueState() {
            return issueState;
        }

        public void setIssueState(String issueState) {
            this.issueState = issueState;
        }

        public String getLoanPlcyId() {
            return loanPlcyId;
        }

        public void setLoanPlcyId(String loanPlcyId) {
            this.loanPlcyId = loanPlcyId;
        }

        public String getLoanPlcyNm() {
            return loanPlcyNm;
        }

        public void setLoanPlcyNm(String loanPlcyNm) {
            this.loanPlcyNm = loanPlcyNm;
        }

        public String getOfflDesc() {
            return offlDesc;
        }

        public void setOfflDesc(String offlDesc) {
            this.offlDesc = offlDesc;
        }

        public String getProvNm() {
            return provNm;
        }

        public void setProvNm(String provNm) {
            this.provNm = provNm;
        }

        public String getRemeNm() {
            return remeNm;
        }

        public void setRemeNm(String remeNm) {
            this.remeNm = remeNm;
        }
    }
}
