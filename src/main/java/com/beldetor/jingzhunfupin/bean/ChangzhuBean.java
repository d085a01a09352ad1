/*
 * Holds one record of top-level values together with a single nested BeanBean that carries further
 * String details. Every member is a private field behind a plain getter and setter with no checks,
 * so values start null and come back exactly as stored. Several top-level fields are typed Object
 * and beans is a wildcard List, so callers must know or test the runtime type before casting. Both
 * classes implement Serializable, and serializing a ChangzhuBean succeeds only if whatever sits in
 * its Object fields and its list is serializable too.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常驻地
 */

public class ChangzhuBean implements Serializable{
    /**
     * Typed Object, so any value is accepted and getBusiCode hands it back uncast; the caller must
     * know what was stored.
     */
    private Object busiCode;

    public Object getBusiCode() {
        return busiCode;
    }

    /**
     * Stores the reference as passed, with no copy or validation; every setter in this file
     * behaves the same way.
     */
    public void setBusiCode(Object busiCode) {
        this.busiCode = busiCode;
    }

    public Object getOpId() {
        return opId;
    }

    public void setOpId(Object opId) {
        this.opId = opId;
    }

    public Object getPhone() {
        return phone;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    /**
     * returnCode is a String while the other top-level scalar fields are Object, so it can be
     * compared with equals directly; it is null until set.
     */
    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Object getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(Object returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * Not created on demand, so this returns null until setBean runs, and callers must check
     * before reading nested fields.
     */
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

    /**
     * Because of the wildcard, elements read back only as Object, and nothing except null can be
     * added through the returned list.
     */
    public List<?> getBeans() {
        return beans;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show through
     * getBeans.
     */
    public void setBeans(List<?> beans) {
        this.beans = beans;
    }

    private Object opId;
    private Object phone;
    private String returnCode;
    private Object returnMessage;
    private BeanBean bean;
    private Object object;
    private List<?> beans;

    /**
     * Static nested class, so it can be created and serialized without an enclosing ChangzhuBean;
     * all its fields are Strings, stored with no parsing or range checks.
     */
    public static class BeanBean implements Serializable{
        /**
         * Declared apart from the other fields further down; like them it is null until its setter
         * runs.
         */
        private String coordId;

        public String getCoordId() {
            return coordId;
        }

        public void setCoordId(String coordId) {
            this.coordId = coordId;
        }

        public String getRtnCd() {
            return rtnCd;
        }

        public void setRtnCd(String rtnCd) {
            this.rtnCd = rtnCd;
        }

        public String getProvName() {
            return provName;
        }

        public void setProvName(String provName) {
            this.provName = provName;
        }

        public String getCoordTypeCd() {
            return coordTypeCd;
        }

        public void setCoordTypeCd(String coordTypeCd) {
            this.coordTypeCd = coordTypeCd;
        }

        public String getAdminVllgName() {
            return adminVllgName;
        }

        public void setAdminVllgName(String adminVllgName) {
            this.adminVllgName = adminVllgName;
        }

        public String getTownName() {
            return townName;
        }

        public void setTownName(String townName) {
            this.townName = townName;
        }

        public String getHt() {
            return ht;
        }

        public void setHt(String ht) {
            this.ht = ht;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        /**
         * Returned as the stored text; converting it to any other type is left to the caller, who
         * must also handle null.
         */
        public String getLngt() {
            return lngt;
        }

        public void setLngt(String lngt) {
            this.lngt = lngt;
        }

        public String getCrtAppSysId() {
            return crtAppSysId;
        }

        public void setCrtAppSysId(String crtAppSysId) {
            this.crtAppSysId = crtAppSysId;
        }

        public String getDtldAddr() {
            return dtldAddr;
        }

        public void setDtldAddr(String dtldAddr) {
            this.dtldAddr = dtldAddr;
        }

        public String getAdminVllgCode() {
            return adminVllgCode;
        }

        public void setAdminVllgCode(String adminVllgCode) {
            this.adminVllgCode = adminVllgCode;
        }

        public String getCrtUserId() {
            return crtUserId;
        }

        public void setCrtUserId(String crtUserId) {
            this.crtUserId = crtUserId;
        }

        public String getValidStsCd() {
            return validStsCd;
        }

        public void setValidStsCd(String validStsCd) {
            this.validStsCd = validStsCd;
        }

        public String getTownCode() {
            return townCode;
        }

        public void setTownCode(String townCode) {
            this.townCode = townCode;
        }

        public String getCntyName() {
            return cntyName;
        }

        public void setCntyName(String cntyName) {
            this.cntyName = cntyName;
        }

        public String getCntyCode() {
            return cntyCode;
        }

        public void setCntyCode(String cntyCode) {
            this.cntyCode = cntyCode;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public String getProvCode() {
            return provCode;
        }

        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }

        public String getRltObjId() {
            return rltObjId;
        }

        public void setRltObjId(String rltObjId) {
            this.rltObjId = rltObjId;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getDownLoadIp() {
            return downLoadIp;
        }

        public void setDownLoadIp(String downLoadIp) {
            this.downLoadIp = downLoadIp;
        }

        /**
         * Remaining BeanBean fields; their position after the accessors has no effect in Java, and
         * each setter accepts null, so any getter here can return null.
         */
        private String rtnCd;
        private String provName;
        private String coordTypeCd;
        private String adminVllgName;
        private String townName;
        private String ht;
        private String cityName;
        private String cityCode;
        private String lngt;
        private String crtAppSysId;
        private String dtldAddr;
        private String adminVllgCode;
        private String crtUserId;
        private String validStsCd;
        private String townCode;
        private String cntyName;
        private String cntyCode;
        private String crtTime;
        private String provCode;
        private String rltObjId;
        private String lat;
        private String downLoadIp;
    }
}
