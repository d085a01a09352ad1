/*
 * Holds one picture record with a name, storage path, sequence number, creation time, description
 * and region code. The field names match the sample keys exactly in upper case, with getters and
 * setters named the same way, and every value is an unchecked String.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

public class ProjectImage implements Serializable{

    /**
     * PIC_NM : 钦州.jpg
     * PIC_STO_PATH : /c/UI/images/picTrue.png
     * PIC_SEQNO : 2
     * CRT_TIME : 2017-11-16 15:51
     * PIC_DESC : asdfghjkl;'
     * PVRT_REGN_CODE : 590110032
     */

    private String PIC_NM;
    private String PIC_STO_PATH;
    /**
     * The sequence number is text, so sorting the strings directly puts "10" before "2"; numeric
     * ordering needs each value parsed first, with null or empty values handled.
     */
    private String PIC_SEQNO;
    private String CRT_TIME;
    private String PIC_DESC;
    private String PVRT_REGN_CODE;

    public String getPIC_NM() {
        return PIC_NM;
    }

    public void setPIC_NM(String PIC_NM) {
        this.PIC_NM = PIC_NM;
    }

    public String getPIC_STO_PATH() {
        return PIC_STO_PATH;
    }

    public void setPIC_STO_PATH(String PIC_STO_PATH) {
        this.PIC_STO_PATH = PIC_STO_PATH;
    }

    public String getPIC_SEQNO() {
        return PIC_SEQNO;
    }

    public void setPIC_SEQNO(String PIC_SEQNO) {
        this.PIC_SEQNO = PIC_SEQNO;
    }

    public String getCRT_TIME() {
        return CRT_TIME;
    }

    public void setCRT_TIME(String CRT_TIME) {
        this.CRT_TIME = CRT_TIME;
    }

    public String getPIC_DESC() {
        return PIC_DESC;
    }

    public void setPIC_DESC(String PIC_DESC) {
        this.PIC_DESC = PIC_DESC;
    }

    public String getPVRT_REGN_CODE() {
        return PVRT_REGN_CODE;
    }

    public void setPVRT_REGN_CODE(String PVRT_REGN_CODE) {
        this.PVRT_REGN_CODE = PVRT_REGN_CODE;
    }
}
