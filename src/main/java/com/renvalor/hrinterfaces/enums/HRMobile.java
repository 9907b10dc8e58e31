package com.renvalor.hrinterfaces.enums;

import android.content.Context;

import com.renvalor.hrinterfaces.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds the string codes for modules, licenses and feature keys, plus the lookup of a module's
 * display description.
 */
public final class HRMobile {

    /**
     * SOURCE retention drops these annotations at compile time, so they cannot be read by
     * reflection at runtime. They declare no members or value list, so they only mark intent in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Modules {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Licenses {}

    /**
     * Module codes. Many values equal a License code (for example "SCHEDMP", "EXPENSE", "CARAPP").
     * Code that compares plain strings cannot tell which of the two classes a value came from.
     */
    public final class Module {

        public static final String HRW_user = "AP100";//applicazione utente di HrWorkFlow
        public static final String HRW_approver = "AP110";//approvatore HrWorkFlow
        public static final String GTL_stamp = "AP400";//Timbro GTL
        public static final String GTL_stamp_multi = "AP401";//Timbrature multiple GTl
        public static final String GTL_Timesheet = "AP405";//Riepilogo presenze GTL
        /**
         * Same value as License.GTL_Teamwork, so a switch may label only one of the two.
         */
        public static final String GTL_Teamwork = "TMWAPP";//Gestione presenze GTL
        public static final String ERM_stamp = "AP010";//Timbro
        public static final String ERM_health_check = "AP030";//Health Check
        public static final String ERM_personal_documents = "AP015";//Documentale
        public static final String ERM_stamp_multi = "AP011";//Timbrature multiple
        public static final String ERM_view_stamps = "AP012";//Timbrature
        public static final String ERM_company_communications = "AP005";//Comunicazioni aziendali
        public static final String ERM_notifications = "AP025";//Notifiche
        public static final String HUT_planner = "SCHEDMP";//Pianificazione HR-Scheduling
        public static final String HUT_operator = "SCHEDAPP";//Pianificazione HR-Scheduling (operatore)
        public static final String HUT_WorkFlow = "WFSCHE";//applicazione utente di HUTWorkFlow
        public static final String HUT_WorkFlow_approver = "WFSCHEAPP";//approvatore HUTWorkFlow
        public static final String HTR_expense = "EXPENSE";//Nota spese
        public static final String HTR_electronic_payments = "PAYIMP";//Pagamenti elettronici
        public static final String HTR_travel = "TRAVEL";//Viaggi
        public static final String HCF = "CARAPP";//Auto aziendali
        public static final String HAU_auinci = "AUINCI";//Audit incidenti
        public static final String HAU_auispe = "AUISPE";//Audit di processo
        public static final String HR1 = "PWAP1";// Paghe Web
        public static final String courses = "COURSES";// Corsi
        public static final String HM3 = "MENAP";// Mensa
    }

    /**
     * Outcome of the module availability check, grouped by check stage and declared from 9999 down
     * to 0. Error levels are not unique, so a numeric level cannot be mapped back to a single
     * constant.
     */
    public enum ModuleCheckResponse {
        /**
         * Highest level. It sits above every specific failure.
         */
        GENERIC_ERROR(9999),
        //auth_app
        auth_app_NOT_AUTHENTICATED(2100),
        auth_app_DEVICE_NOT_YET_REGISTERED(2090),
        auth_app_DEVICE_IS_LOCKED(2080),
        auth_app_DEVICE_NOT_CONFIGURED(2070),
        auth_app_ALL_WEBAPPS_MISSING_OR_INCOMPATIBLE(2060),
        auth_app_ALL_LICENSES_MISSING(2050),
        auth_app_NO_MODULES_ENABLED_FOR_USER(2040),
        auth_app_ALL_SERVER_CONFIG_NOT_DOWNLOADED(2035),
        //auth_module
        auth_module_MODULE_NOT_PROVIDED(2030),
        auth_module_TABLET_DEVICE_REQUIRED(2025),
        auth_module_WEBAPP_MISSING(2020),
        auth_module_WEBAPP_VERSION_INVALID(2010),
        auth_module_MODULE_NOT_LICENSED(1070),
        /**
         * Declared before 1066, so declaration (ordinal) order and errorlevel order differ for
         * these two. Compare by getErrorLevel, not by ordinal, when ranking.
         */
        auth_module_SERVER_CONFIG_NOT_DOWNLOADED(1065),
        auth_module_STARTUP_DATA_NOT_DOWNLOADED(1066),
        //auth_user
        auth_user_MODULE_NOT_ENABLED_FOR_USER(1060),
        auth_user_MISSING_CONFIGURATION_FOR_USER(1050),
        //auth_current
        auth_current_SUBJECT_REQUIRED(1040),
        auth_current_EMPLOYEE_REQUIRED(1040),
        /**
         * These three share 1030.
         */
        auth_current_MISSING_CONFIGURATION_FOR_USER(1030),
        auth_current_MISSING_CONFIGURATION_FOR_SUBJECT(1030),
        auth_current_MISSING_CONFIGURATION_FOR_EMPLOYEE(1030),
        //auth_custom
        auth_custom_CONFIG_NOT_VALID_FOR_USER(1020),
        auth_custom_CONFIG_NOT_VALID_FOR_SUBJECT(1020),
        auth_custom_CONFIG_NOT_VALID_FOR_EMPLOYEE(1020),
        auth_custom_CONFIG_NOT_VALID_FOR_MODULE(1010),
        //OK
        OK(0);

        /**
         * Set once by the constructor. The enum has no setter.
         */
        private int errorlevel;

        ModuleCheckResponse(int errorlevel) {
            this.errorlevel = errorlevel;
        }

        public int getErrorLevel() {
            return errorlevel;
        }
    }

    /**
     * License codes. "TAWFAP", "TMSHAPP", "CLOAPP", "TPAPP" and "ZTAPP" have no matching Module
     * value. The others repeat a Module value.
     */
    public final class License {
        public static final String HRW_LICENSE = "TAWFAP";//licenza di HrWorkFlow
        public static final String GTL_LICENSE = "TMSHAPP";//licenza di GTL
        public static final String GTL_Teamwork = "TMWAPP";//licenza Teamwork GTL
        public static final String ERM_LICENSE_stamp = "CLOAPP";//licenza timbro ERM
        public static final String ERM_LICENSE_comms = "TPAPP";//licenza comunicazioni ERM
        public static final String HUT_planner = "SCHEDMP";//Pianificazione HR-Scheduling
        public static final String HUT_operator = "SCHEDAPP";//Pianificazione HR-Scheduling (operatore)
        public static final String HUT_WorkFlow = "WFSCHE";//applicazione utente di HUTWorkFlow
        public static final String HTR_expense = "EXPENSE";//Nota spese
        public static final String HTR_electronic_payments = "PAYIMP";//Pagamenti elettronici
        public static final String HTR_travel = "TRAVEL";//Viaggi
        public static final String HR1 = "PWAP1";// Paghe Web
        public static final String courses = "COURSES";// Corsi
        public static final String HM3 = "MENAP";// Mensa
        public static final String HCF = "CARAPP";//Auto aziendali
        public static final String HTR = "ZTAPP";//ZTravel
        public static final String HAU_auinci = "AUINCI";//Audit incidenti
        public static final String HAU_auispe = "AUISPE";//Audit di processo
    }

    /**
     * Keys of optional backend features. The string value is the key, not the constant name.
     * Renaming a constant keeps the key, while editing the string changes it. Values mix
     * snake_case and camelCase, so they must match character for character.
     */
    public final class Feature {

        public static final String CITIES_DOWNLOAD_ON_DEMAND = "citiesDownloadOnDemand"; //Se true le Citta' del Tsh vengono scaricate on demand

        public static final String ERM_DOWNLOAD_USER_COMMUNICATION_SLIDER_FLAG = "erm_download_communication_slider_flag"; //Se true scarica il flag InSlider dall'applicativo
        public static final String ERM_MARK_COMPANY_COMMUNICATIONS = "erm_mark_company_communications";
        public static final String ERM_ARCHIVE_COMPANY_COMMUNICATIONS = "erm_archive_company_communications";
        public static final String ERM_DOWNLOAD_USER_IMG = "erm_download_user_img";
        public static final String ERM_ATTENDANCE_STAMPS_DOWNLOAD = "erm_attendance_stamps_download";
        public static final String ERM_POSITIONS_DOWNLOAD = "erm_positions_download";
        public static final String ERM_MARK_PERSONAL_DOCUMENTS = "erm_mark_personal_documents";
        public static final String ERM_SSO_REVOKE_CERT = "erm_sso_revoke_cert";

        public static final String BACKWARD_SEND_ATTENDANCE_STAMPS = "backwardSendAttendanceStamps"; //Backward compatibility invio Timbrature con numero globale in InstallInstance
        public static final String BACKWARD_GTL_TIMECARDS = "backwardTimeCardGTL";
        public static final String BACKWARD_PUBLISH_PLAN = "backwardPublishPlan";
        public static final String BACKWARD_COMMON_TABLES = "backwardCommonTables";
        public static final String BACKWARD_STAMP_REASONS = "backwardStampReasons";

        public static final String COMPANY_COMMUNICATION_DOWNLOAD_FROM_DMS = "companyCommunicationFromDms";

        public static final String DEVICE_CALENDARS = "deviceCalendar"; //Se true ridefinisce il comportamento dei calendari

        public static final String ENTITIES_TAGS = "entitiesTags"; // Se true utilizzo i tags configurati in backend.
        public static final String SUBJECTS_TAGS = "subjectsTags";

        public static final String ERM_HEALTH_CHECK_2 = "ermHealthCheck2"; //Gestione multiple per il Health Check
        public static final String ERM_REGISTER_NOTIFICATION_TOKEN_2 = "ermNotifyTokenV2"; //Comando di registrazione per il push notification(AlphaSheet)

        public static final String HCF_INFO_CAR = "hcfInfoCar"; //Comando da AlphaSheet per scarico input note sulle auto

        public static final String HRW_PROTOBUF_TRANSPORT_1 = "hrwProtoTransport1";
        public static final String HRW_OVERTIME_PROCESS_ID_HANDLED = "overtimeProcessIdHandled";

        public static final String GTL_TMW_PROTOTRASPORT_1 = "gtlTmwProtoTransport1";
        public static final String GTL_GET_TABLES_PROTO_TRANSPORT = "gtlGetTablesProtoTransport";
        public static final String GTL_POST_NOCTURNAL = "gtlPostNocturnal";
        public static final String GTL_RESET_ITEMS = "gtlResetItems"; //Se true reset degli elementi PerYear e PerWeek quando viene switchata l'Option user
        public static final String GTL_TMW_GET_EMPLOYEE_ON_DEMAND = "getEmployeeOnDemandGtlTmw"; //Se true estrazione degli EmployeeID on demand
        public static final String GTL_TMW_NEW_CONFIGURATION_FLAGS = "gtlTmwNewConfigurationFlags"; //Recupera i nuovi flag di configurazione di Teamwork
        public static final String GTL_TMW_REQUESTS_ALLOWANCE_MANAGEMENT = "gtlTmwRequestsAllowanceMgmt"; //Gestione indennita/magg/annulli
        public static final String GTL_TMW_NEW_REQUEST_ENTITIES_NOTES = "gtlNewRequestEntitiesNotesTmw"; //Scarica le nuove note
        public static final String GTL_TMW_NEW_WF_GROUPS_MANAGEMENT = "newWorkFlowGroupsManagementGtlTmw"; //Approvazione di gruppo
        public static final String GTL_TMW_SEND_ONLY_MODIFIED_RECORD = "gtlTmwSendOnlyModifiedRecord"; //Se true l'applicativo invia al back solo gli elementi modificati
        public static final String GTL_TMW_REFRESH_DATA_BEFORE_LOCK = "gtlTmwRefreshDataBeforeLock"; //Se true i dati vengono ricaricati prima del lancio della processLock
        public static final String GTL_TMW_ARREARS_BIDIRECTIONAL = "gtlTmwSendArrearsBidirectional";
        public static final String GTL_TSH_QUANTITY_FILLING = "quantityFillingGtlTsh"; //Se true, nella scheda dettaglio di una registrazione giornaliera da Tsh, visualizza le Quantità.
        public static final String GTL_TMW_QUANTITY_FILLING = "quantityFillingGtlTmw"; //Se true, nella scheda dettaglio di una registrazione giornaliera da Tmw, visualizza le Quantità.

        public static final String HUT_PROTOBUF_TRANSPORT_1 = "hutProtoTransport1"; //Se true i service grpc dell'hut utilizzano il ZKInvoke in protoBuf con vecchia versione di Common
        public static final String HUT_PROTOBUF_TRANSPORT_2 = "hutProtoTransport2"; //Se true i service grpc dell'hut utilizzano il ZKInvoke in protoBuf con nuova versione di Common
        public static final String HUT_OPERATOR_AND_SHIFT_NOTE_MANAGEMENT = "hutOperatorAndShiftNotesMgmt"; //Se true gestisce le note dei turni e degli operatori dell'HUT

        public static final String HTR_PROTOBUF_TRANSPORT_1 = "htrProtoTransport1";//Se true i service grpc dell'htr utilizzano il ZKInvoke in protoBuf con vecchia versione di Common
        public static final String HTR_EXPENSE_ELECTRONIC_PAYMENTS = "htrExpenseElectronicPayments";
        public static final String HTR_FATTURA_ELETTRONICA = "htrFatturaElettronica";
        public static final String HTR_MULTIPLE_ATTACHMENTS = "htrMultipleAttachments";
        public static final String HTR_APPROVER_EXPENSE = "htrApproverExpense";
        public static final String HTR_APPROVER_TRAVEL = "htrApproverTravel";
        public static final String HTR_TRAVEL = "htrTravel"; //Se true scarica le proprietà del viaggio e i paragrafi nel dettaglio dello stesso
        public static final String HTR_EXPENSE_OLD = "htrExpenseOld"; //Se true scarica le proprietà della nota spese nella versione vecchia con il dettaglio spese e richieste
        public static final String HTR_EXPENSE_FULL = "htrExpenseFull"; //Se true scarica le proprietà della nota spese nella versione completa (tab proprietà, dettaglio spese, richieste)

        public static final String NEED_TERMINAL_GROUP_ID = "needTerminalGroupId";
        /**
         * The key value does not follow the constant name ("erm_daily_changes").
         */
        public static final String NEED_EXCHANGE_RATES = "erm_daily_changes"; //Abilità la Feature alla gestione dei cambi
        public static final String NEED_ATTENDANCE_REASONS = "attendanceReasons"; //Scarica le causali di presenza dal back end
        public static final String NEED_COMMON_TABLES = "needCommonTables"; //Scarica le tabelle comuni dal back end
        public static final String TMW_MULTI_COMPANIES = "tmwMultiCompanies"; //Abilità al sistema multiazienda nel Gestionale Presenze

        public static final String CHANGE_PASSWORD = "changePassword"; //Abilità all'applicativo quella di effettuare la modifica della password
        public static final String CHANGE_PIN = "changePin"; //Abilità all'applicativo quella di effettuare la modifica del pin

        public static final String SEND_LOGS = "sendLogs";  // Permette di inviare i log

    }

    /**
     * Maps a module or license code to its localized description. Java's switch on a String throws
     * NullPointerException when moduleType is null. Any code without a case returns "" rather than
     * null. For example, "COURSES" and "ZTAPP" both return "". Case labels must be distinct
     * compile-time constants. A License constant whose value equals a Module constant already
     * listed would not compile as an extra case.
     */
    public static String getMobileModuleDescription(String moduleType, Context context) {

        switch (moduleType) {
            case HRMobile.Module.HTR_travel:
                return context.getString(R.string.htr_module_travel);

            case HRMobile.Module.HTR_expense:
                return context.getString(R.string.htr_module_expense);

            case HRMobile.Module.HTR_electronic_payments:
                return context.getString(R.string.htr_module_electronic_payments);

            case HRMobile.Module.HRW_user:
                return context.getString(R.string.hrw_user_module);

            case HRMobile.Module.HRW_approver:
                return context.getString(R.string.hrw_approver_module);

            case HRMobile.Module.GTL_stamp:
                return context.getString(R.string.gtl_stamp_module);

            case HRMobile.Module.ERM_stamp:
                return context.getString(R.string.erm_stamp_module);

            case HRMobile.Module.ERM_personal_documents:
                return context.getString(R.string.erm_personal_documents_module);

            case HRMobile.Module.ERM_stamp_multi:
                return context.getString(R.string.erm_stamp_multi_module);

            case HRMobile.Module.ERM_view_stamps:
                return context.getString(R.string.erm_view_stamps_module);

            case HRMobile.Module.GTL_Teamwork:
                return context.getString(R.string.gtl_teamwork_module);

            case HRMobile.Module.GTL_stamp_multi:
                return context.getString(R.string.gtl_stamp_multi_module);

            case HRMobile.Module.ERM_company_communications:
                return context.getString(R.string.erm_company_communications_module);

            case HRMobile.Module.ERM_notifications:
                return context.getString(R.string.erm_notifications_module);

            case HRMobile.Module.ERM_health_check:
                return context.getString(R.string.erm_health_check_module);

            case HRMobile.Module.GTL_Timesheet:
                return context.getString(R.string.gtl_timesheet_module);

            case HRMobile.Module.HUT_WorkFlow:
                return context.getString(R.string.hut_workflow_operator_module);

            case HRMobile.Module.HUT_WorkFlow_approver:
                return context.getString(R.string.hut_workflow_approver_module);

            case HRMobile.Module.HUT_planner:
                return context.getString(R.string.hut_panner_module);

            case HRMobile.Module.HUT_operator:
                return context.getString(R.string.hut_operator_module);

            // These four license values differ from every Module value, so they can sit beside the
            // module cases without duplicate labels.
            case HRMobile.License.GTL_LICENSE:
                return context.getString(R.string.gtl_license_module);

            case HRMobile.License.HRW_LICENSE:
                return context.getString(R.string.hrw_license_module);

            case HRMobile.License.ERM_LICENSE_stamp:
                return context.getString(R.string.erm_license_stamp_module);

            case HRMobile.License.ERM_LICENSE_comms:
                return context.getString(R.string.erm_license_comms_module);

            case HRMobile.Module.HAU_auispe:
                return context.getString(R.string.hau_module_auispe);

            case HRMobile.Module.HAU_auinci:
                return context.getString(R.string.hau_module_auinci);

            case HRMobile.Module.HR1:
                return context.getString(R.string.hr1_module);

            case HRMobile.Module.HM3:
                return context.getString(R.string.hm3_module);

            case Module.HCF:
                return context.getString(R.string.hcf_module);

            default:
                return "";
        }
    }

}
