/*
 * Runs three static queries over TMW balances and entities. getBalanceByMainEntityAndType sums
 * balance minutes per period for one entity, with a separate sum for each combination of the other
 * entity columns. getAllBalanceEntity lists entities attached to Teamwork workflow groups,
 * narrowed by whichever filters are set. getEntitiesByType returns the entity tuples of one
 * adjustment type within a date range. Each method returns null when err is not all ok after
 * closing its query.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRBalanceTMW.AdjustmentType;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.GTL.HREntitiesMgr.EntityItem;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRBalanceTMWLister 
{
  public static List<HRBalanceTMW> getBalanceByMainEntityAndType(IHREntity entity, AdjustmentType type, IHRDateRange dateRange, errorInfo err)
  {
    List<HRBalanceTMW> balances = new ArrayList<>();
    
    // The entity types come from the TMWAPP module configuration for the entity's company.
    List<EntityItem> entities = ((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getEntitiesManager(entity.getCompanyId()).getEntities();
    
    List<String> entityColumnsWithRestrictionDisabled = new ArrayList<>(); 
    // Collects the ent_ column of every other entity type; the main type is left out because the
    // where clause already pins it to a single value.
    for (int i = 0; i < entities.size(); i++)
    {
      String entityTypeCode = entities.get(i).getType().getHRcode();
      if (!entity.getEntityType().getHRcode().equals(entityTypeCode)) 
        entityColumnsWithRestrictionDisabled.add("ent_" + entityTypeCode);      
    }
    
    StringBuilder query = new StringBuilder();
    
    query.append("select a.*, sum(a.minute) as total_by_month");
    query.append("\nfrom ").append(HRBalanceTMW.getTableNameSTATIC()).append(" a");
    query.append("\nwhere a.ent_").append(entity.getEntityType().getHRcode()) .append(" = ?");
    query.append("\nand (a.type_id = ?");
    
    // For Cons rows, Internal rows are summed too, so the type test becomes "type_id = Cons code
    // or type_id = Internal code".
    if (type == AdjustmentType.Cons)
    {
      query.append(" or a.type_id = ? ");
    }
    
    query.append(")");
    // Containment test: only periods lying wholly inside the range count.
    query.append("\nand a.start_date >= ? and a.end_date <= ?");
    query.append("\ngroup by start_date,end_date");
    // with the main entity alone there is no other column to group by
    for (String column : entityColumnsWithRestrictionDisabled)
      query.append(",").append(column);
    
    DbIteratorContainer container = new DbIteratorContainer();
    container.setQryString(query.toString());
    DbQuery dbQuery = container.getStmtIterate();
    dbQuery.setParameter(entity.getEntityValue(), 0)
           .setParameter(type.getCode(), 1);
    
    // The date placeholders move when Cons adds its extra type: otherwise start and end are at 2
    // and 3, with Cons they are at 3 and 4.
    int parameterNumber = 2;
    
    if (type == AdjustmentType.Cons)
    {
      dbQuery.setParameter(AdjustmentType.Internal.getCode(), parameterNumber);
      parameterNumber++;
    }
     
    dbQuery.setParameter(dateRange.getStartDate(), parameterNumber)
           .setParameter(dateRange.getEndDate(), parameterNumber + 1);
    
    dbQuery.open(err);
    
    if (err.isAllOk())
    { 
      HRBalanceTMW balance = new HRBalanceTMW();
      
      while ((balance = (HRBalanceTMW) balance.iterateOnNew(container, err)) != null)
      {
        // The month comes from the group's start_date, and the minutes come from the summed
        // column.
        balance.setMonth(dbQuery.getValue("start_date", HRDate.zero()).getMonth());
        balance.setTotalMinute(dbQuery.getValue("total_by_month", HRInterval.zero()));
        
        balances.add(balance);
      }
    }
    
    dbQuery.close(err);
    
    if (err.isAllOk())
      return balances;
    else
      return null;
  }
  
  public static List<IHREntity> getAllBalanceEntity(HRRequestTMWFilter filter, errorInfo err)
  {
    List<IHREntity> entities = new ArrayList<>();
    
    StringBuilder query = new StringBuilder();
    
    query.append("select a.*, c.description as wf_description");
    query.append("\nfrom ").append(HREntity.getTableNameSTATIC()).append(" a");
    // An inner join limited to the Teamwork module, so entities without such a workflow group row
    // are not listed.
    query.append("\njoin ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" b on a.company_id = b.company_id and "
                + "a.entity_type_id = b.entity_type_id and a.entity_value = b.entity_value and b.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()));
    query.append("\njoin ").append(HRWorkflowGroups.getTableNameSTATIC()).append(" c on c.wf_module_id = b.wf_module_id and c.process_id = b.process_id and c.group_id = b.group_id");
        
    // With no where clause, the filters below extend the ON condition of the last join; for inner
    // joins this filters rows just as a where would.
    if (filter.hasFilterDateRange())
      query.append("\nand a.start_date <= ? and a.end_date >= ?");
    
    if (filter.hasFilterMainEntity())
      query.append("\nand a.entity_value = ?");
    
    if (filter.hasFilterWorkflowGroups()) 
    {
      query.append("\nand b.process_id = ? and b.group_id = ? and b.wf_module_id = ?");
    }    
     
    DbIteratorContainer container = new DbIteratorContainer();
    container.setQryString(query.toString());
    
    DbQuery dbQuery = container.getStmtIterate();
    
    // Each active filter takes the next indexes: with all three set, the dates use 0 and 1, the
    // entity uses 2, and the workflow group uses 3 to 5.
    int parameterNumber = 0;
    
    if (filter.hasFilterDateRange())
    {
      dbQuery.setParameter(filter.getDateRange().getStartDate(), parameterNumber)
             .setParameter(filter.getDateRange().getEndDate(), parameterNumber + 1);
      
      parameterNumber = 2;
    }
    
    if (filter.hasFilterMainEntity())
    {
      dbQuery.setParameter(filter.getMainEntity().getEntityValue(), parameterNumber);
      parameterNumber++;
    }
       
    if (filter.hasFilterWorkflowGroups()) 
    {
      dbQuery.setParameter(filter.getWorkGroupIdent().getProcessId(), parameterNumber)
             .setParameter(filter.getWorkGroupIdent().getGroupId(), parameterNumber + 1)
             .setParameter(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode(), parameterNumber + 2);
    }
    
    dbQuery.open(err);

    if (err.isAllOk())
    {
      HREntity theEntity = new HREntity();

      while ((theEntity = (HREntity) theEntity.iterateOnNew(container, err)) != null)
      {
        // wf_description is read by position, at index getFieldCountSTATIC(), so that value must
        // equal the number of columns a.* yields.
        theEntity.workflow_group_description = dbQuery.getValue(HREntity.getFieldCountSTATIC(), "");
        
        entities.add(theEntity);
      }                
    }
    
    dbQuery.close(err);
    
    if (err.isAllOk())
      return entities;
    else
      return null;
  }
  
  public static List<HREntitiesTupleTMW> getEntitiesByType(IHREntity entity, AdjustmentType type, HRDateRange dateRange, errorInfo err)
  {
    List<HREntitiesTupleTMW> entityTuple = new ArrayList<>();
    
    DbIteratorContainer container = new DbIteratorContainer();
    // The base select comes from HREntitiesTupleTMW; only the where clause is added here.
    StringBuilder query = HREntitiesTupleTMW.getQueryString(entity.getCompanyId(), HRBalanceTMW.getTableNameSTATIC(), "a", AppConfiguration.getModel().getModule("TMWAPP"), false);
    
    query.append("\nwhere type_id = ?");
    // As in the arrears lister, an empty entity column matches any entity value.
    query.append("\nand (a." + "ent_" + entity.getEntityType().getHRcode() + "= ? or a.ent_" +entity.getEntityType().getHRcode() + "=''" + ")");
    query.append("\nand a.start_date >= ? and a.end_date <= ?");
    
    container.setQryString(query.toString());
    DbQuery dbQuery = container.getStmtIterate();
    
    dbQuery.setParameter(type.getCode(), 0).setParameter(entity.getEntityValue(), 1)
           .setParameter(dateRange.getStartDate(), 2).setParameter(dateRange.getEndDate(), 3);
    
    dbQuery.open(err); 
    
    if (err.isAllOk())
    {
      // Rows are read straight from the query without a DAO object, and each tuple is built from
      // the columns under the "a" alias.
      while (( dbQuery.ReadNext(err) == DbQuery.QueryStatus.Ready) && err.isAllOk())
      {
        HREntitiesTupleTMW tuple = HREntitiesTupleTMW.getTupleFromQuery("a", dbQuery);
        // The company comes from the entity argument and is set on each tuple after it is built.
        tuple.setCompanyId(entity.getCompanyId());         
        entityTuple.add(tuple);
      }
    }
    
    dbQuery.close(err);
        
    if (err.isAllOk())
      return entityTuple;
    else
      return null;
  }
}
