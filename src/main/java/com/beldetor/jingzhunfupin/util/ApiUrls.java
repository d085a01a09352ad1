package com.beldetor.jingzhunfupin.util;

/**
 * 接口地址. The server address comes from the setting "fupin.server" (a system property, else the
 * environment variable FUPIN_SERVER), read once when this class loads; every endpoint is that
 * address plus the endpoint's name.
 */
public class ApiUrls {

    /** 服务器地址 */
    public static final String BASE_URL = baseUrl();

    /** 文件及图片下载地址前缀, set from the version check's "downLoadIp" */
    public static String fileBaseUrl = BASE_URL + "files/";

    private static String baseUrl() {
        String url = System.getProperty("fupin.server");
        if (url == null || url.isEmpty()) {
            url = System.getenv("FUPIN_SERVER");
        }
        if (url == null || url.isEmpty()) {
            url = "http://127.0.0.1:8080/";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** 村情搜索 (按村名), CunQingSearch */
    public static final String CUNQING_SEARCH_URL = BASE_URL + "searchVillage";
    public static final String addAppUpDataUrl = BASE_URL + "addAppUpData";
    public static final String addPoorPersonToFmUrl = BASE_URL + "addPoorPersonToFm";
    public static final String addRecClfcUrl = BASE_URL + "addRecClfc";
    public static final String allCmnCdUrl = BASE_URL + "allCmnCd";
    public static final String appVerUpUrl = BASE_URL + "appVerUp";
    public static final String auditPersonListUrl = BASE_URL + "auditPersonList";
    public static final String auditRegnUrl = BASE_URL + "auditRegn";
    public static final String cadreAutoLoginUrl = BASE_URL + "cadreAutoLogin";
    public static final String cadreDetailSecondUrl = BASE_URL + "cadreDetailSecond";
    public static final String cadreDetailUrl = BASE_URL + "cadreDetail";
    public static final String cadreInfoUpdateUrl = BASE_URL + "cadreInfoUpdate";
    public static final String cadreListUrl = BASE_URL + "cadreList";
    public static final String cadrePwdLoginUrl = BASE_URL + "cadrePwdLogin";
    public static final String checkCpLoginCodeUrl = BASE_URL + "checkCpLoginCode";
    public static final String commendUrl = BASE_URL + "commend";
    public static final String continuityDaysUrl = BASE_URL + "continuityDays";
    public static final String coordinateAddress = BASE_URL + "coordinateAddress";
    public static final String cpLoginCodeUrl = BASE_URL + "cpLoginCode";
    public static final String deleteInfoFavrtUrl = BASE_URL + "deleteInfoFavrt";
    public static final String deleteInfoUrl = BASE_URL + "deleteInfo";
    public static final String deleteNtcLgUrl = BASE_URL + "deleteNtcLg";
    public static final String deleteProjProgressUrl = BASE_URL + "deleteProjProgress";
    public static final String deleteProjUrl = BASE_URL + "deleteProj";
    public static final String deleteProjectEvolveUrl = BASE_URL + "deleteProjectEvolve";
    public static final String deleteRecClfcUrl = BASE_URL + "deleteRecClfc";
    public static final String deleteSeekHelpReplyUrl = BASE_URL + "deleteSeekHelpReply";
    public static final String deleteSeekHelpUrl = BASE_URL + "deleteSeekHelp";
    public static final String deleteVillageUrl = BASE_URL + "deleteVillage";
    public static final String deleteWorkRecUrl = BASE_URL + "deleteWorkRec";
    public static final String editActivationPeoplesUrl = BASE_URL + "editActivationPeoples";
    public static final String familyMembers = BASE_URL + "familyMembers";
    public static final String firstSecretaryWorkReportPageUrl = BASE_URL + "firstSecretaryWorkReportPage?sptpsnId=";
    public static final String governmentWorkReportPageUrl = BASE_URL + "governmentWorkReportPage?sptpsnId=";
    public static final String helpReplyCountUrl = BASE_URL + "helpReplyCount";
    public static final String helpRlPsnStatCountUrl = BASE_URL + "helpRlPsnStatCount";
    public static final String helpRlPsnsUrl = BASE_URL + "helpRlPsns";
    public static final String helperWorkReportPageUrl = BASE_URL + "helperWorkReportPage?sptpsnId=";
    public static final String homeDetailUrl = BASE_URL + "homeDetail";
    public static final String houseIsAuditUrl = BASE_URL + "houseIsAudit";
    public static final String iconRlListUrl = BASE_URL + "iconRlList";
    public static final String imageBaseUrl = BASE_URL + "imageBase";
    public static final String infoDetailUrl = BASE_URL + "infoDetail";
    public static final String infoIssueVillageListUrl = BASE_URL + "infoIssueVillageList";
    public static final String infoListUrl = BASE_URL + "infoList";
    public static final String infoStatValUrl = BASE_URL + "infoStatVal";
    public static final String initialQuery = BASE_URL + "initialQuery";
    public static final String initializeScoreNewsUrl = BASE_URL + "initializeScoreNews";
    public static final String isFavrtInfoIssueUrl = BASE_URL + "isFavrtInfoIssue";
    public static final String isLeavedUrl = BASE_URL + "isLeaved";
    public static final String leaveLgListUrl = BASE_URL + "leaveLgList";
    public static final String listByNtcIdUrl = BASE_URL + "listByNtcId";
    public static final String loanApplyListForHelperUrl = BASE_URL + "loanApplyListForHelper";
    public static final String loanApplyListUrl = BASE_URL + "loanApplyList";
    public static final String loanPlcyInfoUrl = BASE_URL + "loanPlcyInfo";
    public static final String loginInfoAndPermUrl = BASE_URL + "loginInfoAndPerm";
    public static final String loginOutUrl = BASE_URL + "loginOut";
    public static final String markUrl = BASE_URL + "mark";
    public static final String memberFirScrtyInfoUrl = BASE_URL + "memberFirScrtyInfo";
    public static final String memberTypeOneSubmit = BASE_URL + "memberTypeOneSubmit";
    public static final String memberTypeTwoSubmit = BASE_URL + "memberTypeTwoSubmit";
    public static final String moveWorkRecClfcUrl = BASE_URL + "moveWorkRecClfc";
    public static final String myVillageListUrl = BASE_URL + "myVillageList";
    public static final String newsDetailPageUrl = BASE_URL + "newsDetailPage";
    public static final String noticeListUrl = BASE_URL + "noticeList";
    public static final String objectDetailUrl = BASE_URL + "objectDetail";
    public static final String openStateListUrl = BASE_URL + "openStateList";
    public static final String partyHomeSaveUrl = BASE_URL + "partyHomeSave";
    public static final String partyHomeUpdateUrl = BASE_URL + "partyHomeUpdate";
    public static final String partyMPoorTwinningUrl = BASE_URL + "partyMPoorTwinning";
    public static final String personIsAuditUrl = BASE_URL + "personIsAudit";
    public static final String poorDetailUrl = BASE_URL + "poorDetail";
    public static final String poorHjdpmListUrl = BASE_URL + "poorHjdpmList";
    public static final String poorHomeBeHelpUrl = BASE_URL + "poorHomeBeHelp";
    public static final String poorHomeListUrl = BASE_URL + "poorHomeList";
    public static final String poorHouseDetailsUrl = BASE_URL + "poorHouseDetails";
    public static final String poorHouseHelperScoreUrl = BASE_URL + "poorHouseHelperScore";
    public static final String poorListUrl = BASE_URL + "poorList";
    public static final String poorOdybfListUrl = BASE_URL + "poorOdybfList";
    public static final String poorPersonDetail = BASE_URL + "poorPersonDetail";
    public static final String poorPersonUpdateUrl = BASE_URL + "poorPersonUpdate";
    public static final String poorsSeekHelpListAppUrl = BASE_URL + "poorsSeekHelpListApp";
    public static final String poorsSeekHelpListUrl = BASE_URL + "poorsSeekHelpList";
    public static final String povertyCmnCdUrl = BASE_URL + "povertyCmnCd";
    public static final String projByIdUrl = BASE_URL + "projById";
    public static final String projCountUrl = BASE_URL + "projCount";
    public static final String projListUrl = BASE_URL + "projList";
    public static final String projProgressDetailUrl = BASE_URL + "projProgressDetail";
    public static final String projProgressListUrl = BASE_URL + "projProgressList";
    public static final String projProgressNumUrl = BASE_URL + "projProgressNum";
    public static final String projectEvolveDetailUrl = BASE_URL + "projectEvolveDetail";
    public static final String projectEvolveListUrl = BASE_URL + "projectEvolveList";
    public static final String projectListUrl = BASE_URL + "projectList";
    public static final String pubprojectUrl = BASE_URL + "pubproject";
    public static final String pvtpsnByRoleListUrl = BASE_URL + "pvtpsnByRoleList";
    public static final String queryCoordInfoUrl = BASE_URL + "queryCoordInfo";
    public static final String queryProjListUrl = BASE_URL + "queryProjList";
    public static final String rankingUrl = BASE_URL + "ranking";
    public static final String recClfcListUrl = BASE_URL + "recClfcList";
    public static final String recommendedVillageListUrl = BASE_URL + "recommendedVillageList";
    public static final String regionCountUrl = BASE_URL + "regionCount";
    public static final String regnCodeByPIdUrl = BASE_URL + "regnCodeByPId";
    public static final String relateProjListUrl = BASE_URL + "relateProjList";
    public static final String releaseForHelpUrl = BASE_URL + "releaseForHelp";
    public static final String removeMembersPoorUrl = BASE_URL + "removeMembersPoor";
    public static final String replyListUrl = BASE_URL + "replyList";
    public static final String rltStndbkUrl = BASE_URL + "rltStndbk";
    public static final String saveInfoFavrtUrl = BASE_URL + "saveInfoFavrt";
    public static final String saveInfoShareUrl = BASE_URL + "saveInfoShare";
    public static final String saveInfoUrl = BASE_URL + "saveInfo";
    public static final String saveLeaveInfoUrl = BASE_URL + "saveLeaveInfo";
    public static final String saveMsgPushUrl = BASE_URL + "saveMsgPush";
    public static final String saveOrUpdateCoordInfoUrl = BASE_URL + "saveOrUpdateCoordInfo";
    public static final String saveProjProgressUrl = BASE_URL + "saveProjProgress";
    public static final String saveProjUrl = BASE_URL + "saveProj";
    public static final String saveProjectEvolveUrl = BASE_URL + "saveProjectEvolve";
    public static final String saveSeekHelpReplyUrl = BASE_URL + "saveSeekHelpReply";
    public static final String saveSignInfoUrl = BASE_URL + "saveSignInfo";
    public static final String saveStandingbookUrl = BASE_URL + "saveStandingbook";
    public static final String saveUserFeedbackUrl = BASE_URL + "saveUserFeedback";
    public static final String saveVillageUrl = BASE_URL + "saveVillage";
    public static final String saveWorkRecUrl = BASE_URL + "saveWorkRec";
    public static final String sbkAcctCountUrl = BASE_URL + "sbkAcctCount";
    public static final String sbkActiveCountUrl = BASE_URL + "sbkActiveCount";
    public static final String sbkAstCountUrl = BASE_URL + "sbkAstCount";
    public static final String sbkAstFmyCountUrl = BASE_URL + "sbkAstFmyCount";
    public static final String sbkAtPsnUrl = BASE_URL + "sbkAtPsn";
    public static final String sbkAtSmsPsnUrl = BASE_URL + "sbkAtSmsPsn";
    public static final String sbkCallLogCountUrl = BASE_URL + "sbkCallLogCount";
    public static final String sbkPicListUrl = BASE_URL + "sbkPicList";
    public static final String sbkReadPsUrl = BASE_URL + "sbkReadPs";
    public static final String sbkReceiveCountUrl = BASE_URL + "sbkReceiveCount";
    public static final String sbkReceiveListUrl = BASE_URL + "sbkReceiveList";
    public static final String sbkRelationPsnUrl = BASE_URL + "sbkRelationPsn";
    public static final String sbkReportRateUrl = BASE_URL + "sbkReportRate";
    public static final String sbkSendListUrl = BASE_URL + "sbkSendList";
    public static final String sbkSmsCountUrl = BASE_URL + "sbkSmsCount";
    public static final String sbkSmsListUrl = BASE_URL + "sbkSmsList";
    public static final String seekHelpDetailUrl = BASE_URL + "seekHelpDetail";
    public static final String seekHelpRecListUrl = BASE_URL + "seekHelpRecList";
    public static final String sendSbkSmsUrl = BASE_URL + "sendSbkSms";
    public static final String sendeeListUrl = BASE_URL + "sendeeList";
    public static final String supportMeasuresListUrl = BASE_URL + "supportMeasuresList";
    public static final String supportMeasuresUrl = BASE_URL + "supportMeasures";
    public static final String tenProjectListUrl = BASE_URL + "tenProjectList";
    public static final String tenprojectProjResultUrl = BASE_URL + "tenprojectProjResult";
    public static final String tenprojectResultUrl = BASE_URL + "tenprojectResult";
    public static final String thirdRegnListUrl = BASE_URL + "thirdRegnList";
    public static final String tokenUrl = BASE_URL + "token";
    public static final String updateProjProgressUrl = BASE_URL + "updateProjProgress";
    public static final String updateProjUrl = BASE_URL + "updateProj";
    public static final String updateProjectEvolveUrl = BASE_URL + "updateProjectEvolve";
    public static final String updatePvrtRegnCodeUrl = BASE_URL + "updatePvrtRegnCode";
    public static final String updateReadFlagUrl = BASE_URL + "updateReadFlag";
    public static final String updateRecClfcUrl = BASE_URL + "updateRecClfc";
    public static final String updateSeekHelpReplyUrl = BASE_URL + "updateSeekHelpReply";
    public static final String updateSeekHelpStateUrl = BASE_URL + "updateSeekHelpState";
    public static final String updateSeekHelpUrl = BASE_URL + "updateSeekHelp";
    public static final String updateVillageUrl = BASE_URL + "updateVillage";
    public static final String uploadImgUrl = BASE_URL + "uploadImg";
    public static final String uploadInfoImgUrl = BASE_URL + "uploadInfoImg";
    public static final String villageDetailUrl = BASE_URL + "villageDetail";
    public static final String villageLabCmnCdUrl = BASE_URL + "villageLabCmnCd";
    public static final String villageListUrl = BASE_URL + "villageList";
    public static final String vlgsituAddUrl = BASE_URL + "vlgsituAdd";
    public static final String vlgsituDeleteUrl = BASE_URL + "vlgsituDelete";
    public static final String vlgsituUrl = BASE_URL + "vlgsitu";
    public static final String workRecListUrl = BASE_URL + "workRecList";
    public static final String updatePwdUrl = BASE_URL + "updatePwd";
}
