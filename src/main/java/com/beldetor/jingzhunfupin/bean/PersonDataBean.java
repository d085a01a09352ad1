/*
 * Keeps one process-wide instance, reached through getInstance, that stores account fields,
 * current selections and record lists; any caller can set a value and any later caller can read
 * it. Each getter returns the stored object itself, so changes made through a returned list are
 * seen by every later caller. Three getters create an empty value on first read. The other lists
 * start empty but become null if a caller sets null.
 */
package com.beldetor.jingzhunfupin.bean;

import com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Shared in-memory holder for data passed between screens.
 */
public class PersonDataBean implements Serializable {


    /**
     * Static, so the one instance lives as long as this class stays loaded; it starts null and is
     * filled by getInstance or replaced by setInstance.
     */
    private static PersonDataBean instance;
    private String initAuthCode;


    private String authCode;//login 接口的权限表示
    private String acctNm;//用户名称
    private String acctTypeCd;//用户类型,01登陆绑定的是贫困户账户,02登陆绑定的是政府账户
    private String servAcctId;//用户id

    private ArrayList<CunqingPicBean> cunqingPicBeans;
    private CaseInfor.BeanBean bean;
    private ArrayList<CaseInfor.BeansBean> beansList;
    /**
     * This and the other lists initialised with new ArrayList<>() start out non-null, but their
     * setters accept null and their getters then return it, unlike the lazily filled getters
     * further down.
     */
    private ArrayList<ImageBean> list_photos = new ArrayList<>();
    private ProjectDetail projectDetail;
    private Project project;
    private ProjectProgress projectProgress;
    private ArrayList<ProjectImage> imageList;

    private List<WorkRecord> list_wordrecords = new ArrayList<>();
    private List<WorkLabel> list_labels = new ArrayList<>();
    private ArrayList<Benefit> benefitList = new ArrayList<>();
    private String typeStr;

    private City province;
    private City city;
    private Case c;
    private ArrayList<ChoosePeople> allList = new ArrayList<>();
    //请求参数
    private RequestParams paramsSubmit;

    public String getInitAuthCode() {
        return initAuthCode;
    }

    public void setInitAuthCode(String initAuthCode) {
        this.initAuthCode = initAuthCode;
    }

    /**
     * The accessors are named getParams and setParams while the field is paramsSubmit. The same
     * RequestParams object is handed back, so later changes to it affect what later callers read.
     */
    public RequestParams getParams() {
        return paramsSubmit;
    }

    public void setParams(RequestParams params) {
        this.paramsSubmit = params;
    }

    public City getProvince() {
        return province;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public ArrayList<ChoosePeople> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<ChoosePeople> allList) {
        this.allList = allList;
    }



    public ArrayList<ImageBean> getList_photos() {
        return list_photos;
    }

    public void setList_photos(ArrayList<ImageBean> list_photos) {
        this.list_photos = list_photos;
    }

    public ArrayList<Benefit> getBenefitList() {
        return benefitList;
    }

    public void setBenefitList(ArrayList<Benefit> benefitList) {
        this.benefitList = benefitList;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public List<WorkRecord> getList_wordrecords() {
        return list_wordrecords;
    }

    public void setList_wordrecords(List<WorkRecord> list_wordrecords) {
        this.list_wordrecords = list_wordrecords;
    }

    public List<WorkLabel> getList_labels() {
        return list_labels;
    }

    public void setList_labels(List<WorkLabel> list_labels) {
        this.list_labels = list_labels;
    }



    public ArrayList<ProjectImage> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ProjectImage> imageList) {
        this.imageList = imageList;
    }

    public ProjectProgress getProjectProgress() {
        return projectProgress;
    }

    public void setProjectProgress(ProjectProgress projectProgress) {
        this.projectProgress = projectProgress;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public ProjectDetail getProjectDetail() {
        return projectDetail;
    }

    public void setProjectDetail(ProjectDetail projectDetail) {
        this.projectDetail = projectDetail;
    }


    public ArrayList<CaseInfor.BeansBean> getBeansList() {
        // Creates and stores a list on first read or after setBeansList(null), so callers can add
        // to the result without a null check and later reads return that same list.
        if(this.beansList==null){
            this.beansList = new ArrayList<>();
        }
        return beansList;
    }

    public void setBeansList(ArrayList<CaseInfor.BeansBean> beansList) {
        this.beansList = beansList;
    }

    public CaseInfor.BeanBean getBean() {
        // CaseInfor.BeanBean is created with new here, so it must remain a static nested class
        // with an accessible no-argument constructor.
        if(this.bean==null){
            this.bean = new CaseInfor.BeanBean();
        }
        return bean;
    }

    public void setBean(CaseInfor.BeanBean bean) {
        this.bean = bean;
    }

    public ArrayList<CunqingPicBean> getCunqingPicBeans() {
        if(cunqingPicBeans==null){
            cunqingPicBeans = new ArrayList<>();
        }
        return cunqingPicBeans;
    }

    public void setCunqingPicBeans(ArrayList<CunqingPicBean> cunqingPicBeans) {
        this.cunqingPicBeans = cunqingPicBeans;
    }

    public String getAcctNm() {
        return acctNm;
    }

    public void setAcctNm(String acctNm) {
        this.acctNm = acctNm;
    }

    public String getAcctTypeCd() {
        return acctTypeCd;
    }

    public void setAcctTypeCd(String acctTypeCd) {
        this.acctTypeCd = acctTypeCd;
    }

    public String getServAcctId() {
        return servAcctId;
    }

    public void setServAcctId(String servAcctId) {
        this.servAcctId = servAcctId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Private, so outside code cannot use new and must reach the shared object through
     * getInstance.
     */
    private PersonDataBean() {
    }

    /**
     * Passing null clears the shared object, so the next getInstance builds a new empty one; this
     * drops every stored value at once.
     */
    public static void setInstance(PersonDataBean instance) {
        PersonDataBean.instance = instance;
    }

    public static PersonDataBean getInstance() {
        // Creates the instance on the first call, then returns that same object on every call
        // until setInstance replaces it.
        if (instance == null)
            instance = new PersonDataBean();
        return instance;
    }

    public Case getC() {
        return c;
    }

    public void setC(Case c) {
        this.c = c;
    }
}
