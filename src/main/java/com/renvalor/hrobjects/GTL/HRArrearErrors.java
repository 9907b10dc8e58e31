/*
 * Reads and writes rows of the arrear_errors table, each keyed by company, employee and item date
 * and holding an info text plus warning and error flags. Each SQL string in the metadata section
 * is paired with a bind or read method whose positions follow that string's placeholders or select
 * list; sync_stamp is not declared here but is bound and read with the rest.
 * existsErrorByDateRange is a standalone check for any row in a date range. hasWarnings and
 * hasErrors expose the two flags through IHRDbBidirectionalSE.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;

public class HRArrearErrors extends DbSyncableDao implements IHRDbBidirectionalSE
{
  //#region IHRDbBidirectionalSE Members
  public String getTableName() 
  {
    return getTableNameSTATIC();
  }

  public String getSelectString() 
  {
    return getSelectStringSTATIC();
  }
  //#endregion

  //#region Getters & Setters
  public String getCompanyId()                         { return company_id; }
  public void setCompanyId(String company_id)          { this.company_id = company_id; }
  
  public String getEmpId()                             { return emp_id; }
  public void setEmpId(String emp_id)                  { this.emp_id = emp_id; }

  public IHRDate getItemDate()                         { return item_date; }
  public void setItemDate(IHRDate item_date)           { this.item_date = item_date; }

  public String getInfos()                             { return infos; }
  public void setInfos(String infos)                   { this.infos = infos; }

  public boolean getHasWarnings()                      { return this.has_warnings; }
  public void setHasWarnings(boolean has_warnings)     { this.has_warnings = has_warnings; }

  public boolean getHasErrors()                        { return this.has_errors; }
  public void setHasErrors(boolean has_errors)         { this.has_errors = has_errors; }

  //#endregion

  //#region DbSyncableDao members
  @Override
  protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
  {
    // Statement positions are 1-based and follow the column list of getInsertString and
    // getReplaceString, so adding a column means changing both strings and this chain together. It
    // returns true even if a bind reports a problem into err.
    stmt.bind(company_id, 1, err).bind(emp_id, 2, err).bind(item_date, 3, err)
        .bind(infos, 4, err).bind(has_warnings, 5, err).bind(has_errors, 6, err).bind(sync_stamp, 7, err);

    return true;
  }

  @Override
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
  {
    // The three key columns, in the same order as the placeholders of getDeleteString and
    // getExistenceQueryString.
    stmt.bind(company_id, 1, err).bind(emp_id, 2, err).bind(item_date, 3, err);
    return true;
  }

  @Override
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
  {
    // getUpdateString puts the four updated values first and the key last, so here the key moves
    // to positions 5 to 7; listing it in insert order would update the wrong row.
    stmt.bind(infos, 1, info).bind(has_warnings, 2, info).bind(has_errors, 3, info).bind(sync_stamp, 4, info)
        .bind(company_id, 5, info).bind(emp_id, 6, info).bind(item_date, 7, info);
    return true;
  }

  @Override
  protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo errInfo)
  {
    // Query parameters are 0-based, unlike the 1-based statement binds above; the order matches
    // the where clause of getSelectByPrimaryKeyString.
    query.setParameter(this.company_id, 0);
    query.setParameter(this.emp_id, 1);
    query.setParameter(this.item_date, 2);
    
    return true;
  }

  @Override
  protected boolean bindFullIterator(DbBaseQuery query, errorInfo errInfo)
  {
    // Only company and employee are bound, because getFullIteratorString returns every item date
    // for that one employee.
    query.setParameter(this.company_id, 0);
    query.setParameter(this.emp_id, 1);
    return true;
  }

  @Override
  protected void getDbValues(DbBaseQuery query) 
  {
    // Indexes 0 to 6 follow the select list shared by every select string below. Only the two key
    // strings are trimmed; infos is kept as read.
    company_id = query.getValue(0, company_id).trim();
    emp_id = query.getValue(1, emp_id).trim();
    item_date = query.getValue(2, item_date);    
    infos = query.getValue(3, infos);
    has_warnings =  query.getValue(4, has_warnings);
    has_errors = query.getValue(5, has_errors);
    sync_stamp = query.getValue(6, sync_stamp);
  }

  @Override
  public DbDao factoryNew() 
  {
    return new HRArrearErrors();
  }

  @Override
  public void emptyValues() 
  {
    // The superclass reset runs first; the key fields are not touched here.
    super.emptyValues();
    infos = "";
    has_warnings = false;
    has_errors = false;
  }
  //#endregion
  
  //#region Static Methods
  public static boolean existsErrorByDateRange(IHRDate fromDate, IHRDate toDate, errorInfo info)
  {
    // Stays false when open fails or no row is read, so a false result means "no row" only if info
    // is still all ok.
    boolean exist = false;

    DbQuery dbQuery = DbSelector.get().createQuery();
    String query = "select exists (";
    query += "select 1 from " + getTableNameSTATIC();
    // exists over a limit 1 subquery returns a single boolean row.
    query += " where item_date between ? and ? limit 1)";
    dbQuery.setSqlString(query);

    // BETWEEN includes both ends, and no company or employee filter applies.
    dbQuery.setParameter(fromDate, 0).setParameter(toDate, 1);
    dbQuery.open(info);

    if (info.isAllOk() && dbQuery.ReadNext(info) == DbQuery.QueryStatus.Ready)
    {
      // That boolean is column 0 of the one row.
      exist = dbQuery.getValue(0,false);
    }
    
    // Runs whether or not open succeeded.
    dbQuery.close(info);
    
    return exist;
  }
  //#endregion

  //#region IHRDbBidirectionalSE members
  @Override
  public boolean hasWarnings() 
  {
    return getHasWarnings();
  }
  
  @Override
  public boolean hasErrors() 
  {
    return getHasErrors();
  }
  //#endregion
  
  //#region Fields
  protected String company_id;
  protected String emp_id;
  protected IHRDate item_date;
  protected String infos;
  protected boolean has_warnings;
  protected boolean has_errors;
  //#endregion

  //#region Metadata
  public static final String getSelectStringSTATIC()
  {
    // The trailing space lets a where clause be appended directly.
    return "select company_id, emp_id, item_date, infos, has_warnings, has_errors, sync_stamp from arrear_errors ";
  }
  
  public static final String getTableNameSTATIC()
  {
    return "arrear_errors";
  }
  
  @Override
  protected String getDeleteString() 
  {
    return "delete from arrear_errors where company_id = ? AND  emp_id = ? AND  item_date = ? ";
  }

  @Override
  protected String getExistenceQueryString() {
    return "select exists(select 1 from arrear_errors where company_id = ? AND  emp_id = ? AND  item_date = ?  limit 1)";  }

  @Override
  protected String getFullIteratorString() 
  {
    return "select company_id, emp_id, item_date, infos, has_warnings, has_errors, sync_stamp from arrear_errors WHERE company_id = ? AND  emp_id = ? ";
  }

  @Override
  protected String getInsertString() 
  {
    return "insert into arrear_errors(company_id, emp_id, item_date, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  protected String getReplaceString() 
  {
    // Under replace into, a row with the same key is overwritten instead of the insert failing.
    return "replace into arrear_errors(company_id, emp_id, item_date, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
  }

  @Override
  protected String getSelectByPrimaryKeyString() 
  {
    return "select company_id, emp_id, item_date, infos, has_warnings, has_errors, sync_stamp from arrear_errors where company_id = ? AND  emp_id = ? AND  item_date = ? ";
  }

  @Override
  protected String getUpdateString() 
  {
    // The key columns are only matched, never changed; sync_stamp is rewritten on every full
    // update.
    return "update arrear_errors set infos = ?,  has_warnings = ?,  has_errors = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? AND  item_date = ? ";
  }
  //#endregion
}
