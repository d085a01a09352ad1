package com.beldetor.jingzhunfupin.com.ds.fupin.bean;

import java.io.Serializable;

/**
 * 图片的bean类。An image picked or taken on the device, plus what the upload reply returned for it.
 * Lists of these are stored as JSON in preferences and passed in Bundles, so the field names are
 * the JSON keys.
 */
public class ImageBean implements Serializable {

    private String nativepath;//本地路径(或拼好的服务器路径)
    private String path;
    private String fileName;//上传后的文件名
    private String contaxtPath;//上传接口返回的目录, spelled as the server sends it
    /**
     * Public because HomePicActivity reads it directly as well as through getBigImgName.
     */
    public String bigImgName;
    private String smallImgName;

    public String getNativepath() {
        return nativepath;
    }

    public void setNativepath(String nativepath) {
        this.nativepath = nativepath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContaxtPath() {
        return contaxtPath;
    }

    public void setContaxtPath(String contaxtPath) {
        this.contaxtPath = contaxtPath;
    }

    public String getBigImgName() {
        return bigImgName;
    }

    public void setBigImgName(String bigImgName) {
        this.bigImgName = bigImgName;
    }

    public void setSmallImgName(String smallImgName) {
        this.smallImgName = smallImgName;
    }
}
