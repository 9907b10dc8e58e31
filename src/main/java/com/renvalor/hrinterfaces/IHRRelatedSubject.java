package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrprotobuf.HrSubject;

/**
 * A person related to a subject (family member, dependant), selectable in lists.
 */
public interface IHRRelatedSubject extends IIdentitySelectableItem, IFilterable {
  String getLastName();
  String getFirstName();
  String getNationalIdentifier();
  HrSubject.HRRelatedSubjectIdent getIdent();
}
