/*
 * Holds one record that the detail screen gets by passing the "evolve" JSON text to Gson. The
 * record's images and related projects are nested lists. Every value is kept as a String,
 * including flags, years and times. The outer class and both inner classes implement Serializable,
 * so the detail screen can put the whole record into a Bundle for the edit screen.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import java.io.Serializable;
import java.util.ArrayList;

public class TpJinZhanBean implements Serializable {
    /**
     * Key of the record as the server returns it. The detail screen sends its own copy of the id,
     * taken from the launching Intent, rather than this field.
     */
    private String evolveId;
    private String evolveSituation;
    /**
     * Completed amount as text, shown as-is under a label that ends with the project's unit name
     * in brackets.
     */
    private String finished;
    /**
     * Shown verbatim as the creation time and never parsed, so its format is whatever the server
     * sends.
     */
    private String crtTime;
    private String modfTime;
    /**
     * Compared with String.equals against each target's year to choose the target value to show,
     * so both sides must use the same text. For example "2017" matches only "2017".
     */
    private String year;
    /**
     * Flag string that decides whether the detail screen shows the bar with the edit and delete
     * actions.
     */
    private String editAble;
    /**
     * Each entry's fileStoPath is appended to ApiUrls.fileBaseUrl to form the image URL shown
     * on the detail screen.
     */
    private ArrayList<Img> imgUrlList;
    /**
     * Display name of the creator, shown only when it is not empty.
     */
    private String crtUser;
    /**
     * The detail screen copies only projName and projId of each entry into its own list, and the
     * row shows just the name.
     */
    private ArrayList<Proj> relatePrjList;

    public String getEvolveId() {
        return evolveId;
    }

    public void setEvolveId(String evolveId) {
        this.evolveId = evolveId;
    }

    public String getEvolveSituation() {
        return evolveSituation;
    }

    public void setEvolveSituation(String evolveSituation) {
        this.evolveSituation = evolveSituation;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getModfTime() {
        return modfTime;
    }

    public void setModfTime(String modfTime) {
        this.modfTime = modfTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEditAble() {
        return editAble;
    }

    public void setEditAble(String editAble) {
        this.editAble = editAble;
    }

    public ArrayList<Img> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(ArrayList<Img> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public String getCrtUser() {
        return crtUser;
    }

    public void setCrtUser(String crtUser) {
        this.crtUser = crtUser;
    }

    public ArrayList<Proj> getRelatePrjList() {
        return relatePrjList;
    }

    public void setRelatePrjList(ArrayList<Proj> relatePrjList) {
        this.relatePrjList = relatePrjList;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * TpJinZhanBean. Java serialization therefore writes that enclosing record along with it.
     */
    public class Proj implements Serializable{
        String tenprojectProjectId;
        String projectId;
        String evolveId;
        String crtAppSysId;
        String crtUserId;
        String projId;
        String projName;

        public String getTenprojectProjectId() {
            return tenprojectProjectId;
        }

        public void setTenprojectProjectId(String tenprojectProjectId) {
            this.tenprojectProjectId = tenprojectProjectId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getEvolveId() {
            return evolveId;
        }

        public void setEvolveId(String evolveId) {
            this.evolveId = evolveId;
        }

        public String getCrtAppSysId() {
            return crtAppSysId;
        }

        public void setCrtAppSysId(String crtAppSysId) {
            this.crtAppSysId = crtAppSysId;
        }

        public String getCrtUserId() {
            return crtUserId;
        }

        public void setCrtUserId(String crtUserId) {
            this.crtUserId = crtUserId;
        }

        public String getProjId() {
            return projId;
        }

        public void setProjId(String projId) {
            this.projId = projId;
        }

        public String getProjName() {
            return projName;
        }

        public void setProjName(String projName) {
            this.projName = projName;
        }
    }

    /**
     * One image attached to the record. Like Proj, it is an inner class bound to its enclosing
     * record, and the detail screen reads only fileStoPath from it.
     */
    public class Img implements Serializable{
        String infoId;
        String fileTypeCd;
        /**
         * Relative stored path. The detail screen also passes it to StringUtils.getFileName to
         * name the local cached copy under Constants.FUPIN_DIR_PATH.
         */
        String fileStoPath;
        String crtTime;
        String fileNm;
        String fileDesc;
        String crtUserId;
        String modfUserId;
        String crtAppSysId;
        String modfAppSysId;
        String picMgtTypeCd;
        String fileSeqno;

        public String getFileSeqno() {
            return fileSeqno;
        }

        public void setFileSeqno(String fileSeqno) {
            this.fileSeqno = fileSeqno;
        }

        public String getModfAppSysId() {
            return modfAppSysId;
        }

        public void setModfAppSysId(String modfAppSysId) {
            this.modfAppSysId = modfAppSysId;
        }

        public String getFileDesc() {
            return fileDesc;
        }

        public void setFileDesc(String fileDesc) {
            this.fileDesc = fileDesc;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public String getPicMgtTypeCd() {
            return picMgtTypeCd;
        }

        public void setPicMgtTypeCd(String picMgtTypeCd) {
            this.picMgtTypeCd = picMgtTypeCd;
        }

        public String getFileTypeCd() {
            return fileTypeCd;
        }

        public void setFileTypeCd(String fileTypeCd) {
            this.fileTypeCd = fileTypeCd;
        }

        public String getModfUserId() {
            return modfUserId;
        }

        public void setModfUserId(String modfUserId) {
            this.modfUserId = modfUserId;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getFileNm() {
            return fileNm;
        }

        public void setFileNm(String fileNm) {
            this.fileNm = fileNm;
        }

        public String getCrtAppSysId() {
            return crtAppSysId;
        }

        public void setCrtAppSysId(String crtAppSysId) {
            this.crtAppSysId = crtAppSysId;
        }

        public String getFileStoPath() {
            return fileStoPath;
        }

        public void setFileStoPath(String fileStoPath) {
            this.fileStoPath = fileStoPath;
        }

        public String getCrtUserId() {
            return crtUserId;
        }

        public void setCrtUserId(String crtUserId) {
            this.crtUserId = crtUserId;
        }
    }
}
