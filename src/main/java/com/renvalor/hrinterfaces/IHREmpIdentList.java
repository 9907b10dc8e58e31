/*
 * Hashable collection of IHREmpIdent entries that reads and writes JSON and can render itself as
 * the payload for a chosen HRWebApplication.
 */
package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.cache.IHashable;
import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.List;

import org.json.JSONException;

public interface IHREmpIdentList extends IHashable, JSONSerializable, JSONDeserializable {
	void addEmpIdent(IHREmpIdent empIdent);
	List<IHREmpIdent> getEmpIdents();
	String serializeToWebService(HRWebApplication webApp) throws JSONException;
}
