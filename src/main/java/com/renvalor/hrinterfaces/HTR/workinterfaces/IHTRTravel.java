/*
 * Editable travel header: reference time, number, currency, distance unit, contractual treatment,
 * personal-car flag, notes, advances, accounting reference and route points. Each editable field
 * comes with a getter, a setter, a canChange check and a has check, and for the treatment also a
 * list of choices. validate takes a Context and an errorInfo and returns a boolean, while doSave
 * and doDeleteThis report failures through errorInfo.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCurrency;

import java.util.List;

public interface IHTRTravel extends IHRBidirectionalErrors {

    IHRDateTime getReferenceDateTime();
    int getTravelNumber();

    IHRCurrency getCurrency();
    int getDistanceUnit();

    IHRContractualTreatmentHTR getContractualTreatment();
    /**
     * Supplies the choices that setContractualTreatment accepts, and canChangeContractualTreatment
     * tells whether the value may be edited at all.
     */
    List<IHRContractualTreatmentHTR> listContractualTreatments();
    boolean canChangeContractualTreatment();
    boolean hasContractualTreatment();
    void setContractualTreatment(IHRContractualTreatmentHTR value);

    boolean getIsPersonalCar();
    void setIsPersonalCar(boolean value);
    boolean canChangeIsPersonalCar();
    boolean hasIsPersonalCar();

    String getNotes();
    void setNotes(String value);
    boolean hasNotes();

    IHTRAdvanceMgr getAdvanceMgr();
    boolean hasAdvances();

    IHTRAccountingReferenceMgr getAccountingReference();
    boolean hasAccountingReference();

    IHTRRoutePointMgr getRoutePointMgr();
    IHTRRoutePointUI getDestinationPoint();

    boolean validate(Context ctx, errorInfo err);
    void doSave(errorInfo err);

    /**
     * Guards doDeleteThis, which reports failures through err instead of returning a result.
     */
    boolean canDeleteThis();
    void doDeleteThis(errorInfo err);

}
