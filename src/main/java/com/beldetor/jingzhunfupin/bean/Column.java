/*
 * Holds one column record whose own String fields sit beside a list of Icon entries, and each Icon
 * can in turn hold a list of IconImage entries, giving a three-level tree. All state is private
 * fields behind plain getters and setters with no checks, so strings and lists start null and are
 * returned as given. Icon and IconImage are inner, non-static classes, so in Java code each
 * instance needs an enclosing Column, created as column.new Icon(), and serializing one also
 * serializes the Column it refers to.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据
 */
public class Column implements Serializable {
    
    private String provName;
    private String provCode;
    private String roleId;
    private String columnConfId;
    private String columnName;
    private String crtTime;
    /**
     * Typed ArrayList rather than List, so setIconList accepts only an ArrayList; it is not
     * created lazily, so getIconList returns null until set.
     */
    private ArrayList<Icon> iconList;
    
    public ArrayList<Icon> getIconList() {
        return iconList;
    }
    
    /**
     * Keeps the caller's list itself, so later edits to that list change this column's icons.
     */
    public void setIconList(ArrayList<Icon> iconList) {
        this.iconList = iconList;
    }
    
    public String getProvName() {
        return provName;
    }
    
    public void setProvName(String provName) {
        this.provName = provName;
    }
    
    public String getProvCode() {
        return provCode;
    }
    
    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }
    
    public String getRoleId() {
        return roleId;
    }
    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    
    public String getColumnConfId() {
        return columnConfId;
    }
    
    public void setColumnConfId(String columnConfId) {
        this.columnConfId = columnConfId;
    }
    
    public String getColumnName() {
        return columnName;
    }
    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    
    public String getCrtTime() {
        return crtTime;
    }
    
    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }
    
    /**
     * One icon entry; fileNm and fileTypeCd appear both here and in each IconImage of fileList,
     * and no code links the copies, so they can differ.
     */
    public class Icon implements Serializable {
        private String fileNm;
        private String iconConfId;
        private String fileTypeCd;
        private String publicKey;
        private String thirdPartyAcct;
        private String userTypeCd;
        private String userAppCd;
        private String iconName;
        /**
         * Separate from the enclosing Column's provCode; neither setter updates the other.
         */
        private String provCode;
        private String iconTypeCd;
        private String iconUrl;
        private String validStsCd;
        /**
         * Null until setFileList runs; getFileList does not create an empty list, so callers must
         * check for null before iterating.
         */
        private ArrayList<IconImage> fileList;
        
        private String remarks;
        
        public String getRemarks() {
            return remarks;
        }
        
        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
        
        public String getIconConfId() {
            return iconConfId;
        }
        
        public void setIconConfId(String iconConfId) {
            this.iconConfId = iconConfId;
        }
        
        public String getIconName() {
            return iconName;
        }
        
        public void setIconName(String iconName) {
            this.iconName = iconName;
        }
        
        public ArrayList<IconImage> getFileList() {
            return fileList;
        }
        
        public void setFileList(ArrayList<IconImage> fileList) {
            this.fileList = fileList;
        }
        
        public String getFilePath() {
            return filePath;
        }
        
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
        
        /**
         * Declared between the accessors; it is independent of the filePath of every IconImage in
         * fileList, since nothing here copies one into the other.
         */
        private String filePath;
        
        public String getFileNm() {
            return fileNm;
        }
        
        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }
        
        public String getFileTypeCd() {
            return fileTypeCd;
        }
        
        public void setFileTypeCd(String fileTypeCd) {
            this.fileTypeCd = fileTypeCd;
        }
        
        public String getPublicKey() {
            return publicKey;
        }
        
        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
        
        public String getThirdPartyAcct() {
            return thirdPartyAcct;
        }
        
        public void setThirdPartyAcct(String thirdPartyAcct) {
            this.thirdPartyAcct = thirdPartyAcct;
        }
        
        public String getUserTypeCd() {
            return userTypeCd;
        }
        
        public void setUserTypeCd(String userTypeCd) {
            this.userTypeCd = userTypeCd;
        }
        
        public String getUserAppCd() {
            return userAppCd;
        }
        
        public void setUserAppCd(String userAppCd) {
            this.userAppCd = userAppCd;
        }
        
        public String getProvCode() {
            return provCode;
        }
        
        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }
        
        public String getIconTypeCd() {
            return iconTypeCd;
        }
        
        public void setIconTypeCd(String iconTypeCd) {
            this.iconTypeCd = iconTypeCd;
        }
        
        public String getIconUrl() {
            return iconUrl;
        }
        
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
        
        public String getValidStsCd() {
            return validStsCd;
        }
        
        public void setValidStsCd(String validStsCd) {
            this.validStsCd = validStsCd;
        }
    }
    
    /**
     * Holds three Strings for one file; its third field is fiileTypeCd, reached through
     * getFiileTypeCd and setFiileTypeCd, so it does not share accessor names with Icon's
     * getFileTypeCd.
     */
    public class IconImage implements Serializable {
        private String filePath;
        private String fileNm;
        private String fiileTypeCd;
        
        public String getFilePath() {
            return filePath;
        }
        
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
        
        public String getFiileTypeCd() {
            return fiileTypeCd;
        }
        
        public void setFiileTypeCd(String fiileTypeCd) {
            this.fiileTypeCd = fiileTypeCd;
        }
        
        public String getFileNm() {
            return fileNm;
        }
        
        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }
    }
}
