/*
 * Shows the logged subject's pool car bookings, both requests and reservations, in a master–detail
 * screen whose window runs from twelve months before today to the maximum date in HRvalues.
 * Picking a list item opens either an editable request form or a reservation view in the detail
 * pane, and the master action opens a prefilled new draft. Data arrives through a DownloadManager
 * unit built on the same range as the list. Changes to the request, reservation or fleet tables
 * refresh the list. The selected item is kept in the memory bundle and reopened when fragments are
 * retrieved.
 */
package com.renvalor.hruilib.HCF.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.listutils.ListUtils;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HCF.IHRCarBookingItem;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HCF.HRCarBookingRequest;
import com.renvalor.hrobjects.HCF.HRCarBookingReservation;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HCF.DataDownloadUnitHCF;
import com.renvalor.hruilib.HCF.fragments.requests.ZCarfleetNewRequestFragment;
import com.renvalor.hruilib.HCF.fragments.requests.ZCarfleetRequestsListFragment;
import com.renvalor.hruilib.HCF.fragments.requests.ZCarfleetReservationFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ZCarfleetRequestActivity extends HRLoggedAppActivity implements ZCarfleetRequestsListFragment.OnCarBookingItemSelectedListener,
                                                                             ZCarfleetRequestsListFragment.OnNewCarRequestListener
{
    /**
     * Number of months back from today where the booking window starts, for both the list and the
     * download.
     */
    private static final int FIXED_BACK_MONTHS = 12;

    /**
     * Key under which the selected item is stored in and read back from the memory bundle.
     */
    private static final String ON_DETAIL_ITEM_TAG = "onDetailItem";
    /**
     * These tags link fragments opened here with the lookups in onRetrieveFragments, so a tag used
     * to open a fragment must match the one used to find it.
     */
    private static final String LIST_FRAGMENT_TAG = "listFragment";
    private static final String RESERVATION_FRAGMENT_TAG = "reservationFragment";
    private static final String NEW_REQUEST_FRAGMENT_TAG = "newRequestFragment";

    /**
     * The window's end is the library's maximum date, so every future booking falls inside it.
     */
    private static final IHRDate FIXED_FUTURE_END_RANGE = HRvalues.DateTime.getMaxDate();

    /**
     * These references can be null after onRetrieveFragments when a fragment was never added, so
     * showDetail creates missing ones on demand.
     */
    private ZCarfleetRequestsListFragment requestListFragment;
    private ZCarfleetReservationFragment reservationFragment;
    private ZCarfleetNewRequestFragment newRequestFragment;

    /**
     * Built once in onCreate and shared by the list fragment and every download unit, so both
     * cover the same dates.
     */
    private IHRDateRange fixedRange;

    /**
     * Last item picked from the list; null means no detail has been chosen, and showDetail then
     * does nothing.
     */
    private IHRCarBookingItem onDetailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pool_cars_requests);

        // The start is the same calendar day twelve months before today, and the end stays
        // open-ended.
        HRDate fixedPastStartRange = HRDate.today().addMonths(-FIXED_BACK_MONTHS);
        fixedRange = new HRDateRange(fixedPastStartRange, FIXED_FUTURE_END_RANGE);
    }

    @Override
    protected void onCreateFragments()
    {
        super.onCreateFragments();
        requestListFragment = ZCarfleetRequestsListFragment.newInstance(HRAppBasket.get().getLoggedSubject(), fixedRange);
        newRequestFragment = ZCarfleetNewRequestFragment.newInstance(HRAppBasket.get().getLoggedSubject());
        reservationFragment = ZCarfleetReservationFragment.newInstance();
        // Only the list is displayed at start; the form and reservation fragments are opened in
        // the detail pane on demand.
        displayMasterFragment(requestListFragment, LIST_FRAGMENT_TAG);
    }

    @Override
    protected void onRetrieveFragments()
    {
        super.onRetrieveFragments();
        // Each lookup returns null if that fragment was not in the manager.
        requestListFragment = (ZCarfleetRequestsListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        reservationFragment = (ZCarfleetReservationFragment) getSupportFragmentManager().findFragmentByTag(RESERVATION_FRAGMENT_TAG);
        newRequestFragment = (ZCarfleetNewRequestFragment) getSupportFragmentManager().findFragmentByTag(NEW_REQUEST_FRAGMENT_TAG);
        // Reopens the remembered selection in the detail pane; with no selection this does
        // nothing.
        showDetail(onDetailItem);
    }

    @Override
    protected Drawable getMasterMainActionIcon(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.icon_plus);
    }

    @Override
    protected Drawable getDetailMainActionIcon(Context context)
    {
        return ContextCompat.getDrawable(context, R.drawable.icon_send);
    }

    @Override
    protected boolean getDetailMainActionEnabled()
    {
        // The send action depends only on the form fragment existing and being editable, so
        // requests that cannot be updated leave it disabled.
        return newRequestFragment != null && newRequestFragment.isEditable();
    }

    @Override
    protected String getMasterMainActionDescription(Context context)
    {
        return context.getString(R.string.new_request);
    }

    @Override
    protected String getDetailMainActionDescription(Context context)
    {
        return context.getString(R.string.send_carfleet_request);
    }

    @Override
    protected boolean shouldMasterShowMainAction()
    {
        return true;
    }

    @Override
    protected boolean shouldDetailShowMainAction()
    {
        return true;
    }

    @Override
    protected void onMasterMainActionSelected(boolean longClick)
    {
        super.onMasterMainActionSelected(longClick);
        onNewRequest();
    }

    @Override
    protected void onDetailMainActionSelected()
    {
        super.onDetailMainActionSelected();
        // Sending is handed to the form fragment, which holds the request being edited.
        newRequestFragment.sendRequest();
    }

    @Override
    protected boolean needDetailNestedScrollingBehavior()
    {
        return true;
    }

    /**
     * Builds a fresh local draft for the logged subject and opens it in a new form fragment. It
     * does not set onDetailItem, so after recreation the earlier selection is reopened, not this
     * draft.
     */
    private void onNewRequest()
    {
        HRSubject loggedSubject = HRAppBasket.get().getLoggedSubject();

        HRCarBookingRequest newRequest = new HRCarBookingRequest();
        newRequest.emptyValues();
        newRequest.CreateLocalDraft(new errorInfo());
        newRequest.setSbjCompanyId(loggedSubject.getCompanyId());
        newRequest.setSubjectId(loggedSubject.getSubjectId());
        // The draft defaults to tomorrow, with pickup at 08:00 and return at 18:00 the same day.
        newRequest.setPickupDatetime(HRDate.today().addDays(1).addTime(new HRTime(8,0,0)));
        newRequest.setReturnDatetime(HRDate.today().addDays(1).addTime(new HRTime(18,0,0)));
        // The contact phone is prefilled with the mobile number read from the subject's info.
        newRequest.setRefPersonalPhone(new HRSbjInfo(loggedSubject.getSbjIdent()).getMobilePhone());
        newRequest.setLocalModified((short) 1);
        // Replaces any earlier form reference, so later request selections reuse this instance.
        newRequestFragment = ZCarfleetNewRequestFragment.newInstance(loggedSubject);
        newRequestFragment.setRequest(newRequest);
        newRequestFragment.setEditable(true);
        openDetailFragment(newRequestFragment, NEW_REQUEST_FRAGMENT_TAG);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle)
    {
        super.onSaveMemoryData(bundle);
        bundle.put(ON_DETAIL_ITEM_TAG, onDetailItem);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle)
    {
        super.onRestoreMemoryData(bundle);
        onDetailItem = (IHRCarBookingItem) bundle.get(ON_DETAIL_ITEM_TAG);
    }

    @Override
    protected boolean onRefreshDataRequested()
    {
        super.onRefreshDataRequested();
        // A user refresh ignores the cache, and returning true reports the request as handled.
        downloadCarFleetData(true);
        return true;
    }

    @Override
    protected void onAllowedToDataDownload()
    {
        super.onAllowedToDataDownload();
        // The automatic download on entry honors the cache, unlike a refresh.
        downloadCarFleetData(false);
    }

    private void downloadCarFleetData(boolean forcedDownload)
    {
        // The unit uses the same fixedRange as the list fragment, so the downloaded data matches
        // the displayed window.
        DataDownloadUnitHCF dataDownloadUnitWO = new DataDownloadUnitHCF(fixedRange);
        dataDownloadUnitWO.setIgnoreCache(forcedDownload);
        DownloadManager.get().addDownloadUnitHighPriority(this, dataDownloadUnitWO);

        // Progress for this download is tracked by the unit's tag and shown with a loading
        // message.
        startListeningOnUnit(dataDownloadUnitWO.getTag(), 1, getString(R.string.loading_timeline_data));
    }

    @Override
    protected void addTargetingObjects(Set<String> targetedTables)
    {
        super.addTargetingObjects(targetedTables);
        // Registers the three booking tables, so update is called when any of them changes.
        targetedTables.addAll(getTargets());
    }

    private List<String> getTargets()
    {
        // A new fixed-size list is built on each call and is used both to register and to filter
        // change notifications.
        return Arrays.asList(
                HRCarBookingRequest.getTableNameSTATIC(),
                HRCarBookingReservation.getTableNameSTATIC(),
                HRCarFleet.getTableNameSTATIC());
    }

    @Override
    public void update(IObservableTarget target, List<String> changedTableNames)
    {
        super.update(target, changedTableNames);
        // Notifications for other tables are ignored. Only a change touching a booking table
        // reloads the list and starts the DMS service.
        if (ListUtils.intersected(getTargets(), changedTableNames))
        {
            if (requestListFragment != null)
                requestListFragment.updateList();
            startDMSService();
        }
    }

    @Override
    protected IChoice getCurrentMenuChoice()
    {
        return AppConfiguration.getModel().getChoice("carfleetRequests");
    }

    @Override
    public void onCarBookingItemSelected(IHRCarBookingItem item)
    {
        // The item is stored before it is shown, so it is the one saved and reopened after
        // recreation.
        onDetailItem = item;
        showDetail(onDetailItem);
    }

    private void showDetail(IHRCarBookingItem item)
    {
        if (item != null)
        {
            // isRequestObj picks the cast. Requests go to the form, editable only when canUpdate
            // allows it; everything else is shown as a reservation.
            if (item.isRequestObj())
            {
                if (newRequestFragment == null)
                    newRequestFragment = ZCarfleetNewRequestFragment.newInstance(HRAppBasket.get().getLoggedSubject());

                HRCarBookingRequest request = (HRCarBookingRequest)item;
                newRequestFragment.setRequest(request);
                newRequestFragment.setEditable(request.canUpdate());
                openDetailFragment(newRequestFragment, NEW_REQUEST_FRAGMENT_TAG);
            }
            else
            {
                if (reservationFragment == null)
                    reservationFragment = ZCarfleetReservationFragment.newInstance();

                reservationFragment.setEvent((HRCarBookingReservation) item);
                openDetailFragment(reservationFragment, RESERVATION_FRAGMENT_TAG);
            }
        }
    }

    @Override
    protected void onSendTaskEndDequeue()
    {
        super.onSendTaskEndDequeue();
        // Once the send queue finishes, the bookings are reloaded so the list reflects the server
        // state: past the download cache, which would skip a download made moments before.
        downloadCarFleetData(true);
    }

    @Override
    public void onNewCarRequest()
    {
        // The list's new-request callback takes the same path as the master action.
        onNewRequest();
    }
}
