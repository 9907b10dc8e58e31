/*
 * Maps one row of expense_types_htr_contractual_treatments, which links an expense type
 * (company_id, type_id) to a contractual treatment (its company and id). All four string columns
 * form the primary key, and sync_stamp is the only column outside it. Each binder fills the
 * placeholders of one SQL string at the bottom, so a binder and its string must list fields in the
 * same order. Keys can come from a parent HRExpenseTypeHTR or from two protobuf idents, and
 * getDbValues reads a result row back into the fields.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.htr.HrHtrData;

public class HRExpenseTypeHTRContractualTreatment extends DbSyncableDao
{
	// Table's fields
	protected String company_id;
	/**
	 * Together with company_id this identifies the parent expense type. SetKeyForParent and
	 * SetParentKeyFromProto fill these two fields.
	 */
	protected String type_id;
	/**
	 * The contractual treatment's own company and id. With the two fields above they make up the
	 * four-part key used by every where clause.
	 */
	protected String contractual_treatment_company_id;
	protected String contractual_treatment_id;
	
	// Getters
	public int getFieldCount() { return getFieldCountSTATIC(); }
	public String getTableName() { return getTableNameSTATIC(); }
	public String getSelectString() { return getSelectStringSTATIC(); }
	public String getCompanyId() { return company_id; }
	public String getTypeId() { return type_id; }
	public String getContractualTreatmentCompanyId() { return contractual_treatment_company_id; }
	public String getContractualTreatmentId() { return contractual_treatment_id; }

	// Setters
	public void setCompanyId(String company_id) { this.company_id = company_id;	 }
	public void setTypeId(String type_id) { this.type_id = type_id;	 }
	public void setContractualTreatmentCompanyId(String contractual_treatment_company_id) { this.contractual_treatment_company_id = contractual_treatment_company_id;	 }
	public void setContractualTreatmentId(String contractual_treatment_id) { this.contractual_treatment_id = contractual_treatment_id;	 }

	// Binders
	protected boolean bindAllColumns(DbStatement statement, errorInfo e_info) 
	{
		// Positions 1 to 5 follow the column list of the insert and replace strings. sync_stamp is
		// not declared here and goes last. Errors go only into e_info, because true is returned
		// regardless.
		statement.bind(company_id, 1, e_info);
		statement.bind(type_id, 2, e_info);
		statement.bind(contractual_treatment_company_id, 3, e_info);
		statement.bind(contractual_treatment_id, 4, e_info);
		statement.bind(sync_stamp, 5, e_info);
		return true;
	}
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo e_info) 
	{
		// Binds just the four key columns, for the delete and existence strings, whose where
		// clauses have exactly four placeholders.
		statement.bind(company_id, 1, e_info);
		statement.bind(type_id, 2, e_info);
		statement.bind(contractual_treatment_company_id, 3, e_info);
		statement.bind(contractual_treatment_id, 4, e_info);
		return true;
	}
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo e_info) 
	{
		// sync_stamp comes first because the update string sets it before the where clause, and
		// the keys then take positions 2 to 5. Reversing the order would write a key value into
		// sync_stamp.
		statement.bind(sync_stamp, 1, e_info);
		statement.bind(company_id, 2, e_info);
		statement.bind(type_id, 3, e_info);
		statement.bind(contractual_treatment_company_id, 4, e_info);
		statement.bind(contractual_treatment_id, 5, e_info);
		return true;
	}
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo e_info) 
	{
		// Query parameters are zero-based, while statement binds start at 1. Indexes 0 to 3 match
		// the four placeholders of the select-by-primary-key string.
		query.setParameter(company_id, 0);
		query.setParameter(type_id, 1);
		query.setParameter(contractual_treatment_company_id, 2);
		query.setParameter(contractual_treatment_id, 3);
		return true;
	}
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo e_info) 
	{ 
		// Binds three of the four key parts to match the full iterator string. The query therefore
		// returns every row for one expense type and treatment company, whatever
		// contractual_treatment_id is.
		query.setParameter(company_id, 0);
		query.setParameter(type_id, 1);
		query.setParameter(contractual_treatment_company_id, 2);
		return true;
	}

	// Save queries' resuls into local vars
	protected void getDbValues(DbBaseQuery query) 
	{
		// Indexes follow the select column lists, which put sync_stamp fifth, at index 4. Key
		// strings are trimmed just as the protobuf setters trim theirs, so both sources yield the
		// same text.
		company_id = query.getValue(0, company_id).trim();
		type_id = query.getValue(1, type_id).trim();
		contractual_treatment_company_id = query.getValue(2, contractual_treatment_company_id).trim();
		contractual_treatment_id = query.getValue(3, contractual_treatment_id).trim();
		sync_stamp = query.getValue(4, sync_stamp);
	}  

	// Other methods
	public DbDao factoryNew() { return new HRExpenseTypeHTRContractualTreatment(); }
	
	public boolean SetKeyForParent(DbDao parent) {		
		// The parent must be an HRExpenseTypeHTR, or the cast throws ClassCastException. Only its
		// two key parts are copied, and the treatment fields are left untouched.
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
	public void SetContractualTreatmentFromProto(HrHtrData.HTRContractualTreatmentIdent proto) {
		contractual_treatment_company_id = proto.getCompanyId().trim();
		contractual_treatment_id = proto.getContractualTreatmentId().trim();
	}
	/**
	 * The two helpers write separate fields, so their order does not matter, and sync_stamp keeps
	 * whatever value it had.
	 */
	public void fromProto(HrHtrData.HTRExpenseTypeIdent proto_parent,HrHtrData.HTRContractualTreatmentIdent proto) {
		SetParentKeyFromProto(proto_parent);
		SetContractualTreatmentFromProto(proto);

	}
	
	// SQL strings
	public static final int getFieldCountSTATIC() { return 5; }
	/**
	 * Lists five columns, matching getFieldCountSTATIC. It ends with a space, so any appended text
	 * stays apart from the table name.
	 */
	public static final String getSelectStringSTATIC() { return "select "+ "company_id, type_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp" + " from " + "expense_types_htr_contractual_treatments" + " "; }
	public static final String getTableNameSTATIC() { return "expense_types_htr_contractual_treatments"; }
	protected String getDeleteString() { return "delete from expense_types_htr_contractual_treatments where company_id = ? AND " + " type_id = ? AND " + " contractual_treatment_company_id = ? AND " + " contractual_treatment_id = ? "; }
	/**
	 * Yields a single true or false value for the full four-part key; limit 1 caps the inner
	 * select at one row.
	 */
	protected String getExistenceQueryString() { return "select exists(select 1 from expense_types_htr_contractual_treatments where company_id = ? AND " + " type_id = ? AND " + " contractual_treatment_company_id = ? AND " + " contractual_treatment_id = ? " + " limit " + "1" + ")"; }
	protected String getSelectByPrimaryKeyString() { return "select company_id, type_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp from expense_types_htr_contractual_treatments where company_id = ? AND " + " type_id = ? AND " + " contractual_treatment_company_id = ? AND " + " contractual_treatment_id = ? "; }
	/**
	 * Unlike the insert string below, replace into overwrites a row that already has the same key
	 * instead of failing on the duplicate.
	 */
	protected String getReplaceString() { return "replace into expense_types_htr_contractual_treatments(company_id, type_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp) values(?, ?, ?, ?, ?)"; }
	protected String getInsertString() { return "insert into expense_types_htr_contractual_treatments(company_id, type_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp) values(?, ?, ?, ?, ?)"; }
	/**
	 * Only sync_stamp can change, since every other column is part of the key. bindForFullUpdate
	 * supplies the placeholders in this order.
	 */
	protected String getUpdateString() { return "update expense_types_htr_contractual_treatments set sync_stamp = ? where company_id = ? AND " + " type_id = ? AND " + " contractual_treatment_company_id = ? AND " + " contractual_treatment_id = ? "; }
	protected String getFullIteratorString() { return "select company_id, type_id, contractual_treatment_company_id, contractual_treatment_id, sync_stamp from expense_types_htr_contractual_treatments WHERE company_id = ? AND " + " type_id = ? AND " + " contractual_treatment_company_id = ? "; }

}
