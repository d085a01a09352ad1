/*
 * Holds one response as plain String fields: four top-level status strings, a single nested Bean
 * and a list of Beans records. The field names follow the key list in the field comment below.
 * Nothing is validated or converted: each getter returns exactly what its setter stored, and every
 * field stays null until set. Callers must null-check values and parse any numbers or times
 * themselves.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * class description here:是否签到的bean
 */
public class IsSignBean implements Serializable{


    /**
     * busiCode : string
     * opId : string
     * returnCode : string
     * returnMessage : string
     * bean : {"isSignd":"string","downLoadIp":"string"}
     * beans : [{"signdDate":"string","contSigndDayCnt":"string","addupSigndDayCnt":"string","signdPrsnId":"string","ht":"string","signdTime":"string","lngt":"string","dtldAddr":"string","lat":"string"}]
     */

    private String busiCode;
    private String opId;
    private String returnCode;
    private String returnMessage;
    /**
     * Single object whose two Strings are read with getBean().getIsSignd() and
     * getBean().getDownLoadIp(); it is null until set, so check it before chaining calls.
     */
    private Bean bean;
    /**
     * Declared as ArrayList rather than List, so any value given to setBeans must be an ArrayList;
     * it stays null until set, which callers must treat differently from an empty list.
     */
    private ArrayList<Beans> beans;

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public ArrayList<Beans> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<Beans> beans) {
        this.beans = beans;
    }


    /**
     * Non-static inner class: each instance keeps a hidden reference to an enclosing IsSignBean
     * and must be created as outer.new Beans(). Serializing one also writes that enclosing bean.
     */
    public class Beans implements Serializable {
        /**
         * signdDate : string
         * contSigndDayCnt : string
         * addupSigndDayCnt : string
         * signdPrsnId : string
         * ht : string
         * signdTime : string
         * lngt : string
         * dtldAddr : string
         * lat : string
         */

        private String signdDate;
        /**
         * Every field here is a String, so any arithmetic on one needs an explicit parse;
         * Integer.parseInt("3") gives 3, while null throws NumberFormatException.
         */
        private String contSigndDayCnt;
        private String addupSigndDayCnt;
        private String signdPrsnId;
        private String ht;
        private String signdTime;
        private String lngt;
        private String dtldAddr;
        private String lat;

        public String getSigndDate() {
            return signdDate;
        }

        public void setSigndDate(String signdDate) {
            this.signdDate = signdDate;
        }

        public String getContSigndDayCnt() {
            return contSigndDayCnt;
        }

        public void setContSigndDayCnt(String contSigndDayCnt) {
            this.contSigndDayCnt = contSigndDayCnt;
        }

        public String getAddupSigndDayCnt() {
            return addupSigndDayCnt;
        }

        public void setAddupSigndDayCnt(String addupSigndDayCnt) {
            this.addupSigndDayCnt = addupSigndDayCnt;
        }

        public String getSigndPrsnId() {
            return signdPrsnId;
        }

        public void setSigndPrsnId(String signdPrsnId) {
            this.signdPrsnId = signdPrsnId;
        }

        public String getHt() {
            return ht;
        }

        public void setHt(String ht) {
            this.ht = ht;
        }

        public String getSigndTime() {
            return signdTime;
        }

        public void setSigndTime(String signdTime) {
            this.signdTime = signdTime;
        }

        public String getLngt() {
            return lngt;
        }

        public void setLngt(String lngt) {
            this.lngt = lngt;
        }

        public String getDtldAddr() {
            return dtldAddr;
        }

        public void setDtldAddr(String dtldAddr) {
            this.dtldAddr = dtldAddr;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }

    /**
     * Also a non-static inner class, so Bean instances carry the same hidden link to their
     * IsSignBean as Beans instances do.
     */
    public class Bean implements Serializable{
        /**
         * isSignd : string
         * downLoadIp : string
         */

        private String isSignd;
        private String downLoadIp;

        public String getIsSignd() {
            return isSignd;
        }

        public void setIsSignd(String isSignd) {
            this.isSignd = isSignd;
        }

        public String getDownLoadIp() {
            return downLoadIp;
        }

        public void setDownLoadIp(String downLoadIp) {
            this.downLoadIp = downLoadIp;
        }
    }
}
