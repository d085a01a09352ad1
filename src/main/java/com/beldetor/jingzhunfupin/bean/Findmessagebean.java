/*
 * Groups a return code and a message with a list of Bean items, each holding a task id, name,
 * content, receivers, sending time and isTimely as strings.
 */
package com.beldetor.jingzhunfupin.bean;

import java.util.List;

public class Findmessagebean {
    public String returnCode;
    public String returnMessage;
    public List<Bean> beans;

    public class Bean {
        public String taskId;
        public String isTimely;
        public String publishContent;
        public String receivePsns;
        public String sendingTime;
        public String taskName;
    }
}
