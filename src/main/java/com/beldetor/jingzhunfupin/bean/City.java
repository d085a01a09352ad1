package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 地区。A province, city or county read from the local region database.
 */
public class City implements Serializable {

    private String cityName;//地区名称
    private String cityCode;//地区代码

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
