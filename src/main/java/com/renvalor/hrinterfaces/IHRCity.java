package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.hrprotobuf.erm.HrCity;

/**
 * A city of a country, keyed by country and city id.
 */
public interface IHRCity extends IFilterable, ISelectableItem, IDiffUtilsTarget<IHRCity> {
  String getCountryId();

  String getCityId();

  String getDescription();

  String getRegionId();

  String getProvinceId();

  HrCity.HRCityIdent getIdent();
}
