/*
 * Describes one attachment with five String properties, exposed both as public fields and through
 * accessors, so either route reads and writes the same value. Unlike WorkRecord.FileInfo, it has
 * no picMgtTypeCd.
 */
package com.beldetor.jingzhunfupin.bean;

/**
 * 工作日志 附件上传;
 */
public class WorkRecordSendListBean {
    public String fileSeqno;
    public String fileStoPath;
    public String fileDesc;
    public String fileNm;
    public String fileTypeCd;

    /**
     * Prints fileDesc before fileNm, for example WorkRecordSendListBean{fileSeqno='1',
     * fileStoPath='null', fileDesc='d', fileNm='n', fileTypeCd='null'}.
     */
    @Override
    public String toString() {
        return "WorkRecordSendListBean{" +
                "fileSeqno='" + fileSeqno + '\'' +
                ", fileStoPath='" + fileStoPath + '\'' +
                ", fileDesc='" + fileDesc + '\'' +
                ", fileNm='" + fileNm + '\'' +
                ", fileTypeCd='" + fileTypeCd + '\'' +
                '}';
    }

    public WorkRecordSendListBean() {
    }

    /**
     * The parameter order puts fileNm before fileDesc, the reverse of the field order and the
     * toString order. Both are Strings, so swapped arguments still compile and silently exchange
     * name and description.
     */
    public WorkRecordSendListBean(String fileSeqno, String fileStoPath, String fileNm, String fileDesc, String fileTypeCd) {
        this.fileSeqno = fileSeqno;
        this.fileStoPath = fileStoPath;
        this.fileNm = fileNm;
        this.fileDesc = fileDesc;
        this.fileTypeCd = fileTypeCd;
    }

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

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getFileTypeCd() {
        return fileTypeCd;
    }

    public void setFileTypeCd(String fileTypeCd) {
        this.fileTypeCd = fileTypeCd;
    }
}
