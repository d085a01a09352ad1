package com.beldetor.jingzhunfupin.com.ds.fupin.bean;

import java.io.Serializable;

/**
 * 台账(我收到的/我发送的)。One ledger row, parsed with Gson from one entry of the beans array and
 * passed on to the detail screens under the extra "list". The reply uses upper-case keys, so the
 * field names are upper case too. Every value is kept as the String the server sends.
 */
public class LedgerMyReceptBean implements Serializable {

    private String STNDBK_ID;//台账id
    private String STNDBK_TYPE_CD;//台账类型, e.g. "01" 日报, "02" to "04" 周报/月报, "05" 项目台账
    private String STNDBK_BGN_DATE;//开始日期
    private String STNDBK_FINISH_DATE;//结束日期
    private String STNDBK_MONTH;//月份
    private String STNDBK_RMK;//备注
    private String THIS_PRID_FINISH_WORK_DESC;//本期完成工作
    private String NEXT_PRID_WORK_PLAN_DESC;//下期工作计划
    private String NEED_CNCRT_RS_DESC;//需协调解决的问题
    private String PROJ_NM;//项目名称
    private String PROJ_PRGSS_PCNT;//项目进度
    private String DTLD_ADDR;//详细地址
    private String RLT_OBJ_NM;//关联对象名称
    private String PVTPSN_NAME;//贫困户名称
    private String ACCT_NM;//账户名称, the name shown in sent mode
    private String SPTPSN_NM;//帮扶人名称, the name shown in received mode
    private String CRT_TIME;//创建时间
    private String SD_TIME;//发送时间
    private String RD_FLAG;//已读标识, "1" 已读
    private String YRDFLAG;//全部已读标识, "0" 全部已读
    private String WRDCOUNT;//未读人数

    public String getSTNDBK_ID() {
        return STNDBK_ID;
    }

    public String getSTNDBK_TYPE_CD() {
        return STNDBK_TYPE_CD;
    }

    public String getSTNDBK_BGN_DATE() {
        return STNDBK_BGN_DATE;
    }

    public String getSTNDBK_FINISH_DATE() {
        return STNDBK_FINISH_DATE;
    }

    public String getSTNDBK_MONTH() {
        return STNDBK_MONTH;
    }

    public String getSTNDBK_RMK() {
        return STNDBK_RMK;
    }

    public String getTHIS_PRID_FINISH_WORK_DESC() {
        return THIS_PRID_FINISH_WORK_DESC;
    }

    public String getNEXT_PRID_WORK_PLAN_DESC() {
        return NEXT_PRID_WORK_PLAN_DESC;
    }

    public String getNEED_CNCRT_RS_DESC() {
        return NEED_CNCRT_RS_DESC;
    }

    public String getPROJ_NM() {
        return PROJ_NM;
    }

    public String getPROJ_PRGSS_PCNT() {
        return PROJ_PRGSS_PCNT;
    }

    public String getDTLD_ADDR() {
        return DTLD_ADDR;
    }

    public String getRLT_OBJ_NM() {
        return RLT_OBJ_NM;
    }

    public String getPVTPSN_NAME() {
        return PVTPSN_NAME;
    }

    public String getACCT_NM() {
        return ACCT_NM;
    }

    public String getSPTPSN_NM() {
        return SPTPSN_NM;
    }

    public String getCRT_TIME() {
        return CRT_TIME;
    }

    public String getSD_TIME() {
        return SD_TIME;
    }

    public String getRD_FLAG() {
        return RD_FLAG;
    }

    public String getYRDFLAG() {
        return YRDFLAG;
    }

    public String getWRDCOUNT() {
        return WRDCOUNT;
    }
}
