/*
 * A fragment for multi-quick stamps that serves as its own data source for both production and
 * attendance stamp factories, handing stamp requests to a host that implements
 * OnGlobalMultiQuickChange. Button clicks store the chosen values in inherited fields, and the
 * host then reads them through the provider getters. When the view is created, a saved
 * HRMultiQuickStampsSession holding stamps triggers a dialog; continuing copies the session into
 * the fields and views and re-sends the request. The host brackets saving with
 * setSessionStampsSaving and setSessionStampsSaved, and the flag between them keeps the restore
 * prompt from appearing while a save is in progress.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;

import java.util.List;

import org.json.JSONException;

/**
 * The getters of both provider interfaces return fields inherited from the base fragment, read at
 * call time, so the host sees whatever values the form holds when it asks.
 */
public class HRProductionRealTimeStampMultiQuickFragment extends HRAbsProductionRealTimeStampFragment
        implements IHRStampProductionFactoryDataProvider, IHRStampAttendanceFactoryDataProvider
{
    //region ----- Private members -----
    private static final String LOG_TAG = "xxx-xxx";
    /**
     * Prefix added to each lifecycle log message so this fragment's entries can be told apart
     * under the shared tag.
     */
    private static final String LOG_HEADER_TAG = "    FRG Master : ";
    /**
     * Tag under which the restore dialog is added to the child fragment manager.
     */
    private static final String RESTORE_SESSION_DIALOG_TAG = "restoreSessionDialog";

    /**
     * Set in onAttach only when the host implements the interface; while it is null, every request
     * path below does nothing.
     */
    private OnGlobalMultiQuickChange onGlobalMultiQuickChange;
    /**
     * True between setSessionStampsSaving and setSessionStampsSaved, while onViewCreated skips the
     * restore prompt.
     */
    private boolean sessionStampsSaving = false;
    //endregion

    //region ----- Initialize -----
    public static HRProductionRealTimeStampMultiQuickFragment newInstance(String moduleCode)
    {
        // The module code goes into the arguments bundle so that it survives when the framework
        // recreates the fragment through its no-argument constructor.
        Bundle args = new Bundle();
        args.putString("module_code", moduleCode);
        HRProductionRealTimeStampMultiQuickFragment fragment = new HRProductionRealTimeStampMultiQuickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onAttach");
        super.onAttach(context);
        // Register the parent as listener when it implements the callback interface
        if (context instanceof OnGlobalMultiQuickChange)
        {
            // A host that does not implement the interface leaves the listener null, and stamp
            // clicks then send no request.
            this.onGlobalMultiQuickChange = (OnGlobalMultiQuickChange) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle data) {
        // This override and the other lifecycle overrides only log and then delegate to the base
        // class.
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestoreMemoryData");
        super.onRestoreMemoryData(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null when there is no saved session or restoring it fails. Otherwise it returns a
     * provider that reads the shared session singleton on each call, not a snapshot, so later
     * changes to the session show through.
     */
    private IHRStampProductionFactoryDataProvider getStampProductionDataProviderFromSession() {
        IHRStampProductionFactoryDataProvider dataProvider = null;
        final HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        if (session.hasSavedSession(getContext())) {
            if (session.restoreSession(getContext())) {
                dataProvider = new IHRStampProductionFactoryDataProvider() {
                    @Override
                    public IHREntitiesTuple getTuple() {
                        return session.getTuple();
                    }

                    @Override
                    public float getWorkedQuantity() {
                        return session.getWorkedQuantity();
                    }

                    @Override
                    public float getDiscardedQuantity() {
                        return session.getDiscardedQuantity();
                    }

                    @Override
                    public String getNotes() {
                        return session.getNotes();
                    }

                    @Override
                    public boolean isValidForAttendanceBeginEnd() {
                        return session.isValidForAttendanceBeginEnd();
                    }

                    @Override
                    public boolean isValidForAttendanceGenericEnd() {
                        return session.isValidForAttendanceGenericEnd();
                    }

                    @Override
                    public boolean isBeginStamp() {
                        return session.isBegin();
                    }

                    @Override
                    public boolean isEndStamp() {
                        return session.isEnd();
                    }

                    @Override
                    public boolean isGenericEndStamp() {
                        return session.isGenericEnd();
                    }

                    @Override
                    public IModule getModule() {
                        return session.getModule();
                    }

                    @Override
                    public IGeoPoint getGeoPoint() {
                        return session.getGeoPoint();
                    }

                    @Override
                    public IHRDateTime getDateTime() {
                        // Date/time and timezone offset come from this fragment, not the session,
                        // so a restored session stamps with the fragment's current values.
                        return HRProductionRealTimeStampMultiQuickFragment.this.getDateTime();
                    }

                    @Override
                    public String getTimezoneOffset() {
                        return HRProductionRealTimeStampMultiQuickFragment.this.getTimezoneOffset();
                    }
                };
            }
        }
        // Null when no session could be restored; reinitializeStampFactoryProviderFromSession
        // passes it on as given.
        return dataProvider;
    }

    /**
     * The attendance counterpart of the production provider above: it returns null when no session
     * can be restored, and cause, direction, module and geo point are read live from the session.
     */
    private IHRStampAttendanceFactoryDataProvider getStampAttendanceDataProviderFromSession() {
        IHRStampAttendanceFactoryDataProvider dataProvider = null;
        final HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        if (session.hasSavedSession(getContext())) {
            if (session.restoreSession(getContext())) {
                dataProvider = new IHRStampAttendanceFactoryDataProvider() {
                    @Override
                    public String getCauseId() {
                        return session.getCauseId();
                    }

                    @Override
                    public IHRStamp.Direction getDirection() {
                        return session.getDirection();
                    }

                    @Override
                    public IModule getModule() {
                        return session.getModule();
                    }

                    @Override
                    public IGeoPoint getGeoPoint() {
                        return session.getGeoPoint();
                    }

                    @Override
                    public IHRDateTime getDateTime() {
                        return HRProductionRealTimeStampMultiQuickFragment.this.getDateTime();
                    }

                    @Override
                    public String getTimezoneOffset() {
                        return HRProductionRealTimeStampMultiQuickFragment.this.getTimezoneOffset();
                    }

                    @Override
                    public IHRStamp_Position getNfcTagPosition() {
                        // NFC and geo point positions and the decoded tag are null in this
                        // provider, just as in the fragment's own getters.
                        return null;
                    }

                    @Override
                    public IHRStamp_Position getGeoPointPosition() {
                        return null;
                    }

                    @Override
                    public String getDecodedNfcTag() {
                        return null;
                    }
                };
            }
        }
        return dataProvider;
    }

    /**
     * Re-sends the session's stamp request to the host with closeForm false, choosing the provider
     * by session type. It does nothing if there is no listener, no restorable session, or a type
     * other than Attendance or Production. Each helper checks for the session and restores it
     * again before building its provider.
     */
    public void reinitializeStampFactoryProviderFromSession() {
        HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        if (session.hasSavedSession(getContext())) {
            if (session.restoreSession(getContext())) {
                if (onGlobalMultiQuickChange != null) {
                    if (session.getSessionType() == IHRStamp.StampType.Attendance) {
                        onGlobalMultiQuickChange.onMultiQuickAttendanceStampsRequested(getStampAttendanceDataProviderFromSession(), false);
                    } else if (session.getSessionType() == IHRStamp.StampType.Production) {
                        onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(getStampProductionDataProviderFromSession(), false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // A session that is being saved must not be offered for restore.
        if (!this.sessionStampsSaving) {

            final HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
            if (session.hasSavedSession(getContext())) {

                // Kept for the dialog callback: a positive answer applies the session only when
                // this restore succeeded.
                final boolean sessionRestored = session.restoreSession(getContext());

                // A saved session with no stamps is closed without asking the user.
                boolean restoreSession = (session.getStamps().size() > 0);
                if (!restoreSession) {
                    session.closeSession(getContext());
                } else {
                    final PositiveNegativeGenericMessageDialogFragment dialog =
                            PositiveNegativeGenericMessageDialogFragment.newInstance(
                                    R.string.multi_quick_restore_title,
                                    R.string.multi_quick_restore_question,
                                    2,
                                    R.string.multi_quick_continue_session,
                                    R.string.multi_quick_discard_session,
                                    false
                            );
                    // Not cancelable, so the dialog closes only through one of its two buttons,
                    // and every outcome either resumes or closes the session.
                    dialog.setCancelable(false);
                    dialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
                        @Override
                        public void onPositiveResponse() {
                            if (sessionRestored) {

                                // Click flags are rebuilt from the session; for example, an
                                // Attendance session with direction Exit gives
                                // clickAttendanceOnlyExit true and clickAttendanceOnlyEnter false.
                                clickBegin = session.isBegin();
                                clickEnd = session.isEnd();
                                clickGenericEnd = session.isGenericEnd();
                                clickAttendanceOnlyEnter = session.getSessionType() == IHRStamp.StampType.Attendance && session.getDirection().equals(IHRStamp.Direction.Enter);
                                clickAttendanceOnlyExit = session.getSessionType() == IHRStamp.StampType.Attendance && session.getDirection().equals(IHRStamp.Direction.Exit);
                                // The configuration is rebuilt from the session's module code;
                                // getModule reads the module through config, and config is
                                // assigned before setupTabs runs.
                                config = (IHRStampsConfigurationProvider) HRConfigurationProvider.factory(session.getModule().getModuleCode());

                                setupTabs();

                                isValidForAttendanceBeginEnd = session.isValidForAttendanceBeginEnd();
                                isValidForAttendanceGenericEnd = session.isValidForAttendanceGenericEnd();
                                workedQuantity = session.getWorkedQuantity();
                                discardedQuantity = session.getDiscardedQuantity();
                                notes = session.getNotes();
                                direction = session.getDirection();
                                stampCauseId = session.getCauseId();
                                geoPoint = session.getGeoPoint();
                                if (session.getTuple() != null) {
                                    try {
                                        // The session tuple is copied into the fragment's own
                                        // tuple through JSON instead of sharing the object; a
                                        // JSONException is only logged, and the restore goes on.
                                        tuple.fromJSON(session.getTuple().toJSON());
                                    } catch (JSONException e) {
                                        Logger.Log(e);
                                    }
                                }

                                // Pushes the restored values into the views so the form shows the
                                // resumed session.
                                tupleView.setTuple(tuple);
                                qtEditTextWorked.setText(String.valueOf(HRProductionRealTimeStampMultiQuickFragment.this.workedQuantity));
                                qtEditTextDiscarded.setText(String.valueOf(discardedQuantity));
                                prodNotesView.setText(notes);
                                HRStampCause defaultCause = new HRStampCause();
                                defaultCause.setCauseId(HRProductionRealTimeStampMultiQuickFragment.this.stampCauseId);
                                // The cause is looked up by its id and selected only when the
                                // lookup returns true; otherwise the cause views keep their
                                // current state.
                                if (defaultCause.getByPrimaryKey(new errorInfo())) {
                                    onTandAStampCauseSelected(defaultCause);
                                }
                                switchAttendanceBeginEnd.setChecked(isValidForAttendanceBeginEnd);
                                switchAttendanceGenericEnd.setChecked(isValidForAttendanceGenericEnd);

                                // The request runs 100 ms later on the thread that created the
                                // Handler, after this dialog callback has returned, and the
                                // listener is checked again when it runs.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Trigger request for multi quick stamps begin
                                        if (HRProductionRealTimeStampMultiQuickFragment.this.onGlobalMultiQuickChange != null) {
                                            if (session.getSessionType() == IHRStamp.StampType.Attendance) {
                                                // This fragment itself is passed as the provider, so
                                                // the host reads the values just restored into the
                                                // fields.
                                                HRProductionRealTimeStampMultiQuickFragment.this.onGlobalMultiQuickChange.onMultiQuickAttendanceStampsRequested(HRProductionRealTimeStampMultiQuickFragment.this, true);
                                            } else if (session.getSessionType() == IHRStamp.StampType.Production) {
                                                HRProductionRealTimeStampMultiQuickFragment.this.onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(HRProductionRealTimeStampMultiQuickFragment.this, true);
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }

                        @Override
                        public void onNegativeResponse() {
                            // Discarding closes the saved session, so onViewCreated will not offer
                            // it again.
                            session.closeSession(getContext());
                        }
                    });
                    // Shown through the child fragment manager under the restore tag.
                    dialog.show(getChildFragmentManager(), RESTORE_SESSION_DIALOG_TAG);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStart");
        super.onStart();
    }

    @Override
    public void onResume()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onResume");
        super.onResume();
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
    }

    @Override
    protected void onSaveMemoryData(final MemoryBundle data) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveMemoryData");
        super.onSaveMemoryData(data);
    }

    @Override
    public void onStop()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStop");
        super.onStop();
    }
    //endregion

    //region ----- Overrides -----
    @Override
    protected void setTupleViewFromLastStamp() {
        // Replaces the base behaviour with refreshValues.
        refreshValues();
    }

    @Override
    protected void onAttendanceDirectionClick(IHRStamp.Direction direction)
    {
        // Stored before the request so that getDirection returns the clicked direction when the
        // host reads this provider.
        this.direction = direction;

        if (this.onGlobalMultiQuickChange != null)
        {
            this.onGlobalMultiQuickChange.onMultiQuickAttendanceStampsRequested(this, true);
        }
    }

    @Override
    protected void onGenericEndButtonClick()
    {
        // The generic end click and the begin/end click both send the same production request; the
        // host tells them apart through isBeginStamp, isEndStamp and isGenericEndStamp.
        if (this.onGlobalMultiQuickChange != null)
        {
            this.onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(this, true);
        }
    }

    @Override
    protected void onBeginEndButtonClick()
    {
        if (this.onGlobalMultiQuickChange != null)
        {
            this.onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(this, true);
        }
    }
    //endregion

    //region ----- IHRStampProductionFactoryDataProvider  -----
    @Override
    public IHREntitiesTuple getTuple() {
        return tuple;
    }

    @Override
    public float getWorkedQuantity() {
        return workedQuantity;
    }

    @Override
    public float getDiscardedQuantity() {
        return discardedQuantity;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public boolean isValidForAttendanceBeginEnd() {
        return isValidForAttendanceBeginEnd;
    }

    @Override
    public boolean isValidForAttendanceGenericEnd() {
        return isValidForAttendanceGenericEnd;
    }

    @Override
    public boolean isBeginStamp() {
        return clickBegin;
    }

    @Override
    public boolean isEndStamp() {
        return clickEnd;
    }

    @Override
    public boolean isGenericEndStamp() {
        return clickGenericEnd;
    }

    @Override
    public IModule getModule() {
        // Taken from config, which the restore path rebuilds from the session's module code.
        return config.getModule();
    }

    @Override
    public IGeoPoint getGeoPoint() {
        return geoPoint;
    }

    @Override
    public IHRDateTime getDateTime() { return currentDateTime; }

    @Override
    public String getTimezoneOffset() { return timezoneOffset; }
    //endregion

    //region ----- IHRStampAttendanceFactoryDataProvider -----
    @Override
    public String getCauseId() {
        return stampCauseId;
    }

    @Override
    public IHRStamp.Direction getDirection() {
        return direction;
    }

    /**
     * Position and NFC data are not collected here, so these getters return null.
     */
    @Override
    public IHRStamp_Position getNfcTagPosition() { return null; }
    @Override
    public String getDecodedNfcTag() { return null; }
    @Override
    public IHRStamp_Position getGeoPointPosition() { return null; }
    //endregion

    //region ----- UI callbacks -----
    /**
     * The callback interface to implement on parents in order to be notified
     * when this fragment requests the creation of multi quick stamps.
     */
    public interface OnGlobalMultiQuickChange {

        /**
         * Call for requesting data from the parent instance in order to create Production stamps
         * @param factoryDataProvider The provider of the stamp data
         * @param closeForm Flag passed along with the request
         */
        void onMultiQuickProductionStampsRequested(IHRStampProductionFactoryDataProvider factoryDataProvider, boolean closeForm);

        /**
         * Call for requesting data from the parent instance in order to create Attendance stamps
         * @param factoryDataProvider The provider of the stamp data
         * @param closeForm Flag passed along with the request
         */
        void onMultiQuickAttendanceStampsRequested(IHRStampAttendanceFactoryDataProvider factoryDataProvider, boolean closeForm);
    }

    /**
     * Called by the host before it saves session stamps; it suppresses the restore prompt until
     * setSessionStampsSaved.
     */
    public void setSessionStampsSaving() {
        this.sessionStampsSaving = true;
    }

    /**
     * Scans the saved stamps for their types and stops once both kinds are found. For example,
     * Production, Attendance, Production stops at the second stamp. It then refreshes the form,
     * clears the stamp cause only if an attendance stamp was saved, closes the session and clears
     * the saving flag. An empty list still refreshes the form and closes the session.
     */
    public void setSessionStampsSaved(List<HRStampData> stamps) {
        boolean attendanceStampSaved = false;
        boolean productionStampSaved = false;
        for (HRStampData data : stamps) {
            // Stamp types other than Attendance and Production set neither flag.
            switch (data.getStampType()) {
                case Attendance:
                    attendanceStampSaved = true;
                    break;
                case Production:
                    productionStampSaved = true;
                    break;
            }
            if (attendanceStampSaved && productionStampSaved) break;
        }
        refreshValues();
        if (attendanceStampSaved) {
            emptyValuesOfStampCause();
        }

        // The session is closed after the values are refreshed, whatever types were saved, and the
        // flag is cleared last.
        HRMultiQuickStampsSession.get().closeSession(getContext());
        this.sessionStampsSaving = false;
    }

    //endregion
}
