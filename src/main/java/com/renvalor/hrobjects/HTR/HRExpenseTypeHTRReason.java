/*
 * Maps one row of expense_types_htr_reasons, which links an expense type (company_id, type_id) to
 * a reason identified by five parts: company, selection tag, module, process and reason id. The
 * seven string columns together form the primary key, and sync_stamp is the only column outside
 * it. Each binder fills the placeholders of one SQL string at the bottom, so the field order in a
 * binder must match its string exactly. Keys can be copied from a parent HRExpenseTypeHTR or built
 * from two protobuf idents, and getDbValues reads a result row back into the fields.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

public class HRExpenseTypeHTRReason extends DbSyncableDao
{
	// Table's fields
	protected String company_id;
	/**
	 * Together with company_id this names the parent expense type, and it is filled by
	 * SetKeyForParent or SetParentKeyFromProto.
	 */
	protected String type_id;
	/**
	 * These five fields hold the reason's identity and are filled together by SetReasonFromProto.
	 * All five take part in the key.
	 */
	protected String reason_company_id;
	protected String reason_selection_tag;
	protected String reason_module_id;
	protected String reason_process_id;
	protected String reason_id;
	
	// Getters
	public int getFieldCount() { return getFieldCountSTATIC(); }
	public String getTableName() { return getTableNameSTATIC(); }
	public String getSelectString() { return getSelectStringSTATIC(); }
	public String getCompanyId() { return company_id; }
	public String getTypeId() { return type_id; }
	public String getReasonCompanyId() { return reason_company_id; }
	public String getReasonSelectionTag() { return reason_selection_tag; }
	public String getReasonModuleId() { return reason_module_id; }
	public String getReasonProcessId() { return reason_process_id; }
	public String getReasonId() { return reason_id; }

	// Setters
	public void setCompanyId(String company_id) { this.company_id = company_id;	 }
	public void setTypeId(String type_id) { this.type_id = type_id;	 }
	public void setReasonCompanyId(String reason_company_id) { this.reason_company_id = reason_company_id;	 }
	public void setReasonSelectionTag(String reason_selection_tag) { this.reason_selection_tag = reason_selection_tag;	 }
	public void setReasonModuleId(String reason_module_id) { this.reason_module_id = reason_module_id;	 }
	public void setReasonProcessId(String reason_process_id) { this.reason_process_id = reason_process_id;	 }
	public void setReasonId(String reason_id) { this.reason_id = reason_id;	 }

	// Binders
	protected boolean bindAllColumns(DbStatement statement, errorInfo e_info) 
	{
		// Positions 1 to 8 follow the column list of the insert and replace strings, with
		// sync_stamp last. Bind errors are left in e_info, because true is returned in every case.
		statement.bind(company_id, 1, e_info);
		statement.bind(type_id, 2, e_info);
		statement.bind(reason_company_id, 3, e_info);
		statement.bind(reason_selection_tag, 4, e_info);
		statement.bind(reason_module_id, 5, e_info);
		statement.bind(reason_process_id, 6, e_info);
		statement.bind(reason_id, 7, e_info);
		statement.bind(sync_stamp, 8, e_info);
		return true;
	}
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo e_info) 
	{
		// Binds only the seven key columns, in the order of the where clauses in the delete and
		// existence strings.
		statement.bind(company_id, 1, e_info);
		statement.bind(type_id, 2, e_info);
		statement.bind(reason_company_id, 3, e_info);
		statement.bind(reason_selection_tag, 4, e_info);
		statement.bind(reason_module_id, 5, e_info);
		statement.bind(reason_process_id, 6, e_info);
		statement.bind(reason_id, 7, e_info);
		return true;
	}
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo e_info) 
	{
		// sync_stamp takes position 1 because the update string sets it before its where clause.
		// The seven keys follow at positions 2 to 8, so moving any line shifts every later column.
		statement.bind(sync_stamp, 1, e_info);
		statement.bind(company_id, 2, e_info);
		statement.bind(type_id, 3, e_info);
		statement.bind(reason_company_id, 4, e_info);
		statement.bind(reason_selection_tag, 5, e_info);
		statement.bind(reason_module_id, 6, e_info);
		statement.bind(reason_process_id, 7, e_info);
		statement.bind(reason_id, 8, e_info);
		return true;
	}
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo e_info) 
	{
		// Query parameters count from 0, while statement binds count from 1. Indexes 0 to 6 match
		// the seven placeholders of the select-by-primary-key string.
		query.setParameter(company_id, 0);
		query.setParameter(type_id, 1);
		query.setParameter(reason_company_id, 2);
		query.setParameter(reason_selection_tag, 3);
		query.setParameter(reason_module_id, 4);
		query.setParameter(reason_process_id, 5);
		query.setParameter(reason_id, 6);
		return true;
	}
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo e_info) 
	{ 
		// Binds six key parts and leaves out reason_id, matching the six placeholders of the full
		// iterator string. The query therefore lists every reason id under one expense type,
		// reason company, tag, module and process.
		query.setParameter(company_id, 0);
		query.setParameter(type_id, 1);
		query.setParameter(reason_company_id, 2);
		query.setParameter(reason_selection_tag, 3);
		query.setParameter(reason_module_id, 4);
		query.setParameter(reason_process_id, 5);
		return true;
	}

	// Save queries' resuls into local vars
	protected void getDbValues(DbBaseQuery query) 
	{
		// Indexes follow the select column lists: seven key strings at 0 to 6 and sync_stamp at 7.
		// The strings are trimmed as the protobuf setters do, so keys read from the database and
		// keys from protobuf compare equal.
		company_id = query.getValue(0, company_id).trim();
		type_id = query.getValue(1, type_id).trim();
		reason_company_id = query.getValue(2, reason_company_id).trim();
		reason_selection_tag = query.getValue(3, reason_selection_tag).trim();
		reason_module_id = query.getValue(4, reason_module_id).trim();
		reason_process_id = query.getValue(5, reason_process_id).trim();
		reason_id = query.getValue(6, reason_id).trim();
		sync_stamp = query.getValue(7, sync_stamp);
	}  

	// Other methods
	public DbDao factoryNew() { return new HRExpenseTypeHTRReason(); }
	
	public boolean SetKeyForParent(DbDao parent) {		
		// The parent must be an HRExpenseTypeHTR, or the cast throws ClassCastException. Only
		// company_id and type_id are copied, and the five reason fields keep their values.
		HRExpenseTypeHTR proto = (HRExpenseTypeHTR)parent;
		company_id = proto.getCompanyId();
		type_id = proto.getTypeId();
		return true;
	}

	// Protocol Buffer helper
	
	public void SetParentKeyFromProto(HrHtrData.HTRExpenseTypeIdent proto) {
		company_id = proto.getCompanyId().trim();
		type_id = proto.getTypeId().trim();
	}
	/**
	 * Fills all five reason parts at once, trimming each, so none of them keeps a value from an
	 * earlier key.
	 */
	public void SetReasonFromProto(HrHtrData.HTRReasonIdent proto) {
		reason_company_id = proto.getCompanyId().trim();
		reason_selection_tag = proto.getSelectionTag().trim();
		reason_module_id = proto.getModuleId().trim();
		reason_process_id = proto.getProcessId().trim();
		reason_id = proto.getReasonId().trim();
	}
	/**
	 * The two helpers write separate fields, so their order is free. sync_stamp is not touched.
	 */
	public void fromProto(HrHtrData.HTRExpenseTypeIdent proto_parent,HrHtrData.HTRReasonIdent proto) {
		SetParentKeyFromProto(proto_parent);
		SetReasonFromProto(proto);

	}
	
	// SQL strings
	public static final int getFieldCountSTATIC() { return 8; }
	/**
	 * Lists eight columns, matching getFieldCountSTATIC, and ends with a space so any appended
	 * text stays separate.
	 */
	public static final String getSelectStringSTATIC() { return "select "+ "company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp" + " from " + "expense_types_htr_reasons" + " "; }
	public static final String getTableNameSTATIC() { return "expense_types_htr_reasons"; }
	protected String getDeleteString() { return "delete from expense_types_htr_reasons where company_id = ? AND " + " type_id = ? AND " + " reason_company_id = ? AND " + " reason_selection_tag = ? AND " + " reason_module_id = ? AND " + " reason_process_id = ? AND " + " reason_id = ? "; }
	/**
	 * Yields a single true or false value for the full seven-part key; limit 1 caps the inner
	 * select at one row.
	 */
	protected String getExistenceQueryString() { return "select exists(select 1 from expense_types_htr_reasons where company_id = ? AND " + " type_id = ? AND " + " reason_company_id = ? AND " + " reason_selection_tag = ? AND " + " reason_module_id = ? AND " + " reason_process_id = ? AND " + " reason_id = ? " + " limit " + "1" + ")"; }
	protected String getSelectByPrimaryKeyString() { return "select company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp from expense_types_htr_reasons where company_id = ? AND " + " type_id = ? AND " + " reason_company_id = ? AND " + " reason_selection_tag = ? AND " + " reason_module_id = ? AND " + " reason_process_id = ? AND " + " reason_id = ? "; }
	/**
	 * replace into overwrites an existing row with the same seven-part key, while the insert
	 * string below fails on such a duplicate.
	 */
	protected String getReplaceString() { return "replace into expense_types_htr_reasons(company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)"; }
	protected String getInsertString() { return "insert into expense_types_htr_reasons(company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)"; }
	/**
	 * Only sync_stamp is updated, since all other columns belong to the key. Its placeholder comes
	 * first, which is why bindForFullUpdate binds it at position 1.
	 */
	protected String getUpdateString() { return "update expense_types_htr_reasons set sync_stamp = ? where company_id = ? AND " + " type_id = ? AND " + " reason_company_id = ? AND " + " reason_selection_tag = ? AND " + " reason_module_id = ? AND " + " reason_process_id = ? AND " + " reason_id = ? "; }
	/**
	 * One key part short of the primary key. bindFullIterator must bind exactly these six, in this
	 * order.
	 */
	protected String getFullIteratorString() { return "select company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id, reason_id, sync_stamp from expense_types_htr_reasons WHERE company_id = ? AND " + " type_id = ? AND " + " reason_company_id = ? AND " + " reason_selection_tag = ? AND " + " reason_module_id = ? AND " + " reason_process_id = ? "; }

}
