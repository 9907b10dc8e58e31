/*
 * Sends one employee's timesheet to the GTL service and reconciles the local request record
 * afterwards. PrepareCall records the employee, the timesheet boundary, the request number to
 * send, the local request number and the compressed payload, then marks the request as
 * service-queued. ProcessData applies the response to the timesheet, finds the request record for
 * the same employee and date range, saves the local-modified flag on it, gives a local draft the
 * number the server returned, and finally notifies observers of the request table.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequest_Timesheet;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.Collections;

public class HRWS_GTL_SendTimesheet extends HRWebServiceMobileQueueAble
{
  public HRWS_GTL_SendTimesheet ()
  {
    super (HRWebApplication.GTL, "htws_fsendtimesheet_mb");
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

  public void PrepareCall (HRTimesheet Timesheet, DbSyncContext SYNCX, errorInfo Err)
  {
    if (Err.isAllOk ())
    {
      try
      {
        this.PushParameterEmployee (Timesheet.getEmpIdent ());
        this.PushParameterDateRange (Timesheet.getBoundary ());
        // p_int_1 is the number sent as pIDREQUEST, while p_int_2 keeps the local request number.
        this.p_int_1 = Timesheet.getRequest ().getReqNumberToWebService ();
        this.p_int_2 = Timesheet.getRequest ().getReqNumber ();

        this.setPayloadCompressed (Timesheet.serializeToWebService_SendTimesheet ().toString ());
        this.setSyncx (SYNCX);
        
        // Reached only when every earlier step ran without an exception.
        Timesheet.getRequest().forceServiceQueued (); 
      }
      catch (Exception e)
      {
        Err.addError (QualifyException (e));
      }
    }

    // Called even when Err already holds an error, so the base preparation step runs on every
    // path.
    super.PrepareCall (Err);
  }

  @Override
  protected void PushCallParameters () throws Exception
  {
    super.PushCallParameters ();
    this.PushParameter ("pIDREQUEST", this.p_int_1);
    this.PushParameter ("pTIMESHEET", this.p_payload);
    // Sent as "1" when the gtlResetItems feature is enabled and as an empty string otherwise.
    this.PushParameter ("pFLRESETITEMS", !AppConfiguration.getModel().getFeature ("gtlResetItems").isEnabled () ? "" : "1");
  }

  @Override
  protected void ProcessData (errorInfo Err)
  {
    try
    {
      HRTimesheet htime = new HRTimesheet ();
      htime.SetData (this.getEmployee (), this.getDateRange ());
      htime.ProcessTimesheetData (this.getResponse (), false, IHRRequest.WorkflowModule.WF_Timesheet, this.getSyncContext (), Err);
      
      if (Err.isAllOk ())
      {
        // request number returned by the server
        int NewReqNumber = this.getResponse ().getInt ("idrequest");

        HRRequest_Timesheet hrtms = new HRRequest_Timesheet ();
        boolean SearchOK = hrtms.SearchTimesheet (this.getEmployee (), this.getDateRange (), Err);
        if (Err.isAllOk ())
        {
          // A search that runs without error but finds no record raises an exception, which the
          // catch below turns into an error in Err.
          if (!SearchOK)  IllegalConditionException.throwNew ("no request record found for the target timesheet");
          
          // Copies onto the request record whether the timesheet processing found locally modified
          // items, before the record is saved.
          hrtms.setLocalModifiedOLD (htime.getLocalModifiedItemFound ());
          hrtms.doReplace (Err);

          // a local draft gets the request number assigned by the server
          if (Err.isAllOk () && (hrtms.getStatus() == IHRRequest.RequestStatus.LocalDraft) && (NewReqNumber > 0))
          {
            // A zero or negative idrequest skips this, so the draft keeps its local number;
            // records not in LocalDraft status are never renumbered.
            HRRequest.ChangeRequestNumber (hrtms.getReqSource (), hrtms.getReqNumber(), NewReqNumber, false, Err);
          }
          // Observers of the request table are told only when every step succeeded.
          if (Err.isAllOk ())
            ObservableManager.get ().notifyObservers (Collections.singletonList (HRRequest.getTableNameSTATIC ()));
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions from the search check or from reading the response are recorded in Err, not
      // propagated.
      Err.addError (QualifyException (e));
    }
  }
}
