/*
 * Holds the string keys and codes carried in notification intents, all as implicitly public static
 * final interface constants. The top-level constants name intent extras for flags, the user, the
 * notification type, up to three actions and a local notification tag and id. The nested Types
 * holds the codes stored under NOTIFICATION_TYPE. HUT, HTR, HRW and ERM group the extra keys that
 * only some types use.
 */
package com.renvalor.hrinterfaces.notifications;

/**
 * Tags used in notification intent
 */
public interface NotificationTags {
    /**
     * Each value is the literal extra key, so changing one changes the key used by every sender
     * and reader that refers to this constant.
     */
    String IS_NOTIFICATION_TAG = "isNotification";
    String USER_ID_TAG = "user_id";
    String NOTIFICATION_TYPE = "notification_type";
    String IS_NOTIFICATION_USER_DISMISS = "isUserDismiss";
    String SHOULD_DISMISS_NOTIFICATION_TAG = "shouldDismissNotification";
    String IS_NOTIFICATION_CLICK = "isClick";
    /**
     * Three fixed action slots, numbered one to three. ACTION_INDEX_TAG is a separate key and not
     * one of the slots.
     */
    String ACTION_1_TAG = "action1";
    String ACTION_2_TAG = "action2";
    String ACTION_3_TAG = "action3";
    String ACTION_INDEX_TAG = "actionIndex";
    String IS_NOTIFICATION_ACTION = "isAction";
    String LOCAL_NOTIFICATION_TAG_TAG = "localNotificationTag";
    String LOCAL_NOTIFICATION_ID_TAG = "localNotificationId";

    /**
     * Values are upper-case codes with no separators, and the value is what is stored, not the
     * constant name. For example, ERM_HEALTH_CHECK_MISSING stores HEALTHCHECKMISSING, without the
     * ERM part of its name.
     */
    interface Types {
        String EXPENSE_USER_REQUEST_PROCESSED = "EXPENSEUSERREQUESTPROCESS";
        String EXPENSE_USER_PREPAID_AVAILABLE = "EXPENSEUSERPREPAIDAVAILABLE";
        String EXPENSE_USER_REQUEST_CHANGED = "EXPENSEUSERREQUESTCHANGED";
        String EXPENSE_APPROVER_REQUESTS = "EXPENSEAPPROVERREQUESTS";
        String ERM_HEALTH_CHECK_MISSING = "HEALTHCHECKMISSING";
        String TRAVEL_USER_REQUEST_PROCESSED = "TRAVELUSERREQUESTPROCESS";
        String TRAVEL_USER_REQUEST_CHANGED = "TRAVELUSERREQUESTCHANGED";
        String TRAVEL_APPROVER_REQUESTS = "TRAVELAPPROVERREQUESTS";
        String SHIFT_CHANGE_CANCELED = "SHIFTCHANGECANCELED";
        String SHIFT_CHANGE_REVOKED = "SHIFTCHANGEREVOKED";
        String SHIFT_DIRECT_REQUEST_REJECTED = "SHIFTDIRECTREQUESTREJECTED";
        String SHIFT_DIRECT_REQUEST_CANCELED = "SHIFTDIRECTREQUESTCANCELED";
        String SHIFT_PERIOD_PUBLISH = "SHIFTPERIODPUBLISH";
        String SHIFT_CHANGE_REQUEST = "SHIFTCHANGEREQUEST";
        String SHIFT_APPROVER_CHANGE_REQUEST = "SHIFTAPPROVERCHANGEREQUEST";
        String SHIFT_CHANGE_REQUEST_WITH_ACTIONS = "SHIFTCHANGEREQUESTWITHACTIONS";
        String SHIFT_APPROVER_CHANGE_REQUEST_WITH_ACTIONS = "SHIFTAPPROVERCHANGEREQUESTWITHACTIONS";
        String SHIFT_APPROVER_DIRECT_REQUEST = "SHIFTAPPROVERDIRECTREQUEST";
        String SHIFT_APPROVER_DIRECT_REQUEST_WITH_ACTIONS = "SHIFTAPPROVERDIRECTREQUESTWITHACTIONS";
        String WORKFLOW_USER_OVERTIMES = "WORKFLOWUSEROVERTIMES";
        String WORKFLOW_APPROVER_OVERTIMES = "WORKFLOWAPPROVEROVERTIMES";
        String WORKFLOW_USER_ANOMALIES = "WORKFLOWUSERANOMALIES";
        String WORKFLOW_APPROVER_REQUESTS = "WORKFLOWAPPROVERREQUESTS";
        String PUBLISHED_DOCUMENT = "PERSONALDOC";
        String PUBLISHED_DOCUMENT_EXTERNAL = "PERSONALDOCEXT";
        String PUBLISHED_COMMUNICATION = "COMPANYCOMM";
        String SHIFT_OPERATOR_CALENDAR_CHANGE = "SHIFTOPERCALENDARCHANGE";
    }

    /**
     * Mixes string extra keys with int codes; the three acknowledgment codes run 0, 1, 2 for none,
     * implicit and explicit.
     */
    interface HUT {
        String SHIFT_COMPANY_ID = "shift_company_id";
        String REQUEST_NUMBER = "req_id";
        String REQUEST_ROW_ID = "req_row_id";
        String DATE_START = "dtStart";
        String DATE_END = "dtEnd";

        int CALENDAR_CHANGE_ACKNOWLEDGMENT_TYPE_NONE = 0;
        int CALENDAR_CHANGE_ACKNOWLEDGMENT_TYPE_IMPLICIT = 1;
        int CALENDAR_CHANGE_ACKNOWLEDGMENT_TYPE_EXPLICIT = 2;
    }

    /**
     * Keys for extras that identify a travel request or report and carry its status, status
     * description and year.
     */
    interface HTR {
        String COMPANY_ID = "company_id";
        String TRAVEL_NUMBER = "travel_nr";
        String EMPLOYEE_ID = "employee_id";
        String REPORT_NUMBER = "report_nr";
        String STATUS = "status";
        String STATUS_DESCRIPTION = "status_description";
        String YEAR = "year";
    }

    /**
     * One key, under which the filter information is placed as an extra.
     */
    interface HRW {
        String HRW_FILTER_INFO = "filterInfo";
    }

    interface ERM {
        String AUTO_OPEN_DOCUMENT = "autoOpenDocument";
    }
}
