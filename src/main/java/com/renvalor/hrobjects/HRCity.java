/*
 * Maps a city row to the cities table and back, keyed by country and city id, for the shared DAO
 * and sync machinery. It supplies the SQL strings and parameter binding that DbSyncableDao uses.
 * Values can also come from a web-service JSON object or a protobuf message, and it exposes the
 * list-item display methods of IHRCity. Static helpers list the cities of one country, fetch one
 * by key, and delete rows a sync left behind.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.text.TextUtils;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCity;
import com.renvalor.hrprotobuf.erm.HrCity;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The primary key is country_id plus city_id; every key-based statement and query binds them in
 * that order.
 */
public class HRCity extends DbSyncableDao implements IHRCity {
    public static final String JSON_ARRAY = "cities";
    public static final String JSON_country_id = "country_id";
    public static final String JSON_city_id = "id";
    public static final String JSON_description = "desc";
    public static final String JSON_region_id = "region_id";
    public static final String JSON_province_id = "province_id";
    public static final String JSON_start_date = "start_date";
    public static final String JSON_end_date = "end_date";

    protected String country_id;
    protected String city_id;
    protected String description;
    protected String region_id;
    protected String province_id;
    /**
     * Dates start as the zero date rather than null, and emptyValues resets them to it.
     */
    protected IHRDate start_date = HRDate.zero();
    protected IHRDate end_date = HRDate.zero();

    @Override
    public String getTableName() { return  HRCity.getTableNameSTATIC(); }

    @Override
    public String getSelectString() { return HRCity.getSelectStringSTATIC(); }

    @Override
    public String getCountryId() {
        return country_id;
    }

    public void setCountryId(String country_id) {
        this.country_id = country_id;
    }

    @Override
    public String getCityId() {
        return city_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

     @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getRegionId() {
        return region_id;
    }

    public void setRegionId(String region_id) {
        this.region_id = region_id;
    }

    @Override
    public String getProvinceId() {
        return province_id;
    }

    public void setProvinceId(String province_id) {
        this.province_id = province_id;
    }

    public IHRDate getStartDate() {
        return start_date;
    }

    public void setStartDate(IHRDate start_date) {
        this.start_date = start_date;
    }

   public IHRDate getEndDate() {
        return end_date;
    }

    public void setEndDate(IHRDate end_date) {
        this.end_date = end_date;
    }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo error) {
        stmt.bind(this.country_id, 1, error);
        stmt.bind(this.city_id, 2, error);
        stmt.bind(this.description, 3, error);
        stmt.bind(this.region_id, 4, error);
        stmt.bind(this.province_id, 5, error);
        stmt.bind(this.start_date, 6, error);
        stmt.bind(this.end_date, 7, error);
        stmt.bind(this.sync_stamp, 8, error);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error) {
        stmt.bind(this.country_id, 1, error);
        stmt.bind(this.city_id, 2, error);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error) {
        stmt.bind(this.description, 1, error);
        stmt.bind(this.region_id, 2, error);
        stmt.bind(this.province_id, 3, error);
        stmt.bind(this.start_date, 4, error);
        stmt.bind(this.end_date, 5, error);
        stmt.bind(this.sync_stamp, 6, error);
        stmt.bind(this.country_id, 7, error);
        stmt.bind(this.city_id, 8, error);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo error) {
        // Query parameters here start at 0, unlike the statement binds above.
        qry.setParameter(this.country_id, 0);
        qry.setParameter(this.city_id, 1);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery qry, errorInfo error) {
        qry.setParameter(this.country_id, 0);
        return true;
    }

    @Override
    protected void getDbValues(DbBaseQuery qry) {
        getDbValues(qry, 0);
    }

    /**
     * Reads eight columns starting at offset, in select-string order, trimming the string columns.
     * For example, offset 3 reads country_id from column 3 and sync_stamp from column 10.
     */
    public void getDbValues(DbBaseQuery qry, int offset) {
        int index = offset;
        this.country_id = qry.getValue(index++, this.country_id).trim();
        this.city_id = qry.getValue(index++, this.city_id).trim();
        this.description = qry.getValue(index++, this.description).trim();
        this.region_id = qry.getValue(index++, this.region_id).trim();
        this.province_id = qry.getValue(index++, this.province_id).trim();
        this.start_date = qry.getValue(index++, this.start_date);
        this.end_date = qry.getValue(index++, this.end_date);
        this.sync_stamp = qry.getValue(index++, this.sync_stamp);
    }

    @Override
    public DbDao factoryNew() {
        return new HRCity();
    }




    /**
     * Equals the eight columns of the select string, which lets a caller compute the next offset
     * after this block.
     */
    public static int getFieldCountSTATIC() {
        return 8;
    }

    public static final String getSelectStringSTATIC() {
        return "select country_id, city_id, description, region_id, province_id, start_date, end_date, sync_stamp from cities ";
    }

    public static final String getTableNameSTATIC() {
        return "cities";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
         return HRCity.getSelectStringSTATIC() + "where country_id = ? AND  city_id = ? ";
    }

    @Override
    protected String getFullIteratorString() {
        return HRCity.getSelectStringSTATIC() + "WHERE country_id = ? ";
    }

    @Override
    protected String getDeleteString() {
        return "delete from cities where country_id = ? AND  city_id = ? ";
    }

    @Override
    protected String getInsertString() {
        return "insert into cities(country_id, city_id, description, region_id, province_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getReplaceString() {
        return "replace into cities(country_id, city_id, description, region_id, province_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected String getUpdateString() {
        return "update cities set description = ?,  region_id = ?,  province_id = ?,  start_date = ?,  end_date = ?,  sync_stamp = ? where country_id = ? AND  city_id = ? ";
    }

    @Override
    protected String getExistenceQueryString() {
        return "select exists(select 1 from cities where country_id = ? AND  city_id = ?  limit 1)";
    }

    /**
     * Only the non-key columns are reset here; country_id and city_id keep whatever the superclass
     * leaves in them.
     */
    @Override
    public void emptyValues() {
        super.emptyValues();
        description = "";
        region_id = "";
        province_id = "";
        start_date = HRDate.zero();
        end_date = HRDate.zero();
    }
    
    /**
     * Every field read is required by getString and getHRDate; sync_stamp is not set from JSON.
     */
    public void fromWebServiceValues(JSONObjectExt json) throws JSONException {
        country_id = json.getString(JSON_country_id);
        city_id = json.getString(JSON_city_id);
        description = json.getString(JSON_description);
        region_id = json.getString(JSON_region_id);
        province_id = json.getString(JSON_province_id);
        start_date = json.getHRDate(JSON_start_date);
        end_date = json.getHRDate(JSON_end_date);
    }

    /**
     * The ident sets and trims both key fields. Protobuf dates go through ProtobufConverters, and
     * sync_stamp is left unchanged.
     */
    public void fromProto(HrCity.HRCityData data){
        setIdent(data.getId());
        description = data.getDescription().trim();
        region_id = data.getRegionId().trim();
        province_id = data.getProvinceId().trim();
        start_date = ProtobufConverters.parse(data.getStartDate());
        end_date = ProtobufConverters.parse(data.getEndDate());
    }

    @Override
    public HrCity.HRCityIdent getIdent() {
        return HrCity.HRCityIdent.newBuilder().setCityId(city_id).setCountryId(country_id).build();
    }

    public void setIdent(HrCity.HRCityIdent ident){
        this.city_id = ident.getCityId().trim();
        this.country_id = ident.getCountryId().trim();
    }
    /**
     * Runs a country-filtered select sorted by description and collects rows until iterateOnNew
     * returns null. If an error stops the loop first, the rows read so far are returned, so
     * callers must check error as well.
     */
    public static List<HRCity> getAllCitiesByCountry(String country_id, errorInfo error) {
        List<HRCity> list = new ArrayList<HRCity>();

        DbIteratorContainer container = new DbIteratorContainer();
        StringBuilder request = new StringBuilder();
        request.append(getSelectStringSTATIC());
        request.append(" where country_id = ? order by description");

        container.setQryString(request.toString());

        DbQuery stmt = container.getStmtIterate();

        int idx = 0;
        stmt.setParameter(country_id, idx++);

        stmt.open(error);

        HRCity data = new HRCity();
        while(error.isAllOk()) {
            data = (HRCity) data.iterateOnNew(container, error);
            if(data == null) {
                return list;
            }
            list.add(data);
        }

        return list;
    }

    /**
     * Removes this country's rows whose sync_stamp is below the context's sync level, meaning rows
     * not written at that level. For example, at level 12 a row stamped 11 is deleted and one
     * stamped 12 stays. Returns the deleted row count.
     */
    public static int customSyncTable(String country, DbSyncContext syncContext, errorInfo error) {
        int syncStamp = syncContext.getSyncLevel(error);
        int rows;
        DbStatement stmt = DbContext.get().createStatement();
        StringBuilder request = new StringBuilder();
        request.append(" delete from ")
                .append(HRCity.getTableNameSTATIC())
                .append(" where country_id = ? ")
                .append(" and sync_stamp < ?");

        stmt.setSqlString(request.toString());
        int index = 1;
        stmt.bind(country, index++, error);
        stmt.bind(syncStamp, index++, error);
        rows = stmt.executeUpdateDelete(error);

        return rows;
    }

    /**
     * The description is used as the text for filtering and for the item's titles.
     */
    public String getFilterTarget() {
        return description;
    }

    /**
     * Derived from the hash of the built ident message, so two cities with the same country and
     * city ids give the same value.
     */
    public String getItemIdentityValue() {
        return String.valueOf(getIdent().hashCode());
    }

    public String getItemViewTitle(Context context) {
        return description;
    }

    /**
     * Identity is decided by the two key fields only.
     */
    @Override
    public boolean isItemTheSame(IHRCity item) {
        return getCountryId().equals(item.getCountryId()) && getCityId().equals(item.getCityId());
    }

    @Override
    public boolean isContentTheSame(IHRCity item) {
        return true;
    }

    public String getItemViewShortTitle(Context context) {
        return description;
    }

    public boolean hasItemViewSubtitle() {
        return false;
    }

    public String getItemViewSubtitle(Context context) {
        return null;
    }

    public boolean hasItemViewDescription() {
        return false;
    }

     public String getItemViewDescription(Context context) {
        return null;
    }

    /**
     * Returns null without querying when either id is null or empty. It also returns null when no
     * row matches or the read fails, with any failure recorded in error.
     */
    public static HRCity getCityById(String countryId, String cityId, errorInfo error) {
        HRCity newData = null;

        if(TextUtils.isEmpty(countryId) || TextUtils.isEmpty(cityId)) {
            return null;
        }

        DbIteratorContainer container = new DbIteratorContainer();

        StringBuilder request = new StringBuilder();
        request.append(HRCity.getSelectStringSTATIC())
                .append(" where country_id = ? and city_id = ?");

        container.setQryString(request.toString());

        DbQuery stmt = container.getStmtIterate();

        int idx = 0;
        stmt.setParameter(countryId, idx++);
        stmt.setParameter(cityId, idx++);

        stmt.open(error);

        newData = new HRCity();
        // iterateOnSelf fills this instance from the first row and returns false when there is
        // none.
        if(!newData.iterateOnSelf(container, error)) {
            newData = null;
        }

        return newData;
    }
}
