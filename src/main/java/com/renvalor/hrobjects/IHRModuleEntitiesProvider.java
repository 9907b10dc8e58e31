package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;

/** A module configuration that holds entity managers per company and section. */
public interface IHRModuleEntitiesProvider {
  IModule getModule();

  /** Null when the company has no manager for the section. */
  HREntitiesMgr getEntitiesMgr(String companyId, String section);
}
