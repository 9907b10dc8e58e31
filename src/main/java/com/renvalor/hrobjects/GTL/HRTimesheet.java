/*
 * Holds one employee's timesheet for a single request window and moves it between the local
 * database, a calendar view and the web service. A load fills three shared collections: a
 * date-ordered map of day infos, a list of hour events that pair ordinary and overtime items, and
 * a list of production quantities; both load paths end in internalLoadData. The calendar interface
 * methods then read and edit those collections, and SaveData writes the request, day data, hour
 * items and quantities back in one transaction. The serialize methods build outgoing JSON, while
 * ProcessTimesheetData writes a server response straight into the local tables. A failed load
 * clears the collections through Invalidate, so callers should check LoadData's result before
 * using the sheet.
 */
package com.renvalor.hrobjects.GTL;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.renvalor.commoninterfaces.calendar.IZCalendarDayInfo;
import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.calendar.IZCalendarEventGroup;
import com.renvalor.commoninterfaces.calendar.IZCalendarEventsMgr;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.datetime.HRDateRangeIterator;
import com.renvalor.commonobjects.datetime.HRNanoTimer;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.webservices.HRTimesheetErrorParser;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendTimesheet;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class HRTimesheet implements IHRTimesheet, IZCalendarEventsMgr
{
    /**
     * Workflow request this sheet belongs to; its notes go into outgoing JSON and its modified
     * flag is raised by addEvent and removeEvent.
     */
    protected HRRequest_Timesheet request;
    /**
     * True when the request already exists in storage, either found by SearchTimesheet or passed
     * in. False means a local draft that SaveData must number before writing; SaveData sets it to
     * true after a successful save.
     */
    protected boolean request_found;
    protected IHREmpIdent employee;
    protected IHRDateRange dates;
    protected boolean loaded = false;
    /**
     * One entry per date of the range, including dates with no stored data, kept in date order by
     * the TreeMap.
     */
    protected TreeMap<IHRDate, HRTimesheetDayInfo> days;
    protected List<HRTimesheetEvent> events;
    protected List<HRProductionQuantityItemData> quantities;
    /**
     * Base for the calendar ids of this sheet. It is added to the ids of loaded items and
     * incremented for each item passed to addEvent.
     */
    protected long calendar_id_counter;
    /**
     * Set by ProcessTimesheetData when any incoming hour or quantity row carries a local
     * modification flag.
     */
    private boolean local_modified_item_found;
    public static final String JSON_req_number = "idrequest";
    public static final String JSON_req_notes = "noterequest";
    public static final String JSON_TIMESHEET = "timesheet";
    public static final String JSON_ATTENDANCE = "attendances";
    public static final String JSON_TEAMWORK = "teamwork";
    public static final String JSON_ERRORS = "errors";

    /**
     * Clears the loaded flag and all loaded state. request_found, calendar_id_counter and
     * local_modified_item_found keep their values.
     */
    private void Invalidate()
    {
        loaded = false;

        employee = null;
        dates = null;
        request = null;
        days = null;
        events = null;
        quantities = null;
    }

    public IHRDateRange getDateRange()
    {
        return dates;
    }

    public IHREmpIdent getEmpIdent()
    {
        return employee;
    }

    public boolean getLocalModifiedItemFound()
    {
        return local_modified_item_found;
    }

    public IHRRequestGTL.RequestDuration getDuration()
    {
        return request.getTimesheetDuration();
    }

    public HRRequest_Timesheet getRequest()
    {
        return request;
    }

    /**
     * Returns null for a date outside the loaded range, because the map only holds dates of the
     * range.
     */
    public HRTimesheetDayInfo getDayInfo(IHRDate word_date)
    {
        return days.get(word_date);
    }

    /**
     * Builds a new list in date order, so adding to or removing from the returned list leaves the
     * map unchanged.
     */
    public List<HRTimesheetDayInfo> getAllDaysInfo()
    {
        return new ArrayList<>(days.values());
    }

    /**
     * Only records employee and range. Nothing is read from storage here.
     */
    public void SetData(IHREmpIdent ident, IHRDateRange range)
    {
        employee = ident;
        dates = range;
    }

    /**
     * Loads the sheet for a range that must match a request window of the given duration. It
     * searches for a stored request and creates a local draft if none exists, then fills the
     * collections. Exceptions are logged and recorded in error_info, and the result is true only
     * when no error was recorded.
     */
    private boolean LoadData(IHREmpIdent ident, IHRDateRange range, IHRRequestGTL.RequestDuration duration, errorInfo error_info)
    {
        Invalidate();
        try
        {
            // The range must equal the window computed from its own start date and the duration. A
            // range that starts inside a window or spans a different length is rejected, and
            // nothing is loaded.
            if (!range.equals(HRRequestGTL.getRequestWindowByDate(range.getStartDate(), duration)))
            {
                errorItem item = new errorItem();
                item.setNativeErrorMessageIdWithParams(R.string.date_range_not_consistent, range.toString(), duration.toString());
                error_info.addError(item);
            }
            if (error_info.isAllOk())
            {
                request = new HRRequest_Timesheet();
                request_found = request.SearchTimesheet(ident, range, error_info);
                if (error_info.isAllOk())
                {
                    // No stored request was found, so a local draft is created. request_found
                    // stays false, so SaveData assigns a draft number on the first save.
                    if (!request_found)
                        request.CreateLocalDraft(ident, range, duration, error_info);
                    if (error_info.isAllOk())
                    {
                        internalLoadData(ident, range, error_info);
                    }
                }
            }
        } catch (Exception ex)
        {
            Logger.Log(ex);
            error_info.addError(new errorItem(ex));
        }

        // Any recorded error, including one from the exception handler, clears partial state so
        // that the sheet never looks half-loaded.
        if (error_info.isAllOk())
        {
            loaded = true;
        } else
        {
            Invalidate();
        }

        return loaded;
    }

    /**
     * Loads from a request already known to exist. Employee and range come from the request, and
     * neither the window-consistency check nor draft creation is performed.
     */
    public boolean LoadData(HRRequest_Timesheet request, errorInfo error_info)
    {
        Invalidate();
        this.request = request;
        request_found = true;
        internalLoadData(request.getEmpIdent(), request.getDateRange(), error_info);
        if (error_info.isAllOk())
        {
            loaded = true;
        } else
        {
            Invalidate();
        }
        return loaded;
    }

    /**
     * Fills the sheet in four passes over the database: hour items, day data, quantities, then
     * attendance. Each pass stops at the first recorded error, and the method returns before the
     * next pass. Exceptions, including IllegalConditionException for unexpected rows, are logged
     * and added to error_info.
     */
    private void internalLoadData(IHREmpIdent ident, IHRDateRange range, errorInfo error_info)
    {
        try
        {
            SetData(ident, range);
            // The counter is the start date written as YYMMDD followed by four zeros. For example,
            // year % 100 = 7, month 11 and day 9 give ((7*100+11)*100+9)*10000 = 711090000. This
            // leaves 10000 ids per sheet before they run into the next start date's range.
            calendar_id_counter = (((dates.getStartDate().getYear() % 100) * 100 + dates.getStartDate().getMonth()) * 100 + dates.getStartDate().getDayOfMonth()) * 10000L;
            // Entity types configured for module AP405. Their list order gives the index i used
            // below, both for the desc_e columns and for the slots of each entities tuple.
            HRModuleConfigGTL configGTL = (HRModuleConfigGTL) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
            ArrayList<HREntitiesMgr.EntityItem> entities = configGTL.getEntitiesManager().getEntities();
            days = new TreeMap<>();
            for (HRDateRangeIterator iterator = new HRDateRangeIterator(dates); iterator.hasNext(); )
            {
                IHRDate day = iterator.next();
                HRTimesheetDayInfo info = new HRTimesheetDayInfo();
                info.date = day;
                info.owner = this;
                days.put(day, info);
            }
            events = new ArrayList<>();
            DbIteratorContainer iteratorContainer = new DbIteratorContainer();
            HRTimesheetItemData tempItemData = new HRTimesheetItemData();
            HRTimesheetEvent lastEvent = null;
            // Each call returns the next stored row, reusing the same iterator container, or null
            // after the last row. The loop ends on null or on an error.
            for (; ; )
            {
                tempItemData = tempItemData.iterateTimesheetEvents(iteratorContainer, employee, dates, error_info);
                if (tempItemData == null || !error_info.isAllOk())
                    break;
                // Rows read from storage already carry item numbers, so SaveData will not request
                // new numbers for them.
                tempItemData.persistent = true;

                // An item joins the previous event only when that event has ordinary hours and no
                // overtime yet, and this item is overtime that isSameTimesheetEvent matches to
                // those ordinary hours. For example, rows ordinary A, overtime A' (matching A),
                // ordinary B give two events: {A, A'} and {B}.
                if(lastEvent == null
                        || lastEvent.ordinaryHours == null
                        || lastEvent.overtimeHours != null
                        || (tempItemData.getWorkedTypeId() != IHRTimesheetItemData.ItemKind.Overtime || !tempItemData.isSameTimesheetEvent(lastEvent.ordinaryHours)))
                {
                    lastEvent = new HRTimesheetEvent();
                    lastEvent.date = tempItemData.getItemDate();
                    lastEvent.owner = this;
                    // Shifts the id the new event starts with by this sheet's base, so ids of
                    // different sheets fall into separate ranges.
                    lastEvent.calendar_id += calendar_id_counter;
                    // Only Ordinary and Overtime kinds are placed. Any other kind leaves both
                    // slots of the new event null.
                    switch (tempItemData.getWorkedTypeId())
                    {
                        case Ordinary:
                            lastEvent.ordinaryHours = tempItemData;
                            break;
                        case Overtime:
                            lastEvent.overtimeHours = tempItemData;
                            break;
                    }
                    // Entity descriptions come from the same query row as the item, in columns
                    // named desc_e followed by the entity index.
                    DbQuery qry = iteratorContainer.getStmtIterate();
                    for (int i = 0; i < entities.size(); i++)
                    {
                        if(!error_info.isAllOk())
                            break;
                        String code_entity = tempItemData.getEntityByType(entities.get(i).getType());
                        String desc_entity = qry.getValue("desc_e" + i, code_entity);
                        lastEvent.getEntitiesTuple().getIdents().get(i).setCode(code_entity);
                        lastEvent.getEntitiesTuple().getIdents().get(i).setDescription(desc_entity);
                    }
                    events.add(lastEvent);
                }
                else
                {
                    // overtime item belonging to the previous ordinary event
                    lastEvent.overtimeHours = tempItemData;
                }
            }
            if (!error_info.isAllOk())
                return;

            DbIteratorContainer dayContainer = new DbIteratorContainer();
            HRTimesheetDayData dayData = new HRTimesheetDayData();
            while (true)
            {
                dayData = dayData.iterateTimesheet(dayContainer, employee, dates, error_info);
                if (dayData == null || !error_info.isAllOk())
                    break;
                // Day data for a date outside the range throws. The catch below turns this into an
                // error, so the load fails.
                if (days.containsKey(dayData.getItemDate()))
                {
                    days.get(dayData.getItemDate()).day_data = dayData;
                } else
                {
                    IllegalConditionException.throwNew();
                }
            }
            if (!error_info.isAllOk())
                return;

            // The list is created even when quantity filling is disabled, so it stays empty rather
            // than null after a successful load.
            quantities = new ArrayList<>();
            if(HRfunctions.allowQuantityFillingGTL_TSH())
            {
                DbIteratorContainer quantitiesContainer = new DbIteratorContainer();
                HRProductionQuantityItemData qtyItemData = new HRProductionQuantityItemData();
                while (true)
                {
                    qtyItemData = qtyItemData.iterateTimesheetQuantityEvents(quantitiesContainer, employee, dates, error_info);
                    if (qtyItemData == null || !error_info.isAllOk())
                        break;
                    qtyItemData.owner = this;
                    qtyItemData.calendar_id += calendar_id_counter;
                    DbQuery qry = quantitiesContainer.getStmtIterate();
                    for (int i = 0; i < entities.size(); i++)
                    {
                        if(!error_info.isAllOk())
                            break;
                        String code_entity = qtyItemData.getEntityByType(entities.get(i).getType());
                        String desc_entity = qry.getValue("desc_e" + i, code_entity);
                        qtyItemData.getEntitiesTuple().getIdents().get(i).setCode(code_entity);
                        qtyItemData.getEntitiesTuple().getIdents().get(i).setDescription(desc_entity);
                    }
                    quantities.add(qtyItemData);
                }
            }
            if (!error_info.isAllOk())
                return;

            DbIteratorContainer attendanceContainer = new DbIteratorContainer();
            HRTimesheetAttendanceData attendanceData = new HRTimesheetAttendanceData();
            // Each day may hold at most one attendance record. A second record for the same day,
            // or a record outside the range, throws and fails the load.
            while (true) {
                attendanceData = attendanceData.iterateTimesheet(attendanceContainer, employee, dates, error_info);
                if (attendanceData == null || !error_info.isAllOk())
                    break;
                if (days.containsKey(attendanceData.getItemDate())) {
                    if (days.get(attendanceData.getItemDate()).hasAttendanceData()) {
                        IllegalConditionException.throwNew();
                    } else
                        days.get(attendanceData.getItemDate()).setAttendanceData(attendanceData);
                } else {
                    IllegalConditionException.throwNew();
                }
            }
        }
        catch (Exception ex)
        {
            Logger.Log(ex);
            error_info.addError(new errorItem(ex));
        }
    }

    /**
     * Writes the sheet inside one database transaction in a fixed order: request, day data, hour
     * items, then quantities, followed by syncTables. The first error jumps out through the
     * labeled break, and the transaction is then committed only if no error was recorded,
     * otherwise rolled back.
     */
    public void SaveData(errorInfo error_info)
    {
        DbSyncContext syncContext = new DbSyncContext();
        // If the sync context cannot be created, no transaction is started and nothing is written.
        syncContext.create("HR", error_info);
        if (error_info.isAllOk())
        {
            DbSelector.get().beginTransaction(error_info);
            // break saveItems leaves this if block at once and goes straight to the commit or
            // rollback below.
            saveItems:
            if (error_info.isAllOk())
            {
                try
                {

                    // Save data elaborated by the app
                    if (!request_found)
                    {
                        request.setNextLocalDraftNumber(error_info);
                        if (!error_info.isAllOk())
                            break saveItems;
                    }

                    request.doReplace(error_info);
                    if (!error_info.isAllOk())
                        break saveItems;

                    // Each table is registered with the sync manager for this employee and range
                    // before its rows are stamped and written.
                    syncContext.getSyncManager().addSyncTable(HRTimesheetDayData.getTableNameSTATIC(),
                            employee.getCompanyId(),
                            employee.getEmpId(),
                            dates);
                    for (HRTimesheetDayInfo day_info : days.values())
                    {
                        // Days with no stored day data are skipped.
                        if (day_info.day_data == null)
                            continue;
                        syncContext.setSyncStamp(day_info.day_data);
                        day_info.day_data.doReplace(error_info);
                        if(!error_info.isAllOk())
                            break saveItems;
                    }


                    syncContext.getSyncManager().addSyncTable(HRTimesheetItemData.getTableNameSTATIC(),
                            employee.getCompanyId(),
                            employee.getEmpId(),
                            dates);

                    // Collects, for each ISO date, the crc of the first event on that day that has
                    // a positive crc. For example, events of one day with crc 0 and 123 map that
                    // day to 123, and the item with crc 0 is later written with 123.
                    ArrayMap<String, Long> day_crc = new ArrayMap<>();
                    for (int i = 0; i < events.size(); i++)
                    {
                        HRTimesheetEvent event = events.get(i);
                        if (!day_crc.containsKey(event.getEventDate().toISO8601()) && event.getCrc() > 0)
                            day_crc.put(event.getEventDate().toISO8601(), event.getCrc());
                    }
                    for (int i = 0; i < events.size(); i++)
                    {
                        if (events.get(i).ordinaryHours != null)
                        {
                            if (!events.get(i).ordinaryHours.persistent)
                            {
                                // An item created in the app gets a new item number before it is
                                // written. Loaded items keep theirs.
                                events.get(i).ordinaryHours.getNextItemNumber(error_info);
                                if (!error_info.isAllOk())
                                    break saveItems;
                            }
                            syncContext.setSyncStamp(events.get(i).ordinaryHours);
                            // Ensure crc assignment to day, in case it is not already done
                            if (events.get(i).ordinaryHours.getCrc() == 0 &&
                                    day_crc.containsKey(events.get(i).getEventDate().toISO8601()))
                            {
                                events.get(i).ordinaryHours.setCrc(day_crc.get(events.get(i).getEventDate().toISO8601()));
                            }
                            events.get(i).ordinaryHours.doReplace(error_info);
                            if (!error_info.isAllOk())
                                break saveItems;
                        }
                        if (events.get(i).overtimeHours != null)
                        {
                            if (!events.get(i).overtimeHours.persistent)
                            {
                                events.get(i).overtimeHours.getNextItemNumber(error_info);
                                if (!error_info.isAllOk())
                                    break saveItems;
                            }
                            syncContext.setSyncStamp(events.get(i).overtimeHours);
                            // Ensure crc assignment to day, in case it is not already done
                            if (events.get(i).overtimeHours.getCrc() == 0 &&
                                    day_crc.containsKey(events.get(i).getEventDate().toISO8601()))
                            {
                                events.get(i).overtimeHours.setCrc(day_crc.get(events.get(i).getEventDate().toISO8601()));
                            }
                            events.get(i).overtimeHours.doReplace(error_info);
                            if (!error_info.isAllOk())
                                break saveItems;
                        }

                    }

                    // save quantities
                    if(HRfunctions.allowQuantityFillingGTL_TSH())
                    {
                        syncContext.getSyncManager().addSyncTable(HRProductionQuantityItemData.getTableNameSTATIC(),
                                employee.getCompanyId(),
                                employee.getEmpId(),
                                dates);

                        // Quantities use the same two-pass crc scheme as hour items, but track
                        // stored rows through isSerialized instead of the persistent flag.
                        if(quantities != null)
                        {
                            ArrayMap<String, Long> qty_day_crc = new ArrayMap<>();
                            for(int i=0; i<quantities.size(); i++)
                            {
                                HRProductionQuantityItemData tempQtyItem = quantities.get(i);
                                if(!qty_day_crc.containsKey(tempQtyItem.getItemDate().toISO8601()) && tempQtyItem.getCrc() > 0)
                                    qty_day_crc.put(tempQtyItem.getItemDate().toISO8601(), tempQtyItem.getCrc());
                            }

                            for(int i=0; i<quantities.size(); i++)
                            {
                                HRProductionQuantityItemData tempQtyItem = quantities.get(i);
                                if(!tempQtyItem.isSerialized())
                                {
                                    tempQtyItem.getNextItemNumber(error_info);
                                    if(!error_info.isAllOk())
                                        break saveItems;
                                }
                                syncContext.setSyncStamp(tempQtyItem);
                                if(tempQtyItem.getCrc() == 0 &&
                                        qty_day_crc.containsKey(tempQtyItem.getItemDate().toISO8601()))
                                {
                                    tempQtyItem.setCrc(qty_day_crc.get(tempQtyItem.getItemDate().toISO8601()));
                                }
                                tempQtyItem.doReplace(error_info);
                                if(!error_info.isAllOk())
                                    break saveItems;
                            }

                        }
                    }
                    // Runs the sync for every table registered above, still inside the
                    // transaction.
                    syncContext.getSyncManager().syncTables(error_info, false);

                } catch (Exception ex)
                {
                    Logger.Log(ex);
                    error_info.addError(new errorItem(ex));
                }
            }
            // The commit or rollback result is recorded in the same error_info, so a failed commit
            // also counts as a failed save.
            if (error_info.isAllOk())
                DbSelector.get().commit(error_info);
            else
                DbSelector.get().rollBack(error_info);

            // Stored rows keep their item number on the next save
            for (int i = 0; error_info.isAllOk() && events != null && i < events.size(); i++)
            {
                if (events.get(i).ordinaryHours != null) events.get(i).ordinaryHours.persistent = true;
                if (events.get(i).overtimeHours != null) events.get(i).overtimeHours.persistent = true;
            }
        }

        // After a successful save the draft exists in storage, so later saves skip draft
        // numbering.
        if (error_info.isAllOk() && !request_found)
            request_found = true;
    }

    /**
     * Builds the send payload: each event's ordinary and overtime items, each with that day's
     * notes, then optionally the quantities, then the request notes. It throws
     * IllegalConditionException when the sheet is not loaded.
     */
    public JSONObjectExt serializeToWebService_SendTimesheet() throws JSONException      // Send Timesheet
    {
        if (!loaded)
            IllegalConditionException.throwNew();
        JSONObjectExt jsonObj = new JSONObjectExt();
        //timesheet data
        JSONArray eventsArray = new JSONArray();
        for (int i = 0; i < events.size(); i++)
        {
            HRTimesheetEvent temp_event = events.get(i);
            // Looks up the day info of each event's date, so every event date must lie inside the
            // loaded range.
            String day_notes = days.get(temp_event.date).getDailyNotes();
            if (temp_event.ordinaryHours != null)
                eventsArray.put(temp_event.ordinaryHours.serializeToWebService(getEmpIdent(), IHRRequest.WorkflowModule.WF_Timesheet, day_notes));
            if (temp_event.overtimeHours != null)
                eventsArray.put(temp_event.overtimeHours.serializeToWebService(getEmpIdent(), IHRRequest.WorkflowModule.WF_Timesheet, day_notes));
        }
        jsonObj.put(JSON_TIMESHEET, eventsArray);
        //quantities data
        if(HRfunctions.allowQuantityFillingGTL_TSH())
        {
            JSONArray quantitiesArray = new JSONArray();
            errorInfo qty_error_info = new errorInfo();
            // Quantities are obtained through HRProductionQuantityLister for employee and range,
            // not from the in-memory quantities list. A lister error is rethrown as a
            // JSONException carrying the error text.
            List<HRProductionQuantityItemData> listQuantities = HRProductionQuantityLister.list(getEmpIdent(), dates, qty_error_info);
            if (!qty_error_info.isAllOk())
                throw new JSONException(qty_error_info.toString());
            for(HRProductionQuantityItemData tempItem: listQuantities)
            {
                quantitiesArray.put(tempItem.serializeToWebService());
            }
            jsonObj.put("quantities", quantitiesArray);
        }
        // request notes
        jsonObj.put(JSON_req_notes, request.getNotes());
        return jsonObj;
    }

    /**
     * Builds a payload holding only the crc arrays of the hour items and, if enabled, of the
     * quantities for this employee and range, plus the request notes. Notes come from requestTs
     * when it is given, otherwise from this sheet's request. The same errorInfo serves both reads,
     * and any error is thrown as a plain Exception.
     */
    public JSONObjectExt serializeToWebService_SendRequest(HRRequest_Timesheet requestTs) throws Exception
    {
        JSONObjectExt jsonObj = new JSONObjectExt();
        errorInfo error_info = new errorInfo();
        JSONArray jsonTimesheet = HRTimesheetItemData.getCRCsArraySerializedToWebService(employee, dates, error_info);
        if(!error_info.isAllOk())
            throw new Exception(error_info.toString());
        jsonObj.put(JSON_TIMESHEET, jsonTimesheet);

        if(HRfunctions.allowQuantityFillingGTL_TSH())
        {
            JSONArray jsonQuantities = HRProductionQuantityItemData.getCRCsArraySerializedToWebService(employee, dates, error_info);
            if(!error_info.isAllOk())
                throw new Exception(error_info.toString());
            jsonObj.put("quantities", jsonQuantities);
        }
        jsonObj.put(JSON_req_notes, (requestTs == null ? request : requestTs).getNotes());

        return jsonObj;
    }

    /**
     * Overload for a response with no teamwork request, targets or progress reporter.
     */
    public void ProcessTimesheetData(JSONObjectExt jsonObj, boolean clearAll, IHRRequest.WorkflowModule moduletype, DbSyncContext syncContext, errorInfo errorInfo) throws JSONException
    {
        ProcessTimesheetData(jsonObj, clearAll, moduletype, null, null, null, syncContext, errorInfo);
    }

    /**
     * Teamwork overload that takes target employees and reports progress.
     */
    public void ProcessTimesheetDataTMW(JSONObjectExt jsonObj, boolean clearAll, HRTargetsHRW targets, IProgressPublisher process, DbSyncContext syncContext, errorInfo errorInfo) throws JSONException
    {
        ProcessTimesheetData(jsonObj, clearAll, IHRRequest.WorkflowModule.WF_Teamwork, null, targets, process, syncContext, errorInfo);
    }

    /**
     * Teamwork overload bound to one request. A new HRTargetsHRW instance supplies the employee
     * list used by the range-wide deletes.
     */
    public void ProcessTimesheetDataTMW(JSONObjectExt jsonObj, boolean clearAll, IHRRequestTMW tmw, DbSyncContext syncContext, errorInfo errorInfo) throws JSONException
    {
        HRTargetsHRW hrw = new HRTargetsHRW();
        ProcessTimesheetData(jsonObj, clearAll, IHRRequest.WorkflowModule.WF_Teamwork, tmw, hrw, null, syncContext, errorInfo);
    }

    /**
     * Writes a server response into the local tables in this order: attendance, send errors, hour
     * items with day notes, teamwork entity notes, then quantities. With clearAll the whole range
     * is deleted up front. Otherwise each day present in the response is deleted just before its
     * first row is written, so days missing from the response keep their local rows. Loops stop on
     * the first error.
     */
    private void ProcessTimesheetData(JSONObjectExt jsonObj,
                                      boolean clearAll,
                                      IHRRequest.WorkflowModule moduletype,
                                      IHRRequestTMW tmw,
                                      HRTargetsHRW targets,
                                      IProgressPublisher process,
                                      DbSyncContext syncContext,
                                      errorInfo errorInfo) throws JSONException
    {
        // Julian day numbers already seen. Used to detect the first row of each day, and cleared
        // again before quantities are processed.
        List<Integer> processed_days = new ArrayList<>();

        HRNanoTimer timer = new HRNanoTimer();
        timer.Start();
        Log.i("ProcessTimesheetData ", "Time" + timer.getCurrentMSecs());

        if (jsonObj.has(JSON_ATTENDANCE))
        {
            HRTimesheetAttendanceData itemData = new HRTimesheetAttendanceData();
            // Attendance is replaced for the whole range whenever the response contains it,
            // whether or not clearAll is set. In Timesheet mode this covers one employee, in
            // Teamwork mode the target employees.
            if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
            {
                itemData.setHREmpIdent(employee);
                HRTimesheetAttendanceData.deleteByEmployeeDateRange(employee, dates, moduletype, errorInfo);
            } else if (moduletype == IHRRequest.WorkflowModule.WF_Teamwork)
            {
                HRTimesheetAttendanceData.deleteByEmployeesDateRange(targets.getEmpIdentList(), dates, moduletype, errorInfo);
            }
            JSONArray data = jsonObj.getJSONArray(JSON_ATTENDANCE);
            int imax = data.length();
            for (int i = 0; i < imax && errorInfo.isAllOk(); i++)
            {
                // One itemData object is reused and overwritten from each copied element before
                // doReplace writes it.
                JSONObjectExt current = JSONObjectExt.getCopy(data.getJSONObject(i));
                itemData.fromWebServiceValues(current, moduletype);
                itemData.doReplace(errorInfo);

                // progress bar
                if (i % 50 == 0 && process != null)
                    process.publishProgressInfo(R.string.gtl_timesheet_data_processing, 5 * i / imax);
            }
            Log.i("ProcessTimesheetData ", "Attendance" + timer.getCurrentMSecs());
        }

        HRTimesheetSendErrors perr = new HRTimesheetSendErrors();
        if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
            perr.setHREmpIdent(employee);

        // Stored send errors for the range are cleared only when clearAll is set or the response
        // carries errors. Otherwise the existing ones stay.
        if (clearAll || jsonObj.has(JSON_ERRORS))
        {
            if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
                HRTimesheetSendErrors.deleteByEmployeeDateRange(employee, dates, moduletype, errorInfo);
            else if (moduletype == IHRRequest.WorkflowModule.WF_Teamwork && dates != null)
                HRTimesheetSendErrors.deleteByEmployeesDateRange(targets.getEmpIdentList(), dates, moduletype, errorInfo);
        }

        if (jsonObj.has(JSON_ERRORS))
        {
            JSONArray data = jsonObj.getJSONArray(JSON_ERRORS);
            int imax = data.length();
            for (int i = 0; i < imax && errorInfo.isAllOk(); i++)
            {
                JSONObjectExt current = JSONObjectExt.getCopy(data.getJSONObject(i));

                // Messages are merged per key of employee, date and module. A found record gets
                // the new message appended with a newline, and its flags are ORed. For example, a
                // warning and then an error for the same day give infos "w\ne\n" with both flags
                // true.
                HRTimesheetErrorParser theError = HRTimesheetErrorParser.parse(current);
                if (moduletype == IHRRequest.WorkflowModule.WF_Teamwork)
                {
                    perr.setCompanyId(theError.getCompanyId());
                    perr.setEmpId(theError.getEmployId());
                }
                perr.setItemDate(theError.Date());
                perr.setWfModuleId(moduletype);
                boolean found = perr.getByPrimaryKey(errorInfo);
                if(!errorInfo.isAllOk())
                    break;
                // A record that was not found starts from empty text and cleared flags, so values
                // left on the reused perr by earlier elements do not carry over.
                if (!found)
                {
                    perr.setInfos("");
                    perr.setHasWarnings(false);
                    perr.setHasErrors(false);
                }
                perr.setInfos(perr.getInfos() + theError.ErrorMessage() + "\n");
                perr.setHasWarnings(perr.getHasWarnings() || theError.isWarning());
                perr.setHasErrors(perr.getHasErrors() || theError.isError());
                perr.doReplace(errorInfo);

                // progress bar
                if (i % 50 == 0 && process != null)
                    process.publishProgressInfo(R.string.gtl_teamwork_data_processing, 10 * i / imax);

            }
            Log.i("ProcessTimesheetData ", "Errors " + timer.getCurrentMSecs());
        }

        local_modified_item_found = false;
        String jsonNamTimesheetData;
        // Timesheet responses keep hour rows under "timesheet", and any other module under
        // "teamwork".
        if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
            jsonNamTimesheetData = JSON_TIMESHEET;
        else
            jsonNamTimesheetData = JSON_TEAMWORK;

        if (jsonObj.has(jsonNamTimesheetData))
        {
            HRTimesheetDayData dayData = new HRTimesheetDayData();
            HRTimesheetItemData itemData = new HRTimesheetItemData();
            itemData.emptyValues();

            if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
            {
                dayData.setHREmpIdent(employee);
                itemData.setHREmpIdent(employee);
            }

            // In Timesheet mode clearAll removes the employee's day data and hour items for the
            // range. In Teamwork mode it removes the hour items of the target employees.
            if (clearAll)
            {
                if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
                {
                    dayData.deleteDayRangeData(dates, errorInfo);
                    if(errorInfo.isAllOk())
                        itemData.deleteDayRangeData(dates, errorInfo);
                }
                else
                    HRTimesheetItemData.deleteDayRangeDataTMW(targets.getEmpIdentList(), dates, errorInfo);
            }


            JSONArray data = jsonObj.getJSONArray(jsonNamTimesheetData);
            int imax = data.length();
            // A day's notes are the noteday of its last row. They are written when the next new
            // day starts and once more after the loop, in Timesheet mode only and only when not
            // blank. oldNoteDay is set on every pass, so it is never null once last_day_processed
            // is set.
            IHRDate last_day_processed = null;
            String oldNoteDay = null;
            for (int i = 0; i < imax && errorInfo.isAllOk(); i++)
            {
                JSONObjectExt current = JSONObjectExt.getCopy(data.getJSONObject(i));
                itemData.fromWebServiceValues(current, moduletype);
                local_modified_item_found = local_modified_item_found || itemData.local_modified;

                // The first row of a not yet seen day flushes the previous day's notes, deletes
                // that day's stored items unless clearAll already did, and resets numbering. For
                // example, three rows for one day then two for the next are numbered 1, 2, 3 and
                // 1, 2.
                if (!processed_days.contains(itemData.getItemDate().getJulianDay()))
                {
                    if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet && last_day_processed != null && oldNoteDay.trim().length() > 0)
                    {
                        dayData.setItemDate(last_day_processed);
                        dayData.setNotes(oldNoteDay);
                        dayData.doReplace(errorInfo);
                        if(!errorInfo.isAllOk())
                            break;
                    }

                    // Delete data of processed day if clean replace is not active!!
                    if (!clearAll)
                    {
                        // In Teamwork mode the per-day delete happens only when a tmw request is
                        // given, and it is limited to that request.
                        if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet)
                            itemData.deleteDayRangeData(itemData.getItemDate().toOneDayRange(), errorInfo);
                        else if (tmw != null)
                            itemData.deleteDayRangeDataByRequestTMW(itemData.getItemDate().toOneDayRange(), tmw, errorInfo);
                        if(!errorInfo.isAllOk())
                            break;
                    }
                    itemData.setItemNr(0);
                }
                last_day_processed = itemData.getItemDate();
                processed_days.add(itemData.getItemDate().getJulianDay());

                itemData.setItemNr(itemData.getItemNr() + 1);
                itemData.doReplace(errorInfo);
                if (current.has("noteday"))
                    oldNoteDay = current.getString("noteday");
                else
                    oldNoteDay = "";
            }

            if (moduletype == IHRRequest.WorkflowModule.WF_Timesheet && last_day_processed != null && oldNoteDay.trim().length() > 0)
            {
                dayData.setItemDate(last_day_processed);
                dayData.setNotes(oldNoteDay);
                dayData.doReplace(errorInfo);
            }
            Log.i("ProcessTimesheetData ", "Timesheet " + timer.getCurrentMSecs());
        }
        Log.i("ProcessTimesheetData ", "End Time " + timer.Stop());

        // Teamwork entity notes are handled only when the feature flag is on and the response has
        // note_tw. Without clearAll the request's stored notes are deleted first. The reused item
        // is stamped once before the loop, and with clearAll the table is registered for sync.
        if (moduletype == IHRRequest.WorkflowModule.WF_Teamwork &&
                AppConfiguration.getModel().getFeature("gtlNewRequestEntitiesNotesTmw").isEnabled() &&
                jsonObj.has("note_tw"))
        {
            if (!clearAll && tmw != null)
                HRRequestEntitiesNotesTMW.deleteByRequest(tmw, errorInfo);

            HRRequestEntitiesNotesTMW itemData = new HRRequestEntitiesNotesTMW();
            syncContext.setSyncStamp(itemData);
            JSONArray data = jsonObj.getJSONArray("note_tw");
            for (int i = 0; i < data.length() && errorInfo.isAllOk(); i++)
            {
                JSONObjectExt current = JSONObjectExt.getCopy(data.getJSONObject(i));
                itemData.emptyValues();
                itemData.fromWebServiceValues(current);
                itemData.doReplace(errorInfo);
            }
            if (clearAll)
                syncContext.getSyncManager().addSyncTable(HRRequestEntitiesNotesTMW.getTableNameSTATIC());
        }

        // quantities
        if(HRfunctions.allowQuantityFillingGTL_TSH() && jsonObj.has("quantities"))
        {
            processed_days.clear();

            if (clearAll)
            {
                HRProductionQuantityItemData.deleteDayRangeData(employee, dates, errorInfo);
            }

            HRProductionQuantityItemData itemData = new HRProductionQuantityItemData();
            JSONArray data = jsonObj.getJSONArray("quantities");
            for(int i=0; i<data.length() && errorInfo.isAllOk(); i++)
            {
                JSONObjectExt current = JSONObjectExt.getCopy(data.getJSONObject(i));
                itemData.emptyValues();
                itemData.fromWebServiceValues(current);
                local_modified_item_found = local_modified_item_found || itemData.local_modified > 0;

                if(!processed_days.contains(itemData.getItemDate().getJulianDay()))
                {
                    if (!clearAll)
                    {
                        HRProductionQuantityItemData.deleteDayRangeData(itemData.getHREmpIdent(),
                                itemData.getItemDate().toOneDayRange(), errorInfo);
                    }
                    // A failed delete ends the whole method, so no remaining quantity is written.
                    if(!errorInfo.isAllOk())
                        return;

                    itemData.setItemNr(0);
                    processed_days.add(itemData.getItemDate().getJulianDay());
                }

                if(errorInfo.isAllOk())
                {
                    itemData.setItemNr(itemData.getItemNr()+1);
                    itemData.doReplace(errorInfo);
                }
            }
        }
    }

    @Override
    public IHRDateRange getBoundary()
    {
        return dates;
    }

    /**
     * Returns one entry per date of the given range. Dates outside the loaded range yield null
     * entries.
     */
    @Override
    public List<IZCalendarDayInfo> getDaysInfo(IHRDateRange range)
    {
        List<IZCalendarDayInfo> daysList = new ArrayList<>();
        for (HRDateRangeIterator it = new HRDateRangeIterator(range); it.hasNext(); )
        {
            IHRDate day = it.next();
            daysList.add(days.get(day));
        }
        return daysList;
    }

    /**
     * Filters the visible events of getAllEvents by reference date.
     */
    @Override
    public List<IZCalendarEvent> getEventsList(IHRDateRange range)
    {
        List<IZCalendarEvent> evtList = new ArrayList<>();
        List<IZCalendarEvent> timesheetEvents = getAllEvents();
        for (IZCalendarEvent anEvt : timesheetEvents)
        {
            if (range.containsDate(anEvt.getReferenceDate()))
            {
                evtList.add(anEvt);
            }
        }
        return evtList;
    }

    /**
     * Lists only the events that are visible in the calendar. Hour events need a nonzero ordinary
     * or overtime duration, and quantities need a value above 0, so items kept in the lists with
     * zero values are left out.
     */
    @Override
    public List<IZCalendarEvent> getAllEvents()
    {
        List<IZCalendarEvent> evtList = new ArrayList<>();
        if (events != null)
        {
            for (IZCalendarEvent evt : events)
            {
                if (evt instanceof HRTimesheetEvent)
                {
                    HRTimesheetEvent tsEvt = (HRTimesheetEvent) evt;
                    if ((tsEvt.getOrdinaryDuration() != null && !tsEvt.getOrdinaryDuration().isZero()) ||
                            (tsEvt.getOvertimeDuration() != null && !tsEvt.getOvertimeDuration().isZero()))
                    {
                        evtList.add(evt);
                    }
                }
            }
        }

        if(quantities != null)
        {
            for(IZCalendarEvent evt: quantities)
            {
                if (evt instanceof HRProductionQuantityItemData)
                {
                    HRProductionQuantityItemData qtyEvt = (HRProductionQuantityItemData)evt;
                    if(qtyEvt.getQuantityValue() > 0)
                        evtList.add(evt);
                }
            }
        }
        return evtList;
    }

    @Override
    public List<IZCalendarEvent> getEventsByGroup(IZCalendarEventGroup target)
    {
        List<IZCalendarEvent> evtList = new ArrayList<>();
        List<IZCalendarEvent> timesheetEvents = getAllEvents();
        for (IZCalendarEvent anEvt : timesheetEvents)
        {
            // Matches events to the group by group id only.
            if (anEvt.getGroupId() == target.getCalendarEventGroupId())
            {
                evtList.add(anEvt);
            }
        }
        return evtList;
    }

    @Override
    public List<IZCalendarEvent> getEventsByDatesAndGroup(IHRDateRange range, IZCalendarEventGroup group)
    {
        List<IZCalendarEvent> evtList = new ArrayList<>();
        List<IZCalendarEvent> timesheetEvents = getEventsList(range);
        for (IZCalendarEvent anEvt : timesheetEvents)
        {
            if (anEvt.getGroupId() == group.getCalendarEventGroupId())
            {
                evtList.add(anEvt);
            }
        }
        return evtList;
    }

    @Override
    public List<IZCalendarEvent> getGroupedEvents(IZCalendarEvent evt)
    {
        // Returns the visible events that share evt's day and group.
        return getEventsByDatesAndGroup(evt.getReferenceDate().toOneDayRange(), evt.getGroup());
    }

    /**
     * Attaches an event whose date lies in the sheet range and gives it this sheet as owner and
     * the next calendar id. For example, with the counter at 711090000 the first added event gets
     * 711090001. The id and owner are assigned even when the event is already present and false is
     * returned.
     */
    @Override
    public boolean addEvent(IZCalendarEvent event) throws IllegalArgumentException
    {
        if (dates == null)
        {
            throw new IllegalArgumentException("event date was not set.");
        }
        if (!dates.containsDate(event.getReferenceDate()))
        {
            throw new IllegalArgumentException("event date does not fall in timesheet dates boundary.");
        }
        boolean added = false;
        if (event instanceof HRTimesheetEvent)
        {
            HRTimesheetEvent tmp = (HRTimesheetEvent) event;
            tmp.owner = this;
            tmp.calendar_id = ++calendar_id_counter;
            // When the list was never loaded, a new list is created and the request is replaced by
            // a new HRRequest_Timesheet.
            if (events == null)
            {
                events = new ArrayList<>();
                request = new HRRequest_Timesheet();
            }

            // Duplicates are detected with equals, and a duplicate is not added twice.
            if (!events.contains((HRTimesheetEvent) event))
            {
                events.add(tmp);
                added = true;
            }
        }
        else if (event instanceof HRProductionQuantityItemData)
        {
            HRProductionQuantityItemData tmp = (HRProductionQuantityItemData) event;
            tmp.owner = this;
            tmp.calendar_id = ++calendar_id_counter;
            if(quantities == null)
            {
                quantities = new ArrayList<>();
                request = new HRRequest_Timesheet();
            }

            if(!quantities.contains(tmp))
            {
                quantities.add(tmp);
                added = true;
            }
        }
        else
            throw new IllegalArgumentException("cannot attach this kind of event here.");
        // Only an actual addition marks the request as locally modified.
        if(added)
            request.setLocalModifiedOLD(true);
        return added;
    }

    /**
     * With the gtlResetItems feature on, the event stays in its list with its values cleared, so
     * it is still written by SaveData. With the feature off, the event is taken out of the list.
     * Either way the owner link is cut, and a successful removal marks the request modified.
     */
    @Override
    public boolean removeEvent(IZCalendarEvent event)
    {
        boolean removed = false;
        if (event instanceof HRTimesheetEvent)
        {
            HRTimesheetEvent tmp = (HRTimesheetEvent) event;
            if (AppConfiguration.getModel().getFeature("gtlResetItems").isEnabled())
            {
                tmp.owner = null;
                tmp.clearHours();
                removed = true;
            }
            else if (events.remove((HRTimesheetEvent) event))
            {
                tmp.owner = null;
                removed = true;
            }
        }
        else if (event instanceof HRProductionQuantityItemData)
        {
            HRProductionQuantityItemData tmp = (HRProductionQuantityItemData) event;
            if (AppConfiguration.getModel().getFeature("gtlResetItems").isEnabled())
            {
                tmp.owner = null;
                tmp.clear();
                removed = true;
            }
            else if (quantities.remove((HRProductionQuantityItemData) event))
            {
                tmp.owner = null;
                removed = true;
            }
        }
        else
            throw new IllegalArgumentException("cannot detach this kind of event here.");
        if(removed)
            request.setLocalModifiedOLD(true);
        return removed;
    }

    /**
     * Searches only the visible events of the event's day, so an event held with zero values is
     * reported as not contained. The list built there is never null.
     */
    @Override
    public boolean containsEvent(IZCalendarEvent event)
    {
        List<IZCalendarEvent> evtList = getEventsList(event.getReferenceDate().toOneDayRange());
        return evtList != null ? evtList.contains(event) : false;
    }

    @Override
    public boolean canModify()
    {
        return request.canModify();
    }

    @Override
    public boolean hasEvents()
    {
        if( (events != null && events.size() > 0) ||
            (quantities != null && quantities.size() > 0) )
            return true;
        else
            return false;
    }

    public boolean validateDraft(errorInfo errorInfo)
    {
        boolean retValue = true;
        List<HRTimesheetDayInfo> dayData = getAllDaysInfo();
        for (HRTimesheetDayInfo dayInfo : dayData)
        {
            // The day validation is called first so that every day is checked and its errors
            // collected even after an earlier day failed. The result is false if any day failed.
            retValue = dayInfo.validateDayDraft(errorInfo) && retValue;
        }
        return retValue;
    }

    public boolean validateRequest(errorInfo errorInfo)
    {
        boolean retValue = true;
        List<HRTimesheetDayInfo> dayData = getAllDaysInfo();
        for (HRTimesheetDayInfo dayInfo : dayData)
        {
            retValue = dayInfo.validateDayRequest(errorInfo) && retValue;
        }
        return retValue;
    }

    /**
     * Splits the range into request windows of the employee's configured duration. Input sheets
     * whose range equals a window are reused, and the other windows are loaded. The input list
     * itself is not changed. Any error makes the method return null instead of a partial list.
     */
    public static ArrayList<HRTimesheet> loadTimesheetsByRange(ArrayList<HRTimesheet> input, IHRDateRange range, IHREmpIdent ident, HREmployeeConfigGTL configuration, errorInfo errorInfo)
    {
        ArrayList<HRTimesheet> output = new ArrayList<>();
        if (input != null)
            output.addAll(input);
        ArrayList<IHRDateRange> ranges = HRRequestGTL.getRequestWindowsByRange(range, configuration.getTimesheetDuration());
        for (int i = 0; i < ranges.size() && errorInfo.isAllOk(); i++)
        {
            HRTimesheet found_sheet = null;
            for (int j = 0; j < output.size(); j++)
            {
                if (ranges.get(i).equals(output.get(j).getDateRange()))
                {
                    found_sheet = output.get(j);
                    break;
                }
            }

            if (found_sheet != null)
                continue;
            // A window whose load fails records an error, so the loop stops and the method returns
            // null.
            found_sheet = loadTimesheetByRange(ranges.get(i), ident, configuration, errorInfo);
            if (found_sheet != null)
                output.add(found_sheet);
        }

        if (!errorInfo.isAllOk())
            output = null;

        return output;
    }

    private static HRTimesheet loadTimesheetByRange(IHRDateRange range, IHREmpIdent ident, HREmployeeConfigGTL configuration, errorInfo errorInfo)
    {
        HRTimesheet output = new HRTimesheet();
        if (output.LoadData(ident, range, configuration.getTimesheetDuration(), errorInfo))
        {
            // Draft validation runs with a separate error list that is discarded, so the sheet is
            // returned whatever the validation finds.
            errorInfo draft_info = new errorInfo();
            output.validateDraft(draft_info);
            return output;
        } else
        {
            return null;
        }
    }

    /**
     * Sends the sheet only when module AP405 is enabled; otherwise nothing happens and error_info
     * is left untouched. Inside one transaction it prepares and runs the web-service call, syncs
     * the registered tables, then commits on success or rolls back. If the transaction cannot be
     * started, no rollback is attempted.
     */
    public static void DoSendTimesheet(HRTimesheet timesheet, errorInfo error_info)
    {
        boolean nSendGet = AppConfiguration.getModel().getModule("AP405").isEnabled();
        DbSyncContext syncContext;
        if(nSendGet)
        {
            syncContext = new DbSyncContext();
            syncContext.create("HR", error_info);
            if (error_info.isAllOk())
            {
                DbSelector.get().beginTransaction(error_info);
                if (error_info.isAllOk())
                {
                    HRWS_GTL_SendTimesheet wsSendTimesheet = new HRWS_GTL_SendTimesheet();
                    wsSendTimesheet.PrepareCall(timesheet, syncContext, error_info);
                    wsSendTimesheet.ExecuteWebserviceMobile(error_info);
                    if (error_info.isAllOk())
                    {
                        syncContext.getSyncManager().syncTables(error_info, false);
                    }
                    if (error_info.isAllOk())
                        DbSelector.get().commit(error_info);
                    else
                        DbSelector.get().rollBack(error_info);
                }
            }
        }
    }

}
