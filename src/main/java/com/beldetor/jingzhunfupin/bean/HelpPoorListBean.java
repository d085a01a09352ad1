/*
 * Groups a return code, a list of UseBean person entries and one helpBean holding downLoadIp. Both
 * nested types are non-static inner classes, so each needs an enclosing instance.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

/**
 * 帮扶相关
 */
public class HelpPoorListBean {
	public class UseBean {
		public String sptpsnId;
		public String sptpsnNm;
		public String sptpsnTypeCd;
		public String gennm;
		public String rlTypeCd;
		public String telNum;
		public String age;
		public String filePath;
		public String fileNm;
		public String concatAddress;

	}

	public List<UseBean> beans;
	public String returnCode;
	public helpBean bean;
	public class helpBean {
		public String downLoadIp;
	}

}
