package com.renvalor.hrobjects.appmodel.relations;

import com.renvalor.hrinterfaces.appmodel.IWebApp;

/**
 * The web apps that can deliver an entity: any one installed on the server is enough.
 */
public class ModelWebAppRelationsMap<K extends IWebApp, V> extends ModelRelationsMap<K, V> {

  @Override
  protected boolean anyIsEnough() {
    return true;
  }
}
