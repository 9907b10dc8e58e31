package com.renvalor.zinterfaces.dms;

/** A link between a business object and one of its DMS documents. */
public interface IZDmsLink {
  int getDmsId();
}
