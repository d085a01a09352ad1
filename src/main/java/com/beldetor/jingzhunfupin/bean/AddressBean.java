package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * One city row of the news address picker. The screen reads and writes the fields directly.
 */
public class AddressBean implements Serializable {

    public String cityCode;//地区代码
    public String cityName;//地区名称
    /**
     * Index letter, upper case, or "#" for names outside the letter list.
     */
    public String sortkey;
    /**
     * True when the city is one of the opened cities.
     */
    public boolean isUsable;
    /**
     * Set to the row's own index on the first row of each sortkey run, so that row shows the
     * letter header.
     */
    public int savePosition;
}
