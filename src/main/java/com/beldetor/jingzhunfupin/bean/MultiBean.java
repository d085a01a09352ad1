package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * One option of a multiple-choice list: the code value and the text shown on its check box.
 */
public class MultiBean implements Serializable {

    private String id;//代码值
    private String name;//显示名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
