/*
 * Describes one image file as private strings behind plain accessors: a sequence number, a
 * description, a name, a region code, a storage path and a seekHelpId. The class implements
 * Serializable.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 扶贫对象档案图片
 */

public class HelpImageBean implements Serializable{

    
    private String fileSeqno;//图片ID
    private String fileDesc;// 图片描述
    private String fileNm;  //文件名称
    private String pvrt_regn_code; //扶贫区域标识
    private String fileStoPath;  //文件存储路径

    public String getSeekHelpId() {
        return seekHelpId;
    }

    public void setSeekHelpId(String seekHelpId) {
        this.seekHelpId = seekHelpId;
    }

    /**
     * Shares its name with Help.seekHelpId, but nothing in this class links an image to a Help
     * object, so the caller must set it.
     */
    private  String seekHelpId;  //表id

    public String getFileStoPath() {
        return fileStoPath;
    }

    public void setFileStoPath(String fileStoPath) {
        this.fileStoPath = fileStoPath;
    }






    public String getFileSeqno() {
        return fileSeqno;
    }

    public void setFileSeqno(String fileSeqno) {
        this.fileSeqno = fileSeqno;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getFileNm() {
        return fileNm;
    }

    public void setFileNm(String fileNm) {
        this.fileNm = fileNm;
    }

    /**
     * These accessors keep the field's underscored name, unlike pvrtRegnCode and its accessors in
     * Help.
     */
    public String getPvrt_regn_code() {
        return pvrt_regn_code;
    }

    public void setPvrt_regn_code(String pvrt_regn_code) {
        this.pvrt_regn_code = pvrt_regn_code;
    }

}
