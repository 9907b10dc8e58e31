/*
 * Holds the accounting entity codes of a travel or expense container for one section. The entity
 * manager comes from the module config, for the container employee's company and the section.
 * initialize sizes the idents list to the manager's entities and fills it from the container. The
 * mandatory, decode and check methods read that manager and the config's list of allowed entities.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HREntityIdent;
import com.renvalor.hrobjects.HREntitiesTupleAbs;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;

import java.util.List;

/**
 * The accounting references (entities) of an HTR travel or expense, configured by the entity
 * manager of the container employee's company for one section.
 */
public class HREntitiesTupleHTR extends HREntitiesTupleAbs<IHTRAccountingReferenceContainer> {

  public HREntitiesTupleHTR(IHTRAccountingReferenceContainer container, HRModuleConfigHTR config, String section) {
    super(container, config, section);
  }

  @Override
  protected HREntitiesMgr getEntitiesMgr() {
    return moduleConfig.getEntitiesMgr(tupleContainer.getEmpIdent().getCompanyId(), section_id);
  }

  @Override
  protected void initialize() {
    HREntitiesMgr mgr = getEntitiesMgr();
    if (mgr == null) return;
    // One empty ident per configured entity keeps idents indexes aligned with the manager's entity
    // indexes. With no manager the list stays empty.
    for (int i = 0; i < mgr.getEntities().size(); i++) idents.add(HREntityIdent.empty(getModule()));
    setFromContainer(tupleContainer);
  }

  @Override
  public HREntitiesMgr.EntityMandatoryBehaviour getEntityMandatoryBehaviour(IHREntity.EntityType type) {
    return isEntityMandatory(type) ? HREntitiesMgr.EntityMandatoryBehaviour.Mandatory
        : HREntitiesMgr.EntityMandatoryBehaviour.Optional;
  }

  @Override
  protected boolean isEntityMandatory(IHREntity.EntityType type) {
    HREntitiesMgr mgr = getEntitiesMgr();
    // A type the manager lacks gives -1 and counts as optional.
    int index = mgr == null ? -1 : mgr.getEntityIndexByType(type);
    return index >= 0 && mgr.isEntityMandatoryByIndex(index);
  }

  /** The stored code of the entity with its description from the company's entities. */
  @Override
  protected HREntityIdent decodeEntity(int index) {
    String code = idents.get(index).getCode();
    HREntity e = new HREntity();
    e.emptyValues();
    e.setCompanyId(tupleContainer.getEmpIdent().getCompanyId());
    e.setEntityType(getEntityTypeByIndex(index));
    e.setEntityValue(code);
    // Lookup errors go to a new errorInfo and are not passed on. An empty or unfound code falls
    // back to the code with an empty description.
    if (!code.isEmpty() && e.getByPrimaryKey(new errorInfo())) return e.getHREntityIdent(getModule());
    return new HREntityIdent(getModule().getModuleCode(), code, "");
  }

  /** An entity is valid when it is empty or among the allowed ones for the current parents. */
  @Override
  protected boolean checkEntity(int index) {
    String code = idents.get(index).getCode();
    if (code.isEmpty()) return true;
    errorInfo err = new errorInfo();
    // Called with no context and no keyword, so the whole allowed list for this row is scanned.
    for (IHREntityIdent e : getEntitiesListByIndex(null, index, null, err))
      if (code.equals(e.getCode())) return true;
    return false;
  }

  @Override
  public List<IHREntityIdent> getEntitiesListByIndex(Context context, int rowIndex, String keyword, errorInfo err) {
    // The cast holds for tuples built by this class's constructor, which takes an
    // HRModuleConfigHTR.
    return ((HRModuleConfigHTR) moduleConfig).doListAllowedEntities(context, getEntityTypeByIndex(rowIndex), this,
        keyword, section_id, err);
  }
}
