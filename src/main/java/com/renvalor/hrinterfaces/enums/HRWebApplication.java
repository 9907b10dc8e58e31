/*
 * Enumerates the web applications and gives each a user-facing name and a code, while fromCode
 * turns a code back into its constant.
 */
package com.renvalor.hrinterfaces.enums;

public enum HRWebApplication{

    HRW(),      //HR-WorkFlow
    GTL(),      //GTL-Timesheet
    HUT(),      //HUT-Scheduling
    ERM(),      //HRPortal
    HTR(),      //HTR-Travel
    HCF(),      //HCF-Car Fleet
    HAU(),      //HAU-Audit
    HSP(),      //HSP-Safety Solution
    HR1(),      //Paghe Web
    HM3(),      //Mensa Web
    TM3(),      //Presenze Project
    SELESTA();

    /**
     *
     * @return Nome visibile all'utente
     */
    public String FriendlyName(){
        // Constants without a case here, currently SELESTA, fall to default and show their
        // constant name.
        switch (this){
            case HRW:
                return "HR-WorkFlow";
            case GTL:
                return "ZTimesheet";
            case HUT:
                return "ZScheduling";
            case ERM:
                return "HRPortal";
            case HTR:
                return "ZTravel";
            case HCF:
                return  "ZCarFleet";
            case HAU:
                return  "Audit Management";
            case HSP:
                return "Safety Solution";
            case HR1:
                return "Paghe Web";
            case HM3:
                return "Mensa Web";
            case TM3:
                return "Presenze Project";
            default:
                return this.toString();
        }
    }

    /**
     * The code is the constant name, so fromCode(x.getCode()) returns x for every constant.
     */
    public String getCode() {
        return this.toString();
    }

    public static String getCodeTYPE(){
        return "";
    }

    /**
     * Compares the trimmed input with each constant name, case-sensitively: " HUT " gives HUT,
     * while "hut" or an unknown code gives null; a null code throws on trim.
     */
    public static HRWebApplication fromCode(String code) {
        for(HRWebApplication type : HRWebApplication.values()) {
            if(type.toString().equals(code.trim())) {
                return type;
            }
        }
        return null;
    }
}
