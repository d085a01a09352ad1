/*
 * Models a response shaped like the sample comment: a return code, a message, a nested BeanBean
 * with flag, rtnCd and rtnMsg, a generic object and a list. toString on both classes produces a
 * one-line dump, and the outer string embeds the nested one.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class FeedbackResultBean {

    /**
     * rtnCode : 0
     * rtnMsg : null
     * bean : {"flag":"1","rtnCd":"SUCCESS","rtnMsg":"操作成功!"}
     * object : null
     * beans : []
     */

    private String rtnCode;
    /**
     * Typed Object because the sample shows null here. The nested BeanBean has its own String
     * rtnMsg, so the two messages can differ, and a caller must choose which one to read.
     */
    private Object rtnMsg;
    private BeanBean bean;
    private Object object;
    private List<?> beans;

    public String getRtnCode() {
        return rtnCode;
    }

    /**
     * With the sample values this yields FeedbackResultBean{rtnCode='0', rtnMsg=null,
     * bean=BeanBean{flag='1', rtnCd='SUCCESS', rtnMsg='操作成功!'}, object=null, beans=[]}. A null
     * field prints as null rather than throwing.
     */
    @Override
    public String toString() {
        return "FeedbackResultBean{" +
                "rtnCode='" + rtnCode + '\'' +
                ", rtnMsg=" + rtnMsg +
                ", bean=" + bean +
                ", object=" + object +
                ", beans=" + beans +
                '}';
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public Object getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(Object rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public BeanBean getBean() {
        return bean;
    }

    public void setBean(BeanBean bean) {
        this.bean = bean;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<?> getBeans() {
        return beans;
    }

    public void setBeans(List<?> beans) {
        this.beans = beans;
    }

    public static class BeanBean {
        /**
         * flag : 1
         * rtnCd : SUCCESS
         * rtnMsg : 操作成功!
         */

        private String flag;
        private String rtnCd;
        private String rtnMsg;

        public String getFlag() {
            return flag;
        }

        @Override
        public String toString() {
            return "BeanBean{" +
                    "flag='" + flag + '\'' +
                    ", rtnCd='" + rtnCd + '\'' +
                    ", rtnMsg='" + rtnMsg + '\'' +
                    '}';
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getRtnCd() {
            return rtnCd;
        }

        public void setRtnCd(String rtnCd) {
            this.rtnCd = rtnCd;
        }

        public String getRtnMsg() {
            return rtnMsg;
        }

        public void setRtnMsg(String rtnMsg) {
            this.rtnMsg = rtnMsg;
        }
    }
}
