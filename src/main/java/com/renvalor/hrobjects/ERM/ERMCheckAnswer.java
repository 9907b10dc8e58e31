/*
 * Maps one row of erm_check_answers, keyed by user and reference date, to a DAO. The SQL strings
 * and bind methods follow the column order of COLUMNS: statements bind positions 1 to 5 and
 * getDbValues reads positions 0 to 4. fromWebServiceValues fills a row from the server's JSON, and
 * getStatusColor turns the status into a theme colour. getMyHealthChecks reads the logged user's
 * rows for a date range, and its overload uses them to mark answered days in a health-check
 * config.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The health-check answer the logged user sent for a day, as known by the server. */
public class ERMCheckAnswer extends DbSyncableDao implements IERMCheckAnswer {
  public static final String JSON_ARRAY = "answers";
  /**
   * The select, insert and replace strings all share this order, so a new column must be added
   * here and in every binder and in getDbValues at the matching position.
   */
  private static final String COLUMNS = "user_id, ref_date, status, send_datetime, sync_stamp";

  protected int user_id;
  protected IHRDate ref_date = HRDate.zero();
  protected int status;
  protected IHRDateTime send_datetime = HRDateTime.zero();

  public static String getTableNameSTATIC() { return "erm_check_answers"; }

  @Override
  public String getTableName() { return getTableNameSTATIC(); }

  @Override
  public String getSelectString() { return "select " + COLUMNS + " from erm_check_answers "; }

  @Override
  protected String getSelectByPrimaryKeyString() { return getSelectString() + "where user_id = ? and ref_date = ?"; }

  @Override
  protected String getFullIteratorString() { return getSelectString() + "where user_id = ? order by ref_date desc"; }

  @Override
  protected String getDeleteString() { return "delete from erm_check_answers where user_id = ? and ref_date = ?"; }

  @Override
  protected String getInsertString() { return "insert into erm_check_answers(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getReplaceString() { return "replace into erm_check_answers(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

  @Override
  protected String getUpdateString() {
    // The three non-key columns come first and the key comes last, which is why bindForFullUpdate
    // binds user_id at 4 and ref_date at 5.
    return "update erm_check_answers set status = ?, send_datetime = ?, sync_stamp = ? where user_id = ? and ref_date = ?";
  }

  @Override
  protected String getExistenceQueryString() {
    return "select exists(select 1 from erm_check_answers where user_id = ? and ref_date = ? limit 1)";
  }

  @Override
  protected boolean bindAllColumns(DbStatement st, errorInfo err) {
    // Statement positions here start at 1, while query parameters in bindQueryByPrimaryKey start
    // at 0. Bind failures are left in err, and the method returns true in every case.
    st.bind(user_id, 1, err).bind(ref_date, 2, err).bind(status, 3, err).bind(send_datetime, 4, err).bind(sync_stamp, 5, err);
    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement st, errorInfo err) {
    st.bind(user_id, 1, err).bind(ref_date, 2, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement st, errorInfo err) {
    st.bind(status, 1, err).bind(send_datetime, 2, err).bind(sync_stamp, 3, err).bind(user_id, 4, err).bind(ref_date, 5, err);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(user_id, 0);
    qry.setParameter(ref_date, 1);
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo err) {
    qry.setParameter(user_id, 0);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery q) {
    // Reads by column position in COLUMNS order, passing the current field value as the second
    // argument.
    user_id = q.getValue(0, user_id);
    ref_date = q.getValue(1, ref_date);
    status = q.getValue(2, status);
    send_datetime = q.getValue(3, send_datetime);
    sync_stamp = q.getValue(4, sync_stamp);
  }

  @Override
  protected DbDao factoryNew() { return new ERMCheckAnswer(); }

  @Override
  public void emptyValues() {
    ref_date = HRDate.zero();
    // user_id is not reset, so an emptied object keeps its owner. The status becomes
    // STATUS_NOT_VIEWABLE, which getStatusColor shows as grey.
    status = STATUS_NOT_VIEWABLE;
    send_datetime = HRDateTime.zero();
  }

  /** {ref_date, status, send_datetime} of the server. */
  public void fromWebServiceValues(JSONObjectExt o) throws JSONException {
    ref_date = o.getHRDate("ref_date");
    status = o.getInt("status");
    // The JSON carries no user, so user_id keeps its previous value and setUserId must set that
    // part of the key before storing. An absent send_datetime becomes the zero date-time.
    send_datetime = o.has("send_datetime") ? o.getHRDateTime("send_datetime") : HRDateTime.zero();
  }

  public void setUserId(int user_id) { this.user_id = user_id; }

  public void setRefDate(IHRDate ref_date) { this.ref_date = ref_date; }

  public void setStatus(int status) { this.status = status; }

  public void setSendDateTime(IHRDateTime send_datetime) { this.send_datetime = send_datetime; }

  @Override
  public int getStatus() { return status; }

  /** Red, yellow, green for the scores; grey for a rejected or not viewable form. */
  @Override
  public int getStatusColor(Context context) {
    // Any status other than the three scores, including a rejected or not viewable one, falls to
    // the default grey.
    switch (status) {
      case STATUS_RED: return ContextCompat.getColor(context, R.color.color_theme_red);
      case STATUS_YELLOW: return ContextCompat.getColor(context, R.color.color_theme_yellow);
      case STATUS_GREEN: return ContextCompat.getColor(context, R.color.color_theme_green);
      default: return Color.GRAY;
    }
  }

  @Override
  public IHRDate getRefDate() { return ref_date; }

  @Override
  public IHRDateTime getSendDateTime() { return send_datetime; }

  /** The logged user's answers of the days of the range, newest first. */
  public static List<ERMCheckAnswer> getMyHealthChecks(IHRDateRange range, errorInfo err) {
    List<ERMCheckAnswer> list = new ArrayList<>();
    // Without a logged user, the result is an empty list and err is left untouched.
    if (HRAppBasket.get().getLoggedUser() == null) return list;
    DbIteratorContainer it = new DbIteratorContainer();
    // between includes both ends, so a range from the 1st to the 7th returns answers for both of
    // those days.
    it.setQryString("select " + COLUMNS + " from erm_check_answers where user_id = ? and ref_date between ? and ? order by ref_date desc");
    it.getStmtIterate().setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0)
        .setParameter(range.getStartDate(), 1).setParameter(range.getEndDate(), 2);
    ERMCheckAnswer item = new ERMCheckAnswer();
    // Each row comes back as the object iterateOnNew returns, which is added to the list and used
    // to fetch the next row. The loop stops on null or as soon as err reports a failure, and the
    // rows read so far are still returned.
    while (err.isAllOk() && (item = (ERMCheckAnswer) item.iterateOnNew(it, err)) != null) {
      list.add(item);
    }
    return list;
  }

  /** Marks in the config the days of the range already answered by the logged user. */
  public static void getMyHealthChecks(HRModuleConfigERM_HealthCheck config, IHRDateRange range, errorInfo err) {
    // err is not checked here, so a failed query marks only the days read before the failure.
    for (ERMCheckAnswer answer : getMyHealthChecks(range, err)) {
      config.markFilledForDate(answer.getRefDate(), true);
    }
  }
}
