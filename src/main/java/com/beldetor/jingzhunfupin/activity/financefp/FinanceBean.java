/*
 * Models a loan application together with its attachments and inspection records, and is the type
 * that FupinLoanList's Gson call builds from each element of the reply's beans array. Gson fills
 * fields by matching JSON keys to field names, so renaming a field silently leaves it null.
 * Besides ids, amount and year pairs, project details, applicant contact and audit fields, it
 * holds a five-level region as code and name pairs. fileList holds Photo attachments of the
 * application itself, and inViewList holds ChaFang records, each with its own list of File
 * attachments.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with no declared serialVersionUID, so any field change alters the derived id.
 * Serializing a bean also writes both lists, which works because ArrayList and every nested
 * element type here implement Serializable.
 */
public class FinanceBean implements Serializable{
    private String loanApplyId;
    private String applyPsnId;
    private String loanPlcyId;
    private String investProjNm;

    public String getLoanYearP() {
        return loanYearP;
    }

    public void setLoanYearP(String loanYearP) {
        this.loanYearP = loanYearP;
    }

    /**
     * Declared after its accessors; Java resolves fields anywhere in the class body, so this
     * placement has no effect on behavior.
     */
    private String loanYearP;

    public String getFundUses() {
        return fundUses;
    }

    public void setFundUses(String fundUses) {
        this.fundUses = fundUses;
    }

    private String fundUses;
    private String investScale;//投资规模
    private String addrDesc;
    /**
     * The R and P variants of amount and year (loanAmountR/P, loanYearR/P) are separate strings
     * with no link between them; any arithmetic must parse them and handle null or empty text
     * first.
     */
    private String loanAmountR;
    private String loanYearR;
    private String loanAmountP;
    private String benefAnaly;
    private String operaModeType;
    private String telNum;//申请人电话
    /**
     * Each region level from province to village has a code field and a name field, each set on
     * its own; nothing here checks that a name matches its code.
     */
    private String cityCode;//地市编码
    private String cityNm;
    private String cntyCode;
    private String cntyNm;
    private String provCode;
    private String provNm;
    private String townCode;
    private String townNm;
    private String adminVllgCode;
    private String adminVllgNm;//管理村名称
    private String applyPsnNm;//申请人名称
    /**
     * Held as raw text, so comparisons against state values must be string comparisons, and the
     * value is null when the JSON lacks the key.
     */
    private String applyState;
    private String crtAppSysId;
    /**
     * The creation and modification fields are plain stored strings; none of the setters update
     * them when other fields change.
     */
    private String crtTime;
    private String crtUserId;
    private String modfUserId;
    private String modfTime;
    private String credNum;

    public String getLoanYearR() {
        return loanYearR;
    }

    public void setLoanYearR(String loanYearR) {
        this.loanYearR = loanYearR;
    }

    public String getInvestProjNm() {
        return investProjNm;
    }

    public void setInvestProjNm(String investProjNm) {
        this.investProjNm = investProjNm;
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

    public String getModfUserId() {
        return modfUserId;
    }

    public void setModfUserId(String modfUserId) {
        this.modfUserId = modfUserId;
    }

    public String getModfTime() {
        return modfTime;
    }

    public void setModfTime(String modfTime) {
        this.modfTime = modfTime;
    }

    public String getCrtUserId() {
        return crtUserId;
    }

    public void setCrtUserId(String crtUserId) {
        this.crtUserId = crtUserId;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getCrtAppSysId() {
        return crtAppSysId;
    }

    public void setCrtAppSysId(String crtAppSysId) {
        this.crtAppSysId = crtAppSysId;
    }

    public String getCredNum() {
        return credNum;
    }

    public void setCredNum(String credNum) {
        this.credNum = credNum;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getProvNm() {
        return provNm;
    }

    public void setProvNm(String provNm) {
        this.provNm = provNm;
    }

    public String getCityNm() {
        return cityNm;
    }

    public void setCityNm(String cityNm) {
        this.cityNm = cityNm;
    }

    public String getCntyNm() {
        return cntyNm;
    }

    public void setCntyNm(String cntyNm) {
        this.cntyNm = cntyNm;
    }

    public String getTownNm() {
        return townNm;
    }

    public void setTownNm(String townNm) {
        this.townNm = townNm;
    }

    public String getAdminVllgNm() {
        return adminVllgNm;
    }

    public void setAdminVllgNm(String adminVllgNm) {
        this.adminVllgNm = adminVllgNm;
    }

    public String getApplyPsnNm() {
        return applyPsnNm;
    }

    public void setApplyPsnNm(String applyPsnNm) {
        this.applyPsnNm = applyPsnNm;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getOperaModeType() {
        return operaModeType;
    }

    public void setOperaModeType(String operaModeType) {
        this.operaModeType = operaModeType;
    }

    public String getLoanApplyId() {
        return loanApplyId;
    }

    public void setLoanApplyId(String loanApplyId) {
        this.loanApplyId = loanApplyId;
    }

    public String getApplyPsnId() {
        return applyPsnId;
    }

    public void setApplyPsnId(String applyPsnId) {
        this.applyPsnId = applyPsnId;
    }

    public String getAddrDesc() {
        return addrDesc;
    }

    public void setAddrDesc(String addrDesc) {
        this.addrDesc = addrDesc;
    }

    public String getInvestScale() {
        return investScale;
    }

    public void setInvestScale(String investScale) {
        this.investScale = investScale;
    }

    public String getLoanAmountR() {
        return loanAmountR;
    }

    public void setLoanAmountR(String loanAmountR) {
        this.loanAmountR = loanAmountR;
    }

    public String getLoanAmountP() {
        return loanAmountP;
    }

    public void setLoanAmountP(String loanAmountP) {
        this.loanAmountP = loanAmountP;
    }

    public String getLoanPlcyId() {
        return loanPlcyId;
    }

    public void setLoanPlcyId(String loanPlcyId) {
        this.loanPlcyId = loanPlcyId;
    }

    public String getBenefAnaly() {
        return benefAnaly;
    }

    public void setBenefAnaly(String benefAnaly) {
        this.benefAnaly = benefAnaly;
    }

    /**
     * Null until set. Because no constructor initializes it, Gson leaves it null when the JSON has
     * no such key, so callers should check for null before iterating.
     */
    private ArrayList<Photo> fileList;

    /**
     * Returns the stored list itself rather than a copy, so adding or removing elements through it
     * changes this bean.
     */
    public ArrayList<Photo> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setFileList(ArrayList<Photo> fileList) {
        this.fileList = fileList;
    }

    /**
     * Describes one attachment of the application. ChaFang.File has the same seven fields, but the
     * two types are distinct, so moving data between them means copying each field. Being static,
     * a Photo holds no reference to the enclosing FinanceBean.
     */
    public static class Photo implements Serializable{
        private String fileNm;
        private String filePath;
        /**
         * The sequence number is kept as text, so sorting by it compares characters and puts "10"
         * before "9".
         */
        private String fileSeqno;
        private String fileTypeCd;
        public String getFileTypeCd() {
            return fileTypeCd;
        }

        public void setFileTypeCd(String fileTypeCd) {
            this.fileTypeCd = fileTypeCd;
        }

        public String getFileSeqno() {
            return fileSeqno;
        }

        public void setFileSeqno(String fileSeqno) {
            this.fileSeqno = fileSeqno;
        }

        private String ftpIpPath;
        /**
         * Two separate id strings; nothing here checks objId against the loanApplyId of the bean
         * that lists this attachment.
         */
        private String loanFileId;//附件id
        private String objId;//关联id

        public String getLoanFileId() {
            return loanFileId;
        }

        public void setLoanFileId(String loanFileId) {
            this.loanFileId = loanFileId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public String getFtpIpPath() {
            return ftpIpPath;
        }

        public void setFtpIpPath(String ftpIpPath) {
            this.ftpIpPath = ftpIpPath;
        }

        public String getFileNm() {
            return fileNm;
        }

        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }
    }
    /**
     * Like fileList, this is null until set and is returned without copying; each ChaFang entry
     * carries its own attachment list.
     */
    private ArrayList<ChaFang> inViewList;//查房列表

    public ArrayList<ChaFang> getInViewList() {
        return inViewList;
    }

    public void setInViewList(ArrayList<ChaFang> inViewList) {
        this.inViewList = inViewList;
    }

    /**
     * Static, so instances carry no hidden link to the FinanceBean that lists them and can be
     * deserialized or moved between lists on their own.
     */
    public static class ChaFang implements Serializable {
        private String inviewSitu;//情况说明
        private String relObjId;
        private String inviewId;
        private String inviewTypeCd;//查房实况类型
        private String issuePsnId;//信息采集人ID
        private String issuePsnNm;//信息采集人姓名
        private String issuePsnTelnum;//信息采集电话
        private String issuePsnType;
        /**
         * issueTime and inviewTime are separate raw strings; nothing here orders them or checks
         * their format.
         */
        private String issueTime;
        private String inviewTime;//查房时间
        /**
         * Typed with the nested File class below, which shadows java.io.File everywhere inside
         * ChaFang; code here must use the fully qualified name to reach the platform class.
         */
        private ArrayList<File> inViewFileList;

        public String getRelObjId() {
            return relObjId;
        }

        public void setRelObjId(String relObjId) {
            this.relObjId = relObjId;
        }

        public String getIssuePsnTelnum() {
            return issuePsnTelnum;
        }

        public void setIssuePsnTelnum(String issuePsnTelnum) {
            this.issuePsnTelnum = issuePsnTelnum;
        }

        public String getInviewSitu() {
            return inviewSitu;
        }

        public void setInviewSitu(String inviewSitu) {
            this.inviewSitu = inviewSitu;
        }

        public String getIssuePsnType() {
            return issuePsnType;
        }

        public void setIssuePsnType(String issuePsnType) {
            this.issuePsnType = issuePsnType;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        public String getInviewTime() {
            return inviewTime;
        }

        public void setInviewTime(String inviewTime) {
            this.inviewTime = inviewTime;
        }

        public String getIssuePsnNm() {
            return issuePsnNm;
        }

        public void setIssuePsnNm(String issuePsnNm) {
            this.issuePsnNm = issuePsnNm;
        }

        public String getInviewId() {
            return inviewId;
        }

        public void setInviewId(String inviewId) {
            this.inviewId = inviewId;
        }

        public String getInviewTypeCd() {
            return inviewTypeCd;
        }

        public void setInviewTypeCd(String inviewTypeCd) {
            this.inviewTypeCd = inviewTypeCd;
        }

        public String getIssuePsnId() {
            return issuePsnId;
        }

        public void setIssuePsnId(String issuePsnId) {
            this.issuePsnId = issuePsnId;
        }

        public ArrayList<File> getInViewFileList() {
            return inViewFileList;
        }

        public void setInViewFileList(ArrayList<File> inViewFileList) {
            this.inViewFileList = inViewFileList;
        }

        /**
         * Has the same field set as Photo but is a separate class nested one level deeper, so it
         * is referred to as FinanceBean.ChaFang.File from outside.
         */
        public static class File implements Serializable{
            private String fileNm;
            private String filePath;
            private String fileSeqno;

            public String getFileTypeCd() {
                return fileTypeCd;
            }

            public void setFileTypeCd(String fileTypeCd) {
                this.fileTypeCd = fileTypeCd;
            }

            public String getFileSeqno() {
                return fileSeqno;
            }

            public void setFileSeqno(String fileSeqno) {
                this.fileSeqno = fileSeqno;
            }

            private String fileTypeCd;
            private String ftpIpPath;
            private String loanFileId;//附件id
            private String objId;//关联id

            public String getLoanFileId() {
                return loanFileId;
            }

            public void setLoanFileId(String loanFileId) {
                this.loanFileId = loanFileId;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getObjId() {
                return objId;
            }

            public void setObjId(String objId) {
                this.objId = objId;
            }

            public String getFtpIpPath() {
                return ftpIpPath;
            }

            public void setFtpIpPath(String ftpIpPath) {
                this.ftpIpPath = ftpIpPath;
            }

            public String getFileNm() {
                return fileNm;
            }

            public void setFileNm(String fileNm) {
                this.fileNm = fileNm;
            }
        }
    }

}
