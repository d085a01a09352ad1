/*
 * Holds one loan application record entirely as strings. It carries policy, application and
 * applicant ids and names, a flag with its description, an address split from province down to
 * village plus free text, a single attachment name and path, a project name, a creation time, a
 * state, and a reason code with its name. Each field is reached only through its own getter and
 * setter, which store and return values as given, with no validation or conversion.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape; adding, removing or retyping a field makes copies serialized earlier unreadable.
 */
public class DaikuanListBean implements Serializable{
    private String loanPlcyId;
    private String loanApplyId;
    private String applyPsnId;
    private String loanPlcyNm;
    private String applyPsnNm;
    /**
     * Kept as a String rather than a boolean, so whatever text is set is stored unchanged and
     * callers must compare text.
     */
    private String ovcpvtFlag;//是否是贫困户
    private String ovcpvtDesc;//贫困描述
    private String addrDesc;//贷款地址描述
    private String fileNm;//附件文件名称
    /**
     * Together with fileNm, this bean has room for only one attachment, unlike FinanceBean, which
     * keeps a list.
     */
    private String filePath;//附件地址
    private String adminVllgNm;//贷款所在村
    private String townNm;//贷款所在乡
    private String cntyNm;//贷款所在县
    private String cityNm;//贷款地址所在城市
    private String provNm;//省
    private String inviewState;//底账实况状态
    private String investProjNm;//投资项目名称
    /**
     * Stored as raw text; nothing here parses or checks its format, so sorting or comparing by
     * time needs explicit parsing first.
     */
    private String crtTime;//申请时间
    private String cuspvtRsnNm;//不精准原因名称
    /**
     * The code and the display name on the line above are set independently; nothing here keeps
     * them consistent.
     */
    private String cuspvtRsnCd;//不精准原因代码
    private String rlTypeCd;//成员类型编码
    /**
     * Like every getter here, this returns the field directly, so it yields null when the setter
     * was never called or was passed null.
     */
    public String getRlTypeCd() {
        return rlTypeCd;
    }

    public void setRlTypeCd(String rlTypeCd) {
        this.rlTypeCd = rlTypeCd;
    }
    public String getLoanApplyId() {
        return loanApplyId;
    }

    public void setLoanApplyId(String loanApplyId) {
        this.loanApplyId = loanApplyId;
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

    public String getAddrDesc() {
        return addrDesc;
    }

    public void setAddrDesc(String addrDesc) {
        this.addrDesc = addrDesc;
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

    public String getOvcpvtDesc() {
        return ovcpvtDesc;
    }

    public void setOvcpvtDesc(String ovcpvtDesc) {
        this.ovcpvtDesc = ovcpvtDesc;
    }

    public String getOvcpvtFlag() {
        return ovcpvtFlag;
    }

    public void setOvcpvtFlag(String ovcpvtFlag) {
        this.ovcpvtFlag = ovcpvtFlag;
    }

    public String getInvestProjNm() {
        return investProjNm;
    }

    public void setInvestProjNm(String investProjNm) {
        this.investProjNm = investProjNm;
    }

    public String getLoanPlcyId() {
        return loanPlcyId;
    }

    public void setLoanPlcyId(String loanPlcyId) {
        this.loanPlcyId = loanPlcyId;
    }

    public String getLoanPlcyNm() {
        return loanPlcyNm;
    }

    public void setLoanPlcyNm(String loanPlcyNm) {
        this.loanPlcyNm = loanPlcyNm;
    }

    public String getApplyPsnId() {
        return applyPsnId;
    }

    public void setApplyPsnId(String applyPsnId) {
        this.applyPsnId = applyPsnId;
    }

    public String getApplyPsnNm() {
        return applyPsnNm;
    }

    public void setApplyPsnNm(String applyPsnNm) {
        this.applyPsnNm = applyPsnNm;
    }

    public String getCuspvtRsnNm() {
        return cuspvtRsnNm;
    }

    public void setCuspvtRsnNm(String cuspvtRsnNm) {
        this.cuspvtRsnNm = cuspvtRsnNm;
    }

    public String getCuspvtRsnCd() {
        return cuspvtRsnCd;
    }

    public void setCuspvtRsnCd(String cuspvtRsnCd) {
        this.cuspvtRsnCd = cuspvtRsnCd;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getInviewState() {
        return inviewState;
    }

    public void setInviewState(String inviewState) {
        this.inviewState = inviewState;
    }
}
