/*
 * Wraps a status string, a list of person rows and a holder for a download address; the nested
 * UseBean has the same seven fields as PoorRenkouUseBean.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class PoorRenkouBean {


    /**
     * 人口查询
     */
    public String returnCode; // 返回的状态
    public List<UseBean> beans;
    public helpBean bean;

    public class helpBean{
        public String downLoadIp;
    }
    public class UseBean {


        public String pvtpsnId;
        public String pvtpsnName;
        public String hshldRlNm;
        public String filePath;

        public String hName;
        public String pvtAddress;
        public String telnum;
    }
}
