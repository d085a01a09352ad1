/*
 * Holds the values of one editable entry as private strings plus an int mode. The entry has a
 * linked object, a project and a receiver, each stored as a name and an id, along with update and
 * entry dates, a phone, finished and unfinished work, resources and a remark. Every setter stores
 * its argument unchanged, and every getter returns what was stored.
 */
package com.beldetor.jingzhunfupin.bean;

public class EditLedgerBean {

    /**
     * An int field defaults to 0, so a new bean is in 修改 mode until setType(1) is called. Values
     * other than 0 and 1 are not rejected.
     */
    private int type;//0修改，1查看
    private String progress; // 进展情况
    /**
     * Each name field has a matching id field with its own setter. Changing one leaves the other
     * as it was, so the caller must set both together to keep them in step.
     */
    private String duixiang;//对象
    private String duixiangid;//对象ID
    private String xiangmu;//项目
    private String xiangmuid;//项目ID
    private String jieshouren;//接收人
    private String jieshourenid;//接收人id
    /**
     * updateDate and date are separate strings with no format enforced, and this class never fills
     * either of them in.
     */
    private String updateDate;//更新时间
    private String phone;//手机
    private String date;//日期
    private String finishWork;//已完成工作
    private String unFinishWork;//未完成工作
    private String resouce; // 资源投入及下个月计划
    private String remark; // 备注

    public void setProgress(String progress) { this.progress = progress; }

    public String getProgress() { return progress; }

    public void setType(int type) { this.type = type; }

    public int getType() { return type; }

    public void setDuixiang(String duixiang) { this.duixiang = duixiang; }

    public String getDuixiang() { return duixiang; }

    public void setDuixiangid(String duixiangid) { this.duixiangid = duixiangid; }

    public String getDuixiangid() { return duixiangid; }

    public void setXiangmu(String xiangmu) { this.xiangmu = xiangmu; }

    public String getXiangmu() { return xiangmu; }

    public void setXiangmuid(String xiangmuid) { this.xiangmuid = xiangmuid; }

    public String getXiangmuid() { return xiangmuid; }

    public void setJieshouren(String jieshouren) {
        this.jieshouren = jieshouren;
    }

    public String getJieshouren() {
        return jieshouren;
    }

    public void setJieshourenid(String jieshourenid) {
        this.jieshourenid = jieshourenid;
    }

    public String getJieshourenid() {
        return jieshourenid;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFinishWork() {
        return finishWork;
    }

    public void setFinishWork(String finishWork) {
        this.finishWork = finishWork;
    }

    public String getUnFinishWork() {
        return unFinishWork;
    }

    public void setUnFinishWork(String unFinishWork) {
        this.unFinishWork = unFinishWork;
    }

    public String getResouce() {
        return resouce;
    }

    public void setResouce(String resouce) {
        this.resouce = resouce;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
