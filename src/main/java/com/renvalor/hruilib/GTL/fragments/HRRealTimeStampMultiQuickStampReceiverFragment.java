/*
 * Collects a session of several quick stamps, one per person, by reading a person from an NFC tag
 * or a scanned QR code and turning that person into a production or attendance stamp. The host
 * first calls one of the init methods, which snapshots a template data provider into TempFactory
 * and starts the shared HRMultiQuickStampsSession singleton. Each read refreshes the snapshot's
 * date, time and location, resolves the person into lastPersonInfo, and then runs validation in an
 * async job, handing the multi factory this fragment as its person provider. A valid stamp is
 * added to the session and saved at once, and the list and the host's save button are refreshed.
 * Location fixes flow from QuickLocationManager into the snapshot, and before leaving,
 * checkUnsavedStampsSession asks the user whether to save or delete the collected stamps.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.asynctask.NfcReaderTask;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampAttendanceMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HRBadgeResolver;
import com.renvalor.hrobjects.GTL.HRCompanyConfigGTL;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_GTL;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRAttendanceStampMultiFactory;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRProductionStampMultiFactory;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_QrPersonLoadTask;
import com.renvalor.hruilib.GTL.adapters.HRMultiQuickStampsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

/**
 * Plays three roles: it receives NFC reads, it receives location fixes, and it acts as the person
 * provider for both multi factories, which read lastPersonInfo through getAttendancePersonInfo and
 * getProductionPersonInfo.
 */
public class HRRealTimeStampMultiQuickStampReceiverFragment
        extends HRFragment
        implements NfcReaderTask.OnNfcReaderTaskListener,
                   IHRStampProductionMultiPersonInfoFactoryDataProvider,
                   IHRStampAttendanceMultiPersonInfoFactoryDataProvider,
                   QuickLocationListener
{
    /**
     * Implemented by the host activity. onAttach wires it only when the context implements it, and
     * every call site checks for null, so a host without it simply gets no save callbacks.
     */
    public interface OnSessionStampsListSaveListener
    {
        /**
         * canSave is true when the session holds at least one stamp; updateUISaveButton sends it
         * on resume and after each added stamp.
         */
        void onSessionStampsListSaveCanSave(boolean canSave);
        /**
         * Sent by checkUnsavedStampsSession when the session is empty, and that call then returns
         * true.
         */
        void onSessionStampsListSaveNoStampsToSave();
        /**
         * Sent after the user declines to save, and only after the session has been closed.
         */
        void onSessionStampsListSaveUserResponseDeleteStamps();
        /**
         * Sent when the user asks to save, right after savingSession becomes true.
         */
        void onSessionStampsListSaveUserResponseSaveStamps();
    }

    /**
     * Internal hook created in onAttach. A false outcome clears lastPersonInfo, so a rejected
     * person is not handed to the next factory.
     */
    protected interface OnAddingSessionStampListener
    {
        void onAddingSessionStampValidationEnded(boolean isOk);
    }

    private static final String LOG_TAG = "xxx-xxx";
    private static final String LOG_HEADER_TAG = "  FRG Receiver : ";

    /**
     * The same key is used in the creation arguments and in the saved instance state.
     */
    private static final String TAG_MODULE_CODE = "module_code";
    /**
     * Key under which TempFactory is stored in the MemoryBundle and read back in
     * onRestoreMemoryData.
     */
    private static final String TEMP_FACTORY_TAG = "tempFactory";
    /**
     * The same tag is used to show the save dialog and to recognise it again in
     * onDialogFragmentRetrieved.
     */
    private static final String STAMPS_LIST_SAVE_DIALOG_TAG = "StampsListSaveDialog";

    private String module_code;
    /**
     * Filled from the session in initFromSession; its module config supplies the GTL company,
     * employee and entities objects and is passed to the badge resolver.
     */
    @Deprecated
    private IModule module;
    private IHRStampsConfigurationProvider config;
    private HRCompanyConfigGTL companyGTL;
    private HREntitiesMgr entityMgr;
    private HREmployeeConfigGTL employeeGTL;
    /**
     * Copied from the session. It picks the production or attendance branch in every switch of
     * this class.
     */
    private IHRStamp.StampType stampType;
    /**
     * Null until an init method runs or onRestoreMemoryData supplies one. The UI and read paths
     * dereference it without checking.
     */
    private TempFactory tempFactory;
    /**
     * While true, checkUnsavedStampsSession returns true without showing a dialog; setSessionSaved
     * clears it.
     */
    private boolean savingSession = false;
    /**
     * Latest processed location. It starts as an empty GeoPoint and is pushed into tempFactory
     * whenever one exists.
     */
    private IGeoPoint geoPoint = new GeoPoint();

    // UI
    private NestedScrollView mqsDataListScroller;
    private HRSupportedEmptyRecyclerView mqsPersonRecyclerView;
    private SectionView currentStampRequestInfo;
    private TextView attendanceTextView;
    private SwitchMaterial attendanceSwitch;
    private TextView qrText;
    private ImageView qrImage;

    private OnSessionStampsListSaveListener onSessionStampsListSaveListener;
    private OnAddingSessionStampListener onAddingSessionStampListener;

    private HRMultiQuickStampsAdapter mqsAdapter;
    /**
     * Person from the most recent successful read. The multi factories read it through the
     * provider getters, and failed reads and failed validations reset it to null.
     */
    private IHRPersonInfo lastPersonInfo;

    /**
     * Exposed to the host through needToBeReinitialized(); the init methods set it back to false.
     */
    private boolean needToBeReinitialized;

    /**
     * A new instance is created on every onStart; onStop turns its updates off.
     */
    protected QuickLocationManager quickLocationManager;

    /**
     * Called by the host once saving has finished, so a later checkUnsavedStampsSession can prompt
     * again.
     */
    public void setSessionSaved()
    {
        savingSession = false;
    }

    /**
     * The module code travels in the arguments so onCreate can recover it when there is no saved
     * state.
     */
    public static HRRealTimeStampMultiQuickStampReceiverFragment newInstance(String module_code)
    {
        Bundle args = new Bundle();
        args.putString(TAG_MODULE_CODE, module_code);

        HRRealTimeStampMultiQuickStampReceiverFragment fragment = new HRRealTimeStampMultiQuickStampReceiverFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onAttach");

        // An optional host listener; if the host does not implement the interface, the
        // save-related callbacks are skipped.
        if (context instanceof OnSessionStampsListSaveListener)
        {
            onSessionStampsListSaveListener = (OnSessionStampsListSaveListener) context;
        }

        // Only the false outcome has an effect: it discards the person whose stamp was not added.
        onAddingSessionStampListener = new OnAddingSessionStampListener()
        {
            @Override
            public void onAddingSessionStampValidationEnded(boolean isOk)
            {
                if (!isOk)
                {
                    lastPersonInfo = null;
                }
            }
        };

        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate");

        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate AFTER SUPER");

        // True only when the fragment is being restored from saved state and tempFactory is still
        // null at this point, meaning the host has to supply the data provider again.
        needToBeReinitialized = savedInstanceState != null && tempFactory == null;

        // Saved state takes precedence over arguments; if neither exists, module_code stays null.
        if (savedInstanceState != null)
        {
            module_code = savedInstanceState.getString(TAG_MODULE_CODE);
        }
        else if (getArguments() != null)
        {
            module_code = getArguments().getString(TAG_MODULE_CODE);
        }

        // The provider returned for this module code must implement
        // IHRStampsConfigurationProvider, or this cast fails.
        config = (IHRStampsConfigurationProvider) HRConfigurationProvider.factory(module_code);

        // Reloads a session that an earlier saveSession stored, so stamps collected before
        // recreation come back before initFromSession reads the session.
        if (HRMultiQuickStampsSession.get().hasSavedSession(getContext()))
        {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "RESTORE SESSION!!!");

            HRMultiQuickStampsSession.get().restoreSession(getContext());
        }
        else
        {
            Log.d(LOG_TAG, LOG_HEADER_TAG + "NO PENDING SESSION");
        }

        // initFromSession casts the session module's config to HRModuleConfigGTL_GTL, so the
        // session must already carry a GTL module here.
        initFromSession();
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestoreMemoryData");
        super.onRestoreMemoryData(memoryBundle);

        tempFactory = (TempFactory) memoryBundle.get(TEMP_FACTORY_TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreateView");

        View view = inflater.inflate(R.layout.fragment_hr_real_time_multi_quick_stamp_receiver, container, false);

        currentStampRequestInfo = view.findViewById(R.id.mqsCurrentStampRequestInfo);

        attendanceTextView = view.findViewById(R.id.mqsAttendanceLabel);
        attendanceSwitch = view.findViewById(R.id.mqsAttendanceSwitch);
        // The switch only displays a value; setUIAttendanceSwitch sets its visibility and checked
        // state.
        attendanceSwitch.setEnabled(false);
        attendanceSwitch.setClickable(false);

        qrText = view.findViewById(R.id.mqsAddPerson);
        qrImage = view.findViewById(R.id.mqsAddPersonImg);

        // Setup RecyclerView layout
        mqsPersonRecyclerView = view.findViewById(R.id.mqsList);
        mqsPersonRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(mqsPersonRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mqsPersonRecyclerView.addItemDecoration(divider);

        mqsDataListScroller = view.findViewById(R.id.mqsDataListScroller);

        // Hides the test views. It is protected, so a subclass can override it to keep them.
        setupDebugTest(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        mqsAdapter = new HRMultiQuickStampsAdapter();
        // The adapter shows the session's own stamp list, so addSessionStamp only needs
        // notifyDataSetChanged after adding to the session.
        mqsAdapter.setData(HRMultiQuickStampsSession.get().getStamps());
        mqsPersonRecyclerView.setAdapter(mqsAdapter);

        // Scrolls to the bottom so the newest stamps are in view.
        scrollDown();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStart");

        super.onStart();

        // Started here and stopped in onStop, so the provider runs only while the fragment is
        // started.
        NTPTimeProvider.get().start();

        quickLocationManager = new QuickLocationManager();
        // Location updates are requested only after the permission is granted; on denial geoPoint
        // keeps its last value.
        quickLocationManager.initialize(getContext(), new QuickLocationManager.AccessLocationPermissionListener()
        {
            @Override
            public void onAccessLocationPermissionGranted()
            {
                quickLocationManager.requestUpdates(true);
            }

            @Override
            public void onAccessLocationPermissionDenied()
            {}
        });

        // Fixes arrive in onLocationChanged, which processes each one and forwards it to
        // tempFactory.
        quickLocationManager.setLocationListener(this);
    }

    @Override
    public void onResume()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onResume");

        super.onResume();

        // configureUI reads stampType, tempFactory and companyGTL, so an init method or restored
        // state must have set them before the first resume.
        configureUI();
    }

    @Override
    public void onPause()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + ".......");
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onPause");

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        // Read back in onCreate, where saved state is checked before the arguments.
        outState.putString(TAG_MODULE_CODE, module_code);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveMemoryData");

        super.onSaveMemoryData(memoryBundle);

        // TempFactory goes into the memory bundle, not into outState; onRestoreMemoryData reads it
        // back with the same key.
        memoryBundle.put(TEMP_FACTORY_TAG, tempFactory);
    }

    @Override
    public void onStop()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStop");

        // Mirrors onStart: NTP and location updates are active only between start and stop.
        NTPTimeProvider.get().stop();

        if (quickLocationManager != null)
        {
            quickLocationManager.requestUpdates(false);
        }

        super.onStop();
    }

    protected void setupDebugTest(View view)
    {
        view
                .findViewById(R.id.mqsNfcTestTextView)
                .setVisibility(View.GONE);

        view
                .findViewById(R.id.mqsQrTestTextView)
                .setVisibility(View.GONE);
    }

    /**
     * Lets the host find out whether it must call an init method again after the fragment was
     * recreated.
     */
    public boolean needToBeReinitialized()
    {
        return needToBeReinitialized;
    }

    /**
     * Reloads the session type and module, pulls the GTL company, employee and entities objects
     * from the module config, forgets the last person, and pushes the current location into
     * tempFactory if one exists.
     */
    private void initFromSession()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "initFromSession...");

        stampType = HRMultiQuickStampsSession.get().getSessionType();

        module = HRMultiQuickStampsSession.get().getModule();
        companyGTL = ((HRModuleConfigGTL_GTL) module.getModuleConfig()).getCompanyConfigGTL();
        employeeGTL = ((HRModuleConfigGTL_GTL) module.getModuleConfig()).getEmployeeConfigGTL();
        entityMgr = ((HRModuleConfigGTL_GTL) module.getModuleConfig()).getEntitiesManager();

        lastPersonInfo = null;

        // Lets a freshly built tempFactory receive a location fix that arrived before it existed.
        updateTempFactoryGeoPoint();
    }


    /*************************************************************************************************************************************
     * PRODUCTION
     *************************************************************************************************************************************/

    public void initStampProductionFactoryDataProvider(IHRStampProductionFactoryDataProvider dataProvider)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "initStampProductionFactoryDataProvider");

        // Order matters: tempFactory is built before initFromSession runs, so that call's geo
        // point update reaches the new factory, and the session is saved right after it is
        // initialised.
        needToBeReinitialized = false;

        // With only the production provider passed, create fills the production fields and sets
        // the cause id to an empty string and the direction to Unspecified.
        tempFactory = TempFactory.create(null, dataProvider);
        HRMultiQuickStampsSession.get().initSession(dataProvider);
        HRMultiQuickStampsSession.get().saveSession(getContext());

        initFromSession();
    }

    /*************************************************************************************************************************************
     * ATTENDANCE
     *************************************************************************************************************************************/

    public void initStampAttendanceFactoryDataProvider(IHRStampAttendanceFactoryDataProvider dataProvider)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "initStampAttendanceFactoryDataProvider");

        needToBeReinitialized = false;

        // With only the attendance provider passed, the production flags stay false, the
        // quantities stay at 0 and the tuple and notes stay null.
        tempFactory = TempFactory.create(dataProvider, null);
        HRMultiQuickStampsSession.get().initSession(dataProvider);
        HRMultiQuickStampsSession.get().saveSession(getContext());

        initFromSession();
    }

    /*************************************************************************************************************************************
     * UI
     *************************************************************************************************************************************/

    private void configureUI()
    {
        // Refreshes the mode title, the attendance switch, the host's save button and the QR
        // entry, all from the current session and tempFactory.
        updateUIStampMode();
        updateUIAttendanceSwitch();
        updateUISaveButton();
        updateUIScanQRButton();
    }

    private void updateUIScanQRButton()
    {
        // When the company does not allow multiple QR codes, the QR entry is hidden and its click
        // listeners are removed as well.
        if(!companyGTL.getAllowMultiQrcode())
        {
            qrText.setVisibility(View.GONE);
            qrImage.setVisibility(View.GONE);

            qrText.setOnClickListener(null);
            qrImage.setOnClickListener(null);
        }
        else
        {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // stiamo in un fragment !!!!
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(HRRealTimeStampMultiQuickStampReceiverFragment.this);
                    // Because the integrator is bound to this fragment, the scan result comes back
                    // through this fragment's onActivityResult.
                    integrator.initiateScan();
                }
            };

            qrText.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.VISIBLE);

            qrText.setOnClickListener(onClickListener);
            qrImage.setOnClickListener(onClickListener);
        }
    }

    private void updateUIStampMode()
    {
        // The title is reset first, so a case that matches no branch (for example attendance with
        // direction Unspecified) shows an empty title.
        currentStampRequestInfo.setTitle("");
        switch(stampType)
        {
            case Production:
                if(tempFactory.isBeginStamp())
                {
                    currentStampRequestInfo.setTitle(getString(R.string.stamps__multi_quick__stamp_type, getString(R.string.stamps__production__begin__title)));
                }
                else if(tempFactory.isEndStamp())
                {
                    currentStampRequestInfo.setTitle(getString(R.string.stamps__multi_quick__stamp_type, getString(R.string.stamps__production__end__title)));
                }
                else if(tempFactory.isGenericEndStamp())
                {
                    currentStampRequestInfo.setTitle(getString(R.string.stamps__multi_quick__stamp_type, getString(R.string.stamps__production__generic_end__title)));
                }
                break;
            case Attendance:
                // Example: an attendance session whose template direction is Exit gets the exit
                // title formatted into the stamp-type string.
                switch(tempFactory.getDirection())
                {
                    case Enter:
                        currentStampRequestInfo.setTitle(getString(R.string.stamps__multi_quick__stamp_type, getString(R.string.stamps__attendance_only__enter__title)));
                        break;
                    case Exit:
                        currentStampRequestInfo.setTitle(getString(R.string.stamps__multi_quick__stamp_type, getString(R.string.stamps__attendance_only__exit__title)));
                        break;
                    case Unspecified:
                    default:
                        // NOPE
                        break;
                }
                break;
        }
    }

    private void updateUIAttendanceSwitch()
    {
        switch(stampType)
        {
            case Production:
                boolean visible;
                boolean checked;

                // Example: a production begin stamp whose template had
                // isValidForAttendanceBeginEnd true shows the switch checked, while a stamp that
                // is neither begin, end nor generic end hides it unchecked.
                if(tempFactory.isBeginStamp() || tempFactory.isEndStamp())
                {
                    visible = true;
                    checked = tempFactory.isValidForAttendanceBeginEnd();
                }
                else if(tempFactory.isGenericEndStamp())
                {
                    visible = true;
                    checked = tempFactory.isValidForAttendanceGenericEnd();
                }
                else
                {
                    visible = false;
                    checked = false;
                }

                setUIAttendanceSwitch(visible, checked);
                break;

            case Attendance:
                // switch checked, not visible
                setUIAttendanceSwitch(false, true);
                break;

            default:
                break;
        }
    }

    private void setUIAttendanceSwitch(boolean visible, boolean checked)
    {
        // INVISIBLE rather than GONE, so the row keeps its space when hidden.
        attendanceTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        attendanceSwitch.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        attendanceSwitch.setChecked(checked);
    }

    private void updateUISaveButton()
    {
        if (onSessionStampsListSaveListener != null)
        {
            // Example: an empty session sends false and a session with 3 stamps sends true.
            onSessionStampsListSaveListener.onSessionStampsListSaveCanSave(HRMultiQuickStampsSession.get().getStamps().size() > 0);
        }
    }


    /*************************************************************************************************************************************
     * QR CODE READING
     *************************************************************************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the scanner's request code is handled here; every other result goes to the
        // superclass.
        if (requestCode == IntentIntegrator.REQUEST_CODE)
        {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result == null) return;

            // Null contents means the scan produced no code, which is reported as cancelled.
            if (result.getContents() == null)
            {
                Toast.makeText(getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
            }
            else
            {
                manageQrResult(result.getContents());
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void manageQrResult(String qr)
    {
        // Empty or whitespace-only text is rejected before any lookup, and the previous person is
        // dropped.
        if (StringUtilities.isEmpty(StringUtilities.emptyOrTrim(qr)))
        {
            Toast.makeText(getContext(), R.string.multi_quick__invalid_qr_code, Toast.LENGTH_LONG).show();
            lastPersonInfo = null;
            return;
        }

        // Date, time and location are refreshed first, so the lookup below and the stamp built
        // afterwards use the moment of this read.
        refreshCurrentFactoryDataProviderStampsInfo();

        // The person is resolved at the refreshed date and time; only the success callback goes on
        // to build a stamp.
        GTL_QrPersonLoadTask qrTask = new GTL_QrPersonLoadTask(qr, getCurrentFactoryDataProviderDateTime());
        qrTask.setCallback(new GTL_QrPersonLoadTask.Callback()
        {
            @Override
            public void onGTLQrPersonLoadSuccess(IHRPersonInfo personInfo)
            {
                lastPersonInfo = personInfo;
                manageCurrentPersonInfo();
            }

            @Override
            public void onGTLQrPersonLoadError(errorInfo errorInfo)
            {
                lastPersonInfo = null;
                Toast.makeText(getContext(), R.string.multi_quick__invalid_qr_code, Toast.LENGTH_LONG).show();
            }
        });

        qrTask.execute();
    }

    /*************************************************************************************************************************************
     * NFC TAG READING
     *************************************************************************************************************************************/

    @Override
    public void manageNfcResult(String tagUid, NfcManager.NfcInfoToRead nfcInfo)
    {
        errorInfo errInfo = new errorInfo();

        refreshCurrentFactoryDataProviderStampsInfo();

        // Resolves the tag for the logged-in user within the session module, at the refreshed date
        // and time; problems are collected in errInfo.
        HRPersonInfo personInfo = HRBadgeResolver.getPersonInfoByManagerGTL(
                tagUid,
                getCurrentFactoryDataProviderDateTime(),
                HRAppBasket.get().getLoggedUser().getUserId(),
                module,
                errInfo);

        // Either a failed person check or any collected error rejects the read. The generic
        // message is appended last, so the toast always shows it rather than the resolver's own
        // error.
        if (!HRPersonInfo.isSbjEmpAllOk(personInfo, true) || !errInfo.isAllOk())
        {
            lastPersonInfo = null;
            errInfo.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_token_uid)));
            Toast.makeText(getContext(), errInfo.getLastErrorItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        lastPersonInfo = personInfo;
        manageCurrentPersonInfo();
    }

    /**
     * Both known session types refresh the snapshot; any other type leaves it unchanged.
     */
    private void refreshCurrentFactoryDataProviderStampsInfo()
    {
        switch(stampType)
        {
            case Production:
            case Attendance:
                tempFactory.refreshFactoryDataProviderStampsInfo();
                break;
            default:
                // NOPE
                break;
        }
    }

    /**
     * Returns null for any type other than Production or Attendance.
     */
    private IHRDateTime getCurrentFactoryDataProviderDateTime()
    {
        switch(stampType)
        {
            case Production:
            case Attendance:
                return tempFactory.getDateTime();
            default:
                // NOPE
                break;
        }

        return null;
    }



    /**
     * The attendance multi factory receives this fragment as provider and gets the person from
     * here.
     */
    @Override
    public IHRPersonInfo getAttendancePersonInfo()
    {
        return lastPersonInfo;
    }

    /**
     * Same person as the attendance getter; only the factory that is asking differs.
     */
    @Override
    public IHRPersonInfo getProductionPersonInfo()
    {
        return lastPersonInfo;
    }

    /**
     * Chooses the production or attendance path according to the session type; other types do
     * nothing.
     */
    private void manageCurrentPersonInfo()
    {
        switch(stampType)
        {
            case Production:
                addSessionProductionStampLastPersonInfo();
                break;
            case Attendance:
                addSessionAttendanceStampLastPersonInfo();
                break;
            default:
                // NOPE
                break;
        }
    }

    /**
     * Validation runs in onExecuteInBackground, and stamp creation and the session update happen
     * in onJobExecuted. Every outcome reports to raiseOnAddingSessionStampValidationEnded, either
     * directly or through the warning dialog.
     */
    protected void addSessionProductionStampLastPersonInfo()
    {
        final HRProductionStampMultiFactory factory = new HRProductionStampMultiFactory(tempFactory, this, config);
        // A final local copy, so the anonymous job reads a fixed value.
        final IHRStamp.StampType stampType = this.stampType;
        createAsyncJobManager(new SimpleAsyncJob<errorInfo>()
        {
            @Override
            public errorInfo onExecuteInBackground(Bundle data, errorInfo input)
            {
                errorInfo out = new errorInfo();
                factory.validateStamp(
                        companyGTL,
                        entityMgr,
                        stampType == IHRStamp.StampType.Production ? HRMultiQuickStampsSession.get().getStamps() : null,
                        out, input);
                return out;
            }

            @Override
            public void onJobExecuted(errorInfo output)
            {
                // Stays true when validation reports errors or createStamp returns null; in both
                // cases failure is reported and lastPersonInfo is cleared.
                boolean isDeleted = true;
                if (output.hasErrors())
                {
                    showAlertWithPersonInfo(R.string.error, output.getFirstErrorItem().getNativeErrorMessageId(), lastPersonInfo);
                }
                else
                {
                    HRStampData stamp = factory.createStamp(companyGTL, entityMgr);
                    if (stamp != null)
                    {
                        // With warnings, the stamp is added only after the user confirms in a
                        // dialog, and the listener is notified from that dialog.
                        if (output.hasWarnings())
                        {
                            addSessionStampWithWarning(stamp, output.getFirstWarningItem().getNativeErrorMessageId(), lastPersonInfo);
                        }
                        else
                        {
                            // Success is reported before the stamp is added, which leaves
                            // lastPersonInfo untouched.
                            raiseOnAddingSessionStampValidationEnded(true);
                            addSessionStamp(stamp);
                        }
                        isDeleted = false;
                    }
                }

                if (isDeleted)
                {
                    raiseOnAddingSessionStampValidationEnded(false);
                }
            }

            @Override
            public void onJobError(errorInfo output)
            {
                super.onJobError(output);

                // A failing job is treated like a rejected stamp, which clears the person.
                raiseOnAddingSessionStampValidationEnded(false);
            }
        }, new errorInfo()).execute();
    }

    /**
     * Same flow as the production path, but validation always receives the session's stamps and
     * createStamp takes no configuration objects.
     */
    protected void addSessionAttendanceStampLastPersonInfo()
    {
        final HRAttendanceStampMultiFactory factory = new HRAttendanceStampMultiFactory(tempFactory, this, config);
        createAsyncJobManager(new SimpleAsyncJob<errorInfo>()
        {
            @Override
            public errorInfo onExecuteInBackground(Bundle data, errorInfo input)
            {
                errorInfo errInfo = new errorInfo();
                factory.validateStamp(HRMultiQuickStampsSession.get().getStamps(), errInfo, input);
                return errInfo;
            }

            @Override
            public void onJobExecuted(errorInfo output)
            {
                boolean isDeleted = true;
                if (output.hasErrors())
                {
                    showAlertWithPersonInfo(R.string.error, output.getFirstErrorItem().getNativeErrorMessageId(), lastPersonInfo);
                }
                else
                {
                    HRStampData stamp = factory.createStamp();
                    if (stamp != null)
                    {
                        if (output.hasWarnings())
                        {
                            addSessionStampWithWarning(stamp, output.getFirstWarningItem().getNativeErrorMessageId(), lastPersonInfo);
                        }
                        else
                        {
                            raiseOnAddingSessionStampValidationEnded(true);
                            addSessionStamp(stamp);
                        }
                        isDeleted = false;
                    }
                }

                if (isDeleted)
                {
                    raiseOnAddingSessionStampValidationEnded(false);
                }
            }

            @Override
            public void onJobError(errorInfo output)
            {
                super.onJobError(output);

                raiseOnAddingSessionStampValidationEnded(false);
            }
        }, new errorInfo()).execute();
    }

    /**
     * Forwards the outcome to the hook set in onAttach, if any.
     */
    private void raiseOnAddingSessionStampValidationEnded(boolean isOk)
    {
        if (onAddingSessionStampListener != null)
        {
            onAddingSessionStampListener.onAddingSessionStampValidationEnded(isOk);
        }
    }

    /**
     * Returns lastPersonInfo only when isSbjEmpAllOk accepts it, and null otherwise.
     */
    private IHRPersonInfo getStampPersonInfo()
    {
        return HRPersonInfo.isSbjEmpAllOk(lastPersonInfo) ? lastPersonInfo : null;
    }

    /**
     * Shows the warning with the person's name in the title. Yes adds the stamp; Cancel, or
     * dismissing the dialog without a button, reports failure and drops the person.
     */
    private void addSessionStampWithWarning(final HRStampData stampToSave, int warningMsgId, IHRPersonInfo person)
    {
        AlertDialog.Builder diag = new AlertDialog.Builder(getContext());
        diag.setTitle(R.string.warning);
        diag.setMessage(warningMsgId);

        // Without a person the title stays the plain warning text; otherwise the person's friendly
        // full name is appended after " - ".
        if (person == null)
        {
            diag.setTitle(R.string.warning);
        }
        else
        {
            diag.setTitle(
                    getString(R.string.warning)
                            + " - " +
                            person.getSbjInfo().getFriendlyFullName(getContext()));
        }

        diag.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                raiseOnAddingSessionStampValidationEnded(true);
                addSessionStamp(stampToSave);
            }
        });

        diag.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                raiseOnAddingSessionStampValidationEnded(false);
            }
        });

        // Covers dismissing the dialog with back or an outside touch, which otherwise would send
        // no outcome.
        diag.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                raiseOnAddingSessionStampValidationEnded(false);
            }
        });

        diag.show();
    }

    /**
     * Saves the session right after each addition, so a session restored in onCreate includes this
     * stamp, then refreshes the save button and the list.
     */
    private void addSessionStamp(HRStampData stamp)
    {
        HRMultiQuickStampsSession.get().addStamp(stamp);
        HRMultiQuickStampsSession.get().saveSession(getContext());

        updateUISaveButton();

        mqsAdapter.notifyDataSetChanged();
        scrollDown();
    }

    private void scrollDown()
    {
        mqsDataListScroller.fullScroll(View.FOCUS_DOWN);
    }


    /**
     * Starts the save straight away without asking; savingSession stops checkUnsavedStampsSession
     * from prompting until setSessionSaved is called.
     */
    public void saveDataStampsSession()
    {
        savingSession = true;

        if (onSessionStampsListSaveListener != null)
        {
            onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseSaveStamps();
        }
    }

    /**
     * A single listener shared by a newly shown save dialog and by one recovered through
     * onDialogFragmentRetrieved.
     */
    private PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener onSaveButtonPressedListener = new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener()
    {
        @Override
        public void onPositiveResponse()
        {
            savingSession = true;
            if (onSessionStampsListSaveListener != null)
            {
                onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseSaveStamps();
            }
        }

        @Override
        public void onNegativeResponse()
        {
            if (onSessionStampsListSaveListener != null)
            {
                // The session is closed, and the host told to delete, only when a host listener
                // exists; without one, a negative answer leaves the session open.
                HRMultiQuickStampsSession.get().closeSession(getContext());
                onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseDeleteStamps();
            }
        }
    };

    /**
     * When the base class hands back an existing dialog fragment, the save dialog with the
     * matching tag gets the same listener again, so its answers still reach this fragment.
     */
    @Override
    protected void onDialogFragmentRetrieved(DialogFragment fragment, String fragmentTag)
    {
        super.onDialogFragmentRetrieved(fragment, fragmentTag);

        if (fragmentTag.equals(STAMPS_LIST_SAVE_DIALOG_TAG))
        {
            if (fragment instanceof PositiveNegativeGenericMessageDialogFragment)
            {
                ((PositiveNegativeGenericMessageDialogFragment) fragment).setOnButtonPressedListener(onSaveButtonPressedListener);
            }
        }
    }

    /**
     * Returns true when the caller may proceed at once and false when a dialog was shown and the
     * decision will arrive through the host listener. Example: 3 stamps while not saving shows the
     * dialog and returns false; 0 stamps sends NoStampsToSave and returns true.
     */
    public boolean checkUnsavedStampsSession()
    {
        if (savingSession)
        {
            return true;
        }

        if (HRMultiQuickStampsSession.get().getStamps().size() > 0)
        {
            PositiveNegativeGenericMessageDialogFragment diag = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.multi_quick_stamps__save_session_title, R.string.multi_quick_stamps__save_session_stamps_message, 1);
            diag.setOnButtonPressedListener(onSaveButtonPressedListener);
            diag.show(getChildFragmentManager(), STAMPS_LIST_SAVE_DIALOG_TAG);
            return false;
        }
        else
        {
            if (onSessionStampsListSaveListener != null)
            {
                onSessionStampsListSaveListener.onSessionStampsListSaveNoStampsToSave();
            }
            return true;
        }
    }

    /**
     * Appends the person's friendly full name to the title when a person is given; the only button
     * just closes the dialog.
     */
    protected void showAlertWithPersonInfo(@StringRes int titleMsg, @StringRes int errorMsg, IHRPersonInfo person)
    {
        AlertDialog.Builder diag = new AlertDialog.Builder(getContext());
        diag.setTitle(titleMsg);

        if (person == null)
        {
            diag.setTitle(titleMsg);
        }
        else
        {
            diag.setTitle(
                    getString(titleMsg)
                            + " - " +
                            person.getSbjInfo().getFriendlyFullName(getContext()));
        }

        diag.setMessage(errorMsg);
        diag.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        diag.show();
    }

    /**
     * The same alert with no person name in the title.
     */
    protected void showAlert(@StringRes int titleMsg, @StringRes int errorMsg)
    {
        showAlertWithPersonInfo(titleMsg, errorMsg, null);
    }

    /*************************************************************************************************************************************
     * QUICK LOCATION
     *************************************************************************************************************************************/

    @Override
    public void onLocationChanged(Location location)
    {
        // Each raw fix is turned into a geo point by the module configuration and then handed to
        // tempFactory.
        geoPoint = config.process_location(location);
        updateTempFactoryGeoPoint();
    }

    /**
     * Fixes can arrive before any init method has built tempFactory; in that case the point is
     * kept in geoPoint and pushed later by initFromSession.
     */
    private void updateTempFactoryGeoPoint()
    {
        if (tempFactory != null)
        {
            tempFactory.setLastGeoPoint(geoPoint);
        }
    }



    /**
     * A snapshot of the template data provider that serves as the provider for both multi
     * factories. Its fields are copied once in create; only the date, time and geo point change
     * afterwards, on each refresh.
     */
    private static class TempFactory
        implements IHRStampProductionFactoryDataProvider
                   , IHRStampAttendanceFactoryDataProvider
    {
        protected IHREntitiesTuple tuple;
        private boolean isBegin;
        private boolean isEnd;
        private boolean isGenericEnd;
        private boolean isValidForAttendanceBeginEnd;
        private boolean isValidForAttendanceGenericEnd;

        private IModule module;
        private float workedQuantity;
        private float discardedQuantity;
        protected String notes;
        private IGeoPoint geoPoint;
        private IHRDateTime dateTime;
        private String timezoneOffset;

        private String stampCauseId;
        private IHRStamp.Direction direction;

        /**
         * Most recent fix from the fragment. Stamps read geoPoint, which takes this value only on
         * refresh, so a stamp carries the location known when its person was read.
         */
        private IGeoPoint lastGeoPoint;

        /**
         * Each non-null provider fills the fields; if both were given, the production branch runs
         * second and overwrites the shared fields. With both null, every field keeps its Java
         * default.
         */
        public static TempFactory create(IHRStampAttendanceFactoryDataProvider attFac,
                                          IHRStampProductionFactoryDataProvider prdFac)
        {
            TempFactory result = new TempFactory();

            // Attendance provider
            if(attFac != null)
            {
                result.isBegin = false;
                result.isEnd = false;
                result.isGenericEnd = false;

                result.isValidForAttendanceBeginEnd = false;
                result.isValidForAttendanceGenericEnd = false;

                result.tuple = null;
                result.notes = null;
                result.workedQuantity = 0f;
                result.discardedQuantity = 0f;

                result.stampCauseId = attFac.getCauseId();
                result.direction = attFac.getDirection();

                result.module = attFac.getModule();
                result.geoPoint = attFac.getGeoPoint();
                result.dateTime = attFac.getDateTime();
                result.timezoneOffset = attFac.getTimezoneOffset();
            }

            // Production provider
            if (prdFac != null)
            {
                result.isBegin = prdFac.isBeginStamp();
                result.isEnd = prdFac.isEndStamp();
                result.isGenericEnd = prdFac.isGenericEndStamp();

                result.isValidForAttendanceBeginEnd = prdFac.isValidForAttendanceBeginEnd();
                result.isValidForAttendanceGenericEnd = prdFac.isValidForAttendanceGenericEnd();

                result.tuple = prdFac.getTuple();
                result.notes = prdFac.getNotes();
                result.workedQuantity = prdFac.getWorkedQuantity();
                result.discardedQuantity = prdFac.getDiscardedQuantity();

                result.stampCauseId = "";
                result.direction = IHRStamp.Direction.Unspecified;

                result.module = prdFac.getModule();
                result.geoPoint = prdFac.getGeoPoint();
                result.dateTime = prdFac.getDateTime();
                result.timezoneOffset = prdFac.getTimezoneOffset();
            }

            // Starts equal to the template's point, so a refresh before any location fix keeps the
            // original location.
            result.lastGeoPoint = result.geoPoint;

            return result;
        }

        @Override
        public String getCauseId()
        {
            return stampCauseId;
        }

        @Override
        public IHRStamp.Direction getDirection()
        {
            return direction;
        }

        @Override
        public IHREntitiesTuple getTuple()
        {
            return tuple;
        }

        @Override
        public float getWorkedQuantity()
        {
            return workedQuantity;
        }

        @Override
        public float getDiscardedQuantity()
        {
            return discardedQuantity;
        }

        @Override
        public String getNotes()
        {
            return notes;
        }

        @Override
        public boolean isValidForAttendanceBeginEnd()
        {
            return isValidForAttendanceBeginEnd;
        }

        @Override
        public boolean isValidForAttendanceGenericEnd()
        {
            return isValidForAttendanceGenericEnd;
        }

        @Override
        public boolean isBeginStamp()
        {
            return isBegin;
        }

        @Override
        public boolean isEndStamp()
        {
            return isEnd;
        }

        @Override
        public boolean isGenericEndStamp()
        {
            return isGenericEnd;
        }

        @Override
        public IModule getModule()
        {
            return module;
        }

        @Override
        public IGeoPoint getGeoPoint()
        {
            return geoPoint;
        }

        @Override
        public IHRDateTime getDateTime()
        {
            return dateTime;
        }

        @Override
        public String getTimezoneOffset()
        {
            return timezoneOffset;
        }

        /**
         * No position or decoded tag is supplied through this snapshot; these return null.
         */
        @Override
        public IHRStamp_Position getGeoPointPosition()
        {
            return null;
        }

        @Override
        public IHRStamp_Position getNfcTagPosition()
        {
            return null;
        }

        @Override
        public String getDecodedNfcTag()
        {
            return null;
        }

        /**
         * Called before each person lookup, so that lookup and the stamp built from it share the
         * same date, time and location.
         */
        public void refreshFactoryDataProviderStampsInfo()
        {
            refreshDateTime();
            refreshLocation();
        }

        private void refreshDateTime()
        {
            // Uses the time of the read instead of the template's time; the timezone offset is
            // refreshed together with it.
            dateTime = HRDateTime.now();
            timezoneOffset = HRDate.getCurrentTimeZoneOffset();
        }

        private void refreshLocation()
        {
            geoPoint = lastGeoPoint;
        }

        /**
         * Changes only lastGeoPoint; geoPoint, which the factories read, follows on the next
         * refresh.
         */
        public void setLastGeoPoint(IGeoPoint lastKnownPoint)
        {
            lastGeoPoint = lastKnownPoint.clone();
        }
    }
}
