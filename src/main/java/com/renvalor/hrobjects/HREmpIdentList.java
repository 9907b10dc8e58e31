/*
 * Holds a list of employee identifiers, each a company id and employee id pair, and converts it to
 * and from a JSON object whose key names depend on the target web application. A private table
 * maps each HRWebApplication to an array key and two field keys. serializeToWebService writes one
 * object per identifier under the array key, and buildFromWebService reads them back through
 * addEmpIdent, which drops entries the list already contains. Hashing, toJSON and fromJSON all use
 * the HRW key set, so this object's own JSON form uses "company_id" and "employee_id".
 */
package com.renvalor.hrobjects;

import androidx.collection.ArrayMap;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HREmpIdentList implements IHREmpIdentList {

    private List<IHREmpIdent> empIdents;

    public HREmpIdentList() {
        empIdents = new ArrayList<>();
    }

    public HREmpIdentList(IHREmpIdent empIdent) {
        this();
        empIdents.add(empIdent);
    }

    /**
     * Builds a new map on every call. Only GTL and HRW are mapped, so every caller below needs one
     * of those two applications, or it has no tag set to read.
     */
    private static Map<HRWebApplication, WebAppJsonTag> get() {
        Map<HRWebApplication, WebAppJsonTag> jsonTags = new ArrayMap<>();

        jsonTags.put(HRWebApplication.GTL, new WebAppJsonTag("employees", "idcompany", "idemploy"));
        jsonTags.put(HRWebApplication.HRW, new WebAppJsonTag("employees", "company_id", "employee_id"));

        return jsonTags;
    }

    @Override
    public List<IHREmpIdent> getEmpIdents() {
        return empIdents;
    }

    /**
     * Adopts the caller's list by reference, so later addEmpIdent calls change that same list.
     */
    public void setEmpIdents(List<IHREmpIdent> empIdents) {
        this.empIdents = empIdents;
    }

    /**
     * Both mapped applications give "employees".
     */
    public static String JSON_array(HRWebApplication webApp) {
        return get().get(webApp).JSON_array;
    }

    @Override
    public void addEmpIdent(IHREmpIdent empIdent) {
        // Detects duplicates with contains, which relies on the identifier's equals and scans the
        // whole list.
        if (!empIdents.contains(empIdent))
            empIdents.add(empIdent);
    }

    /**
     * With HRW and one identifier ("A", "1"), the result is an "employees" array holding one
     * object with company_id "A" and employee_id "1". An empty list still produces the key, with
     * an empty array.
     */
    @Override
    public String serializeToWebService(HRWebApplication webApp) throws JSONException {
        WebAppJsonTag tags = get().get(webApp);

        JSONArray jArr = new JSONArray();
        for (IHREmpIdent empIdent : empIdents) {
            JSONObjectExt jObj = new JSONObjectExt();
            jObj.put(tags.JSON_company_id, empIdent.getCompanyId());
            jObj.put(tags.JSON_employee_id, empIdent.getEmpId());
            jArr.put(jObj);
        }

        JSONObject jMainObj = new JSONObject();
        jMainObj.put(tags.JSON_array, jArr);

        return jMainObj.toString();
    }

    public static HREmpIdentList buildFromWebService(JSONObjectExt jMainObj, HRWebApplication webApp) throws JSONException {
        HREmpIdentList list = new HREmpIdentList();
        WebAppJsonTag tags = get().get(webApp);

        // getJSONArray and getString throw JSONException when a key is missing, so a single
        // malformed entry aborts the whole build.
        JSONArray jArr = jMainObj.getJSONArray(tags.JSON_array);
        for (int i = 0; i < jArr.length(); i++) {
            JSONObject jObj = jArr.getJSONObject(i);
            String companyId = jObj.getString(tags.JSON_company_id);
            String empId = jObj.getString(tags.JSON_employee_id);
            list.addEmpIdent(new HREmpIdent(companyId, empId));
        }
        return list;
    }

    @Override
    public byte[] getHashableBytes() {
        // Hash input is the HRW serialization encoded with the platform default charset. If it
        // fails, the error is logged and an empty array is returned, so every failing list hashes
        // the same.
        try {
            return serializeToWebService(HRWebApplication.HRW).getBytes();
        } catch (Exception e) {
            Logger.Log(e);
        }
        return new byte[0];
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Builds the JSON object by parsing the serialized text again.
        String serializedTxt = serializeToWebService(HRWebApplication.HRW);
        if (!StringUtilities.isEmpty(serializedTxt))
            return new JSONObject(serializedTxt);
        else
            return new JSONObject();
    }

    @Override
    public boolean fromJSON(JSONObject parsedJSON) throws JSONException {
        // Parses a copy of the input and replaces the current identifiers rather than merging with
        // them. Parse errors propagate as JSONException; otherwise the result is always true.
        HREmpIdentList instance = buildFromWebService(JSONObjectExt.getCopy(parsedJSON), HRWebApplication.HRW);
        cloneValues(instance);
        return true;
    }

    private void cloneValues(HREmpIdentList instance) {
        empIdents = instance.getEmpIdents();
    }

    /**
     * Key names for one web application: the array key plus the company and employee field keys.
     */
    private static class WebAppJsonTag {

        private String JSON_array;
        private String JSON_company_id;
        private String JSON_employee_id;

        WebAppJsonTag(String JSON_array, String JSON_company_id, String JSON_employee_id) {
            this.JSON_array = JSON_array;
            this.JSON_company_id = JSON_company_id;
            this.JSON_employee_id = JSON_employee_id;
        }
    }
}
