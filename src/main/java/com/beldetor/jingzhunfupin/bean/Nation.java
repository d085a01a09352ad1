/*
 * Public-field pair of two Strings, both null until assigned directly.
 */
package com.beldetor.jingzhunfupin.bean;

public class Nation {


    /**
     * nation :
     * id :
     */
    public String nation;
    public String id;


}
