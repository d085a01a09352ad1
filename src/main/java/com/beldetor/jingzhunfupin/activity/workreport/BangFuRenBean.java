/*
 * Holds one person of the cadre list as parsed by Gson from the server's "beans" array, whose keys
 * must match the field names. sortKey is not read from the response in the shown code;
 * BangFuList.buildLetterIndex fills it before sorting and grouping.
 */
package com.beldetor.jingzhunfupin.activity.workreport;

import java.io.Serializable;

public class BangFuRenBean implements Serializable {

    /**
     * Display name; its first character decides the letter group.
     */
    private String sptpsnNm;
    /**
     * Appended to the report page URL when the row is tapped.
     */
    private String sptpsnId;
    /**
     * Path relative to ApiUrls.fileBaseUrl; a leading slash is removed before joining.
     */
    private String filePath;
    private String fileNm;
    private String concatAddress;
    private String sptpsnTypeCd;//1001-帮扶干部  1008-驻村干部
    private String sptpsnTypeNm;
    private String sortKey;

    public String getSptpsnNm() {
        return sptpsnNm;
    }

    public void setSptpsnNm(String sptpsnNm) {
        this.sptpsnNm = sptpsnNm;
    }

    public String getSptpsnId() {
        return sptpsnId;
    }

    public void setSptpsnId(String sptpsnId) {
        this.sptpsnId = sptpsnId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileNm() {
        return fileNm;
    }

    public void setFileNm(String fileNm) {
        this.fileNm = fileNm;
    }

    public String getConcatAddress() {
        return concatAddress;
    }

    public void setConcatAddress(String concatAddress) {
        this.concatAddress = concatAddress;
    }

    public String getSptpsnTypeCd() {
        return sptpsnTypeCd;
    }

    public void setSptpsnTypeCd(String sptpsnTypeCd) {
        this.sptpsnTypeCd = sptpsnTypeCd;
    }

    public String getSptpsnTypeNm() {
        return sptpsnTypeNm;
    }

    public void setSptpsnTypeNm(String sptpsnTypeNm) {
        this.sptpsnTypeNm = sptpsnTypeNm;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
