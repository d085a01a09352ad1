package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 案例详情。The reply has the case itself in bean and one BeansBean per picture in beans.
 */
public class CaseInfor implements Serializable {

    private BeanBean bean;
    /**
     * Null when the reply has no beans key.
     */
    private ArrayList<BeansBean> beans;

    public BeanBean getBean() {
        return bean;
    }

    public ArrayList<BeansBean> getBeans() {
        return beans;
    }

    /**
     * Static nested class, so PersonDataBean can create one with plain new.
     */
    public static class BeanBean implements Serializable {
        private String infoId;//案例id
        private String ntcTitleNm;//标题
        private String ntcDesc;//内容
        private String issueTime;//发布时间
        private String issuePrsnId;//发布人id
        private String sptprId;
        private String acctNm;//发布人名称
        private String acctTypeCd;//发布人类型
        private String acctAvtrAddr;//发布人头像
        private String favStatus;//"0"未收藏, "1"已收藏

        public String getInfoId() {
            return infoId;
        }

        public String getNtcTitleNm() {
            return ntcTitleNm;
        }

        public void setNtcTitleNm(String ntcTitleNm) {
            this.ntcTitleNm = ntcTitleNm;
        }

        public String getNtcDesc() {
            return ntcDesc;
        }

        public void setNtcDesc(String ntcDesc) {
            this.ntcDesc = ntcDesc;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        public String getIssuePrsnId() {
            return issuePrsnId;
        }

        public String getSptprId() {
            return sptprId;
        }

        public String getAcctNm() {
            return acctNm;
        }

        public String getAcctTypeCd() {
            return acctTypeCd;
        }

        public String getAcctAvtrAddr() {
            return acctAvtrAddr;
        }

        public String getFavStatus() {
            return favStatus;
        }
    }

    /**
     * One picture of the case. Static nested class, so callers create it with plain new.
     */
    public static class BeansBean implements Serializable {
        private String fileNm;//文件名称
        private String fileStoPath;//文件存储路径
        private String fileDesc;//图片描述

        public String getFileNm() {
            return fileNm;
        }

        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }

        public String getFileStoPath() {
            return fileStoPath;
        }

        public void setFileStoPath(String fileStoPath) {
            this.fileStoPath = fileStoPath;
        }

        public String getFileDesc() {
            return fileDesc;
        }

        public void setFileDesc(String fileDesc) {
            this.fileDesc = fileDesc;
        }
    }
}
