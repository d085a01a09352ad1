/*
 * Holds one help-request detail response in three parts. A single Bean carries the request's
 * fields, the field object carries a list of Hufu reply records, and the field beans carries a
 * list of Photo file records. All three nested classes are static and Serializable and hold only
 * Strings, so the whole graph can be written with Java serialization and each part can be built on
 * its own. Getters return stored references unchanged, and all fields are null until set. No
 * method parses dates or codes, or checks that records refer to the same request.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PoorHuHelpDetailBean implements Serializable {
    /**
     * Null until set, so check it before chaining, as in getBean().getSeekHelpId().
     */
    private Bean bean;
    /**
     * Holds the Hufu reply list despite its generic name; it is read and written only through
     * getObject and setObject.
     */
    private ArrayList<Hufu> object;
    /**
     * Holds the Photo list; note that the accessor pair getBeans/setBeans works on Photo, not on
     * Bean.
     */
    private ArrayList<Photo> beans;

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    public ArrayList<Photo> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<Photo> beans) {
        this.beans = beans;
    }

    public ArrayList<Hufu> getObject() {
        return object;
    }

    public void setObject(ArrayList<Hufu> object) {
        this.object = object;
    }

    /**
     * Static nested class, so it can be made with new PoorHuHelpDetailBean.Bean() and carries no
     * reference to an outer instance.
     */
    public static class Bean implements Serializable {
        private String seekHelpId;    //寻求帮助信息ID
        private String pwprojId;    //扶贫项目ID
        private String pwprojNm;    //扶贫项目名称
        /**
         * This and the other time and date fields are raw Strings. String order matches time order
         * only when every value uses the same fixed-width format; otherwise parse into a date type
         * before comparing or sorting.
         */
        private String crtTime;//	创建时间
        /**
         * Status and source codes are stored exactly as received, with no check against a fixed
         * set of values.
         */
        private String shTypeCd;//	求助信息状态
        private String dataSrcCd;//	信息来源
        private String shPvtId;//	求助贫困户编号
        private String shPvtTelNum;//	求助贫困户联系电话
        private String shPvtNm;//	求助贫困户名称
        private String shBgnDate;//	求助开始时间
        private String shFinishDate;//	求助结束(截止)时间
        private String shValidStsCd;//	求助信息有效状态
        private String shSubject;//	求助主题
        private String shContent;//	求助内容
        private String imgStoPath;//	图片存储路径
        private String lastReplyTime;//	最近一次回复时间
        /**
         * The region codes from province down to village are separate Strings, with no check that
         * they are consistent with one another.
         */
        private String pvrtRegnCode;//	所在区编码
        private String provCode;//	所在省份编码
        private String cityCode;//	所在城市编码
        private String cntyCode;//	所在区县编码
        private String townCode;//	所在乡镇编号
        private String adminVllgCode;//	所在村编码
        private String rcvPrsnNms;//	接收人人员编号

        public String getPwprojId() {
            return pwprojId;
        }

        public void setPwprojId(String pwprojId) {
            this.pwprojId = pwprojId;
        }

        public String getPwprojNm() {
            return pwprojNm;
        }

        public void setPwprojNm(String pwprojNm) {
            this.pwprojNm = pwprojNm;
        }

        public String getSeekHelpId() {
            return seekHelpId;
        }

        public void setSeekHelpId(String seekHelpId) {
            this.seekHelpId = seekHelpId;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public String getShTypeCd() {
            return shTypeCd;
        }

        public void setShTypeCd(String shTypeCd) {
            this.shTypeCd = shTypeCd;
        }

        public String getDataSrcCd() {
            return dataSrcCd;
        }

        public void setDataSrcCd(String dataSrcCd) {
            this.dataSrcCd = dataSrcCd;
        }

        public String getShPvtId() {
            return shPvtId;
        }

        public void setShPvtId(String shPvtId) {
            this.shPvtId = shPvtId;
        }

        public String getShPvtTelNum() {
            return shPvtTelNum;
        }

        public void setShPvtTelNum(String shPvtTelNum) {
            this.shPvtTelNum = shPvtTelNum;
        }

        public String getShPvtNm() {
            return shPvtNm;
        }

        public void setShPvtNm(String shPvtNm) {
            this.shPvtNm = shPvtNm;
        }

        public String getShBgnDate() {
            return shBgnDate;
        }

        public void setShBgnDate(String shBgnDate) {
            this.shBgnDate = shBgnDate;
        }

        public String getShFinishDate() {
            return shFinishDate;
        }

        public void setShFinishDate(String shFinishDate) {
            this.shFinishDate = shFinishDate;
        }

        public String getShValidStsCd() {
            return shValidStsCd;
        }

        public void setShValidStsCd(String shValidStsCd) {
            this.shValidStsCd = shValidStsCd;
        }

        public String getShSubject() {
            return shSubject;
        }

        public void setShSubject(String shSubject) {
            this.shSubject = shSubject;
        }

        public String getShContent() {
            return shContent;
        }

        public void setShContent(String shContent) {
            this.shContent = shContent;
        }

        public String getImgStoPath() {
            return imgStoPath;
        }

        public void setImgStoPath(String imgStoPath) {
            this.imgStoPath = imgStoPath;
        }

        public String getLastReplyTime() {
            return lastReplyTime;
        }

        public void setLastReplyTime(String lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
        }

        public String getPvrtRegnCode() {
            return pvrtRegnCode;
        }

        public void setPvrtRegnCode(String pvrtRegnCode) {
            this.pvrtRegnCode = pvrtRegnCode;
        }

        public String getProvCode() {
            return provCode;
        }

        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCntyCode() {
            return cntyCode;
        }

        public void setCntyCode(String cntyCode) {
            this.cntyCode = cntyCode;
        }

        public String getTownCode() {
            return townCode;
        }

        public void setTownCode(String townCode) {
            this.townCode = townCode;
        }

        public String getAdminVllgCode() {
            return adminVllgCode;
        }

        public void setAdminVllgCode(String adminVllgCode) {
            this.adminVllgCode = adminVllgCode;
        }

        public String getRcvPrsnNms() {
            return rcvPrsnNms;
        }

        public void setRcvPrsnNms(String rcvPrsnNms) {
            this.rcvPrsnNms = rcvPrsnNms;
        }
    }


    /**
     * fileSeqno (String, optional): 文件序号 ,
     * fileNm (String, optional): 文件名称 ,
     * fileDesc (String, optional): 文件描述 ,
     * pvrt_regn_code (String, optional): 所在区编码 ,
     * fileStoPath (String, optional): 文件存储路径 ,
     * seekHelpId (String, optional): 寻求帮助信息ID
     */
    public static class Photo implements Serializable {
        /**
         * Stored as text, so if these values are numbers, sorting needs a numeric parse: as
         * Strings "10" sorts before "9", while Integer.parseInt gives 9 then 10.
         */
        private String fileSeqno;    //	文件序号
        private String fileNm;    //  文件名称
        private String fileDesc;//	文件描述
        /**
         * Snake-case name matching the pvrt_regn_code key listed above, unlike Bean.pvrtRegnCode,
         * which is why its accessors are getPvrt_regn_code and setPvrt_regn_code.
         */
        private String pvrt_regn_code;//		所在区编码
        private String fileStoPath;//	文件存储路径
        /**
         * Same name and label as Bean.seekHelpId; nothing here checks that a photo's value equals
         * the request's value.
         */
        private String seekHelpId;//	寻求帮助信息ID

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

        public String getPvrt_regn_code() {
            return pvrt_regn_code;
        }

        public void setPvrt_regn_code(String pvrt_regn_code) {
            this.pvrt_regn_code = pvrt_regn_code;
        }

        public String getFileStoPath() {
            return fileStoPath;
        }

        public void setFileStoPath(String fileStoPath) {
            this.fileStoPath = fileStoPath;
        }

        public String getSeekHelpId() {
            return seekHelpId;
        }

        public void setSeekHelpId(String seekHelpId) {
            this.seekHelpId = seekHelpId;
        }
    }

    /**
     * replyId (String, optional): 回复信息ID ,
     * replyPrsnId (String, optional): 回复人ID ,
     * replyPrsnNm (String, optional): 回复人ID对应的姓名 ,
     * replyTime (String, optional): 回复时间(精确到秒) ,
     * shContent (String, optional): 回复内容 ,
     * replyTypeCd (String, optional): 回复类型(01:给帮扶人的回复；02给贫困户的回复)
     */
    public static class Hufu implements Serializable {

        /**
         * Hufu records have no field pointing back to the request; they belong to it only by
         * sitting in the outer object list.
         */
        private String replyId;    //	回复信息ID
        private String replyPrsnId;//	回复人ID
        private String replyPrsnNm;//	回复人ID对应的姓名
        /**
         * With a uniform fixed-width format these Strings sort in time order directly; otherwise
         * parse them before ordering replies.
         */
        private String replyTime;//	回复时间(精确到秒)
        /**
         * Shares the name shContent with Bean.shContent, but per the comments there it holds the
         * request content, while here it holds the reply text.
         */
        private String shContent;//	回复内容
        /**
         * A String code, so test it with "01".equals(replyTypeCd) rather than ==; this form also
         * handles a null value without throwing.
         */
        private String replyTypeCd;//	回复类型(01:给帮扶人的回复；02给贫困户的回复)

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public String getReplyPrsnId() {
            return replyPrsnId;
        }

        public void setReplyPrsnId(String replyPrsnId) {
            this.replyPrsnId = replyPrsnId;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public String getShContent() {
            return shContent;
        }

        public void setShContent(String shContent) {
            this.shContent = shContent;
        }

        public String getReplyPrsnNm() {
            return replyPrsnNm;
        }

        public void setReplyPrsnNm(String replyPrsnNm) {
            this.replyPrsnNm = replyPrsnNm;
        }

        public String getReplyTypeCd() {
            return replyTypeCd;
        }

        public void setReplyTypeCd(String replyTypeCd) {
            this.replyTypeCd = replyTypeCd;
        }
    }
}
