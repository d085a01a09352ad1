package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 村情村貌图片。One uploaded picture kept in PersonDataBean or CunqingBianjiBean while a village
 * entry is edited.
 */
public class CunqingPicBean implements Serializable {

    private String nativepath;//图片路径
    private String fileName;//上传后的文件名

    public String getNativepath() {
        return nativepath;
    }

    public void setNativepath(String nativepath) {
        this.nativepath = nativepath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
