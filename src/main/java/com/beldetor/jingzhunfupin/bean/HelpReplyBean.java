/*
 * Holds one reply as private strings with plain accessors: its id, the id and name of the person
 * who updated it, the update time and the content. The class implements Serializable.
 */
package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 帮扶合作回复
 */
public class HelpReplyBean implements Serializable{

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    /**
     * This class never generates replyId, so it stays null until setReplyId is called, like every
     * other field here.
     */
    private String replyId;
    private String replyPrsnId;  //合作更新人id
    private String replyPrsnNm; //合作更新人名字
    private String replyTime; //合作更新时间
    private String  shContent; //合作主要内容

    public String getReplyPrsnId() {
        return replyPrsnId;
    }

    public void setReplyPrsnId(String replyPrsnId) {
        this.replyPrsnId = replyPrsnId;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getShContent() {
        return shContent;
    }

    public void setShContent(String shContent) {
        this.shContent = shContent;
    }

    public String getReplyPrsnNm() {
        return replyPrsnNm;
    }

    public void setReplyPrsnNm(String replyPrsnNm) {
        this.replyPrsnNm = replyPrsnNm;
    }
}
