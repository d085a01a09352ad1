package com.beldetor.jingzhunfupin.activity.financefp;

import java.util.List;

/**
 * A page of loan applications for a helper (loanApplyListForHelperUrl): basicInfo.resultCode is
 * "0" when there are none, "1" when items holds them.
 */
public class PolicyDetail {

    private BasicInfo basicInfo;
    private List<PolicyItem> items;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public List<PolicyItem> getItems() {
        return items;
    }

    public static class BasicInfo {
        private String resultCode;

        public String getResultCode() {
            return resultCode;
        }
    }

    /** One application: type is its time (yyyy-MM-dd HH:mm:ss), content the applicant, policyNumber the policy. */
    public static class PolicyItem {
        private String type;
        private String content;
        private String policyNumber;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getPolicyNumber() {
            return policyNumber;
        }
    }
}
