/*
 * Adds a multi-quick stamping session on top of the real-time production stamp screen. A master
 * fragment requests a production or attendance session, and the activity then hands the data
 * provider to a receiver fragment, switches the main action to a save state and routes NFC reads
 * to the receiver. Three fields record whether the session is active, which stamp type it uses and
 * who gets NFC reads; they are written to and read back from the instance state. The receiver's
 * callbacks lead either to leaving the session or to an async list-save task, whose response marks
 * both fragments saved and calls sendAllStamps.
 */
package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_StampsListSaveTask;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRProductionRealTimeStampMultiQuickFragment;
import com.renvalor.hruilib.GTL.fragments.HRRealTimeStampMultiQuickStampReceiverFragment;
import com.renvalor.hruilib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HRRealTimeStampMultiQuickActivity extends HRRealTimeStampMultiAbsActivity
        implements HRProductionRealTimeStampMultiQuickFragment.OnGlobalMultiQuickChange,
                    HRRealTimeStampMultiQuickStampReceiverFragment.OnSessionStampsListSaveListener,
                    GTL_StampsListSaveTask.OnDBStampsListSaveListener {

    /**
     * Master fragment that raises the multi-quick requests; it is set either by tag lookup after
     * recreation or by newInstance on first creation.
     */
    private HRProductionRealTimeStampMultiQuickFragment realTimeStampMultiQuickFragment;
    /**
     * Receiver fragment that holds the session; it is created lazily and shown only when a request
     * asks for the drawer to open.
     */
    private HRRealTimeStampMultiQuickStampReceiverFragment realTimeStampMultiQuickStampReceiverFragment;

    /**
     * Used both as the fragment-manager tag and as the value of currentMasterFragmentTag that
     * marks the session as active.
     */
    private static final String MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG = HRRealTimeStampMultiQuickStampReceiverFragment.class.getSimpleName();

    //tag for some values to save in onSaveInstanceState
    private static final String CURRENT_MASTER_FRAGMENT_TAG = "currentMasterFragmentTag";
    /**
     * The stamp type is stored as its app code, not as the enum itself.
     */
    private static final String CURRENT_STAMP_TYPE_TAG = "currentStampType";
    private static final String CURRENT_NFC_TASK_READER_LISTENER_TAG = "currentNfcTaskReaderListener";

    //current NFC listener
    private static final int NFC_TASK_READER_LISTENER___NULL = 0;
    /**
     * Only this code routes NFC reads somewhere; setupNfcListener treats any other value,
     * including the null code 0, as no listener.
     */
    private static final int NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT = 1;
    @Retention(RetentionPolicy.SOURCE)
    private @interface NfcTaskReaderListener {}

    /**
     * "realTimeStampFragment" means no session is active; the session checks compare this field
     * against MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG.
     */
    private String currentMasterFragmentTag;
    private IHRStamp.StampType currentStampType = IHRStamp.StampType.Production;
    private int currentNfcTaskReaderListener;

    /**
     * While this state is active, the bottom menu and refresh are turned off and the main action
     * saves the session.
     */
    protected static final String MAIN_ACTION__SAVE_QUICK__STATE_ID = "SAVE_QUICK";

    private static final String MULTI_QUICK_ACTIVE_STATUS_TAG = "multiQuickActive";

    //LOG FILTER
    private static final String LOG_TAG = "xxx-xxx";
    private static final String LOG_HEADER_TAG = "===ACTIVITY=== : ";

//************************************************************
//****************** ACTIVITY  METHODS  **********************
//************************************************************

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestoreMemoryData");
        super.onRestoreMemoryData(memoryBundle);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key falls back to the non-session tag, so the activity comes back outside the
        // session.
        currentMasterFragmentTag = savedInstanceState.getString(CURRENT_MASTER_FRAGMENT_TAG, "realTimeStampFragment");
        // No default is given here, so Bundle.getInt returns 0 when the key is absent, and that 0
        // is passed to fromAppCode.
        currentStampType = IHRStamp.StampType.fromAppCode(savedInstanceState.getInt(CURRENT_STAMP_TYPE_TAG));
        currentNfcTaskReaderListener = savedInstanceState.getInt(CURRENT_NFC_TASK_READER_LISTENER_TAG, NFC_TASK_READER_LISTENER___NULL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "-----------------------------------------------------------");
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate");

        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate AFTER SUPER");

        // Android calls onRestoreInstanceState after onCreate, so these defaults only stand on a
        // fresh start; a restore overwrites them.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;
    }

    @Override
    protected void onStart() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStart");

        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onPostCreate");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onResume");
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onPostResume");
        super.onPostResume();
    }

    @Override
    protected void onCreateFragments() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreateFragments");
        super.onCreateFragments();
    }

    @Override
    protected void onRetrieveFragments() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRetrieveFragments");
        super.onRetrieveFragments();
    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + ".....................");
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStop");
        super.onStop();
    }


    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveMemoryData");
        super.onSaveMemoryData(memoryBundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // The keys and value types must match the reads in onRestoreInstanceState.
        outState.putString(CURRENT_MASTER_FRAGMENT_TAG, currentMasterFragmentTag);
        outState.putInt(CURRENT_STAMP_TYPE_TAG, currentStampType.getAppCode());
        outState.putInt(CURRENT_NFC_TASK_READER_LISTENER_TAG, currentNfcTaskReaderListener);
    }

//************************************************************
//****************** SINGLE METHODS **************************
//************************************************************


    @Override
    protected void setupMainActionMenuItem() {
        super.setupMainActionMenuItem();

        // The save state starts disabled and is only enabled when the receiver reports through
        // onSessionStampsListSaveCanSave.
        mainActionMenuItem.configState(MAIN_ACTION__SAVE_QUICK__STATE_ID)
                .setIcon(getDrawable(R.drawable.icon_checkmark))
                .setVisible(true)
                .setEnabled(false)
                .setTitle(getString(R.string.stamps__menu__stamp__title));

        // "ON_STAMP" is the state that is active at first; setupMainAction also returns to it.
        mainActionMenuItem.configState("ON_STAMP")
                .setIcon(getDrawable(R.drawable.icon_plus))
                .setTitle(getString(R.string.stamps__menu__add_people__title))
                .activate();
    }

    @Override
    public void setupMainAction(boolean enabled) {
        // This always switches back to "ON_STAMP", even if a session had put the save state in
        // place.
        mainActionMenuItem.setActiveState("ON_STAMP").setEnabled(enabled).setVisible(true);
        invalidateMainAction();
    }

    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnRetrieve(String fragmentTag) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "...Fragment Retrieve");
        if (realTimeStampMultiQuickFragment == null) {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "   MASTER");
            // After recreation the fragments already exist in the fragment manager, so they are
            // looked up by tag instead of being rebuilt.
            realTimeStampMultiQuickFragment = (HRProductionRealTimeStampMultiQuickFragment) getSupportFragmentManager().
                    findFragmentByTag(fragmentTag);
        }

        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "   RECEIVER");

            realTimeStampMultiQuickStampReceiverFragment = (HRRealTimeStampMultiQuickStampReceiverFragment) getSupportFragmentManager().
                    findFragmentByTag(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG);

            //retrived we need to be reinitialized
            if (realTimeStampMultiQuickStampReceiverFragment != null && realTimeStampMultiQuickStampReceiverFragment.needToBeReinitialized()){

                // This relies on the master fragment having been found above; the master rebuilds
                // its stamp provider from the stored session when the receiver asks for it.
                realTimeStampMultiQuickFragment.reinitializeStampFactoryProviderFromSession();
            }
        }

        return realTimeStampMultiQuickFragment;
    }
    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnCreate() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "...Fragment Create");

        if (realTimeStampMultiQuickFragment == null) {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "   MASTER");

            realTimeStampMultiQuickFragment = HRProductionRealTimeStampMultiQuickFragment.newInstance(getModuleCode());
        }

        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "   RECEIVER");

            // The receiver is only built here; it is not shown until a multi-quick request opens
            // it.
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }

        return realTimeStampMultiQuickFragment;
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("productionStampsMultiQuick");
    }


//****************************************************
//****************** FRAG MULTI QUICK ***************
//****************************************************


    @Override
    public void onMultiQuickProductionStampsRequested(IHRStampProductionFactoryDataProvider stampDataProvider, boolean openDrawerMaster) {

        // The type is set first so that a state save at any later point records the session's
        // type.
        currentStampType = IHRStamp.StampType.Production;

        Log.d(LOG_TAG, LOG_HEADER_TAG + "---onMultiQuick Production StampsRequested---");

        // The receiver may not exist yet if neither fragment path has built it, so it is created
        // on demand.
        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }

        realTimeStampMultiQuickStampReceiverFragment.initStampProductionFactoryDataProvider(stampDataProvider);



        // The active state switches to save but stays disabled until the receiver reports that
        // saving is possible.
        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID);

        if (openDrawerMaster){
            // The receiver is opened only when asked, but the session tag and NFC routing below
            // are set either way.
            openMasterFragment(realTimeStampMultiQuickStampReceiverFragment, MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG, false, true);
        }

        currentMasterFragmentTag = MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG;
        // This must be set before setupNfcListener runs, since the switch there reads it to pick
        // the receiver as the NFC listener.
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT;


        // These refreshes make shouldShowBottomMenu and isRefreshEnabled read the new save state
        // and hide the bottom menu and refresh.
        invalidateRefreshLayout();

        invalidateMainAction();
        invalidateBottomNavigationMenu();
        invalidateOptionsMenu();

        setupNfcListener(nfcManager);
    }

    @Override
    public void onMultiQuickAttendanceStampsRequested(IHRStampAttendanceFactoryDataProvider stampDataProvider, boolean openDrawerMaster) {

        // Same steps as the production request, but the receiver gets an attendance data provider
        // instead.
        currentStampType = IHRStamp.StampType.Attendance;

        Log.d(LOG_TAG, LOG_HEADER_TAG + "---onMultiQuick Attendance StampsRequested---");

        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }

        realTimeStampMultiQuickStampReceiverFragment.initStampAttendanceFactoryDataProvider(stampDataProvider);



        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID);
        if (openDrawerMaster){
            openMasterFragment(realTimeStampMultiQuickStampReceiverFragment, MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG, false, true);
        }

        currentMasterFragmentTag = MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG;
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT;


        invalidateRefreshLayout();
        invalidateMainAction();
        invalidateBottomNavigationMenu();
        invalidateOptionsMenu();

        setupNfcListener(nfcManager);
    }

    //**********************************************************
    //****************** SAVE STAMP LISTENER *******************
    //**********************************************************

    @Override
    protected void setupNfcListener(NfcManager nfcManager) {
        // Example: after a session ends the field is 0, so the default branch clears the listener;
        // a value of 1 hands reads to the receiver fragment.
        switch (currentNfcTaskReaderListener){
            default:
                nfcManager.setListener(null);
                break;
            case NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT:
                nfcManager.setListener(realTimeStampMultiQuickStampReceiverFragment);
        }
    }

    private boolean isMultiQuickStampsActive(){
        // Active means the receiver exists and the tag marks the session; onBackPressed checks the
        // same condition inline.
        return realTimeStampMultiQuickStampReceiverFragment != null && currentMasterFragmentTag.equals(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG);
    }

    @Override
    public void onBackPressed() {
        if (realTimeStampMultiQuickStampReceiverFragment != null && currentMasterFragmentTag.equals(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG)) {
            // Inside a session, back only goes ahead when the receiver's unsaved-session check
            // returns true; if it returns false, this method does nothing more.
            if (realTimeStampMultiQuickStampReceiverFragment.checkUnsavedStampsSession()) {
                super.onBackPressed();

                currentMasterFragmentTag = "realTimeStampFragment";
            }
        } else {
            super.onBackPressed();

            // Outside a session the menu is rebuilt after going back.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onSessionStampsListSaveNoStampsToSave() {

        // With nothing to save, the session ends on the spot: the tag is reset and NFC reads are
        // cut off without any back navigation.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;

        invalidateOptionsMenu();

        setupNfcListener(nfcManager);
    }

    @Override
    public void onSessionStampsListSaveUserResponseSaveStamps() {
        // The state is reset before onBackPressed so that the call takes the non-session branch
        // and skips the unsaved-stamps check.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;

        invalidateOptionsMenu();
        setupNfcListener(nfcManager);

        onBackPressed();


        // The stamps are read from the shared session object after the back step and handed to the
        // async save.
        saveListOfStampsWithTask(HRMultiQuickStampsSession.get().getStamps());
    }

    @Override
    public void onSessionStampsListSaveUserResponseDeleteStamps() {

        // Same exit as the save choice, but no save task is started, so the session stamps are not
        // saved.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;

        invalidateOptionsMenu();
        setupNfcListener(nfcManager);

        onBackPressed();
    }

    public void saveListOfStampsWithTask(List<HRStampData> stampDataList) {
        if (realTimeStampMultiQuickFragment != null){
            // The master fragment is told that saving has started before the task runs; a null
            // master only skips this step.
            realTimeStampMultiQuickFragment.setSessionStampsSaving();
        }

        GTL_StampsListSaveTask saveStampsListTask = new GTL_StampsListSaveTask(stampDataList);
        // The task is registered with the activity before it is set up and executed.
        registerAsyncTask(saveStampsListTask);

        saveStampsListTask.setShowWait(this, R.string.generic_saving_in_progress);
        saveStampsListTask.setStampSaveListener(this);
        saveStampsListTask.execute();
    }

    @Override
    public void onDBSaveStampsListResponse(List<HRStampData> stampDataList, errorInfo info) {

        // On success the receiver and the master are both marked saved and sendAllStamps runs; on
        // failure only a toast is shown and neither fragment is marked saved.
        if (info.isAllOk()){
            if (realTimeStampMultiQuickStampReceiverFragment != null){
                realTimeStampMultiQuickStampReceiverFragment.setSessionSaved();
            }
            if (realTimeStampMultiQuickFragment != null){
                realTimeStampMultiQuickFragment.setSessionStampsSaved(stampDataList);
            }

            sendAllStamps();
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSessionStampsListSaveCanSave(boolean canSave) {
        // The save state is made active again before being enabled or disabled, so this call also
        // moves the action into the save state.
        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID).setEnabled(canSave).setVisible(true);
        invalidateMainAction();
    }

    @Override
    protected void onMasterMainActionSelected(boolean longPress) {
        // In the save state the main action saves the receiver's session; every other state goes
        // to the parent handler.
        switch (mainActionMenuItem.getActiveStateId()){
            case MAIN_ACTION__SAVE_QUICK__STATE_ID:
                if (realTimeStampMultiQuickStampReceiverFragment != null){
                    realTimeStampMultiQuickStampReceiverFragment.saveDataStampsSession();
                }
                break;
            default:
                super.onMasterMainActionSelected(longPress);
                break;
        }
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        // don't show menu in multi-quick-stamp
        if (mainActionMenuItem.getActiveStateId().equals(MAIN_ACTION__SAVE_QUICK__STATE_ID)){
            return false;
        }

        return super.shouldShowBottomMenu();
    }

    @Override
    protected boolean isRefreshEnabled() {
        // don't refresh in multi-quick-stamp
        if (mainActionMenuItem.getActiveStateId().equals(MAIN_ACTION__SAVE_QUICK__STATE_ID)){
            return false;
        }

        return super.isRefreshEnabled();
    }

    @Override
    public String getModuleCode() {
        // This code is passed to each fragment's newInstance when the fragments are created.
        return "AP401";
    }
}
