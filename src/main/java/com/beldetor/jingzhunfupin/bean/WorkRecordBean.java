/*
 * Pairs an Android View with up to four strings. The two shorter constructors leave time and
 * localPath null, and the View-and-type one leaves data null as well. Unlike WorkRecord, this
 * class is not Serializable and holds a live View reference.
 */
package com.beldetor.jingzhunfupin.bean;

import android.view.View;

/**
 * 工作日志;
 */
public class WorkRecordBean {
    public View view;
    public String data;
    public String time;
    public String type;
    public String localPath;

    public WorkRecordBean(View view, String data, String type) {
        this.view = view;
        this.data = data;
        this.type = type;
    }

    public WorkRecordBean(View view, String data, String time, String type, String localPath) {
        this.view = view;
        this.data = data;
        this.time = time;
        this.type = type;
        this.localPath = localPath;
    }

    public WorkRecordBean(View view, String type) {
        this.view = view;
        this.type = type;
    }
}
