/*
 * Public returnCode and StreetBean list, read and written directly with no accessors.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

/**
 * 选择 乡镇bean 结实用到
 */

public class CityDetialbean {
    
    public String returnCode;
    public List<StreetBean> beans;
    
}
