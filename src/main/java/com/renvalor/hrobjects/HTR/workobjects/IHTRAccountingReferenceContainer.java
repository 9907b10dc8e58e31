package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;

/** An HTR object (travel, expense) that holds accounting references as an entities tuple. */
public interface IHTRAccountingReferenceContainer extends IHREntitiesTupleContainer {
}
