/*
 * Read-only view of a request for one entity and reference month, whose notes are the only value
 * with a setter. It can also serialize itself into a web-service send payload and look up a
 * matching request by entity and period.
 */
package com.renvalor.hrinterfaces.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.IHRRequest;

public interface IHRRequestTMW  {

    boolean existWorkedModifiedRows();
    boolean getAllowModify();
    IHRDate getEndDate();
    String getEntityDescription();
    IHRYearMonth getRefMoth();
    String getEntityValue();
    IHRRequest.RequestSource getReqSource();
    IHREntity.EntityType getEntityTypeId();
    int getReqNumber();
    String getNotes();
    void setNotes(String notes);
    IHRDateRange getRange();
    String getCompanyId();
    IHRRequest.RequestStatus getStatus();
    IHRDate getStartDate();
    /**
     * Failures can come back through the errorInfo argument or as a thrown exception, so callers
     * must handle both paths.
     */
    JSONObjectExt serializeToWebService_SendRequest(errorInfo error) throws Exception;
    /**
     * No checked exception is declared here, so problems in the lookup are reported through the
     * errorInfo argument.
     */
    IHRRequestTMW getRequestByEntityAndPeriod(errorInfo error);


}
