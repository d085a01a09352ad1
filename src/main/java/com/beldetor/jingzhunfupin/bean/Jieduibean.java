/*
 * Public-field holder for a return code, message and nested Beans object.
 */
package com.beldetor.jingzhunfupin.bean;

public class Jieduibean {

    public String returnCode;
    public String returnMessage;
    public Beans bean;


    public class Beans{
        public String rtnCd;
        public String rtnMsg;
    }

}
