package com.renvalor.hrinterfaces.appmodel;

/**
 * A licence of the app model: enabled only while the HR server grants it.
 */
public interface ILicense extends IModelEntity {
}
