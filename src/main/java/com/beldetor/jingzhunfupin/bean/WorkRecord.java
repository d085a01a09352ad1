/*
 * Holds one work log entry as twelve String properties plus a list of attachment descriptors, each
 * a FileInfo with six String properties. Accessors store and return values and references
 * unchanged, so getAtachList returns the very list that was set, and edits made through it change
 * the record. Serializing a record writes the whole attachment list, which works because both
 * ArrayList and FileInfo are Serializable.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作日志;
 */
public class WorkRecord implements Serializable {
    private String workRecId;
    private String recPrsnId;
    private String workRecTitleNm;
    /**
     * issueTime and alertTime are kept as Strings, so their format is whatever the writer
     * supplied, and no parsing or ordering happens here.
     */
    private String issueTime;
    private String alertTime;
    private String chnlId;
    private String workRecCntt;
    private String showTypeCd;
    private String crtUserId;
    private String clfcId;
    private String clfcNm;
    /**
     * Declared as ArrayList rather than List, so setAtachList accepts only ArrayList instances. It
     * stays null until set, so readers must handle null as well as an empty list.
     */
    private ArrayList<FileInfo> atachList;
    /**
     * sortkey is declared with the other fields, but its accessors sit after the nested FileInfo
     * class at the end of the file.
     */
    private String sortkey;


    public String getWorkRecId() {
        return workRecId;
    }

    public void setWorkRecId(String workRecId) {
        this.workRecId = workRecId;
    }

    public String getRecPrsnId() {
        return recPrsnId;
    }

    public void setRecPrsnId(String recPrsnId) {
        this.recPrsnId = recPrsnId;
    }

    public String getWorkRecTitleNm() {
        return workRecTitleNm;
    }

    public void setWorkRecTitleNm(String workRecTitleNm) {
        this.workRecTitleNm = workRecTitleNm;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getChnlId() {
        return chnlId;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public String getWorkRecCntt() {
        return workRecCntt;
    }

    public void setWorkRecCntt(String workRecCntt) {
        this.workRecCntt = workRecCntt;
    }

    public String getShowTypeCd() {
        return showTypeCd;
    }

    public void setShowTypeCd(String showTypeCd) {
        this.showTypeCd = showTypeCd;
    }

    public String getCrtUserId() {
        return crtUserId;
    }

    public void setCrtUserId(String crtUserId) {
        this.crtUserId = crtUserId;
    }

    public String getClfcId() {
        return clfcId;
    }

    public void setClfcId(String clfcId) {
        this.clfcId = clfcId;
    }

    public String getClfcNm() {
        return clfcNm;
    }

    public void setClfcNm(String clfcNm) {
        this.clfcNm = clfcNm;
    }

    public ArrayList<FileInfo> getAtachList() {
        return atachList;
    }

    public void setAtachList(ArrayList<FileInfo> atachList) {
        this.atachList = atachList;
    }

    /**
     * Static and Serializable, so instances exist without an outer WorkRecord and can be written
     * as elements of atachList. Without Serializable, writing a record with a non-empty list would
     * throw NotSerializableException.
     */
    public static class FileInfo implements Serializable {
        private String  fileSeqno;
        private String fileStoPath;//	文件服务器地址
        private String fileNm;
        private String picMgtTypeCd;//图片管理类型编码
        private String fileTypeCd;//文件类型编码
        private String fileDesc;//文件描述

        public String getFileSeqno() {
            return fileSeqno;
        }

        public void setFileSeqno(String fileSeqno) {
            this.fileSeqno = fileSeqno;
        }

        public String getFileStoPath() {
            return fileStoPath;
        }

        public void setFileStoPath(String fileStoPath) {
            this.fileStoPath = fileStoPath;
        }

        public String getFileNm() {
            return fileNm;
        }

        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }

        public String getPicMgtTypeCd() {
            return picMgtTypeCd;
        }

        public void setPicMgtTypeCd(String picMgtTypeCd) {
            this.picMgtTypeCd = picMgtTypeCd;
        }

        public String getFileTypeCd() {
            return fileTypeCd;
        }

        public void setFileTypeCd(String fileTypeCd) {
            this.fileTypeCd = fileTypeCd;
        }

        public String getFileDesc() {
            return fileDesc;
        }

        public void setFileDesc(String fileDesc) {
            this.fileDesc = fileDesc;
        }

        @Override
        public String toString() {
            // Wraps each value in single quotes and prints null as the text null, so a null field
            // and the string "null" look the same. With fileSeqno "7" and everything else unset it
            // gives FileInfo{fileSeqno='7', fileStoPath='null', fileNm='null',
            // picMgtTypeCd='null', fileTypeCd='null', fileDesc='null'}.
            return "FileInfo{" +
                    "fileSeqno='" + fileSeqno + '\'' +
                    ", fileStoPath='" + fileStoPath + '\'' +
                    ", fileNm='" + fileNm + '\'' +
                    ", picMgtTypeCd='" + picMgtTypeCd + '\'' +
                    ", fileTypeCd='" + fileTypeCd + '\'' +
                    ", fileDesc='" + fileDesc + '\'' +
                    '}';
        }
    }


    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }


}
