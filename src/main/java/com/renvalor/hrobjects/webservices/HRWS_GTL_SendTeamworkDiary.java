/*
 * Sends a Teamwork diary request to the GTL web service and applies the server's answer to local
 * timesheet data. Callers must use the four-argument PrepareCall, which stores the date range, the
 * request number and the compressed serialized payload before handing over to the base
 * PrepareCall; the one-argument override throws. PushCallParameters then sends the request number,
 * the payload and three feature flags. ProcessData reloads the request by the stored number and
 * passes the response to the timesheet's Teamwork processing.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.app.AppConfiguration;

public class HRWS_GTL_SendTeamworkDiary extends HRWebServiceMobileQueueAble
{
  private static final String JSON_PAYLOAD_PARAMETER  = "pTEAMWORK";

  public HRWS_GTL_SendTeamworkDiary ()
  {
    super (HRWebApplication.GTL, "htws_fsendteamwork_mb");
  }

	/**
   * do not call it !
   * 
	 * @param Err
	 */
	@Deprecated
	@Override
	public void PrepareCall (errorInfo Err)
	{
	  IllegalConditionException.throwNew ("do not use this method !");
	}

	public void PrepareCall (IHRDateRange dateRange, HRRequestTMW_Diary Request, DbSyncContext SYNCX, errorInfo Err)
	{
    if (Err.isAllOk())
    {
      try
      {
        this.PushParameterDateRange (dateRange);
        // p_int_2 carries the request number into PushCallParameters and ProcessData, where the
        // request is reloaded by it.
        this.p_int_2 = Request.getReqNumber();

      	this.setPayloadCompressed (Request.serializeToWebService_SendTeamwork (dateRange, Err).toString ());
      	this.setSyncx (SYNCX);
      }
      catch (Exception e)
      {
        Err.addError (QualifyException (e));
      }
    }

    // Called even when Err already holds an error, so the base preparation step is reached on
    // every path.
    super.PrepareCall (Err);
	}

  @Override
  protected void PushCallParameters () throws Exception
  {
    super.PushCallParameters ();
    this.PushParameter ("pIDREQUEST", this.p_int_2);
    this.PushParameter (JSON_PAYLOAD_PARAMETER, this.p_payload);
    // Each flag is sent as "1" when its feature is enabled and as an empty string otherwise.
    this.PushParameter ("pFLTMWRESTRICTEMPLOYEES", !AppConfiguration.getModel().getFeature ("getEmployeeOnDemandGtlTmw").isEnabled () ? "" : "1");
    this.PushParameter ("pFLRESETITEMS", !AppConfiguration.getModel().getFeature ("gtlResetItems").isEnabled () ? "" : "1");
    this.PushParameter ("pFLONLYMODIFIEDITEMS", !AppConfiguration.getModel().getFeature ("gtlTmwSendOnlyModifiedRecord").isEnabled () ? "" : "1");
  }
  
  @Override
  public void ProcessData (errorInfo Err) throws Exception
  {
    HRTimesheet htime = new HRTimesheet();
    // The timesheet gets no employee, only the date range pushed in PrepareCall.
    htime.SetData (null, this.getDateRange ());
        
    HRRequestTMW_Diary Request = new HRRequestTMW_Diary ();
    Request.setReqNumber (this.p_int_2);
    // The boolean result of the lookup is ignored; only Err decides whether the response is
    // processed.
    Request.getByPrimaryKey (Err);
    if (Err.isAllOk())
    {
      htime.ProcessTimesheetDataTMW (this.getResponse(), true, Request, getSyncContext (), Err);
    }
  }  
}
