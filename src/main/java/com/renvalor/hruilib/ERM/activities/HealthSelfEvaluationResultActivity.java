/*
 * Shows the health check that the logged user sent for the day passed in the intent. The answers
 * of that one-day range are read, and the first one colours the card and fills in the status and
 * send time. A rejected answer shows its rejection time instead of a score and leaves the sent
 * line unset; with no answer, only a placeholder text is shown.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.util.List;

/** The health-check outcome the logged user sent for a day. */
public class HealthSelfEvaluationResultActivity extends HRBottomComponentsActivity {
  private static final String DATE_EXTRA = "refDate";

  public static Intent getIntentForDate(Context context, IHRDate refDate) {
    return new Intent(context, HealthSelfEvaluationResultActivity.class).putExtra(DATE_EXTRA, refDate);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.health_check_form_name);
    setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.erm_health_check_result);
    // The extra must be present, because day is used below with no null check.
    IHRDate day = getIntent().getParcelableExtra(DATE_EXTRA);
    List<ERMCheckAnswer> answers = ERMCheckAnswer.getMyHealthChecks(day.toOneDayRange(), new errorInfo());
    TextView status = findViewById(R.id.health_check_result_status);
    ((TextView) findViewById(R.id.health_check_result_date)).setText(day.toLongString());
    if (answers.isEmpty()) {
      status.setText(R.string.health_check_no_answer);
      return;
    }
    // Only the first answer of the day is shown; any others are ignored.
    ERMCheckAnswer answer = answers.get(0);
    ((MaterialCardView) findViewById(R.id.health_check_result_card)).setCardBackgroundColor(answer.getStatusColor(this));
    status.setText(answer.getStatus() == IERMCheckAnswer.STATUS_REJECTED ? getString(R.string.health_check_rejected_date_time,
        answer.getSendDateTime().getTime().toShortString()) : getString(R.string.health_check_score_caption, answer.getStatus()));
    if (answer.getStatus() != IERMCheckAnswer.STATUS_REJECTED)
      ((TextView) findViewById(R.id.health_check_result_sent)).setText(getString(R.string.health_check_sent_date_time, answer.getSendDateTime().getTime().toShortString()));
  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }
}
