package com.beldetor.jingzhunfupin.bean;

import java.io.Serializable;

/**
 * 公益项目。One row of the benefit project lists, parsed from the beans array with Gson.
 */
public class BenefitProject implements Serializable {

    private String pwProjId;//项目id
    private String pwProjNm;//项目名称
    private String pwprojDesc;//项目描述, key spelled with a lower-case p as the server sends it

    public String getPwProjId() {
        return pwProjId;
    }

    public String getPwProjNm() {
        return pwProjNm;
    }

    public String getPwprojDesc() {
        return pwprojDesc;
    }
}
