/*
 * Stores per-user notifications in the user_notifications table, keyed by user_id plus item_nr,
 * and presents each row as a read-only HTML document. The overridden SQL strings and bind hooks
 * must agree on column order: insert and replace bind all nine columns in select order, update
 * binds the seven non-key columns and then the key, and getDbValues reads result columns 0 to 8 in
 * that same order. fromWebServiceValues fills the display fields from JSON. The static helpers
 * list one user's notifications or mark them all read. The diff methods compare rows by key for
 * identity and by visible fields for content.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class HRUserNotification extends DbSyncableDao implements IHRDocument, IDiffUtilsTarget<HRUserNotification> {

	/**
	 * Together with item_nr this forms the composite key bound in the update, delete,
	 * select-by-key and existence statements.
	 */
	protected int user_id;
	protected int    	item_nr;
	protected String 	item_title;
	protected IHRDateTime 	item_date;
	protected String 	item_text;
	protected boolean 	is_read;
	/**
	 * Stored as its code, so it must be non-null whenever a row is bound; emptyValues sets NONE.
	 */
	protected ErrorLevel item_level;
	/**
	 * Also stored as its code and must be non-null before binding; emptyValues sets Pending.
	 */
	protected IZTask.TaskStatus send_status;

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	public static final String getTableNameSTATIC() {
		return "user_notifications";
	}

	public static final String getSelectStringSTATIC() {
		// Column positions here fix the indexes read in getDbValues, for example item_level is
		// column 5 and sync_stamp column 8.
		return "select user_id, item_nr, item_title, item_date, item_text, item_level, is_read, send_status, sync_stamp from user_notifications ";
	}

	@Override
	protected String getInsertString() {
		return "insert into user_notifications(user_id, item_nr, item_title, item_date, item_text, item_level, is_read, send_status, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getReplaceString() {
		return "replace into user_notifications(user_id, item_nr, item_title, item_date, item_text, item_level, is_read, send_status, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	protected String getUpdateString() {
		// The key columns come after the seven SET values, which is why bindForFullUpdate binds
		// user_id at 8 and item_nr at 9.
		return "update user_notifications set item_title = ?,  item_date = ?,  item_text = ?,  item_level = ?,  is_read = ?,  send_status = ?,  sync_stamp = ? where user_id = ? AND  item_nr = ? ";
	}

	@Override
	protected String getDeleteString() {
		return "delete from user_notifications where user_id = ? AND  item_nr = ? ";
	}

	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select user_id, item_nr, item_title, item_date, item_text, item_level, is_read, send_status, sync_stamp from user_notifications where user_id = ? AND  item_nr = ? ";
	}

	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from user_notifications where user_id = ? AND  item_nr = ?  limit 1)";
	}

	@Override
	protected String getFullIteratorString() {
		// The full iterator is limited to one user; bindFullIterator supplies user_id as its only
		// parameter.
		return "select user_id, item_nr, item_title, item_date, item_text, item_level, is_read, send_status, sync_stamp from user_notifications WHERE user_id = ? ";
	}

	public int getUserId() {
		return user_id;
	}
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}

	public int getItemNr() {
		return item_nr;
	}
	public void setItemNr(int item_nr) {
		this.item_nr = item_nr;
	}
	
	public String getItemTitle() {
		return item_title;
	}
	public void setItemTitle(String item_title) {
		this.item_title = item_title;
	}
	
	public IHRDateTime getItemDate() {
		return item_date;
	}
	public void setItemDate(IHRDateTime item_date) {
		this.item_date = item_date;
	}
	
	public String getItemText() {
		return item_text;
	}
	public void setItemText(String item_text) {
		this.item_text = item_text;
	}

	public ErrorLevel getItemLevel() {
		return item_level;
	}
	public void setItemLevel(ErrorLevel item_level) {
		this.item_level = item_level;
	}

	public boolean getIsRead() {
		return is_read;
	}
	public void setIsRead(boolean is_read) {
		this.is_read = is_read;
	}

	public IZTask.TaskStatus getSendStatus() {
		return send_status;
	}
	public void setSendStatus(IZTask.TaskStatus send_status) {
		this.send_status = send_status;
	}

	@Override
	protected boolean bindAllColumns(DbStatement stmtIns, errorInfo errInfo) {
		// Statement positions are one-based and follow the insert and replace column lists;
		// getCode on a null level or status would throw here, and true is returned whatever
		// errInfo records.
		stmtIns.bind(user_id, 1, errInfo)
		.bind(item_nr, 2, errInfo)
		.bind(item_title, 3, errInfo)
		.bind(item_date, 4, errInfo)
		.bind(item_text, 5, errInfo)
		.bind(item_level.getCode(), 6, errInfo)
		.bind(is_read, 7, errInfo)
		.bind(send_status.getCode(), 8, errInfo)
		.bind(sync_stamp, 9, errInfo)
				;
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmtKey, errorInfo errInfo) {
		stmtKey.bind(user_id, 1, errInfo)
		.bind(item_nr, 2, errInfo)
				;
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmtUpd, errorInfo errInfo) {
		stmtUpd
		.bind(item_title, 1, errInfo)
		.bind(item_date, 2, errInfo)
		.bind(item_text, 3, errInfo)
		.bind(item_level.getCode(), 4, errInfo)
		.bind(is_read, 5, errInfo)
		.bind(send_status.getCode(), 6, errInfo)
		.bind(sync_stamp, 7, errInfo)
		.bind(user_id, 8, errInfo)
		.bind(item_nr, 9, errInfo)
				;
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo errInfo) {
		// Query parameters are zero-based, unlike the one-based statement binds above.
		qry.setParameter(user_id, 0);
		qry.setParameter(item_nr, 1);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery qry, errorInfo errInfo) {
		qry.setParameter(user_id, 0);
		return true;
	}

	public static final String JSON_ARRAY = "notifiche";
	public static final String JSON_item_title = "title";
	public static final String JSON_item_date = "data";
	public static final String JSON_item_text = "text";
	public static final String JSON_item_level = "level";

	public static final String JSON_item_nr = "id";

	@Override
	protected void getDbValues(DbBaseQuery qryResult) {
		user_id    = qryResult.getValue(0, user_id);
		item_nr    = qryResult.getValue(1, item_nr);
		// Trimming strips surrounding whitespace from the stored title before display and
		// filtering.
		item_title = qryResult.getValue(2, item_title).trim();
		item_date  = qryResult.getValue(3, item_date);
		item_text  = qryResult.getValue(4, item_text);
		// Level and status are read as raw codes of their declared code type and mapped back
		// through fromCode.
		item_level = ErrorLevel.fromCode(qryResult.getValue(5, ErrorLevel.getCodeTYPE()));
		is_read    = qryResult.getValue(6, is_read);
		send_status = IZTask.TaskStatus.fromCode(qryResult.getValue(7, IZTask.TaskStatus.getCodeTYPE()));
		sync_stamp = qryResult.getValue(8, sync_stamp);
	}

	@Override
	public DbDao factoryNew() {
		return new HRUserNotification();
	}

	@Override
	public void emptyValues() {
		user_id = 0;
		item_nr    = 0;
		item_title = "";
		item_date  = HRDateTime.zero();
		item_text  = "";
		item_level = ErrorLevel.NONE;
		is_read    = false;
		send_status = IZTask.TaskStatus.Pending;
	}

	/**
	 * Sets only title, date, text and level; key, read flag and send status keep their current
	 * values.
	 */
	public void fromWebServiceValues(JSONObjectExt jsonObject) throws JSONException {
		item_title = jsonObject.getString(JSON_item_title);
		IHRDateTime dateTimeTmp = jsonObject.getHRDateTime(JSON_item_date);
		// A date that is not after the minimum date is stored as zero, which makes getSubTitle
		// return an empty string.
		if(dateTimeTmp.getDate().after(HRvalues.DateTime.getMinDate())) {
			item_date = dateTimeTmp;
		} else {
			item_date = HRDateTime.zero();
		}
		item_text = jsonObject.getString(JSON_item_text);
		item_level = ErrorLevelParserHR.parseHRUserNotification(jsonObject.getString(JSON_item_level));
	}

	@Override
	public String getTitle(Context context) {
		return item_title;
	}

	@Override
	public String getSubTitle(Context context) {
		String subTitle;
		// A zero date means no publication date, so no formatted subtitle is built.
		if(item_date.isZero()) {
			subTitle = "";
		} else {
			subTitle = context.getString(R.string.published_on, item_date.getDate().toShortString());
		}
		return subTitle;
	}

	@Override
	public boolean canArchive() {
		return false;
	}

	@Override
	public boolean isRead() {
		return is_read;
	}

	@Override
	public ErrorLevel getErrorLevel() {
		return item_level;
	}

	@Override
	public int getPayloadType() {
		// Returns 1 when there is text to show and 0 otherwise, for example an empty item_text
		// gives 0.
		return item_text.length() > 0 ? 1 : 0;
	}

	@Override
	public String getEmbeddedPayload() {
		// Turns the " |HTML| " marker, with its spaces, into a line break, for example "a |HTML|
		// b" becomes "a<br>b", matching the text/html MIME type.
		return item_text.replace(" |HTML| ", "<br>");
	}

	@Override
	public String getDownloadURL() {
		return null;
	}

	@Override
	public String getExternalLink() {
		return null;
	}

	@Override
	public File getLocalFileReference() {
		return null;
	}

	@Override
	public String getMimeType() {
		return "text/html";
	}

	@Override
	public int getDmsId() {
		return 0;
	}

	@Override
	public IZDms getDmsItem() {
		return null;
	}

	public static List<HRUserNotification> getUserNotifications(HRUser user, errorInfo errInfo) {
		return getUserNotificationsByIsRead(user, null, errInfo);
	}
	/**
	 * A null isRead lists every notification of the user; otherwise a second parameter filters on
	 * the read flag. Rows come newest date first, and ties are ordered by ascending item_nr.
	 */
	public static List<HRUserNotification> getUserNotificationsByIsRead(HRUser user, Boolean isRead, errorInfo errInfo) {
		List<HRUserNotification> result = new ArrayList<>();
		StringBuilder qryString = new StringBuilder();
		qryString.append(HRUserNotification.getSelectStringSTATIC())
				.append("\nwhere user_id = ?")
				.append(isRead==null ? "" : "\nand is_read = ?")
				.append("\norder by item_date desc, item_nr");
		DbIteratorContainer iterator = new DbIteratorContainer();
		iterator.setQryString(qryString.toString());
		DbQuery iteratorQry = iterator.getStmtIterate();
		iteratorQry.setParameter(user.getUserId(), 0);
		// The second placeholder exists only when the filter clause was appended, so it is bound
		// only in that case.
		if(isRead!=null)
			iteratorQry.setParameter(isRead.booleanValue(), 1);
		iteratorQry.open(errInfo);
		HRUserNotification currItem = new HRUserNotification();
		// The loop ends on the first error or when iterateOnNew returns null, so on failure the
		// caller gets whatever rows were read before it.
		while(errInfo.isAllOk()) {
			currItem = (HRUserNotification) currItem.iterateOnNew(iterator, errInfo);
			if (currItem == null) break;
			result.add(currItem);
		}
		return result;
	}

	public static int markAllAsRead(HRUser user, errorInfo errInfo) {

		DbStatement updateAllAsReadStatement = DbSelector.get().createStatement();
		// Sets the flag on all of the user's rows in one statement; sync_stamp and send_status are
		// left unchanged.
		updateAllAsReadStatement.setSqlString("update "+ HRUserNotification.getTableNameSTATIC() +" set is_read = 1 where user_id = ? ");
		updateAllAsReadStatement.bind(user.getUserId(), 1, errInfo);
		// Returns what executeUpdateDelete reports for this update.
		return updateAllAsReadStatement.executeUpdateDelete(errInfo);
	}

	@Override
	public String getFilterTarget() {
		return item_title;
	}

	@Override
	public boolean isItemTheSame(HRUserNotification item) {
		// Identity depends only on the composite key, so a row edited in place still counts as the
		// same item.
		return item !=null && this.user_id==item.user_id && this.item_nr==item.item_nr;
	}

	@Override
	public boolean isContentTheSame(HRUserNotification item) {
		// Date and send status are not compared, so a change to only those fields does not count
		// as a content change.
		return item != null && this.is_read == item.is_read
				&& Objects.equals(this.item_title, item.item_title)
				&& Objects.equals(this.item_text, item.item_text)
				&& this.item_level == item.item_level;
	}
}
