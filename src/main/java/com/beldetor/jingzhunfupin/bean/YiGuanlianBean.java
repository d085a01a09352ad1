/*
 * Models a response with codes and messages as Strings, a Bean with one String, an ObjectBean with
 * four Strings and a list of Beans entries with nine Strings each. All three nested classes are
 * non-static inner classes, so each instance keeps a hidden reference to the YiGuanlianBean it was
 * created from, and code constructs them as outer.new Beans(). Accessors store and return
 * references unchanged.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable without a declared serialVersionUID, so the runtime computes one from the class;
 * any change to the fields stops data written earlier from reading back.
 */
public class YiGuanlianBean implements Serializable {
        private Bean bean;

        /**
         * Declared as ArrayList, so setBeans accepts only ArrayList instances; the field stays
         * null until set.
         */
        private ArrayList<Beans> beans;

        private String busiCode;

        private ObjectBean object;

        private String opId;

        private String returnCode;

        private String returnMessage;

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public ObjectBean getObject() {
            return object;
        }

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
         * Serializing a Beans on its own also writes its enclosing YiGuanlianBean through the
         * hidden outer reference, and with it every other entry and field. When the outer object
         * is written, Java serialization writes that shared outer object once and links each entry
         * back to it.
         */
        public class Beans implements Serializable {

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
           this. contSigndDayCnt = contSigndDayCnt;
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
           this. signdPrsnId = signdPrsnId;
        }

        /**
         * Fields are declared in the middle of the class, after the first four accessors. ht, lngt
         * and lat are Strings, so no numeric parsing or range check happens here.
         */
        private String ht;

            private String signdTime;

            private String lngt;

            private String dtldAddr;

            private String lat;
            private String signdDate;
            /**
             * contSigndDayCnt and addupSigndDayCnt are held as Strings, and the class neither
             * parses them nor relates one to the other.
             */
            private String contSigndDayCnt;
            private String addupSigndDayCnt;
            private String signdPrsnId;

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
         * Like Beans, this is an inner Serializable class, so writing it alone also writes its
         * enclosing YiGuanlianBean.
         */
        public class ObjectBean implements Serializable {
            private String credNum;

            private String pvtpsnId;

            private String telnum;

            private String pvtpsnName;

            public String getCredNum() {
                return credNum;
            }

            public void setCredNum(String credNum) {
                this.credNum = credNum;
            }

            public String getTelnum() {
                return telnum;
            }

            public void setTelnum(String telnum) {
                this.telnum = telnum;
            }

            public String getPvtpsnName() {
                return pvtpsnName;
            }

            public void setPvtpsnName(String pvtpsnName) {
                this.pvtpsnName = pvtpsnName;
            }

            public String getPvtpsnId() {
                return pvtpsnId;
            }

            public void setPvtpsnId(String pvtpsnId) {
                this.pvtpsnId = pvtpsnId;
            }
        }
    /**
     * Holds a single String. As an inner class, it too needs an enclosing YiGuanlianBean to be
     * constructed.
     */
    public class Bean implements Serializable {
        private String downLoadIp;

        public String getDownLoadIp() {
            return downLoadIp;
        }

        public void setDownLoadIp(String downLoadIp) {
            this.downLoadIp = downLoadIp;
        }
    }
}
