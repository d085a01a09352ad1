package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏新闻列表。The collected items come in the object array; returnCode "0" means success.
 */
public class NewsCollectBean implements Serializable {

    private String returnCode;
    /**
     * Null when the reply has no object key.
     */
    private List<ObjectBean> object;

    public String getReturnCode() {
        return returnCode;
    }

    public List<ObjectBean> getObject() {
        return object;
    }

    /**
     * One collected item. Static nested class, so it can be created without an outer instance.
     */
    public static class ObjectBean implements Serializable {
        private String ntcId;//id
        private String ntcTitleNm;//标题
        private String ntcDesc;//摘要
        private String ntcCntt;//内容
        private String issueTime;//发布时间
        private String nwsclmNm;//栏目名称, e.g. "新闻", "公告", "政策法规"

        public String getNtcId() {
            return ntcId;
        }

        public String getNtcTitleNm() {
            return ntcTitleNm;
        }

        public String getNtcDesc() {
            return ntcDesc;
        }

        public String getNtcCntt() {
            return ntcCntt;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public String getNwsclmNm() {
            return nwsclmNm;
        }
    }
}
