package com.beldetor.jingzhunfupin.com.ds.fupin.widget;

public class AppConstants {
    public static final String APP_NAME = "myApp";
    public static final String PREF_TEMP_IMAGES_KEY = "pref_temp_images";
    /**
     * ImageGridAdapter caps its grid with a literal 6, so keep these two values equal.
     */
    public static final int MAX_IMAGES = 6;
}
