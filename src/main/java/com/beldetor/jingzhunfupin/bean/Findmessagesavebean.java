/*
 * Holds the same six string fields as Findmessagebean.Bean, but as a standalone top-level class.
 */
package com.beldetor.jingzhunfupin.bean;

public class Findmessagesavebean {
    public String taskId;
    public String isTimely;
    public String publishContent;
    public String receivePsns;
    public String sendingTime;
    public String taskName;
}
