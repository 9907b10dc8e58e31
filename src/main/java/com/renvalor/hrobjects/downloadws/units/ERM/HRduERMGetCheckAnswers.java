/*
 * Fetches the logged user's health-check answers for a date range through the shared HR portal
 * base unit, under JOB_NAME and targeting the check answers table.
 */
package com.renvalor.hrobjects.downloadws.units.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.R;

/** The health-check answers of the logged user over the range. */
public class HRduERMGetCheckAnswers extends ERMUserDataDownloadUnit {
  public static final String JOB_NAME = "jobERMCheckAnswersDownload";

  public HRduERMGetCheckAnswers(IHRDateRange range) {
    super("usws_fwbmogetcheckanswers", range, R.string.erm_check_answers_data_downloading, ERMCheckAnswer.getTableNameSTATIC());
  }

  @Override
  protected String getJobName() { return JOB_NAME; }
}
