package com.renvalor.zinterfaces.dms;

import java.util.List;

/** The DMS documents linked to a business object. */
public interface IZDmsContainer {
  List<? extends IZDmsLink> getLinks();
}
