package com.beldetor.jingzhunfupin.bean;

/**
 * Bean is a non-static inner class, so creating one needs an enclosing CunqingCunmaoDetiaBean
 * instance. All fields are public Strings with no accessors.
 */
public class CunqingCunmaoDetiaBean {
    public Bean bean;
    public class Bean{
        public String	issuePrsnId;/**信息上报人ID*/
        public String	acctTypeCd;/**信息发布人账户类型*/
        public String	provCode;/**省（自治区/直辖市）编号*/
        public String	cityCode;/**市（州）编号*/
        public String	cntyCode;/**县（县级市/区）编号*/
        public String	townCode;/**乡（镇）编号*/
        public String	adminVllgCode;/**行政村编号*/
        public String	vlgsituId;/**村级扶贫情况信息ID*/
        public String	vlgsituDesc;/**	信息描述*/
        public String	issueTime;/**信息发布时间*/
        public String	fileUrl;/**上传照片路径*/
        public String	vlgsituStsCd;/**扶贫情况信息状态*/
        public String	issuePrsnNm;/**信息上报人名称*/
        public String	provNm;/**省（自治区/直辖市）名*/
        public String	cityNm;/**市（州）名*/
        public String	townCodeNm;/**乡（镇）名称*/
        public String	cntyNm;/**县（县级市/区）*/
        public String	townNm;
        public String	adminVllgNm;/**村级名*/
        public String	favStatus;/**用户对扶贫帖子的收藏状态*/
    }

}
