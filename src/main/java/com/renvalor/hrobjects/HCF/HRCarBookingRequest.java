/*
 * Keeps one car booking request both as a row of car_booking_requests and as a JSON item exchanged
 * with a web service, along with the DMS attachment links that belong to it. bindAllColumns,
 * bindForFullUpdate, getDbValues and the SQL string methods all walk the same 28 columns, so their
 * orders must stay aligned. Drafts made on the device get year 0 and a negative number from
 * setNextLocalDraftNumber. The web-sync hooks run in a fixed order: initialize, then one record
 * call per JSON item, then synchronize. listPendingRequests reads requests joined with their car,
 * garages, city and error flags in one query, and fills the cached lookup fields that the
 * description getters read.
 */
package com.renvalor.hrobjects.HCF;

import android.text.TextUtils;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingRequest;
import com.renvalor.hrinterfaces.HCF.IHRUserConfigHCF;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrobjects.HRBidirectionalQueuableDao;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dms.HRDmsContainer;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsContainer;
import com.renvalor.zinterfaces.dms.IZDmsContainerProvider;
import com.renvalor.zinterfaces.dms.IZDmsLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins storage, sync and attachment handling for a request. The cached car, garage and city
 * objects are filled only by listPendingRequests or by the lazy garage getters, so getters such as
 * getCarName return an empty string until then.
 */
public class HRCarBookingRequest extends HRBidirectionalQueuableDao
		implements IHRCarBookingItem, IHRCarBookingRequest, IZDmsContainerProvider {

	/**
	 * Prefix of the key built by getServiceQueueId.
	 */
	public static final String QUEUE_OBJECT_TAG = "HCF-CAR_BOOKING_REQUEST";
	/**
	 * Year given to requests that exist only on the device. Their req_number is negative, so the
	 * pair cannot clash with a key that has a real year.
	 */
	public static final int LOCAL_DRAFT_REQUEST_YEAR = 0;

	/**
	 * Matches the four passenger fields; setPassengerName and getPassengerName accept indices 0 to
	 * 3.
	 */
	public static final int MAX_PASSENGERS = 4;

	public static final String JSON_ARRAY = "car_booking_requests";
	/**
	 * The request number arrives under request_nr on download but is sent under local_prog. Reply
	 * items carry the client key in local_prog and the server key in server_prog, which the two
	 * set...PrimaryKeyFromWebServiceErrorItem methods read.
	 */
	public static final String JSON_req_number_DOWNLOAD = "request_nr";
	public static final String JSON_req_number_UPLOAD_LOCAL = "local_prog";
	public static final String JSON_req_number_UPLOAD_SERVER = "server_prog";
	public static final String JSON_req_year = "request_yr";
	public static final String JSON_sbj_company_id = "sbj_company_id";
	public static final String JSON_subject_id = "subject_id";
	public static final String JSON_car_company_id = "car_comp_id";
	public static final String JSON_car_id = "car_id";
	public static final String JSON_pickup_datetime = "pickup_datetime";
	public static final String JSON_pickup_garage_id = "pickup_garage_id";
	public static final String JSON_return_datetime = "return_datetime";
	public static final String JSON_return_garage_id = "return_garage_id";
	public static final String JSON_passenger_1_name = "passenger_1_name";
	public static final String JSON_passenger_2_name = "passenger_2_name";
	public static final String JSON_passenger_3_name = "passenger_3_name";
	public static final String JSON_passenger_4_name = "passenger_4_name";
	public static final String JSON_notes = "reason_notes";
	public static final String JSON_ref_personal_phone = "ref_phone_pers";
	public static final String JSON_ref_company_email = "ref_email";
	public static final String JSON_ref_company_phone = "ref_phone";
	public static final String JSON_req_status = "req_status";
	public static final String JSON_req_mode = "req_mode";
	public static final String JSON_reservation_id = "reservation_id";
	public static final String JSON_car_type_id = "car_type_id";
	public static final String JSON_req_notes = "req_notes";
	/**
	 * The local country_id is exchanged with the service under the key state_id.
	 */
	public static final String JSON_country_id = "state_id";
	public static final String JSON_city_id = "city_id";

	/**
	 * Together with req_number forms the primary key used by every by-key statement and by
	 * getServiceQueueId.
	 */
	protected int req_year;
	protected int req_number;
	protected String sbj_company_id;
	protected String subject_id;
	protected String company_id;
	protected String car_id;
	protected IHRDate pickup_date;
	protected IHRTime pickup_time;
	protected String pickup_garage_id;
	protected IHRDate return_date;
	protected IHRTime return_time;
	protected String return_garage_id;
	protected String notes;
	protected String ref_personal_phone;
	protected String passenger_1_name;
	protected String passenger_2_name;
	protected String passenger_3_name;
	protected String passenger_4_name;
	/**
	 * Must be non-null when binding, because bindAllColumns and bindForFullUpdate call getAppCode
	 * on it and on req_status; emptyValues sets SelfService and LocalDraft.
	 */
	protected IHRCarBookingRequest.RequestMode req_mode;
	protected IHRRequest.RequestStatus req_status;
	protected int reservation_id;
	protected String car_type_id;
	protected String req_notes;
	protected String country_id;
	protected String city_id;

	/**
	 * Written only by listPendingRequests, from the joined error table, or through the setters;
	 * database row loading and JSON loading leave it alone.
	 */
	protected boolean hasError;
	protected boolean hasWarning;
	private HRCarFleet car;
	private HRGarage pickupGarage;
	private HRGarage returnGarage;
	private HRCity city;
	/**
	 * Only listPendingRequests sets this, from an exists subquery on the attachment table.
	 */
	private boolean hasAttachment;

	@Override
	public String getTableName() {
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString() {
		return getSelectStringSTATIC();
	}

	public int getReqYear() { return req_year; }
	public void setReqYear(int req_year) { this.req_year = req_year; }

	public int getReqNumber() { return req_number; }
	public void setReqNumber(int req_number) { this.req_number = req_number; }

	public String getSbjCompanyId() { return sbj_company_id; }
	public void setSbjCompanyId(String sbj_company_id) { this.sbj_company_id = sbj_company_id; }

	public String getSubjectId() { return subject_id; }
	public void setSubjectId(String subject_id) { this.subject_id = subject_id; }

	@Override
	public String getCompanyId() { return company_id; }
	public void setCompanyId(String company_id) { this.company_id = company_id; }

	@Override
	public String getCarId() { return car_id; }
	public void setCarId(String car_id) { this.car_id = car_id; }

    public IHRDate getPickupDate() { return pickup_date; }
	public void setPickupDate(IHRDate pickup_date) { this.pickup_date = pickup_date; }

    public IHRTime getPickupTime() { return pickup_time; }
	public void setPickupTime(IHRTime pickup_time) { this.pickup_time = pickup_time; }

	@Override
	public String getPickupGarageId() { return pickup_garage_id; }
	public void setPickupGarageId(String pickup_garage_id) {
		this.pickup_garage_id = pickup_garage_id;
	}

	public IHRDate getReturnDate() { return return_date; }
	public void setReturnDate(IHRDate return_date) { this.return_date = return_date; }

    public IHRTime getReturnTime() { return return_time; }
	public void setReturnTime(IHRTime return_time) { this.return_time = return_time; }

	@Override
	public String getReturnGarageId() { return return_garage_id; }
	public void setReturnGarageId(String return_garage_id) {
		this.return_garage_id = return_garage_id;
	}

	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }

	public String getRefPersonalPhone() { return ref_personal_phone; }
	public void setRefPersonalPhone(String ref_personal_phone) {
		this.ref_personal_phone = ref_personal_phone;
	}

	public String getPassenger1Name() { return passenger_1_name; }
	public void setPassenger1Name(String passenger_1_name) {
		this.passenger_1_name = passenger_1_name;
	}

	public String getPassenger2Name() { return passenger_2_name; }
	public void setPassenger2Name(String passenger_2_name) {
		this.passenger_2_name = passenger_2_name;
	}

	public String getPassenger3Name() { return passenger_3_name; }
	public void setPassenger3Name(String passenger_3_name) {
		this.passenger_3_name = passenger_3_name;
	}

	public String getPassenger4Name() { return passenger_4_name; }
	public void setPassenger4Name(String passenger_4_name) {
		this.passenger_4_name = passenger_4_name;
	}

	public IHRCarBookingRequest.RequestMode getReqMode() { return req_mode; }
	public void setReqMode(IHRCarBookingRequest.RequestMode req_mode) { this.req_mode = req_mode; }

	@Override
	public IHRRequest.RequestStatus getReqStatus() { return req_status; }
	public void setReqStatus(IHRRequest.RequestStatus req_status) {
		this.req_status = req_status;
	}

	@Override
	public boolean hasError() { return hasError; }
	@Override
	public boolean hasWarning() { return hasWarning; }

	@Override
	public IZDms getCarPhotoDms() { return car != null ? car.getCarPhotoDms() : null;	}

	public int getReservationId() {	return reservation_id; }
	public void setReservationId(int reservation_id) {
		this.reservation_id = reservation_id;
	}

	public String getCarTypeId() { return car_type_id; }
	public void setCarTypeId(String car_type_id) {	this.car_type_id = car_type_id; }

	public String getReqNotes() { return req_notes; }
	public void setReqNotes(String req_notes) {	this.req_notes = req_notes; }

	public String getCountryId() { return country_id; }
	public void setCountryId(String country_id) {	this.country_id = country_id; }

	public String getCityId() { return city_id; }
	public void setCityId(String city_id) {	this.city_id = city_id; }

	public void setHasError(boolean hasError) { this.hasError = hasError; }
	public void setHasWarning(boolean hasWarning) { this.hasWarning = hasWarning; }

	@Override
	public String getCarName() {
		return car != null ? car.getCarName() : "";
	}

	@Override
	public String getCarLicensePlate() {
		return car != null ? car.getLicensePlate() : "";
	}

	@Override
	public boolean hasPassengers() {
		// True when at least one of the four names is non-empty. Gaps are allowed, so a request
		// with only passenger 3 counts.
		return !TextUtils.isEmpty(passenger_1_name) || !TextUtils.isEmpty(passenger_2_name)
				|| !TextUtils.isEmpty(passenger_3_name) || !TextUtils.isEmpty(passenger_4_name);
	}

	@Override
	public boolean hasAttachments() { return hasAttachment; }

	@Override
	public byte[] getCarPhoto() { return car != null ? car.getCarPhoto() : null; }

	@Override
	public String getPickupGarageDesc() {
		return pickupGarage != null ? pickupGarage.getDescription() : "";
	}

	@Override
	public String getReturnGarageDesc() {
		return returnGarage != null ? returnGarage.getDescription() : "";
	}

	@Override
	public String getCityDesc() { return city != null ? city.getDescription() : "";	}

	public HRCarFleet getCar() { return car; }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err) {
		// Parameter positions are 1-based and follow the column list of getInsertString and
		// getReplaceString. The last three positions carry the sync bookkeeping fields inherited
		// from the base class.
		stmt.bind(req_year, 1, err)
			.bind(req_number, 2, err)
			.bind(sbj_company_id, 3, err)
			.bind(subject_id, 4, err)
			.bind(company_id, 5, err)
			.bind(car_id, 6, err)
			.bind(pickup_date, 7, err)
			.bind(pickup_time, 8, err)
			.bind(pickup_garage_id, 9, err)
			.bind(return_date, 10, err)
			.bind(return_time, 11, err)
			.bind(return_garage_id, 12, err)
			.bind(notes, 13, err)
			.bind(ref_personal_phone, 14, err)
			.bind(passenger_1_name, 15, err)
			.bind(passenger_2_name, 16, err)
			.bind(passenger_3_name, 17, err)
			.bind(passenger_4_name, 18, err)
			.bind(req_mode.getAppCode(), 19, err)
			.bind(req_status.getAppCode(), 20, err)
			.bind(reservation_id, 21, err)
			.bind(car_type_id, 22, err)
			.bind(req_notes, 23, err)
			.bind(country_id, 24, err)
			.bind(city_id, 25, err)
			.bind(sync_stamp, 26, err)
			.bind(local_modified, 27, err)
			.bind(server_crc, 28, err);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err) {
		// Binds the two key columns in the order used by every by-key where clause in this class:
		// year first, then number.
		stmt.bind(req_year, 1, err)
			.bind(req_number, 2, err);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err) {
		// The 26 non-key values come first to match the set list of getUpdateString. req_year and
		// req_number then fill its where clause at positions 27 and 28.
		stmt.bind(sbj_company_id, 1, err)
			.bind(subject_id, 2, err)
			.bind(company_id, 3, err)
			.bind(car_id, 4, err)
			.bind(pickup_date, 5, err)
			.bind(pickup_time, 6, err)
			.bind(pickup_garage_id, 7, err)
			.bind(return_date, 8, err)
			.bind(return_time, 9, err)
			.bind(return_garage_id, 10, err)
			.bind(notes, 11, err)
			.bind(ref_personal_phone, 12, err)
			.bind(passenger_1_name, 13, err)
			.bind(passenger_2_name, 14, err)
			.bind(passenger_3_name, 15, err)
			.bind(passenger_4_name, 16, err)
			.bind(req_mode.getAppCode(), 17, err)
			.bind(req_status.getAppCode(), 18, err)
			.bind(reservation_id, 19, err)
			.bind(car_type_id, 20, err)
			.bind(req_notes, 21, err)
			.bind(country_id, 22, err)
			.bind(city_id, 23, err)
			.bind(sync_stamp, 24, err)
			.bind(local_modified, 25, err)
			.bind(server_crc, 26, err)
			.bind(req_year, 27, err)
			.bind(req_number, 28, err);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err) {
		// Query parameters are 0-based here, unlike the 1-based DbStatement positions used by the
		// binders above.
		query.setParameter(req_year, 0);
		query.setParameter(req_number, 1);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err) {
		// Only the year is bound because getFullIteratorString filters on req_year alone; for
		// example, year 0 lists every local draft.
		query.setParameter(req_year, 0);
		return true;
	}

	@Override
	protected void getDbValues(DbBaseQuery query) {
		getDbValues(query, 0);
	}

	/**
	 * Reads the request values from the {@link DbBaseQuery} passed as parameter,
	 * starting at the given column offset;<br>
	 * useful with custom "SELECT" statements that join other tables' columns
	 * after this Dao's ones (use 0 when reading this Dao on its own).
	 * @param query	- {@link DbBaseQuery} <i>children</i> object used to get value
	 * @param fieldShift	- field offset
	 *
	 * @see DbBaseQuery
	 *  */
	public void getDbValues(DbBaseQuery query, int fieldShift) {
		// Offsets follow the column order of getSelectStringSTATIC, so with fieldShift 0 the
		// request occupies indexes 0 to 27. A join that puts other columns first passes their
		// count as the shift.
		req_year = query.getValue(fieldShift + 0, req_year);
		req_number = query.getValue(fieldShift + 1, req_number);
		// Identifier-like text values are trimmed, while notes and req_notes keep their whitespace
		// as stored.
		sbj_company_id = query.getValue(fieldShift + 2, sbj_company_id).trim();
		subject_id = query.getValue(fieldShift + 3, subject_id).trim();
		company_id = query.getValue(fieldShift + 4, company_id).trim();
		car_id = query.getValue(fieldShift + 5, car_id).trim();
		pickup_date = query.getValue(fieldShift + 6, pickup_date);
		pickup_time = query.getValue(fieldShift + 7, pickup_time);
		pickup_garage_id = query.getValue(fieldShift + 8, pickup_garage_id).trim();
		return_date = query.getValue(fieldShift + 9, return_date);
		return_time = query.getValue(fieldShift + 10, return_time);
		return_garage_id = query.getValue(fieldShift + 11, return_garage_id).trim();
		notes = query.getValue(fieldShift + 12, notes);
		ref_personal_phone = query.getValue(fieldShift + 13, ref_personal_phone).trim();
		passenger_1_name = query.getValue(fieldShift + 14, passenger_1_name).trim();
		passenger_2_name = query.getValue(fieldShift + 15, passenger_2_name).trim();
		passenger_3_name = query.getValue(fieldShift + 16, passenger_3_name).trim();
		passenger_4_name = query.getValue(fieldShift + 17, passenger_4_name).trim();
		// Mode and status are stored as app codes and mapped back to enum values through
		// fromAppCode.
		req_mode = RequestMode.fromAppCode(
				query.getValue(fieldShift + 18, RequestMode.getAppCodeTYPE()));
		req_status = IHRRequest.RequestStatus.fromAppCode(
				query.getValue(fieldShift + 19, IHRRequest.RequestStatus.getAppCodeTYPE()));
		reservation_id = query.getValue(fieldShift + 20, reservation_id);
		car_type_id = query.getValue(fieldShift + 21, car_type_id).trim();
		req_notes = query.getValue(fieldShift + 22, req_notes);
		country_id = query.getValue(fieldShift + 23, country_id).trim();
		city_id = query.getValue(fieldShift + 24, city_id).trim();
		sync_stamp = query.getValue(fieldShift + 25, sync_stamp);
		local_modified = query.getValue(fieldShift + 26, local_modified);
		server_crc = query.getValue(fieldShift + 27, server_crc);
	}

	@Override
	public DbDao factoryNew() {
		return new HRCarBookingRequest();
	}

	@Override
	public void emptyValues() {
		// Resets to the defaults that the binders and cloneValues rely on: non-null strings, zero
		// dates and times, SelfService mode and LocalDraft status. req_year and req_number are not
		// assigned here. The cached car, garages and city are dropped so a reused object shows no
		// old descriptions.
		super.emptyValues();
		sbj_company_id = "";
		subject_id = "";
		company_id = "";
		car_id = "";
		pickup_date = HRDate.zero();
		pickup_time = HRTime.zero();
		pickup_garage_id = "";
		return_date = HRDate.zero();
		return_time = HRTime.zero();
		return_garage_id = "";
		notes = "";
		ref_personal_phone = "";
		passenger_1_name = "";
		passenger_2_name = "";
		passenger_3_name = "";
		passenger_4_name = "";
		req_mode = RequestMode.SelfService;
		req_status = IHRRequest.RequestStatus.LocalDraft;
		reservation_id = 0;
		car_type_id = "";
		req_notes = "";
		country_id = "";
		city_id = "";
		car = null;
		pickupGarage = null;
		returnGarage = null;
		city = null;
	}

	@Override
	public void cloneValues(DbBidirectionalDao dao) {
		// Throws ClassCastException for any other DAO type. Copies the values but not req_year or
		// req_number, so the receiving object keeps its own key.
		HRCarBookingRequest r = (HRCarBookingRequest) dao;
		sbj_company_id = r.sbj_company_id;
		subject_id = r.subject_id;
		company_id = r.company_id;
		car_id = r.car_id;
		// Dates and times are cloned so later edits on either object do not show in the other,
		// which means the source's dates and times must be non-null. The cached car, garage and
		// city objects are shared by reference.
		pickup_date = r.pickup_date.clone();
		pickup_time = r.pickup_time.clone();
		pickup_garage_id = r.pickup_garage_id;
		return_date = r.return_date.clone();
		return_time = r.return_time.clone();
		return_garage_id = r.return_garage_id;
		notes = r.notes;
		ref_personal_phone = r.ref_personal_phone;
		passenger_1_name = r.passenger_1_name;
		passenger_2_name = r.passenger_2_name;
		passenger_3_name = r.passenger_3_name;
		passenger_4_name = r.passenger_4_name;
		req_mode = r.req_mode;
		req_status = r.req_status;
		reservation_id = r.reservation_id;
		car_type_id = r.car_type_id;
		req_notes = r.req_notes;
		country_id = r.country_id;
		city_id = r.city_id;
		car = r.car;
		pickupGarage = r.pickupGarage;
		returnGarage = r.returnGarage;
		city = r.city;
	}

	@Override
    public void fromWebServiceValues(JSONObjectExt item) throws JSONException {
		super.fromWebServiceValues(item);
		// The number is read from request_nr, the download key, not from the local_prog or
		// server_prog keys used in upload replies.
		req_year = item.getInt(JSON_req_year);
		req_number = item.getInt(JSON_req_number_DOWNLOAD);
		sbj_company_id = item.getString(JSON_sbj_company_id);
		subject_id = item.getString(JSON_subject_id);
		company_id = item.getString(JSON_car_company_id);
		car_id = item.getString(JSON_car_id);
		// The service's single pickup_datetime value is split into the separate date and time
		// columns kept locally; return_datetime is split the same way below.
		pickup_date = item.getHRDateTime(JSON_pickup_datetime).getDate();
		pickup_time = item.getHRDateTime(JSON_pickup_datetime).getTime();
		pickup_garage_id = item.getString(JSON_pickup_garage_id);
		return_date = item.getHRDateTime(JSON_return_datetime).getDate();
		return_time = item.getHRDateTime(JSON_return_datetime).getTime();
		return_garage_id = item.getString(JSON_return_garage_id);
		notes = item.getString(JSON_notes);
		ref_personal_phone = item.getString(JSON_ref_personal_phone);
		passenger_1_name = item.getString(JSON_passenger_1_name);
		passenger_2_name = item.getString(JSON_passenger_2_name);
		passenger_3_name = item.getString(JSON_passenger_3_name);
		passenger_4_name = item.getString(JSON_passenger_4_name);
		// Mode and status travel as service codes (getHRcode, getHRcodeHRW), not as the app codes
		// stored in the database.
		req_mode = RequestMode.fromHRcode(item.getString(JSON_req_mode));
		req_status = IHRRequest.RequestStatus.fromHRcodeHRW(item.getString(JSON_req_status));
		reservation_id = item.getInt(JSON_reservation_id);
		car_type_id = item.getString(JSON_car_type_id);
		req_notes = item.getString(JSON_req_notes);
		country_id = item.getString(JSON_country_id);
		city_id = item.getString(JSON_city_id);
	}

	@Override
	public void toWebServiceValues(JSONObjectExt item) throws JSONException {
		super.toWebServiceValues(item);
		item.put(JSON_req_year, req_year);
		// The number goes out under local_prog. For a draft that is the negative local number,
		// which setLocalPrimaryKeyFromWebServiceErrorItem reads back from reply items.
		item.put(JSON_req_number_UPLOAD_LOCAL, req_number);
		item.put(JSON_sbj_company_id, sbj_company_id);
		item.put(JSON_subject_id, subject_id);
		item.put(JSON_car_company_id, company_id);
		item.put(JSON_car_id, car_id);
		// Date and time are merged back into one datetime value for the service.
		item.putHRDateTime(JSON_pickup_datetime, getPickupDatetime());
		item.put(JSON_pickup_garage_id, pickup_garage_id);
		item.putHRDateTime(JSON_return_datetime, getReturnDatetime());
		item.put(JSON_return_garage_id, return_garage_id);
		item.put(JSON_notes, notes);
		item.put(JSON_ref_personal_phone, ref_personal_phone);
		item.put(JSON_passenger_1_name, passenger_1_name);
		item.put(JSON_passenger_2_name, passenger_2_name);
		item.put(JSON_passenger_3_name, passenger_3_name);
		item.put(JSON_passenger_4_name, passenger_4_name);
		item.put(JSON_req_mode, req_mode.getHRcode());
		item.put(JSON_req_status, req_status.getHRcodeHRW());
		item.put(JSON_reservation_id, reservation_id);
		item.put(JSON_car_type_id, car_type_id);
		item.put(JSON_req_notes, req_notes);
		item.put(JSON_country_id, country_id);
		item.put(JSON_city_id, city_id);
		// Each attached document is sent as an object holding only its dms_id, taken from the
		// links currently in the container.
		JSONArray attachments = new JSONArray();
		for (HRCarBookingRequestAttach link : container.getLinks()) attachments.put(new JSONObject().put("dms_id", link.getDmsId()));
		item.put(HRCarBookingRequestAttach.JSON_ARRAY, attachments);
	}

	@Override
	public void setLocalPrimaryKeyFromWebServiceErrorItem(JSONObjectExt json_request_item) throws JSONException {
		// A negative number marks a local draft, so the year is forced to 0 rather than taken from
		// the reply. For example, local_prog -2 gives key (0, -2) whatever request_yr says.
		req_number = json_request_item.getInt(JSON_req_number_UPLOAD_LOCAL);
		if (req_number < 0) {
			req_year = LOCAL_DRAFT_REQUEST_YEAR;
		} else {
			req_year = json_request_item.getInt(JSON_req_year);
		}
	}

	@Override
	public void setServerPrimaryKeyFromWebServiceErrorItem(JSONObjectExt json_request_item) throws JSONException {
		// Reads the key the server assigned: server_prog together with the reply's request_yr.
		req_number = json_request_item.getInt(JSON_req_number_UPLOAD_SERVER);
		req_year = json_request_item.getInt(JSON_req_year);
	}

	@Override
	protected void setNextLocalDraftNumber(errorInfo err) {
		StringBuilder queryBuilder = new StringBuilder();
		// Draft numbers count downward: the next one is the smallest existing negative number
		// minus 1. With drafts -1 and -3 the query yields -4; with no drafts, coalesce gives 0 and
		// the result is -1.
		queryBuilder.append("select coalesce(min(req_number),0)-1 as nr")
				.append(" from ").append(getTableName())
				.append(" where req_year = ? and req_number < 0");

		DbContext ctx = DbContext.get();
		DbSelect select = ctx.createSelect();
    	select.setSqlString(queryBuilder.toString());
    	select.setParameter(LOCAL_DRAFT_REQUEST_YEAR, 0);
    	// Key and status change only when the select succeeds; on failure the object keeps its
    	// previous key and status.
    	if (select.select(err) && err.isAllOk()) {
        	req_year = LOCAL_DRAFT_REQUEST_YEAR;
        	req_number = select.getValue(0, req_number);
        	req_status = IHRRequest.RequestStatus.LocalDraft;
    	}
    	// The select is closed whether or not it succeeded.
    	select.close(err);
	}

	@Override
	public boolean CreateLocalDraft(errorInfo err) {
		// The driver type from the CARAPP module configuration decides the request mode. For any
		// other driver type the method reports failure and leaves the attachment container
		// untouched.
		boolean ok = super.CreateLocalDraft(err);
		if (ok) {
			HRModuleConfigHCF moduleConfig = (HRModuleConfigHCF)AppConfiguration.getModel().getModule("CARAPP").getModuleConfig();
			switch (moduleConfig.getUserConfigHCF().getDriverType()) {
				case ManagedReservation:
					req_mode = RequestMode.Managed;
					break;
				case SelfServiceReservation:
					req_mode = RequestMode.SelfService;
					break;
				default:
					ok = false;
					break;
			}

			// A new draft starts with no attachment links.
			if (ok) container.reset();
		}
		return ok;
	}

	public HRCarFleetIdent getCarIdent() {
		// Pairs the car's company id and car id, the same two values hasCar checks.
		return new HRCarFleetIdent(company_id, car_id);
	}

	// ========================================================================================================
	// web sync stuff
	private HRCarFleetIdentSyncHelper sync_helper = null;
	/**
	 * Created in the initialize step and reused for every record of the same response. sync_helper
	 * exists only for downloads, so the record and synchronize steps touch it only under
	 * METHOD_DOWNLOAD.
	 */
	private HRCarBookingRequestAttach dao_attach = null;

	@Override
	protected void processDataFromWebServiceResponse_initialize(short method, DbSyncContext ctx, errorInfo err) {
		super.processDataFromWebServiceResponse_initialize(method, ctx, err);
		// Only for METHOD_DOWNLOAD are car identifiers collected per record and synchronized at the end.
		// This object's sync stamp is also set only for METHOD_DOWNLOAD.
		if (method == METHOD_DOWNLOAD) {
			sync_helper = new HRCarFleetIdentSyncHelper(ctx, getTableNameSTATIC());
			ctx.setSyncStamp(this);
		}
		// The attachment DAO is made for every method, so the record step can always key and
		// refresh links; it receives the same sync stamp handling as the requests.
		dao_attach = new HRCarBookingRequestAttach();
		ctx.setSyncStamp(dao_attach);
	}

	@Override
	protected void processDataFromWebServiceResponse_record(JSONObjectExt json_request_item, short method, DbSyncContext ctx, errorInfo err) throws JSONException {
		// the local draft's links go with it: the answer's "attachments" are stored under the server key below
		if (method == METHOD_INSERT) {
			// Sets this object to the client key echoed in the reply, so the draft's links are
			// deleted under that key before the record itself is processed.
			setLocalPrimaryKeyFromWebServiceErrorItem(json_request_item);
			dao_attach.SetKeyForParent(this);
			dao_attach.DeleteItems(err);
		}
		super.processDataFromWebServiceResponse_record(json_request_item, method, ctx, err);
		if (method == METHOD_DOWNLOAD) {
			sync_helper.AddCarIdent(getCarIdent());
		}
		// Re-keys the attachment DAO from this object's key as it stands after the base record
		// step; the received attachments are written under that key.
		dao_attach.SetKeyForParent(this);

		// existing attachments are replaced by the ones received
		if (method == METHOD_INSERT || method == METHOD_UPDATE || method == METHOD_DOWNLOAD) {
			dao_attach.DeleteItems(err);
		}
		// Attachments receive the request's pickup datetime through setInferredDatetime before the
		// received array is stored.
		dao_attach.setInferredDatetime(getPickupDatetime());
		dao_attach.processWebServiceArray(json_request_item, getWebServiceUsername(), err);
	}

	@Override
	protected void processDataFromWebServiceResponse_synchronize(short method, DbSyncContext ctx, errorInfo err) {
		// Runs after all records, so for downloads the collected car identifiers are synchronized
		// once per response rather than once per record.
		super.processDataFromWebServiceResponse_synchronize(method, ctx, err);
		if (method == METHOD_DOWNLOAD) {
			sync_helper.Sync();
		}
	}

	@Override
	protected void processDataFromWebServiceResponse_processAdditionalArrays(JSONObjectExt json_result, short method, boolean lastArray
			, DbSyncContext ctx, errorInfo err) throws JSONException {
		super.processDataFromWebServiceResponse_processAdditionalArrays(json_result, method, lastArray, ctx, err);
		// Once the last array has been handled, a fresh HRCarBookingReservation processes the same
		// response object.
		if (lastArray) {
			HRCarBookingReservation dao = new HRCarBookingReservation();
			dao.processWebServiceResponse(json_result,  method, lastArray, ctx, err);
		}
	}

	@Override
	public IHRDateTime getPickupDatetime() {
		// Combines the separate date and time fields; both must be non-null, as emptyValues sets
		// them.
		return pickup_date.addTime(pickup_time);
	}

	public void setPickupDatetime(IHRDateTime dateTime) {
		// Splits the value back into the two stored fields that getPickupDatetime combines.
		pickup_date = dateTime.getDate();
		pickup_time = dateTime.getTime();
	}

	@Override
	public IHRDateTime getReturnDatetime() {
		return return_date.addTime(return_time);
	}

	public void setReturnDatetime(IHRDateTime dateTime) {
		return_date = dateTime.getDate();
		return_time = dateTime.getTime();
	}

	@Override
	public IHRSbjIdent getSbjIdent() { return new HRSbjIdent(sbj_company_id, subject_id); }

	public static List<HRCarBookingRequest> listPendingRequests(IHRSbjIdent sbjIdent,
																IHRDateRange dateRange, errorInfo err) {
		List<HRCarBookingRequest> list = new ArrayList<HRCarBookingRequest>();
		// This local container holds the query string and its iterator; it is separate from the
		// attachment container field of the same name.
		DbIteratorContainer container = new DbIteratorContainer();
		StringBuilder qry = new StringBuilder();
		// The select lists a.*, then b.*, gp.*, gr.* and city.*, then the two error flags and
		// has_attachments. The loop below reads them by position in that order, so any column
		// added here must also be read there. The joined table with suffix _se supplies the error
		// flags for the request with the same key.
		qry.append("select a.*")
		.append(",b.*, gp.*, gr.*, city.*")
                .append(",errors.has_errors, errors.has_warnings")
		.append("\n, exists (select 1 from ")
		.append(HRCarBookingRequestAttach.getTableNameSTATIC()).append(" attachment ")
		.append("\n  where a.req_year = attachment.req_year and a.req_number = attachment.req_number) as has_attachments")
		.append(" from ").append(getTableNameSTATIC()).append(" a")
		.append(" left join ").append(HRCarFleet.getTableNameSTATIC())
		.append(" b on b.company_id = a.company_id and b.car_id = a.car_id")
		.append(" left join ").append(HRGarage.getTableNameSTATIC())
		.append(" gp on gp.garage_id = a.pickup_garage_id")
		.append(" left join ").append(HRGarage.getTableNameSTATIC())
		.append(" gr on gr.garage_id = a.return_garage_id")
		.append("\nleft join ").append(HRCity.getTableNameSTATIC())
		.append(" city on a.country_id = city.country_id and a.city_id = city.city_id ")
                .append(" left join ").append(getTableNameSTATIC()).append("_se errors")
                .append(" on errors.req_year = a.req_year and errors.req_number = a.req_number")
		.append(" where a.sbj_company_id = ? and a.subject_id = ?")
		.append(" and a.return_date >= ? and a.pickup_date <= ?")
		.append(" and a.req_status <> ").append(IHRRequest.RequestStatus.Approved.getAppCode());
		container.setQryString(qry.toString());
		DbQuery iterate = container.getStmtIterate();
		// Start and end dates keep requests whose pickup-to-return span overlaps the range. For a
		// range of day 10 to day 20, a request from 18 to 25 matches and one from 5 to 9 does not.
		// Approved requests are left out.
		iterate.setParameter(sbjIdent.getCompanyId(), 0)
		.setParameter(sbjIdent.getSubjectId(), 1)
		.setParameter(dateRange.getStartDate(), 2)
		.setParameter(dateRange.getEndDate(), 3);
		iterate.open(err);
		HRCarBookingRequest dao = new HRCarBookingRequest();
		// iterateOnNew returns a new request filled from columns 0 to 27 for each row, or null at
		// the end; the loop also stops on a recorded error.
		while ((dao = (HRCarBookingRequest)dao.iterateOnNew(container, err)) != null && err.isAllOk()) {
			// Offset 28 is the first column of the car's b.* block. An empty value there means the
			// left join found no car, so dao.car stays null.
			int last = dao.getFieldCount();
			String companyId = iterate.getValue(last, "");
			if (!StringUtilities.isEmpty(companyId)) {
				HRCarFleet car = new HRCarFleet();
				car.emptyValues();
				car.getDbValues(iterate, last);
				dao.car = car;
			}

			// GARAGE PICKUP //
			last += HRCarFleet.getFieldCountSTATIC();
			// Steps past the car block to the pickup garage columns; an empty first column again
			// signals that no garage was joined.
			companyId = iterate.getValue(last, "");
			if (!StringUtilities.isEmpty(companyId)) {
				HRGarage pickupGarage = new HRGarage();
				pickupGarage.emptyValues();
				pickupGarage.getDbValues(iterate, last);
				dao.pickupGarage = pickupGarage;
			}

			// GARAGE RETURN //
			last += HRGarage.getFieldCountSTATIC();
			// The return garage block starts right after the pickup garage block, so the offset
			// advances by one garage column count.
			companyId = iterate.getValue(last, "");
			if (!StringUtilities.isEmpty(companyId)) {
				HRGarage returnGarage = new HRGarage();
				returnGarage.emptyValues();
				returnGarage.getDbValues(iterate, last);
				dao.returnGarage = returnGarage;
			}

			// CITY //
			last += HRGarage.getFieldCountSTATIC();
			// The city block follows the second garage block and is tested the same way.
			companyId = iterate.getValue(last, "");
			if (!StringUtilities.isEmpty(companyId)) {
				HRCity city = new HRCity();
				city.emptyValues();
				city.getDbValues(iterate, last);
				dao.city = city;
			}

                        // After the city block the flags are read in the order has_errors,
                        // has_warnings, has_attachments, advancing one column each.
                        last += HRCity.getFieldCountSTATIC();
                        dao.hasError = iterate.getValue(last++, dao.hasError);
                        dao.hasWarning = iterate.getValue(last++, dao.hasWarning);
                        dao.hasAttachment = iterate.getValue(last++, dao.hasAttachment);

                        // Calls getCarPhoto for cars with a nonzero photo DMS id while still
                        // inside the loop. Its return value is discarded, so the call is made only
                        // for its effect on the car object.
                        if (dao.car != null && dao.car.getPhotoDmsId() != 0) {
                            dao.car.getCarPhoto();
                        }

                        list.add(dao);
		}

		// Returns null rather than a partial list when any error was recorded.
		return !err.isAllOk() ? null : list;
	}

	public boolean hasPickupDatetime() {
		// Counts a datetime as set only when it lies strictly after the epoch instant.
		return getPickupDatetime() != null && getPickupDatetime().toMillisSinceEpoch() > 0;
	}

	public boolean hasReturnDatetime() {
		return getReturnDatetime() != null && getReturnDatetime().toMillisSinceEpoch() > 0;
	}

	public boolean hasPickupGarage() {
		return !StringUtilities.isEmpty(pickup_garage_id);
	}

	public boolean hasReturnGarage() {
		return !StringUtilities.isEmpty(return_garage_id);
	}

	public boolean hasCar() {
		// Both parts of the car key are required.
		return !StringUtilities.isEmpty(company_id) && !StringUtilities.isEmpty(car_id);
	}

	/**
	 * Attachment links for this request. The overrides tie editing to this request's insert and
	 * update permissions.
	 */
	protected HRDmsContainer<HRCarBookingRequestAttach> container = new HRDmsContainer<HRCarBookingRequestAttach>() {
		@Override public boolean canAddDocument() {
			// Documents may be added only while this request may be inserted or updated, and only
			// if the base container also allows it.
			return (HRCarBookingRequest.this.canInsert() || HRCarBookingRequest.this.canUpdate())
			&& super.canAddDocument();
		}

		@Override public boolean canRemoveDocument(int dmsId) {
			return (HRCarBookingRequest.this.canInsert() || HRCarBookingRequest.this.canUpdate())
			&& super.canRemoveDocument(dmsId) && !super.isDocSerialized(dmsId);
		}
		@Override public IZDmsLink addDocument(int dmsId) {
			// Adding a dmsId that is already present returns null and adds nothing. A new link is
			// keyed to the request's key as it is at the time of the call.
			if (!hasDocument(dmsId)) {
				HRCarBookingRequestAttach link = new HRCarBookingRequestAttach();
				link.SetKeyForParent(HRCarBookingRequest.this);
				link.setDmsId(dmsId);
				addLink(link);
				return link;
			} else {
				return null;
			}
		}
	};

	@Override
	public HRDmsContainer<HRCarBookingRequestAttach> getDmsContainer() { return container; }

	@Override
	public void initContainer(errorInfo err) {
		// Loads the links stored under the request's current key, so the key must be set before
		// this is called.
		HRCarBookingRequestAttach attach = new HRCarBookingRequestAttach();
		attach.SetKeyForParent(this);
		container.loadItems(attach, err);
	}

	@Override
	public void saveContainerDocuments(errorInfo err) {
		container.saveItems(err);
	}
	@Override
	public void deleteContainerDocuments(errorInfo err) {
		container.deleteItems(err);
	}
	public void addAllDocumentsFromContainer(IZDmsContainer srcItems) {
		List<? extends IZDmsLink> links = srcItems.getLinks();
		for (IZDmsLink link : links) {
			// Goes through addDocument, so documents already in this container are skipped rather
			// than duplicated.
			container.addDocument(link.getDmsId());
		}
	}

	@Override
	public boolean canInsert() {
		// Inserting needs a driver type of SelfServiceReservation or ManagedReservation, the same
		// two cases CreateLocalDraft accepts.
		HRModuleConfigHCF moduleConfig = (HRModuleConfigHCF)AppConfiguration.getModel().getModule("CARAPP").getModuleConfig();
		IHRUserConfigHCF.DriverType driverType = moduleConfig.getUserConfigHCF().getDriverType();
		return super.canInsert() &&
			(driverType == IHRUserConfigHCF.DriverType.SelfServiceReservation || driverType  == IHRUserConfigHCF.DriverType.ManagedReservation);
	}

	@Override
	public boolean canUpdate() {
		// Editing is allowed only while the request is Pending; a LocalDraft, for instance, fails
		// this test.
		return super.canUpdate() && req_status == IHRRequest.RequestStatus.Pending;
	}

	@Override
	public boolean canDelete() {
		// Deleting follows the same Pending-only rule as canUpdate.
		return super.canDelete() && req_status == IHRRequest.RequestStatus.Pending;
	}

	@Override
	public String getServiceQueueId() {
		// Joins the tag, year and number with "/"; for example, draft (0, -3) gives
		// HCF-CAR_BOOKING_REQUEST/0/-3.
		return StringUtilities.join("/", Arrays.asList(
				QUEUE_OBJECT_TAG,
				Integer.toString(req_year),
				Integer.toString(req_number)));
	}

	@Override
	public boolean isRequestObj() {
		return true;
	}

	@Override
	public boolean isReservationObj() {
		return false;
	}

	public HRGarage getPickupGarage() {
		// Reloads when nothing is cached or the cached garage no longer matches pickup_garage_id.
		// If the lookup fails, the earlier value, possibly null, is returned, and the lookup error
		// is not passed to the caller.
		if (pickupGarage == null || !pickupGarage.getGarageId().equals(pickup_garage_id)) {
			HRGarage garage = new HRGarage();
			errorInfo err = new errorInfo();
			garage.setGarageId(pickup_garage_id);
			if (garage.getByPrimaryKey(err) && err.isAllOk()) {
				pickupGarage = garage;
			}
		}
		return pickupGarage;
	}

	public HRGarage getReturnGarage() {
		// Same lazy reload as getPickupGarage, keyed on return_garage_id.
		if (returnGarage == null || !returnGarage.getGarageId().equals(return_garage_id)) {
			HRGarage garage = new HRGarage();
			errorInfo err = new errorInfo();
			garage.setGarageId(return_garage_id);
			if (garage.getByPrimaryKey(err) && err.isAllOk()) {
				returnGarage = garage;
			}
		}
		return returnGarage;
	}

	public void setPassengerName(String passengerName, int passengerIdx) {
		switch (passengerIdx) {
			// Indices outside 0 to 3 are ignored.
			case 0: setPassenger1Name(passengerName); break;
			case 1: setPassenger2Name(passengerName); break;
			case 2: setPassenger3Name(passengerName); break;
			case 3: setPassenger4Name(passengerName); break;
		}
	}

	public String getPassengerName(int passengerIdx) {
		switch (passengerIdx) {
			case 0: return getPassenger1Name();
			case 1: return getPassenger2Name();
			case 2: return getPassenger3Name();
			case 3: return getPassenger4Name();
		}
		// An out-of-range index gives null, unlike the empty strings emptyValues stores for unused
		// passengers.
		return null;
	}

	/**
	 * @return	Quantity of columns of primary table of this DAO {@link HRCarBookingRequest#getSelectString()}
	 */
	public static int getFieldCount() {
		// Must equal the column count of getSelectStringSTATIC, because listPendingRequests uses
		// it to find where the car columns start.
		return 28;
	}

	/**
	 * @return	Quantity of columns of primary table of this DAO {@link HRCarBookingRequest#getSelectStringSTATIC()}
	 */
	public static int getFieldCountSTATIC() {
		return 28;
	}

	/**
	 * @return	Beginning part of the "SELECT" statement of this DAO
	 */
	public static final String getSelectStringSTATIC() {
		// This column order defines the offsets that getDbValues reads.
		return "select req_year, req_number, sbj_company_id, subject_id, company_id, car_id, pickup_date, pickup_time, pickup_garage_id, return_date, return_time, return_garage_id, notes, ref_personal_phone, passenger_1_name, passenger_2_name, passenger_3_name, passenger_4_name, req_mode, req_status, reservation_id, car_type_id, req_notes, country_id, city_id, sync_stamp, local_modified, server_crc from car_booking_requests ";
	}

	/**
	 * @return	The primary table name of this DAO
	 */
	public static final String getTableNameSTATIC() {
		return "car_booking_requests";
	}

	/**
	 * @return	The "DELETE" statement of this DAO
	 */
	@Override
	protected String getDeleteString() {
		return "delete from car_booking_requests where req_year = ? AND  req_number = ? ";
	}

	/**
	 * @return	The string used to check if items exist in this Dao
	 */
	@Override
	protected String getExistenceQueryString() {
		return "select exists(select 1 from car_booking_requests where req_year = ? AND  req_number = ?  limit 1)";
	}

	/// The string to full-iterate this Dao (a value for each partitioning key is required at least)
	@Override
	protected String getFullIteratorString() {
		// bindFullIterator fills the single req_year parameter.
		return "select req_year, req_number, sbj_company_id, subject_id, company_id, car_id, pickup_date, pickup_time, pickup_garage_id, return_date, return_time, return_garage_id, notes, ref_personal_phone, passenger_1_name, passenger_2_name, passenger_3_name, passenger_4_name, req_mode, req_status, reservation_id, car_type_id, req_notes, country_id, city_id, sync_stamp, local_modified, server_crc from car_booking_requests WHERE req_year = ? ";
	}

	/**
	 * @return	The "INSERT" statement of this DAO
	 */
	@Override
	protected String getInsertString() {
		// Column order must match bindAllColumns positions 1 to 28.
		return "insert into car_booking_requests(req_year, req_number, sbj_company_id, subject_id, company_id, car_id, pickup_date, pickup_time, pickup_garage_id, return_date, return_time, return_garage_id, notes, ref_personal_phone, passenger_1_name, passenger_2_name, passenger_3_name, passenger_4_name, req_mode, req_status, reservation_id, car_type_id, req_notes, country_id, city_id, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * @return	The JSONArray string from/to server
	 */
	@Override
	public String getJSONArrayTag() { return "car_booking_requests"; }

	/**
	 * @return	The "REPLACE/INSERT OR REPLACE" statement of this DAO
	 */
	@Override
	protected String getReplaceString() {
		// Uses the same column order as the insert, so bindAllColumns serves both statements.
		return "replace into car_booking_requests(req_year, req_number, sbj_company_id, subject_id, company_id, car_id, pickup_date, pickup_time, pickup_garage_id, return_date, return_time, return_garage_id, notes, ref_personal_phone, passenger_1_name, passenger_2_name, passenger_3_name, passenger_4_name, req_mode, req_status, reservation_id, car_type_id, req_notes, country_id, city_id, sync_stamp, local_modified, server_crc) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/// The "SELECT" by primary key statement of this DAO
	@Override
	protected String getSelectByPrimaryKeyString() {
		return "select req_year, req_number, sbj_company_id, subject_id, company_id, car_id, pickup_date, pickup_time, pickup_garage_id, return_date, return_time, return_garage_id, notes, ref_personal_phone, passenger_1_name, passenger_2_name, passenger_3_name, passenger_4_name, req_mode, req_status, reservation_id, car_type_id, req_notes, country_id, city_id, sync_stamp, local_modified, server_crc from car_booking_requests where req_year = ? AND  req_number = ? ";
	}

	/// The "UPDATE" statement of this DAO
	@Override
	protected String getUpdateString() {
		// The set list follows bindForFullUpdate positions 1 to 26, and the key comes last at
		// positions 27 and 28.
		return "update car_booking_requests set sbj_company_id = ?,  subject_id = ?,  company_id = ?,  car_id = ?,  pickup_date = ?,  pickup_time = ?,  pickup_garage_id = ?,  return_date = ?,  return_time = ?,  return_garage_id = ?,  notes = ?,  ref_personal_phone = ?,  passenger_1_name = ?,  passenger_2_name = ?,  passenger_3_name = ?,  passenger_4_name = ?,  req_mode = ?,  req_status = ?,  reservation_id = ?,  car_type_id = ?,  req_notes = ?,  country_id = ?,  city_id = ?,  sync_stamp = ?,  local_modified = ?,  server_crc = ? where req_year = ? AND  req_number = ? ";
	}

}
