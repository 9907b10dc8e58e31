package com.renvalor.hruilib.ERM.helpers;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRCompanyConfigERM;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendCheckAnswer;
import com.renvalor.hrprotobuf.erm.CheckFormData;

/**
 * Turns today's check form of the logged employee's company into the answer to send: the status
 * the user chose (accepted) or a rejection, sent at once (online) or through the send queue.
 */
public class CheckFormConverterCoordinator {
  private final HRModuleConfigERM_HealthCheck config;
  private final CheckFormData.CheckForm form;
  private final ERMCheckAnswer answers = new ERMCheckAnswer();

  /** config must be valid (checkValidUserConfig), so that the company form exists. */
  public CheckFormConverterCoordinator(HRModuleConfigERM_HealthCheck config) {
    this.config = config;
    HRCompanyConfigERM company = config.getCompanyConfig();
    this.form = company != null ? company.getHealthCheckFormProto() : null;
    answers.emptyValues();
    answers.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
    answers.setRefDate(HRDate.today());
  }

  public ERMCheckAnswer getAnswers() { return answers; }

  /** The status the user gave himself (IERMCheckAnswer.STATUS_RED..STATUS_GREEN). */
  public void setStatus(int status) { answers.setStatus(status); }

  public String getFormNotesHTML() { return form != null ? form.getNotes() : ""; }

  public void doSendAcceptedOnline(errorInfo err) { send(answers.getStatus(), true, err); }

  public void doSendRejectedOnline(errorInfo err) { send(IERMCheckAnswer.STATUS_REJECTED, true, err); }

  public void doSendAccepted(errorInfo err) { send(answers.getStatus(), false, err); }

  public void doSendRejected(errorInfo err) { send(IERMCheckAnswer.STATUS_REJECTED, false, err); }

  private void send(int status, boolean online, errorInfo err) {
    if (form == null) {
      err.addError("no health-check form");
      return;
    }
    HRWS_ERM_SendCheckAnswer ws = new HRWS_ERM_SendCheckAnswer();
    ws.PrepareCall(answers.getRefDate(), form.getFormId(), status, err);
    if (online) ws.ExecuteWebserviceMobile(err);
    else ws.QueueWebserviceTask(err);
    if (!err.isAllOk()) return;
    // kept in the table too, so that a config loaded again still sees the day answered
    answers.setStatus(status);
    answers.setSendDateTime(HRDateTime.now());
    answers.doReplace(err);
    config.markFilledForDate(answers.getRefDate(), true);
  }
}
