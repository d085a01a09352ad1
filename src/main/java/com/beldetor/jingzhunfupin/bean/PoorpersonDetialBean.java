/*
 * Holds a response envelope of status, message and caller details, plus one nested record
 * describing a household in depth. All values are public Strings, including money, areas and
 * counts, so any arithmetic needs parsing by the caller first, and an unset field is null. Family
 * files form a list of single-path entries inside the record.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class PoorpersonDetialBean {

    public String returnCode; // 返回的状态

    public String returnMessage;
    public String phone;
    public String busiCode;
    public String opId;
    public obj object; // 数据源

    /**
     * The nested record is a non-static inner class, so an instance can only be built through an
     * enclosing PoorpersonDetialBean, as in outer.new obj().
     */
    public class obj {

        public String drinkingDifficulty;
        public String memberNm; //家庭中有特殊贡献人的姓名
        public String credNum; //证件号
        public String vlgrUbtyGrpCnt;
        public String drinkingSituation; //安全饮水情况
        public String twinning; //有无双女户、独生子女父母
        public String twinningNum;
        public String ovcpvtFlag; //是否有儿童
        public String ovcpvtTime;
        public String pvrtBrfDesc; //贫困户简述
        public String mainStructHousing; // 主屋是否属于危房
        /**
         * Income figures are kept as text like every other field, so summing or comparing them
         * means parsing each value and handling null or empty input.
         */
        public String fmlyAverageImcome; //家庭人均纯收入
        public String fmlyTotalImcome;
        public String housingArea; //居住面积
        public String provCode; //省代码
        public String provNm; //省名称
        public String supportMode; //帮扶方式 代码
        public String cuspvtRsnCd; //致贫原因
        public String affixCuspvtRsnCd; //附加致贫原因
        public String cuspvtRsnNm; //致贫原因名称
        public String famplnTypeNm; //家庭规划类别详细
        public String opaccBankNm; //银行名称
        public String rcpymtTypeCdTf; //收入来源-经营性
        public String fmlyPrsnCnt; //家庭人口数量
        public String rcpymtTypeCdMg; //收入来源-农林牧渔
        public String rcpymtTypeCdWg; //收入来源-工资性
        public String supportModeNm; //结对帮扶内容
        public String nyPrcStr; //人均耕地
        public String opaccBankAcct; //银行账号
        public String pYear;
        public String filePath;
        public String filePaths;
        public String pvtattrCdNM;
        public String pvtattrDesc;
        public String pvtpsnAttrNm; //人员属性名称
        public String pvtpsnName;
        public String pvtAddress;
        public String loginUserFlag;
        public String idntifStdTypeNm;
        public String fuelTypeStr;
        public String townDistance;
        public String powerCondition;
        /**
         * Null until assigned; each element wraps only one file path string.
         */
        public List<fmlyfile> fmlyFile;
        public String cityCode;
        public String cityNm;
        public String townCode;
        public String townNm;
        public String adminVllgCode;
        public String adminVllgNm;
        public String cntyCode;
        public String cntyNm;
        public String telnum;
        public String toiletType;

        /**
         * Nested two levels deep as a non-static inner class of obj, so building one by hand needs
         * an obj instance, which in turn needs a PoorpersonDetialBean.
         */
        public class fmlyfile {
            public String fmlyFilePath;
        }


    }
}
