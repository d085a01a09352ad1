/*
 * Carries a response status string plus one nested record of a household member's details. All
 * fields are public Strings with no accessors, so code reads and writes them directly and a value
 * that was never set is simply null.
 */
package com.beldetor.jingzhunfupin.bean;

public class PoorPopulationBean {

    public String returnCode; // 返回的状态
    public beans bean;

    /**
     * As a non-static inner class, each beans instance holds a reference to an enclosing
     * PoorPopulationBean and can only be created through one, as in outer.new beans(); nothing
     * creates it here, so bean stays null until assigned.
     */
    public class beans{
        public String age; // 年龄
        public String attdNwtpRcmsNm;
        public String attdUrboisNm;
        public String cityCodeWork;
        public String cltrExtentNm; // 文化程度
        public String cntyCodeWork;
        public String credNum; // 证件号码
        public String credTypeCd; // 证件类型
        public String downLoadIp; // 下载ip
        public String emailAddr; // 电子邮箱
        public String ethnicNm;
        public String fileNm; // 文件名
        public String filePath; // 文件路径
        public String genNm; // 性别
        public String healthStateDesc; // 健康状况描述
        public String healthStateNm; // 健康详细内容
        public String hshldName; // 户内人员名称
        public String hshldPvtpsnId; // 户内人员id
        public String hshldRlNm; // 户内人员关系
        public String idno; // 人员id
        public String inschStdtNm; // 在校学生信息
        public String labrAbltDesc;
        public String labrAbltNm; // 劳动能力名称
        public String provCodeWork;
        public String pvtpsnName; // 人员名称
        public String subalwMoney;
        public String subalwPopltnNm; // 补助人群名称
        public String subalwStandards;
        public String telnum; // 电话号码
        public String townCode; // 镇代码
        public String wrkrsStateNm; // 务工详细情况

    }
}
