package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;

/** A business object with attached DMS documents, loaded and saved with it. */
public interface IZDmsContainerProvider {
  IZDmsContainer getDmsContainer();

  void initContainer(errorInfo err);

  void saveContainerDocuments(errorInfo err);

  void deleteContainerDocuments(errorInfo err);
}
