/*
 * Runs a real-time stamping screen that combines a master stamp fragment, a map detail fragment
 * opened on demand, a bottom menu with favourites and QR items, and a main action button. The
 * fragment calls back through the implemented interfaces to show, hide or enable these controls
 * and to open or update the map. Each of those setters changes a helper's state and then
 * invalidates the menu, so the prepare callbacks apply the new state. NFC reading is set up after
 * each resume and passed from onNewIntent to the manager, which has the fragment as its listener.
 * The EventBus registration and the NFC adapter-state receiver are active only between onStart and
 * onStop.
 */
package com.renvalor.hruilib.GTL.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.nfc.NfcBroadcastReceiver;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampBulkSendTask;
import com.renvalor.hrobjects.ebmessages.QueueTaskSent;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRMapsOsmFragment;
import com.renvalor.hruilib.GTL.fragments.HRProductionRealTimeStampSingleFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRStampsReviewActivity;
import com.renvalor.hruilib.hrbase.helpers.BottomMenuItemHelper;
import com.renvalor.hruilib.hrbase.helpers.BottomMenuMainActionItemHelper;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.zinterfaces.IZTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public abstract class HRAbsRealTimeStampActivity extends HRGTLActivity implements HR_StampBulkSendTask.Callback, HRAbsProductionRealTimeStampFragment.OnMapRequestedListener,
        HRAbsProductionRealTimeStampFragment.MainActionStatesManager, HRAbsProductionRealTimeStampFragment.FavouritesStatesManager, HRAbsProductionRealTimeStampFragment.QrStatesManager,
        HRAbsProductionRealTimeStampFragment.ActivityTitleOverride, HRAbsProductionRealTimeStampFragment.SendStampsManager {

    // *********************************************************************************************
    //  Constants
    // *********************************************************************************************

    private static final String MAPS_FRAGMENT_TAG = "mapsFragment";
    /**
     * Used both to look up a restored fragment and to display a new one, so both paths find the
     * same instance after recreation.
     */
    protected static final String REAL_TIME_STAMP_FRAGMENT_TAG = "realTimeStampFragment";
    /**
     * Id of the main action's only configured state; onMasterMainActionSelected dispatches on it.
     */
    protected static final String MAIN_ACTION__ON_STAMP__STATE_ID = "ON_STAMP";

    /**
     * NFC reads are limited to the tag UID; initNfcManager applies this each time it runs.
     */
    private static final NfcManager.NfcInfoToRead nfcInfoToRead = NfcManager.NfcInfoToRead.UID;


    // *********************************************************************************************
    //  Members
    // *********************************************************************************************

    @NonNull
    protected final NfcManager nfcManager = new NfcManager();
    /**
     * Listens for NFC adapter on/off changes; it is registered in onStart, unregistered in onStop,
     * and given the fragment as its listener in setupNfcListener.
     */
    @NonNull
    private final NfcBroadcastReceiver nfcBroadcastReceiver = new NfcBroadcastReceiver();

    /**
     * Built in onCreate; the main action getters and setters below dereference it without a null
     * check.
     */
    protected BottomMenuMainActionItemHelper mainActionMenuItem;
    private BottomMenuItemHelper favouriteMenuItem;
    private BottomMenuItemHelper qrScanMenuItem;

    /**
     * Null until onRetrieveFragments or onCreateFragments runs; callers that may run earlier check
     * it for null.
     */
    private HRAbsProductionRealTimeStampFragment realTimeStampFragment;
    /**
     * Created on the first map request and reused by all later open, update and clear calls.
     */
    private HRMapsOsmFragment osmMapsFragment;
    /**
     * Null until onPostCreate; onPrepareActivityOptionsMenu dereferences it, so the options menu
     * must not be prepared before then.
     */
    protected IHRStampsConfigurationProvider stamps_config;

    // *********************************************************************************************
    //  Override Methods
    // *********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the menu helpers already exist if the parent reads them
        // during creation.
        setupMainActionMenuItem();
        setupBottomMenuItems();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The cast throws ClassCastException if the parent's provider does not implement the
        // stamps interface.
        stamps_config = (IHRStampsConfigurationProvider) config;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onStampSent only gets events while the activity
        // is started.
        EventBus.getDefault().register(this);
        registerBroadcastReceivers();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        unregisterBroadcastReceivers();
        super.onStop();
    }


    // *********************************************************************************************
    //  Fragments Creation Methods
    // *********************************************************************************************

    @Override
    protected void onRetrieveFragments() {
        super.onRetrieveFragments();
        // Returns null on a fresh start, and onCreateFragments then creates the fragment.
        realTimeStampFragment = getRealTimeStampFragmentOnRetrieve(REAL_TIME_STAMP_FRAGMENT_TAG);
    }

    /**
     * Overridable so that subclasses can keep their own typed reference to the same fragment.
     */
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnRetrieve(String tag) {
        return (HRAbsProductionRealTimeStampFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();

        // Creates and displays the fragment only when none was restored, so a recreated activity
        // does not add a second copy.
        if (realTimeStampFragment == null) {
            realTimeStampFragment = getRealTimeStampFragmentOnCreate();
            displayMasterFragment(realTimeStampFragment, REAL_TIME_STAMP_FRAGMENT_TAG);
        }
    }

    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnCreate() {
        if (realTimeStampFragment == null) {
            realTimeStampFragment = HRProductionRealTimeStampSingleFragment.newInstance(getModuleCode());
        }
        return realTimeStampFragment;
    }

    // *********************************************************************************************
    //  Activity Options Menu
    // *********************************************************************************************

    @Override
    public boolean onCreateActivityOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timesheet_stamps_activity, menu);
        return super.onCreateActivityOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareActivityOptionsMenu(@NonNull Menu menu) {
        super.onPrepareActivityOptionsMenu(menu);

        // The review item is hidden when the configuration says so; this needs stamps_config to be
        // set already.
        menu.findItem(R.id.stamps_review).setVisible(
                !stamps_config.hasHideStampsReview());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.stamps_review) {
            startActivity(new Intent(this, HRStampsReviewActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // *********************************************************************************************
    //  Public Methods
    // *********************************************************************************************

    private void refreshView() {
        if (realTimeStampFragment != null) {
            realTimeStampFragment.refreshValues();
        }
    }

    /** A download of the entities (levels included) reaches the form. */
    @Override
    public void update(IObservableTarget target, List<String> properties) {
        super.update(target, properties);
        // Forwards only downloads that touched the entity table, e.g. a change list holding only
        // other table names leaves the fragment alone.
        if (realTimeStampFragment != null && properties.contains(HREntity.getTableNameSTATIC()))
            realTimeStampFragment.onEntitiesChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStampSent(@NonNull QueueTaskSent event) {
        // Only Done tasks produce a toast; other statuses are ignored. ThreadMode.MAIN delivers
        // the event on the UI thread.
        if (event.getTask().getStatus() == IZTask.TaskStatus.Done)
            Toast.makeText(this, R.string.attendance_stamp_sent, Toast.LENGTH_LONG).show();
    }

    // *********************************************************************************************
    //  Override Methods
    // *********************************************************************************************

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-initialised on every resume, so the NFC listener always points at the current
        // fragment before NfcManager.onResume runs.
        initNfcManager();
        NfcManager.onResume(this);
    }

    @Override
    protected void onPause() {
        NfcManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (nfcManager != null) {
            // Only NFC intents are forwarded; other new intents are left to the parent.
            if (nfcManager.isNfcIntent(intent)) {
                nfcManager.handleNfcInfo(intent);
            }
        } else {
            initNfcManager();
        }
    }

    // *********************************************************************************************
    //  Interfaces Implementation
    // *********************************************************************************************

    @Override
    public void openMapAtGeoPoint(IGeoPoint geopoint) {
        // When offline the request is dropped with no feedback and the map is not opened.
        if (ConnectivityManager.get().isConnected()) {
            hideSoftwareInput();

            if (osmMapsFragment == null) {
                osmMapsFragment = HRMapsOsmFragment.newInstance();
            }

            osmMapsFragment.setGeoPoint(geopoint, null);

            openDetailFragment(osmMapsFragment, MAPS_FRAGMENT_TAG);
        }
    }

    @Override
    public void openMapAtGeoFence(IGeoFence geofence, boolean nfcEnable) {
        if (ConnectivityManager.get().isConnected()) {
            hideSoftwareInput();

            if (osmMapsFragment == null) {
                osmMapsFragment = HRMapsOsmFragment.newInstance();
            }

            // The NFC icon is drawn on the fence only when nfcEnable is true; otherwise null is
            // passed.
            osmMapsFragment.setGeoFence(geofence, nfcEnable ? ContextCompat.getDrawable(this, R.drawable.icon_nfc) : null);

            openDetailFragment(osmMapsFragment, MAPS_FRAGMENT_TAG);
        }

    }

    @Override
    public void updateMapAtGeoPoint(IGeoPoint geopoint) {
        if (osmMapsFragment == null) {
            osmMapsFragment = HRMapsOsmFragment.newInstance();
        }

        osmMapsFragment.setGeoPoint(geopoint, null);

        // Unlike the open methods, updates skip the connectivity check and log any display failure
        // instead of throwing it.
        try {
            displayDetailFragment(osmMapsFragment, MAPS_FRAGMENT_TAG);
        } catch (Exception ex) {
            Logger.Log(ex);
        }
    }

    @Override
    public void updateMapAtGeoFence(IGeoFence geofence, boolean nfcEnable) {
        if (osmMapsFragment == null) {
            osmMapsFragment = HRMapsOsmFragment.newInstance();
        }

        osmMapsFragment.setGeoFence(geofence, nfcEnable ? ContextCompat.getDrawable(this, R.drawable.icon_nfc) : null);

        try {
            displayDetailFragment(osmMapsFragment, MAPS_FRAGMENT_TAG);
        } catch (Exception ex) {
            Logger.Log(ex);
        }
    }

    @Override
    public void clearMap() {
        // Does nothing if no map was ever requested.
        if (osmMapsFragment != null) {
            osmMapsFragment.clearMap();
        }
    }

    private void initNfcManager() {
        // On devices without NFC the manager is never initialised and no listener is attached.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfcManager.initialize(this);
            nfcManager.setInfoToRead(nfcInfoToRead);
            setupNfcListener(nfcManager);
        }
    }

    /**
     * Points both the tag listener and the adapter-state receiver at the current fragment;
     * subclasses may override it to route them elsewhere.
     */
    protected void setupNfcListener(@NonNull NfcManager nfcManager) {
        nfcManager.setListener(realTimeStampFragment);
        nfcBroadcastReceiver.setOnNfcStateChanged(realTimeStampFragment);
    }

    @Override
    public void sendAllStamps() {
        // A new task is made for each call; the wait dialog and callback are set before execute so
        // both are in place when it runs.
        HR_StampBulkSendTask task = new HR_StampBulkSendTask();
        registerAsyncTask(task);
        task.setShowWait(this, R.string.upload);
        task.RegisterCallback(this);
        task.execute();
    }

    @Override
    protected boolean onRefreshDataRequested() {
        // The parent queues the downloads first, and then the fragment reloads its values.
        super.onRefreshDataRequested();
        refreshView();
        return true;
    }

    @Override
    public void onTaskEnqueued() {
        Toast.makeText(this, R.string.attendance_stamp_saved, Toast.LENGTH_LONG).show();
        vibrate();
    }

    @SuppressWarnings("deprecation")
    private void vibrate() {
        // Any failure, such as a missing vibrator service, is swallowed, so stamping never fails
        // because of vibration.
        try {
            Vibrator vibrator;
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(getResources().getInteger(R.integer.vibration_duration));
        } catch (Exception ignored) {
            // Do nothing
        }
    }

    // *********************************************************************************************
    //  Main Action Handling
    // *********************************************************************************************

    protected void setupMainActionMenuItem() {
        // Starts visible but disabled; the fragment enables it later through setupMainAction.
        mainActionMenuItem = new BottomMenuMainActionItemHelper(true);
        mainActionMenuItem
                .configState(HRAbsRealTimeStampActivity.MAIN_ACTION__ON_STAMP__STATE_ID)
                .setIcon(getDrawable(R.drawable.icon_checkmark))
                .setVisible(true)
                .setEnabled(false)
                .setTitle(getString(R.string.stamps__menu__stamp__title))
                .activate();
    }

    @Override
    protected boolean shouldMasterShowMainAction() {
        return mainActionMenuItem.isVisible();
    }

    @Override
    protected Drawable getMasterMainActionIcon(@NonNull Context context) {
        return mainActionMenuItem.getIcon(context);
    }

    @Override
    protected String getMasterMainActionDescription(@NonNull Context context) {
        return mainActionMenuItem.getTitle(context);
    }

    @Override
    protected boolean getMasterMainActionEnabled() {
        return mainActionMenuItem.isEnabled();
    }

    @Override
    protected void onMasterMainActionSelected(boolean longPress) {
        super.onMasterMainActionSelected(longPress);

        // Only the ON_STAMP state triggers an action, and only when the fragment exists.
        switch (mainActionMenuItem.getActiveStateId()) {
            case HRAbsRealTimeStampActivity.MAIN_ACTION__ON_STAMP__STATE_ID:
                if (realTimeStampFragment != null) {
                    realTimeStampFragment.doOnStamp();
                }
                break;
        }
    }

    @Override
    public void setupMainActionNotAvailable() {
        // Hides and disables the button; invalidateMainAction makes the master re-read the getters
        // above.
        mainActionMenuItem
                .setActiveState(MAIN_ACTION__ON_STAMP__STATE_ID)
                .setEnabled(false)
                .setVisible(false);

        invalidateMainAction();
    }

    @Override
    public void setupMainAction(boolean enabled) {
        // Keeps the button visible and sets only whether it can be pressed.
        mainActionMenuItem
                .setActiveState(MAIN_ACTION__ON_STAMP__STATE_ID)
                .setEnabled(enabled)
                .setVisible(true);

        invalidateMainAction();
    }

    // *********************************************************************************************
    //  Favorites Bottom Menu Handling
    // *********************************************************************************************

    protected void setupBottomMenuItems() {
        favouriteMenuItem = new BottomMenuItemHelper()
                .setupAsCheckable(getString(R.string.stamps__menu__favourites_entities__title), R.drawable.icon_star_checkable, false);

        qrScanMenuItem = new BottomMenuItemHelper()
                .setupSimple(getString(R.string.stamps__menu__qr_scan__title), R.drawable.icon_qrcode);
    }

    @Override
    protected int getMasterBottomMenuId() {
        return R.menu.menu_bottom_stamps_menu;
    }

    @Override
    protected void onPrepareBottomMenu(@NonNull Menu menu) {
        super.onPrepareBottomMenu(menu);

        // Copies each helper's current state onto its menu item every time the menu is prepared,
        // which is how the setup methods below take effect.
        favouriteMenuItem.applyTo(this, menu.findItem(R.id.stamp__menu__favourites_entities__item_id));

        qrScanMenuItem.applyTo(this, menu.findItem(R.id.stamp__menu__qr_scan__item_id));
    }

    @Override
    protected boolean onActionSelected(@Nullable Menu menu, @NonNull MenuItem item) {
        boolean retValue;

        // If super handled the menu item there is nothing left to do
        if (retValue = super.onActionSelected(menu, item)) {
            return retValue;
        }

        // If super has not handled the menu item proceed with custom handling
        if (item.getItemId() == R.id.stamp__menu__favourites_entities__item_id) {
            if (realTimeStampFragment != null) {
                realTimeStampFragment.doFavourites();
            }
            return true;

        } else if (item.getItemId() == R.id.stamp__menu__qr_scan__item_id) {
            // The scan is started from the fragment, so the ZXing result goes back to the fragment
            // rather than to this activity.
            IntentIntegrator.forSupportFragment(realTimeStampFragment).initiateScan();
            invalidateBottomNavigationMenu();
            return true;
        }

        // Items not handled here are reported as unhandled.
        return false;
    }

    @Override
    public void setupFavouritesNotAvailable() {
        // Checks for null because the helpers only exist after onCreate.
        if (favouriteMenuItem != null) {
            favouriteMenuItem.setVisible(false);
            invalidateBottomNavigationMenu();
        }
    }

    @Override
    public void setupFavourites(boolean enabled, boolean checked) {
        if (favouriteMenuItem != null) {
            favouriteMenuItem
                    .setVisible(true)
                    .setEnabled(enabled)
                    .setChecked(checked);

            invalidateBottomNavigationMenu();
        }
    }

    @Override
    public void setupQrNotAvailable() {
        if (qrScanMenuItem != null) {
            qrScanMenuItem.setVisible(false);
            invalidateBottomNavigationMenu();
        }
    }

    @Override
    public void setupQr(boolean enabled) {
        if (qrScanMenuItem != null) {
            qrScanMenuItem
                    .setVisible(true)
                    .setEnabled(enabled);

            invalidateBottomNavigationMenu();
        }
    }

    @Override
    protected boolean needMasterNestedScrollingBehavior() {
        return false;
    }

    @Override
    protected boolean needDetailNestedScrollingBehavior() {
        return false;
    }

    @Override
    protected boolean shouldCreateBottomMenu() {
        return false;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Nullable
    @Override
    public String getActivityTitleOverride() {
        // The title comes from the navigation entry of the current menu choice, so it follows the
        // subclass's choice.
        return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
    }

    private void registerBroadcastReceivers() {
        // Only adapter state transitions are received here; tag reads arrive through onNewIntent.
        IntentFilter nfcIntentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        registerReceiver(nfcBroadcastReceiver, nfcIntentFilter);
    }

    private void unregisterBroadcastReceivers() {
        // Must stay paired with the register in onStart, since Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(nfcBroadcastReceiver);
    }

    @Override
    protected boolean areBottomMenuItemsCheckable() {
        return true;
    }

}
