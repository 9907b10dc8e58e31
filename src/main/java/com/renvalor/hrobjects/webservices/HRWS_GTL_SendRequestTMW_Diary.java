package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.GTL.HRRequestTMWErrors;
import com.renvalor.hrobjects.GTL.HRRequestTMW_Diary;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.GTL.HRTimesheetSendErrors;

/**
 * Handles the response to a diary request sent to the teamwork web-service. Every step stops as
 * soon as Err holds an error.
 */
public class HRWS_GTL_SendRequestTMW_Diary extends HRWS_GTL_SendRequestTMW
{
  public HRWS_GTL_SendRequestTMW_Diary ()
  {
    super (HRWebApplication.GTL, "htws_fsendtmwrequest_mb");
  }

  @Override
  public void ProcessData (errorInfo Err)
  {
    try
    {
      HRRequestTMW_Diary Request = new HRRequestTMW_Diary ();
      Request.setReqNumber (this.p_int_2);  // this is the request number we used to call the web-service
      
      // If the request is not found or the read fails, nothing is deleted or parsed.
      if (Request.getByPrimaryKey (Err) && Err.isAllOk())
      {
        // we delete the send errors on the date range of the handled request
        HRTimesheetSendErrors.deleteByDateRange (Request, IHRRequest.WorkflowModule.WF_Teamwork, Err);
        
        if (Err.isAllOk())
        {
          // we delete any left-over errors on the request
          HRRequestTMWErrors Errors = new HRRequestTMWErrors ();
          // Left-over errors are matched by request source and number, so both are copied from the
          // loaded request.
          Errors.setReqSource (Request.getReqSource ());
          Errors.setReqNumber (Request.getReqNumber ());
          Errors.doDelete (Err);
          
          if (Err.isAllOk())
          {
            // we process the generically-parsed errors
            if (this.getResponse().has ("errors"))
            {
              HRTimesheet Timesheet = new HRTimesheet ();
              Timesheet.ProcessTimesheetData (this.getResponse(), false, IHRRequest.WorkflowModule.WF_Teamwork, this.getSyncContext(), Err);
              if (!Err.isAllOk ())  return;  // an error has been registered, we leave
            }
            else
            {
              // Without an "errors" key the response goes to the teamwork parser instead. The
              // "errorsRequest" block below is handled in either case.
              HRTeamworkRequestParser.parse (this.getResponse(), this.getSyncContext (), Request.getReqSource (), Err);
              if (!Err.isAllOk ())  return;  // an error has been registered, we leave
            }

            // we process the "raw", specific errors
            if (this.getResponse().has ("errorsRequest"))
            {
              HRTeamworkRequestErrorsParser.parse (JSONObjectExt.getCopy (this.getResponse ().getJSONObject ("errorsRequest")), Request, Err);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions are recorded in Err, not thrown to the caller.
      Err.addError (QualifyException (e));
    }
  }
}
