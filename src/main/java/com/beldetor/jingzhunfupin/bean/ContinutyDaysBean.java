/*
 * Holds a reply made of four String header fields, one Bean summary and a list of Beans records,
 * each behind plain getters and setters that store values as given. Bean and Beans are inner,
 * non-static classes, so in Java code each instance needs an enclosing ContinutyDaysBean and keeps
 * a hidden reference to it. All fields in both nested classes are Strings, so values come back
 * exactly as set with no parsing, and every value is null until its setter runs.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 连续签到天数
 */

public class ContinutyDaysBean implements Serializable {
    
    private String busiCode;
    private String opId;
    private String returnCode;
    private String returnMessage;
    /**
     * Not created lazily; getBean returns null until setBean runs, so callers must check before
     * reading its fields.
     */
    private Bean bean;
    /**
     * Declared as ArrayList, so setBeans accepts only that type, and it keeps the caller's list
     * rather than a copy.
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
    
    public ArrayList<Beans> getBeans() {
        return beans;
    }
    
    public void setBeans(ArrayList<Beans> beans) {
        this.beans = beans;
    }
    
    /**
     * One record in the beans list; its contSigndDayCnt is a separate field from the one in Bean,
     * and nothing in this class keeps the two equal.
     */
    public class Beans implements Serializable{
        
        private String addupSigndDayCnt;
        private String contSigndDayCnt;
        private String dtldAddr;
        private String ht;
        private String lat;
        private String lngt;
        /**
         * signdDate and signdTime are kept as separate Strings; nothing here combines or checks
         * them, so one can be set without the other.
         */
        private String signdDate;
        private String signdPrsnId;
        private String signdTime;
        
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
     * Summary object held in bean; contSigndDayCnt changes only through setContSigndDayCnt, with
     * no link to the values in the beans list.
     */
    public class Bean implements Serializable{
        
        private String contSigndDayCnt;
        private String rtnMsg;
        private String downLoadIp;
        
        public void setContSigndDayCnt(String contSigndDayCnt) {
            this.contSigndDayCnt = contSigndDayCnt;
        }
        
        public String getContSigndDayCnt() {
            return contSigndDayCnt;
        }
        
        public String getRtnMsg() {
            return rtnMsg;
        }
        
        public void setRtnMsg(String rtnMsg) {
            this.rtnMsg = rtnMsg;
        }
        
        public String getDownLoadIp() {
            return downLoadIp;
        }
        
        public void setDownLoadIp(String downLoadIp) {
            this.downLoadIp = downLoadIp;
        }
    }
}
