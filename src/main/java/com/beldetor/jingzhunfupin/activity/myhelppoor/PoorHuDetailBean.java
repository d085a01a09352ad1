/*
 * Holds the detail record of one household as a flat set of String properties, each reached only
 * through its own getter and setter pair. No method reads or changes any other field, so there are
 * no derived values, defaults, validation or required call order. Every property stays null until
 * its setter runs, and a later set simply replaces the earlier value. The class is Serializable
 * and has a no-argument constructor, so a whole record can be rebuilt field by field or written
 * and read as one object.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing,
 * renaming or retyping a non-transient field changes that number, and an instance serialized
 * before the change then fails to deserialize with InvalidClassException. Reordering declarations
 * does not change it, because the computation sorts fields by name.
 */
public class PoorHuDetailBean implements Serializable {
    /**
     * Every property is a String, including those that hold amounts, areas, distances and counts.
     * A caller that needs a number must parse it and handle both null and text that is not a
     * number. For example, Double.parseDouble("85.5") gives 85.5, but an empty string throws
     * NumberFormatException.
     */
    private String fmlyAverageImcome;//收入
    private String famplnTypeNm;//家庭属性
    private String cityCode;
    private String cityNm;
    private String filePath;//家庭头像
    private String housingArea;//面积
    private String pvrtBrfDesc;
    private String affixCuspvtRsnCd;
    private String townDistance;//距离乡镇
    private String adminVllgCode;//行政村Code
    private String adminVllgNm;//行政村名称
    private String mainStructHousing;//房屋结构
    private String pvtpsnAttrNm;


    /**
     * drinkingDifficulty and drinkingSituation are two separate fields with separate accessors;
     * setting one leaves the other unchanged.
     */
    private String drinkingDifficulty;
    private String powerCondition;
    private String idntifStdTypeNm;
    private String telnum;//联系电话
    private String toiletType;//卫生间情况
    private String pvtpsnName;//户主名称
    private String pvtpsnId;//户主Id
    /**
     * filePaths is one String, not a collection, and is stored apart from filePath; neither setter
     * touches the other field.
     */
    private String filePaths;//图片
    private String provNm;//省名字
    /**
     * The lowercase p followed by an uppercase Y shapes the accessor names below, which are
     * getpYear and setpYear.
     */
    private String pYear;//年
    private String fuelTypeStr;//燃料类型
    private String ovcpvtTime;
    private String cntyCode;//县级行政区划编码
    private String vlgrUbtyGrpCnt;
    private String provCode;
    private String opaccBankNm;
    private String suprPvtattrCdVal;
    private String credNum;
    private String cuspvtRsnNm;
    private String opaccBankAcct;
    /**
     * Flag-like values such as this one are Strings, so a check must use equals; == compares
     * references and can be false for equal text. Putting the literal first, as in
     * "1".equals(flag), also handles a null flag without a NullPointerException.
     */
    private String loginUserFlag;//贫困户所属帮扶人标记
    private String rcpymtTypeCdTf;
    private String hounoNum;//户主号

    /**
     * Each getter returns the field exactly as last set, or null if it was never set. Because
     * String is immutable, handing out the field cannot let a caller change the bean's state.
     */
    public String getFmlyAverageImcome() {
        return fmlyAverageImcome;
    }

    /**
     * Each setter stores its argument without checks, so null and empty strings are kept as given
     * and later overwrite earlier values.
     */
    public void setFmlyAverageImcome(String fmlyAverageImcome) {
        this.fmlyAverageImcome = fmlyAverageImcome;
    }

    public String getFamplnTypeNm() {
        return famplnTypeNm;
    }

    public void setFamplnTypeNm(String famplnTypeNm) {
        this.famplnTypeNm = famplnTypeNm;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getHousingArea() {
        return housingArea;
    }

    public void setHousingArea(String housingArea) {
        this.housingArea = housingArea;
    }

    public String getPvrtBrfDesc() {
        return pvrtBrfDesc;
    }

    public void setPvrtBrfDesc(String pvrtBrfDesc) {
        this.pvrtBrfDesc = pvrtBrfDesc;
    }

    public String getCityNm() {
        return cityNm;
    }

    public void setCityNm(String cityNm) {
        this.cityNm = cityNm;
    }

    public String getAffixCuspvtRsnCd() {
        return affixCuspvtRsnCd;
    }

    public void setAffixCuspvtRsnCd(String affixCuspvtRsnCd) {
        this.affixCuspvtRsnCd = affixCuspvtRsnCd;
    }

    public String getTownDistance() {
        return townDistance;
    }

    public void setTownDistance(String townDistance) {
        this.townDistance = townDistance;
    }

    public String getToiletType() {
        return toiletType;
    }

    public void setToiletType(String toiletType) {
        this.toiletType = toiletType;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getPvtpsnName() {
        return pvtpsnName;
    }

    public void setPvtpsnName(String pvtpsnName) {
        this.pvtpsnName = pvtpsnName;
    }

    public String getPvtpsnAttrNm() {
        return pvtpsnAttrNm;
    }

    public void setPvtpsnAttrNm(String pvtpsnAttrNm) {
        this.pvtpsnAttrNm = pvtpsnAttrNm;
    }

    /**
     * townNm and the other fields declared after the accessors still compile, because in Java a
     * method body can use a field declared anywhere in its class.
     */
    public String getTownNm() {
        return townNm;
    }

    public void setTownNm(String townNm) {
        this.townNm = townNm;
    }

    public String getOvcpvtFlag() {
        return ovcpvtFlag;
    }

    public void setOvcpvtFlag(String ovcpvtFlag) {
        this.ovcpvtFlag = ovcpvtFlag;
    }

    public String getPvtAddress() {
        return pvtAddress;
    }

    public void setPvtAddress(String pvtAddress) {
        this.pvtAddress = pvtAddress;
    }

    public String getCntyNm() {
        return cntyNm;
    }

    public void setCntyNm(String cntyNm) {
        this.cntyNm = cntyNm;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRcpymtTypeCdWg() {
        return rcpymtTypeCdWg;
    }

    public void setRcpymtTypeCdWg(String rcpymtTypeCdWg) {
        this.rcpymtTypeCdWg = rcpymtTypeCdWg;
    }

    public String getDrinkingDifficulty() {
        return drinkingDifficulty;
    }

    public void setDrinkingDifficulty(String drinkingDifficulty) {
        this.drinkingDifficulty = drinkingDifficulty;
    }

    public String getOpaccBankNm() {
        return opaccBankNm;
    }

    public void setOpaccBankNm(String opaccBankNm) {
        this.opaccBankNm = opaccBankNm;
    }

    public String getPvtpsnId() {
        return pvtpsnId;
    }

    public void setPvtpsnId(String pvtpsnId) {
        this.pvtpsnId = pvtpsnId;
    }

    public String getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(String filePaths) {
        this.filePaths = filePaths;
    }

    public String getProvNm() {
        return provNm;
    }

    public void setProvNm(String provNm) {
        this.provNm = provNm;
    }

    /**
     * Under the JavaBeans naming rule, getpYear maps to the property pYear. A getter named
     * getPYear would instead map to PYear, since a name whose first two letters are capitals is
     * not decapitalized. Renaming these methods therefore changes the property name that
     * bean-based tools see.
     */
    public String getpYear() {
        return pYear;
    }

    public void setpYear(String pYear) {
        this.pYear = pYear;
    }

    public String getFuelTypeStr() {
        return fuelTypeStr;
    }

    public void setFuelTypeStr(String fuelTypeStr) {
        this.fuelTypeStr = fuelTypeStr;
    }

    public String getOvcpvtTime() {
        return ovcpvtTime;
    }

    public void setOvcpvtTime(String ovcpvtTime) {
        this.ovcpvtTime = ovcpvtTime;
    }

    public String getCntyCode() {
        return cntyCode;
    }

    public void setCntyCode(String cntyCode) {
        this.cntyCode = cntyCode;
    }

    public String getVlgrUbtyGrpCnt() {
        return vlgrUbtyGrpCnt;
    }

    public void setVlgrUbtyGrpCnt(String vlgrUbtyGrpCnt) {
        this.vlgrUbtyGrpCnt = vlgrUbtyGrpCnt;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getIdntifStdTypeNm() {
        return idntifStdTypeNm;
    }

    public void setIdntifStdTypeNm(String idntifStdTypeNm) {
        this.idntifStdTypeNm = idntifStdTypeNm;
    }

    /**
     * The account number is held as text, so leading zeros and long digit runs are kept exactly as
     * given, which a numeric type would not guarantee.
     */
    public String getOpaccBankAcct() {
        return opaccBankAcct;
    }

    public void setOpaccBankAcct(String opaccBankAcct) {
        this.opaccBankAcct = opaccBankAcct;
    }

    public String getRcpymtTypeCdTf() {
        return rcpymtTypeCdTf;
    }

    public void setRcpymtTypeCdTf(String rcpymtTypeCdTf) {
        this.rcpymtTypeCdTf = rcpymtTypeCdTf;
    }

    /**
     * Nothing here links hounoNum, pvtpsnId and credNum; each is set and read on its own.
     */
    public String getHounoNum() {
        return hounoNum;
    }

    public void setHounoNum(String hounoNum) {
        this.hounoNum = hounoNum;
    }

    public String getLoginUserFlag() {
        return loginUserFlag;
    }

    public void setLoginUserFlag(String loginUserFlag) {
        this.loginUserFlag = loginUserFlag;
    }

    public String getDrinkingSituation() {
        return drinkingSituation;
    }

    public void setDrinkingSituation(String drinkingSituation) {
        this.drinkingSituation = drinkingSituation;
    }

    public String getPowerCondition() {
        return powerCondition;
    }

    public void setPowerCondition(String powerCondition) {
        this.powerCondition = powerCondition;
    }

    public String getCuspvtRsnNm() {
        return cuspvtRsnNm;
    }

    public void setCuspvtRsnNm(String cuspvtRsnNm) {
        this.cuspvtRsnNm = cuspvtRsnNm;
    }

    public String getCredNum() {
        return credNum;
    }

    public void setCredNum(String credNum) {
        this.credNum = credNum;
    }

    public String getSuprPvtattrCdVal() {
        return suprPvtattrCdVal;
    }

    public void setSuprPvtattrCdVal(String suprPvtattrCdVal) {
        this.suprPvtattrCdVal = suprPvtattrCdVal;
    }

    public String getFmlyPrsnCnt() {
        return fmlyPrsnCnt;
    }

    public void setFmlyPrsnCnt(String fmlyPrsnCnt) {
        this.fmlyPrsnCnt = fmlyPrsnCnt;
    }

    public String getNyPrcStr() {
        return nyPrcStr;
    }

    public void setNyPrcStr(String nyPrcStr) {
        this.nyPrcStr = nyPrcStr;
    }

    public String getPvtattrCmnCd() {
        return pvtattrCmnCd;
    }

    public void setPvtattrCmnCd(String pvtattrCmnCd) {
        this.pvtattrCmnCd = pvtattrCmnCd;
    }

    public String getFmlyTotalImcome() {
        return fmlyTotalImcome;
    }

    public void setFmlyTotalImcome(String fmlyTotalImcome) {
        this.fmlyTotalImcome = fmlyTotalImcome;
    }

    public String getPvtattrDesc() {
        return pvtattrDesc;
    }

    public void setPvtattrDesc(String pvtattrDesc) {
        this.pvtattrDesc = pvtattrDesc;
    }

    public String getSupportMode() {
        return supportMode;
    }

    public void setSupportMode(String supportMode) {
        this.supportMode = supportMode;
    }

    public String getRcpymtTypeCdMg() {
        return rcpymtTypeCdMg;
    }

    public void setRcpymtTypeCdMg(String rcpymtTypeCdMg) {
        this.rcpymtTypeCdMg = rcpymtTypeCdMg;
    }

    public String getAdminVllgCode() {
        return adminVllgCode;
    }

    public void setAdminVllgCode(String adminVllgCode) {
        this.adminVllgCode = adminVllgCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getSupportModeNm() {
        return supportModeNm;
    }

    public void setSupportModeNm(String supportModeNm) {
        this.supportModeNm = supportModeNm;
    }

    public String getAdminVllgNm() {
        return adminVllgNm;
    }

    public void setAdminVllgNm(String adminVllgNm) {
        this.adminVllgNm = adminVllgNm;
    }

    public String getMainStructHousing() {
        return mainStructHousing;
    }

    public void setMainStructHousing(String mainStructHousing) {
        this.mainStructHousing = mainStructHousing;
    }

    public String getPvtattrCdVal() {
        return pvtattrCdVal;
    }

    public void setPvtattrCdVal(String pvtattrCdVal) {
        this.pvtattrCdVal = pvtattrCdVal;
    }

    /**
     * The uppercase NM in this accessor makes the JavaBeans property name pvtattrCdNM, which
     * matches the field name as written.
     */
    public String getPvtattrCdNM() {
        return pvtattrCdNM;
    }

    public void setPvtattrCdNM(String pvtattrCdNM) {
        this.pvtattrCdNM = pvtattrCdNM;
    }

    /**
     * twinning and twinningNum are independent Strings. Setting one does not clear or check the
     * other, so a caller must keep them consistent itself.
     */
    public String getTwinning() {
        return twinning;
    }

    public void setTwinning(String twinning) {
        this.twinning = twinning;
    }

    public String getTwinningNum() {
        return twinningNum;
    }

    public void setTwinningNum(String twinningNum) {
        this.twinningNum = twinningNum;
    }

    public String getMemberNm() {
        return memberNm;
    }

    public void setMemberNm(String memberNm) {
        this.memberNm = memberNm;
    }

    /**
     * memberNmNum is not computed from memberNm; whatever count was set is returned even if it
     * disagrees with the names held.
     */
    public String getMemberNmNum() {
        return memberNmNum;
    }

    public void setMemberNmNum(String memberNmNum) {
        this.memberNmNum = memberNmNum;
    }

    /**
     * This second block of fields is serialized exactly like the first. Where a field is declared
     * makes no difference to Java serialization or to its accessors, which appear above.
     */
    private String fmlyPrsnCnt;//住户人口数
    private String nyPrcStr;
    private String pvtattrCmnCd;
    private String fmlyTotalImcome;//家庭总收入
    private String pvtattrDesc;//属性描述(帮扶人员)
    private String supportMode;
    private String rcpymtTypeCdMg;
    private String supportModeNm;
    private String townNm;
    /**
     * Like loginUserFlag, this flag is a String, so the same equals-based comparison and null
     * handling apply.
     */
    private String ovcpvtFlag;//是否返贫
    private String drinkingSituation;//饮水情况
    private String townCode;
    private String memberNm;//家庭成员名称
    private String memberNmNum;//成员数量
    private String twinning;//是否保内地
    private String twinningNum;//保内地距离
    private String pvtattrCdNM;//属性（状态）
    private String pvtattrCdVal;//帮扶人员属性
    private String cntyNm;
    private String pvtAddress;
    /**
     * rcpymtTypeCdWg, rcpymtTypeCdMg and rcpymtTypeCdTf are three unrelated fields with their own
     * accessors; none is derived from another.
     */
    private String rcpymtTypeCdWg;
}
