/*
 * Seven public String fields that are read and written directly, with no accessors.
 */
package com.beldetor.jingzhunfupin.bean;

public class  UseBean {

	public String fileNm;
	public String filePath;
	public String sptpsnNm;
	public String sptpsnId;
	public String genNm;
	public String age;
	public String concatAddress;

}
