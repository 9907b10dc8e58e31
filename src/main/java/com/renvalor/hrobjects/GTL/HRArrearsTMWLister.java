/*
 * Loads the arrears of one employee that fall under a TMW request, each with its entity tuple and
 * its own data. The query joins entity descriptions onto the arrears table, filters by the
 * request's entity, period and the employee, and orders rows by item_date. Each row becomes an
 * HRArrearsTMW with its tuple attached before doLoadData runs. The result is null when any step
 * reports an error.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRArrearsTMWLister 
{
  public static List<HRArrearsTMW> list(IHRRequestTMW requestTMW, IHREmpIdent empIdent, errorInfo err)
  {
    List<HRArrearsTMW> arrear_list = new ArrayList<>();
    
    DbIteratorContainer container = new DbIteratorContainer();
    StringBuilder query = new StringBuilder();
    
    query.append("select a.*");
    query.append("\n,").append(HREntitiesTupleTMW.addQueryJoinDescription(requestTMW.getCompanyId(), HRArrearsTMW.getTableNameSTATIC(), "a", AppConfiguration.getModel().getModule("TMWAPP"), false, false));
    // A row whose column for this entity type is empty matches any entity value, so it is listed
    // under every request of that type.
    query.append("\nwhere (a.ent_").append(requestTMW.getEntityTypeId().getHRcode()).append("= ? or a.ent_").append(requestTMW.getEntityTypeId().getHRcode()).append("=").append(StringUtilities.quoteSimple("")).append(")");
    // Overlap test: for a request of 1 to 31 March, an arrear from 25 February to 2 March matches,
    // because its end is on or after 1 March and its start on or before 31 March.
    query.append("\nand a.end_date >= ? and a.start_date <= ? and a.company_id = ? and a.emp_id = ?");    
    query.append("\nand not a.local_modified in (3,-8)");
    query.append("\norder by item_date");
        
    container.setQryString(query.toString());
    DbQuery qry = container.getStmtIterate();
    // Indexes follow the placeholders: entity value, period start and end, then company and
    // employee.
    qry.setParameter(requestTMW.getEntityValue(), 0)
       .setParameter(requestTMW.getStartDate(), 1)
       .setParameter(requestTMW.getEndDate(), 2)
       .setParameter(empIdent.getCompanyId(), 3)
       .setParameter(empIdent.getEmpId(), 4);
  
    try
    {
    qry.open(err);
    
    if (err.isAllOk())
    {
      HRArrearsTMW item = new HRArrearsTMW();
      
      // The first object only serves to call iterateOnNew; each call's result replaces item, and
      // null ends the loop.
      while ((item = (HRArrearsTMW) item.iterateOnNew(container, err)) != null && err.isAllOk())
      {
        // The tuple is read from the row just iterated, through the same "a" alias used in the
        // query.
        HREntitiesTupleTMW tuple = HREntitiesTupleTMW.getTupleFromQueryAndRequest("a", qry, requestTMW);        
        tuple.buildTupleDescription(requestTMW.getEntityTypeId());
        item.tuple = tuple;        
        item.doLoadData(err);
        // The first failed load stops the loop, and the check below then turns the whole result
        // into null.
        if (err.isAllOk())
          arrear_list.add(item);
        else
          break;
      }
    }
    
    if (err.isAllOk())
      return arrear_list;
    else
      return null;
    }
    finally
    {
      // In finally so the query is closed even when an exception leaves the loop.
      qry.close(err);
    }
  }  
}
