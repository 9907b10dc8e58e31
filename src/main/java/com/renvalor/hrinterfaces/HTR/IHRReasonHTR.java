/*
 * A selectable, filterable list item for a reason, whose identity is the protobuf ident message
 * returned by getIdent.
 */
package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrprotobuf.htr.HrHtrData;

public interface IHRReasonHTR extends IIdentitySelectableItem, IFilterableItem {
    HrHtrData.HTRReasonIdent getIdent();
}
