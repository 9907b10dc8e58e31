/*
 * Country item with an id, a description and two ISO codes, which list adapters can filter, select
 * by identity and compare for diffing.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

public interface IHRCountry extends IFilterableItem, IIdentitySelectableItem, IDiffUtilsTarget<IHRCountry> {

	String getCountryId();

	String getDescription();

	String getIso2();

	String getIso3();
}
