/*
 * Shows and edits one timesheet event: its date and day summary, entity tuple, ordinary and
 * overtime hours with reasons, and notes. When quantity filling is enabled, a second tab lists the
 * production quantities for the same day and tuple. The host hands over the event and timesheet
 * through setTimesheetData, and optionally setEventDayGroup and isEditMode. showData then copies
 * model values into the views and attaches listeners that write user edits straight back into the
 * shared event, timesheet and day group. Saving and deleting both go through
 * saveAllEventsInTimesheet, which starts GTL_TimesheetSaveTask; its success callback notifies the
 * host and closes the fragment.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.calendar.IZCalendarDayInfo;
import com.renvalor.commoninterfaces.calendar.IZCalendarEvent;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetEvent;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HREmployeeEntityReason;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TSH;
import com.renvalor.hrobjects.GTL.HRProductionQuantityItemData;
import com.renvalor.hrobjects.GTL.HRTimesheet;
import com.renvalor.hrobjects.GTL.HRTimesheetDayInfo;
import com.renvalor.hrobjects.GTL.HRTimesheetEvent;
import com.renvalor.hrobjects.GTL.HRTimesheetEventDayGroup;
import com.renvalor.hrobjects.GTL.HRTimesheetItemData;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_TimesheetSaveTask;
import com.renvalor.hruilib.GTL.activities.FavouritesSelectionActivity;
import com.renvalor.hruilib.GTL.adapters.QuantitiesItemsAdapter;
import com.renvalor.hruilib.GTL.dialogs.HRPendingEventChangesDialogFragment;
import com.renvalor.hruilib.GTL.views.HREntityGTLTupleView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.HRSaveFavoritesNicknameDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
import com.renvalor.hruilib.apps.views.QuantityIntervalView;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.listeners.HRAttendanceEventSwitchListener;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the TimesheetSaverCallback for the save task started in runDBTask, so save results come
 * back through onTimesheetSaveSuccess and onTimesheetSaveError.
 */
public class HRTimesheetEventFragment extends HRFragment implements GTL_TimesheetSaveTask.TimesheetSaverCallback {
	/**
	 * Keys under which onSaveMemoryData stores the event, timesheet and day group, and under which
	 * onRestoreMemoryData reads them back.
	 */
	private static final String TIMESHEET_EVENT_TAG = "timesheetEvent";
	private static final String TIMESHEET_TAG = "timesheet";
	private static final String TIMESHEET_EVENT_GROUP = "timesheetEventGroupTag";
	/**
	 * Tags for child dialogs shown through the fragment managers.
	 */
	private static final String DELETE_MULTIPLE_EVENTS_CONFIRMATION = "deleteMultipleEventsTag";
	private static final String SAVE_FAVOURITE_FRAGMENT_TAG = "saveFavouriteDialog";
	private static final String LOOSE_PENDING_CHANGES_EVENT_FRAGMENT = "loosePendingChangesTag";
	private static final String OVERWRITE_QUANTITIES_FRAGMENT = "overwriteQuantitiesTag";

	/**
	 * Saved-instance-state key for the edit-mode flag, which is read back in onCreate.
	 */
	public static final String IS_EDIT_MODE_TAG = "isEditModeTag";

	/**
	 * Saved-instance-state key for the selected tab; true means the events tab.
	 */
	private static final String VIEW_MODE_TAG = "viewMode";
	/**
	 * Request code that onActivityResult matches to recognise a returning favourites selection.
	 */
	private static final int FAVOURITES_SELECTION_REQUEST_CODE = 8217;

	/**
	 * Lets the host take over closing; closeFragment falls back to switching to attendances when
	 * this listener is absent or returns false.
	 */
	public interface OnCloseRequestedListener {
		/**
		 * Called when the {@link HRTimesheetEventFragment} wishes to close.
		 * @return boolean - true if the close was handled, so the fragment does not switch to attendances
		 */
		boolean onCloseRequested();
	}

	/**
	 * Host callbacks are set in onAttach only when the context implements each interface, so any
	 * of them can stay null and every use checks first.
	 */
	private TimesheetInputCallback timesheetInputCallback;
	private HRAttendanceEventSwitchListener attendanceEventSwitchListener;
	private OnCloseRequestedListener onCloseRequestedListener;

	private HREntityGTLTupleView tupleView;
	private TextInputLayout eventNotesLayout;
	private SectionView entitiesSection;
	private SectionView notesSection;
	private TextView dayInfoDate;
	private TextView dayInfoSummary;

	/**
	 * Created only in onCreateView and only when quantity filling is enabled; otherwise null,
	 * which is why every use sits behind allowQuantityFillingGTL_TSH.
	 */
	private QuantitiesItemsAdapter quantitiesItemsAdapter;
	private RecyclerView quantitiesList;

	private HRTimesheetEvent timesheetEvent;
	private HRTimesheet timesheet;
	private EditText eventNotes;

	/**
	 * Cached reasons shown in the two hour views. Null means not resolved yet; setOrdinaryReason
	 * and setOvertimeReason load a reason only while the field is null.
	 */
	private IHREmployeeReason ordinary_reason;
	private IHREmployeeReason overtime_reason;

	private QuantityIntervalView ordinaryView;
	private QuantityIntervalView overtimeView;

	/**
	 * Quantity items for the event's day and tuple. It can come from setEventDayGroup, memory
	 * restore, onCreateView or setTimesheetData, and onAllMandatorySet can replace it.
	 */
	private HRTimesheetEventDayGroup hrTimesheetEventDayGroup;

	private NotesChangedListener notesChangedListener;
	private HRModuleConfigGTL_TSH moduleConfig;
	/**
	 * Set by deleteEvents for the duration of one save. It stops saveAllEventsInTimesheet from
	 * adding items back, picks the deleted toast, and makes onTimesheetSaveError restore removed
	 * items. Both save callbacks clear it.
	 */
	private boolean deletingEvent;
	/**
	 * Only changes behaviour for clicks on quantity rows.
	 */
	private boolean isEditMode;
	/**
	 * True while the events tab (position 0) is selected, false for the quantities tab.
	 */
	private boolean isEventSelected;

	private HREmployeeConfigGTL employeeConfig;

	/**
	 * The arguments bundle is empty; the event and timesheet must be supplied later through
	 * setTimesheetData.
	 */
	public static HRTimesheetEventFragment newInstance() {
		HRTimesheetEventFragment instance = new HRTimesheetEventFragment();
		Bundle arguments = new Bundle();
		instance.setArguments(arguments);
		return instance;
	}

	public HRTimesheetEventFragment() {
		// Reads the module config at construction, so the application model must already be loaded
		// whenever this fragment is instantiated, including when the system recreates it.
		moduleConfig = (HRModuleConfigGTL_TSH) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Each host interface is picked up independently, so a host may implement any subset of
		// them.
		if (context instanceof TimesheetInputCallback) {
			timesheetInputCallback = (TimesheetInputCallback) context;
		}
		if (context instanceof HRAttendanceEventSwitchListener) {
			attendanceEventSwitchListener = (HRAttendanceEventSwitchListener) context;
		}
		if (context instanceof OnCloseRequestedListener) {
			onCloseRequestedListener = (OnCloseRequestedListener) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation both flags come back from the bundle, and the tab defaults to events when
		// its key is missing; a fresh fragment always starts on the events tab.
		if (savedInstanceState != null) {
			isEditMode = savedInstanceState.getBoolean(IS_EDIT_MODE_TAG);
			isEventSelected = savedInstanceState.getBoolean(VIEW_MODE_TAG, true);
		} else {
			isEventSelected = true;
		}
	}

	/**
	 * With quantity filling enabled this dereferences timesheetEvent, so the event and timesheet
	 * must be set, by setTimesheetData or memory restore, before the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		//initialize views
		View result = inflater.inflate(R.layout.gtl_layout_event_input, container, false);
		dayInfoDate = result.findViewById(R.id.day_info_date_text);
		dayInfoSummary = result.findViewById(R.id.day_info_summary_text);
		entitiesSection = result.findViewById(R.id.tuple_container);
		tupleView = result.findViewById(R.id.tuple_view);
		ordinaryView = result.findViewById(R.id.ordinary_quantity_interval);
		overtimeView = result.findViewById(R.id.overtime_quantity_interval);
		notesSection = result.findViewById(R.id.notes_section);
		eventNotesLayout = result.findViewById(R.id.event_notes_label);
		eventNotes = result.findViewById(R.id.event_notes);
		quantitiesList = result.findViewById(R.id.quantity_views_list);

		TabLayout tabLayout = result.findViewById(R.id.tab_event_quantity);
		SectionView tabsSection = result.findViewById(R.id.tabs_container);

		notesChangedListener = new NotesChangedListener();
		//quantity related views
		if (HRfunctions.allowQuantityFillingGTL_TSH()) {
			// The tab strip exists only when quantity filling is enabled; otherwise only the
			// events content is ever shown.
			tabsSection.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.events_tab)));
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.quantities_tab)));
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Switching tabs changes visibility only; no model data is touched.
					isEventSelected = tab.getPosition() == 0;
					setControlsVisibility(isEventSelected);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});

			quantitiesList.setLayoutManager(new LinearLayoutManager(getContext()));
			quantitiesItemsAdapter = new QuantitiesItemsAdapter();
			quantitiesItemsAdapter.setListener(new QuantitiesItemsAdapter.OnQuantityUpdateListener() {
				@Override
				public void onQuantityUpdated() {

				}

				@Override
				public void onQuantityClicked(HRProductionQuantityItemData eventData) {
					// In edit mode, tapping a quantity row builds the group for that item and
					// reloads the fragment on the group's first timesheet event. If the group has
					// no timesheet events, nothing changes.
					if (isEditMode) {
						HRTimesheetEventDayGroup group = HRTimesheetEventDayGroup.factoryByEvent(timesheet, eventData, new errorInfo());

						List<HRTimesheetEvent> other = group.getTimesheetEvents();
						if (!other.isEmpty()) {
							HRTimesheetEvent original = other.get(0);

							setTimesheetData(original, timesheet);
						}
					}
				}
			});
			quantitiesList.setAdapter(quantitiesItemsAdapter);

			// Builds a group only if none was supplied through setEventDayGroup or restored from
			// memory.
			if (hrTimesheetEventDayGroup == null) {
				hrTimesheetEventDayGroup = HRTimesheetEventDayGroup.factoryByEvent(timesheet, timesheetEvent, new errorInfo());
			}

			quantitiesItemsAdapter.setData(hrTimesheetEventDayGroup.getQuantityEvents());
			// Registers the group's quantity items as containers of the event's entity tuple, and
			// feeds the same list to the adapter just above.
			timesheetEvent.getEntitiesTuple().addEntityTupleContainers(hrTimesheetEventDayGroup.getQuantityEvents());
		} else {
			tabsSection.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
		}

		return result;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// employeeConfig must be set here, before loadConfigurationControls and before onStart
		// calls showData, since both read it.
		employeeConfig = moduleConfig.getEmployeeConfigGTL();
		loadConfigurationControls();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Running showData on every start re-syncs the views with the model, which may have
		// changed while the fragment was stopped.
		showData();
	}

	@Override
	public String getActivityTitleOverride(Context context) {
		return context.getString(R.string.timesheet_events);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two flags go into the Bundle; the model objects travel through the memory
		// bundle instead.
		outState.putBoolean(IS_EDIT_MODE_TAG, isEditMode);
		outState.putBoolean(VIEW_MODE_TAG, isEventSelected);
	}

	@Override
	protected void onSaveMemoryData(MemoryBundle memoryBundle) {
		super.onSaveMemoryData(memoryBundle);
		// Objects are stored as references in a MemoryBundle rather than serialised into the
		// Bundle.
		memoryBundle.put(TIMESHEET_EVENT_TAG, timesheetEvent);
		memoryBundle.put(TIMESHEET_TAG, timesheet);
		memoryBundle.put(TIMESHEET_EVENT_GROUP, hrTimesheetEventDayGroup);
	}

	@Override
	protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
		super.onRestoreMemoryData(memoryBundle);
		this.timesheetEvent = (HRTimesheetEvent) memoryBundle.get(TIMESHEET_EVENT_TAG);
		this.timesheet = (HRTimesheet) memoryBundle.get(TIMESHEET_TAG);
		this.hrTimesheetEventDayGroup = (HRTimesheetEventDayGroup) memoryBundle.get(TIMESHEET_EVENT_GROUP);
	}

	/**
	 * Replaces the edited event and timesheet and resets the cached reasons. The views are
	 * refreshed only when the fragment is added, and the adapter only once the view exists,
	 * because the adapter is created in onCreateView.
	 */
	public void setTimesheetData(HRTimesheetEvent timesheetEvent, HRTimesheet timesheet) {
		this.timesheetEvent = timesheetEvent;
		this.timesheet = timesheet;
		// Clearing both caches first is required: the two setters below do nothing while a reason
		// is already cached, so the previous event's reasons would otherwise stick.
		this.ordinary_reason = null;
		this.overtime_reason = null;

		setOrdinaryReason(timesheetEvent, new errorInfo());
		setOvertimeReason(timesheetEvent, new errorInfo());

		if (isAdded()) {
			showData();
		}

		//get the quantities day by day
		if (HRfunctions.allowQuantityFillingGTL_TSH()) {
			// Always rebuilds the group here, replacing any value given by setEventDayGroup.
			hrTimesheetEventDayGroup = HRTimesheetEventDayGroup.factoryByEvent(timesheet, timesheetEvent, new errorInfo());
			if (getView() != null) {
				quantitiesItemsAdapter.setData(hrTimesheetEventDayGroup.getQuantityEvents());
				timesheetEvent.getEntitiesTuple().addEntityTupleContainers(hrTimesheetEventDayGroup.getQuantityEvents());
			}
		}
	}

	/**
	 * If the event's overtime hours carry a reason id, loads that reason for the logged employee
	 * by primary key. Otherwise it takes the configured default overtime reason. A failed load
	 * leaves the field null. Callers pass a fresh errorInfo and never read it back.
	 */
	private void setOvertimeReason(HRTimesheetEvent hrTimesheetEvent, errorInfo error) {
		if (this.overtime_reason == null) {
			if ((hrTimesheetEvent != null) && (hrTimesheetEvent.getOvertimeHours() != null) && !StringUtilities.isEmpty(hrTimesheetEvent.getOvertimeHours().getHrReasonId())) {
				this.overtime_reason = new HREmployeeReason();
				((HREmployeeReason) this.overtime_reason).setHREmpIdent(moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent());
				((HREmployeeReason) this.overtime_reason).setHrReasonId(hrTimesheetEvent.getOvertimeHours().getHrReasonId());
				((HREmployeeReason) this.overtime_reason).getByPrimaryKey(error);
				// On a failed primary-key lookup the half-filled object is dropped, so the view
				// shows no reason rather than an unloaded one.
				if (!error.isAllOk()) {
					//cannot load reason, clear the object
					this.overtime_reason = null;
				}
			} else {
				// No reason id on the event, or no overtime hours at all, falls back to the
				// employee config's default overtime reason.
				this.overtime_reason = moduleConfig.getEmployeeConfigGTL().getDefaultOvertimeReasonDAO(error);
			}
		}
	}

	/**
	 * Same resolution as setOvertimeReason, applied to the ordinary hours and the default ordinary
	 * reason.
	 */
	private void setOrdinaryReason(HRTimesheetEvent hrTimesheetEvent, errorInfo error) {
		if (this.ordinary_reason == null) {
			if ((hrTimesheetEvent != null) && (hrTimesheetEvent.getOrdinaryHours() != null) && !StringUtilities.isEmpty(hrTimesheetEvent.getOrdinaryHours().getHrReasonId())) {
				this.ordinary_reason = new HREmployeeReason();
				((HREmployeeReason) this.ordinary_reason).setHREmpIdent(moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent());
				((HREmployeeReason) this.ordinary_reason).setHrReasonId(hrTimesheetEvent.getOrdinaryHours().getHrReasonId());
				((HREmployeeReason) this.ordinary_reason).getByPrimaryKey(error);
				if (!error.isAllOk()) {
					//cannot load reason, clear the object
					this.ordinary_reason = null;
				}
			} else {
				this.ordinary_reason = moduleConfig.getEmployeeConfigGTL().getDefaultOrdinaryReasonDAO(error);
			}
		}
	}

	/**
	 * Needs timesheetEvent and timesheet to be set. Editability of the views follows the event's
	 * canModify, while attaching or detaching listeners follows the timesheet's canModify.
	 * setControlsVisibility runs after setControlsEnabled and overrides the entities action state
	 * set there.
	 */
	protected void showData() {
		invalidateBottomMenu();
		setFavouritesButtons();

		setControlsEnabled(timesheetEvent.canModify());

		loadEventControls();

		setControlsVisibility(isEventSelected);

		// A read-only timesheet gets its edit listeners detached, so showing it again after it
		// became read-only stops further edits through them.
		if (timesheet.canModify()) {
			addListeners();
		} else {
			removeListeners();
		}
	}

	public HRTimesheetEvent getTimesheetEvent() {
		return timesheetEvent;
	}

	public HRTimesheet getTimesheet() {
		return timesheet;
	}

	/**
	 * Returns true when the host may leave at once. If isNotValidEvent reports the event
	 * incomplete, it shows the pending-changes dialog and returns false. Cancel returns the host
	 * to the event date; losing the changes closes the fragment.
	 */
	public boolean notifyEventExit() {
		errorInfo pErrors = new errorInfo();
		if (timesheetEvent != null && isNotValidEvent(pErrors)) {
			HRPendingEventChangesDialogFragment dialogFragment = new HRPendingEventChangesDialogFragment();
			dialogFragment.setOnSaveEventListener(new HRPendingEventChangesDialogFragment.OnSaveEventListener() {
				@Override
				public void onCancel() {
					if (timesheetInputCallback != null && timesheetEvent != null) {
						timesheetInputCallback.onBackToEventDate(timesheetEvent.getEventDate());
					}
				}

				@Override
				public void onLooseEventChanges() {
					closeFragment();
				}
			});
			dialogFragment.show(getChildFragmentManager(), LOOSE_PENDING_CHANGES_EVENT_FRAGMENT);
			return false;
		}
		return true;
	}

	/**
	 * Returns false as soon as any quantity item validates, whatever the state of the event.
	 * Otherwise returns true when the event is null or fails validation. With quantity filling on,
	 * the loop reads timesheetEvent and the group, so both must be non-null there.
	 */
	public boolean isNotValidEvent(errorInfo pErrors) {
		boolean quantitiesNotDefault = false;
		//fill the tuple
		if (HRfunctions.allowQuantityFillingGTL_TSH()) {
			// Every item gets the event's tuple, even after a valid item is found. Example with
			// items [invalid, valid, invalid]: the first is skipped, the second sets the flag, and
			// the third skips validate because of the short-circuit. The result is false.
			for (HRProductionQuantityItemData eventData : hrTimesheetEventDayGroup.getQuantityEvents()) {
				eventData.setEntitiesTuple(timesheetEvent.getEntitiesTuple());
				if (!quantitiesNotDefault && !eventData.validate(pErrors))
					continue;

				quantitiesNotDefault = true;
			}
		}
		if (quantitiesNotDefault)
			return false;

		return (timesheetEvent == null || !timesheetEvent.validate(pErrors));
	}

	private void loadConfigurationControls() {
		// Each mode maps to one view setup: NONE hides the view, interval mode sets input type 1
		// and a timesheet usage, and quantity mode sets input type 0 with no usage.
		switch (employeeConfig.getOrdinaryHoursMode()) {
			case NONE:
				ordinaryView.setVisibility(View.GONE);
				break;
			case INTERVAL_MODE:
				ordinaryView.setInputType(1);
				ordinaryView.setTimesheetUsage(IHRReason.TimesheetUsage.Ordinary);
				break;
			case QUANTITY_MODE:
				ordinaryView.setInputType(0);
				break;
		}

		switch (employeeConfig.getOvertimeHoursMode()) {
			case NONE:
				overtimeView.setVisibility(View.GONE);
				break;
			case INTERVAL_MODE:
				overtimeView.setInputType(1);
				overtimeView.setTimesheetUsage(IHRReason.TimesheetUsage.Overtime);
				break;
			case QUANTITY_MODE:
				overtimeView.setInputType(0);
				break;
		}

		// Both views round to the same configured block of minutes.
		ordinaryView.setRoundingMinutes(employeeConfig.getHoursRoundingBlock());
		overtimeView.setRoundingMinutes(employeeConfig.getHoursRoundingBlock());

		// Initial notes visibility comes from config only; loadEventControls and
		// setControlsVisibility later also show notes for a read-only timesheet.
		notesSection.setVisibility(employeeConfig.getHasDailyNotes() ? View.VISIBLE : View.GONE);
		eventNotesLayout.setVisibility(employeeConfig.getHasDailyNotes() ? View.VISIBLE : View.GONE);
		eventNotes.setVisibility(!employeeConfig.getHasDailyNotes() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Copies the model into the views. Beyond showData, it is called again after hours swaps and
	 * favourite selection so that every control reflects the changed event. It finishes by
	 * starting background reason loads.
	 */
	private void loadEventControls() {
		//model to ui
		dayInfoDate.setText(timesheetEvent.getEventDate().toLongString());
		// The day summary line is hidden when the summary text is empty.
		String strInfo = timesheet.getDayInfo(timesheetEvent.getEventDate()).getSummary(getContext(), false);
		dayInfoSummary.setText(strInfo);
		dayInfoSummary.setVisibility(TextUtils.isEmpty(strInfo) ? View.GONE : View.VISIBLE);

		tupleView.setTuple(timesheetEvent.getEntitiesTuple());


		// A section's switch starts on only if the timesheet is modifiable and the event has
		// either an interval with a non-zero duration or a non-null quantity duration. Example: a
		// zero-length interval with a null duration gives false.
		boolean ordinaryEnabled = timesheet.canModify() &&
				((timesheetEvent.getOrdinaryInterval() != null && timesheetEvent.getOrdinaryInterval().getDuration() != null && !timesheetEvent.getOrdinaryInterval().getDuration().isZero()) ||
				(timesheetEvent.getOrdinaryDuration() != null));
		boolean overtimeEnabled = timesheet.canModify() &&
				((timesheetEvent.getOvertimeInterval() != null && timesheetEvent.getOvertimeInterval().getDuration() != null && !timesheetEvent.getOvertimeInterval().getDuration().isZero()) ||
				(timesheetEvent.getOvertimeDuration() != null));


		ordinaryView.setEnabled(ordinaryEnabled);
		// The switch is offered only for a modifiable event that can either swap hours or, per
		// config, hold both ordinary and overtime hours.
		ordinaryView.setShowSwitch(timesheetEvent.canModify() && (timesheetEvent.canSwapHours() || employeeConfig.canDoubleEvents()));
		ordinaryView.setSwitchChecked(ordinaryEnabled);
		ordinaryView.setStampPairInterval(timesheetEvent.getOrdinaryInterval());
		ordinaryView.setTimeQuantity(timesheetEvent.getOrdinaryDuration());

		//load default ordinary and overtime reason from settings
		setOrdinaryReason(timesheetEvent, new errorInfo());
		// The reason is resolved only when none is cached, so one the user picked earlier survives
		// a reload.
		ordinaryView.setSelectedReason(ordinary_reason);

		overtimeView.setEnabled(overtimeEnabled);
		overtimeView.setShowSwitch(timesheetEvent.canModify() && (timesheetEvent.canSwapHours() || employeeConfig.canDoubleEvents()));
		overtimeView.setSwitchChecked(overtimeEnabled);
		overtimeView.setStampPairInterval(timesheetEvent.getOvertimeInterval());
		overtimeView.setTimeQuantity(timesheetEvent.getOvertimeDuration());

		// Same cache rule as for the ordinary reason.
		setOvertimeReason(timesheetEvent, new errorInfo());
		overtimeView.setSelectedReason(overtime_reason);

		eventNotes.setText(timesheetEvent.getEventNotes());
		// A read-only timesheet shows the notes even when config disables daily notes, matching
		// setControlsVisibility.
		if (!timesheet.canModify()) {
			eventNotesLayout.setVisibility(View.VISIBLE);
			notesSection.setVisibility(View.VISIBLE);
		}

		//load reasons on background
		loadReasons(false);
	}

	/**
	 * Loads reasons for the current event data on the ordinary and overtime views.
	 *
	 * @param saveTimesheet passed on to the views together with the loaded reasons.
	 */
	private void loadReasons(final boolean saveTimesheet) {
		// One background task runs per hours part the event has; a missing part gets no task and
		// its view keeps its current reasons.
		if (timesheetEvent.getOrdinaryHours() != null) {
			LoadReasonsAsyncTask asyncTask = new LoadReasonsAsyncTask() {
				@Override
				protected void onPostExecute(List<IHREmployeeReason> employeeReasons) {
					super.onPostExecute(employeeReasons);
					ordinaryView.setReasons(employeeReasons, saveTimesheet);

					//if we have only 1 reason, just assign to the object
					if (employeeReasons.size() == 1) {
						// With exactly one candidate, it is written to the event and selected
						// without user input; with zero or several, the event's reason is left
						// unchanged.
						HRTimesheetEventFragment.this.timesheetEvent.setOrdinaryReason(employeeReasons.get(0).getHrReasonId());
						ordinaryView.setSelectedReason(employeeReasons.get(0));
					}
				}
			};
			// Registered with the base fragment before being executed.
			registerAsyncTask(asyncTask);
			asyncTask.execute(timesheetEvent.getOrdinaryHours());
		}

		if (timesheetEvent.getOvertimeHours() != null) {
			LoadReasonsAsyncTask asyncTask = new LoadReasonsAsyncTask() {
				@Override
				protected void onPostExecute(List<IHREmployeeReason> employeeReasons) {
					super.onPostExecute(employeeReasons);
					overtimeView.setReasons(employeeReasons, saveTimesheet);

					//if we have only 1 reason, just assign to the object
					if (employeeReasons.size() == 1) {
						HRTimesheetEventFragment.this.timesheetEvent.setOvertimeReason(employeeReasons.get(0).getHrReasonId());
						overtimeView.setSelectedReason(employeeReasons.get(0));
					}
				}
			};
			registerAsyncTask(asyncTask);
			asyncTask.execute(timesheetEvent.getOvertimeHours());
		}
	}

	/**
	 * True shows the events content and hides the quantities list; false does the reverse. Hour
	 * views also need a non-NONE mode, and notes need config support or a read-only timesheet.
	 */
	private void setControlsVisibility(boolean isEntitySelected) {
		ordinaryView.setVisibility(isEntitySelected && employeeConfig.getOrdinaryHoursMode() != IHRTimesheetEvent.HoursMode.NONE ? View.VISIBLE : View.GONE);
		overtimeView.setVisibility(isEntitySelected && employeeConfig.getOvertimeHoursMode() != IHRTimesheetEvent.HoursMode.NONE ? View.VISIBLE : View.GONE);

		notesSection.setVisibility((isEntitySelected && (employeeConfig.getHasDailyNotes() || !timesheet.canModify())) ? View.VISIBLE : View.GONE);
		eventNotesLayout.setVisibility(isEntitySelected && (employeeConfig.getHasDailyNotes() || !timesheet.canModify()) ? View.VISIBLE : View.GONE);
		// Overrides the entities action state from setControlsEnabled, so the favourites picker
		// works only on the events tab of a modifiable timesheet.
		entitiesSection.setActionEnabled(isEntitySelected && timesheet.canModify());
		quantitiesList.setVisibility(isEntitySelected ? View.GONE : View.VISIBLE);
	}

	/**
	 * Wires every editable view to the shared event and timesheet. It runs on each showData of a
	 * modifiable timesheet, replacing the previous listeners.
	 */
	private void addListeners() {
		entitiesSection.setOnMainActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// select favourites
				Intent intent = FavouritesSelectionActivity.getSearchFavouriteIntent(getContext(), moduleConfig.getEntitiesManager());
				// The chosen favourite comes back through onActivityResult under this request
				// code.
				startActivityForResult(intent, FAVOURITES_SELECTION_REQUEST_CODE);
			}
		});

		tupleView.setOnEntityTupleViewSelectionListener(new HREntityTupleView.OnEntityTupleViewSelectionListener() {
			// Shared between the scan in onAllMandatorySet and the overwrite dialog's callbacks.
			private boolean updateQuantitiesGroup;

			@Override
			public void onItemSelected(int i) {
				// Refreshes the bottom menu after every single selection.
				invalidateBottomMenu();
			}

			@Override
			public void onAllMandatorySet() {
				if (HRfunctions.allowQuantityFillingGTL_TSH()) {
					//we need to search for quantity items with the same entity tuple
					final HRTimesheetEventDayGroup dayGroup = HRTimesheetEventDayGroup.factoryByDateAndGroup(timesheet, timesheetEvent.getEventDate(), tupleView.getTuple(), new errorInfo());
					// By default the newly found group is adopted; only a conflicting quantity
					// found below clears this.
					updateQuantitiesGroup = true;
					// The scan stops at the first positive item whose id matches an item in the
					// current group but whose value differs. Items after it are neither checked
					// nor removed, and the group is replaced only if the user agrees to
					// overwrite.
					groupLoop:
					for (final HRProductionQuantityItemData itemData : dayGroup.getQuantityEvents()) {
						// remove template quantities with 0 to avoid saving it
						if (itemData.getQuantityValue() > 0) {
							//check if it already exists with a different value on the main list
							for (HRProductionQuantityItemData existingItem : hrTimesheetEventDayGroup.getQuantityEvents()) {
								// A conflict needs the same quantity id with a different value.
								// Example: existing Q1 = 5 against new Q1 = 8 is a conflict; new
								// Q1 = 5 is skipped.
								if (!existingItem.getQuantityId().equals(itemData.getQuantityId()) || existingItem.getQuantityValue() == itemData.getQuantityValue()) {
									continue;
								}

								//ask to overwrite
								PositiveNegativeGenericMessageDialogFragment dialog = PositiveNegativeGenericMessageDialogFragment.newInstance(
										R.string.timesheet_quantity_same, R.string.timesheet_override_question,
										1,
										false
								);
								dialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
									// The scan has already finished when the user answers, so this
									// branch adopts the group, registers its items with the tuple
									// and refreshes the adapter itself.
									@Override
									public void onPositiveResponse() {
										//decided to overwrite
										updateQuantitiesGroup = true;
										hrTimesheetEventDayGroup = dayGroup;
										for (HRProductionQuantityItemData item : hrTimesheetEventDayGroup.getQuantityEvents()) {
											tupleView.getTuple().addEntityTupleContainer(item);
										}
										quantitiesItemsAdapter.setData(hrTimesheetEventDayGroup.getQuantityEvents());
									}

									// Keeps the current group and quantities as they are.
									@Override
									public void onNegativeResponse() {
										//never mind, we wont overwrite
										updateQuantitiesGroup = false;
									}
								});
								// Cleared before showing the dialog so the code after the loop
								// keeps the current group until the user answers.
								updateQuantitiesGroup = false;
								dialog.show(getChildFragmentManager(), OVERWRITE_QUANTITIES_FRAGMENT);
								break groupLoop;
							}
						} else {
							//return non available quantities
							timesheet.removeEvent(itemData);
						}
					}

					//replace items in group
					if (updateQuantitiesGroup) {
						// Adopts the day group that matches the newly completed tuple.
						hrTimesheetEventDayGroup = dayGroup;

						//update entity tuple references
						for (HRProductionQuantityItemData item : hrTimesheetEventDayGroup.getQuantityEvents()) {
							// Registers each adopted item with the tuple, as onCreateView does for
							// the initial group.
							tupleView.getTuple().addEntityTupleContainer(item);
						}
					}
					// Runs on both paths; after a conflict it still shows the current group until
					// the dialog's positive answer replaces it.
					quantitiesItemsAdapter.setData(hrTimesheetEventDayGroup.getQuantityEvents());
				}

				// Reasons are reloaded once all mandatory entities are set, because the
				// entity-forced reason lookup in LoadReasonsAsyncTask receives the event's hours
				// item.
				invalidateBottomMenu();
				//if all values are filled, update the reasons available for hours
				loadReasons(true);
			}
		});

		ordinaryView.setOnQuantityIntervalChanged(new QuantityIntervalView.OnQuantityIntervalChanged() {
			@Override
			public void onStampPairChanged(IHRStampPair hrStampPair) {
				// A null pair clears the interval. An overlapping pair is rejected with an
				// animation and a toast and leaves the event unchanged; any other pair is stored.
				if (hrStampPair == null) {
					timesheetEvent.setOrdinaryInterval(null);
				} else if (checkOverlapsExisting(hrStampPair)) {
					ordinaryView.animateErrorInterval();
					Toast.makeText(getContext(), R.string.timesheet_interval_overlaps, Toast.LENGTH_LONG).show();
				} else {
					timesheetEvent.setOrdinaryInterval(hrStampPair);
				}
			}

			@Override
			public void onQuantityChanged(IHRInterval hrInterval) {
				// In quantity mode the duration is written to the event directly, with no overlap
				// check.
				timesheetEvent.setOrdinaryDuration(hrInterval);
			}

			@Override
			public void onViewEnabledChanged(boolean isEnabled) {
				// If the event can swap hours, toggling the switch swaps ordinary and overtime
				// using the day info and redraws everything. Otherwise, turning it off resets
				// ordinary hours and turning it on restores the view's quantity. An event that no
				// longer validates is then taken out of the timesheet.
				if (timesheetEvent.canSwapHours()) {
					timesheetEvent.SwapHours(timesheet.getDayInfo(timesheetEvent.getEventDate()));
					loadEventControls();
				} else {
					if (!isEnabled) {
						timesheetEvent.resetOrdinaryHours();
					} else if (ordinaryView.getTimeQuantity() != null){
						timesheetEvent.setOrdinaryDuration(ordinaryView.getTimeQuantity());
					}
					if (!timesheetEvent.validate(new errorInfo())) {
						//if event is invalid remove it from the timesheet
						timesheet.removeEvent(timesheetEvent);
					}
				}
			}
		});

		overtimeView.setOnQuantityIntervalChanged(new QuantityIntervalView.OnQuantityIntervalChanged() {
			@Override
			public void onStampPairChanged(IHRStampPair hrStampPair) {
				// Same handling as the ordinary listener, applied to the overtime interval.
				if (hrStampPair == null) {
					timesheetEvent.setOvertimeInterval(null);
				} else if (checkOverlapsExisting(hrStampPair)) {
					overtimeView.animateErrorInterval();
					Toast.makeText(getContext(), R.string.timesheet_interval_overlaps, Toast.LENGTH_LONG).show();
				} else {
					timesheetEvent.setOvertimeInterval(hrStampPair);
				}
			}

			@Override
			public void onQuantityChanged(IHRInterval hrInterval) {
				timesheetEvent.setOvertimeDuration(hrInterval);
			}

			@Override
			public void onViewEnabledChanged(boolean isEnabled) {
				// Mirrors the ordinary switch handling, resetting or restoring overtime hours
				// instead.
				if (timesheetEvent.canSwapHours()) {
					timesheetEvent.SwapHours(timesheet.getDayInfo(timesheetEvent.getEventDate()));
					loadEventControls();
				} else {
					if (!isEnabled) {
						timesheetEvent.resetOvertimeHours();
					} else if (overtimeView.getTimeQuantity() != null){
						timesheetEvent.setOvertimeDuration(overtimeView.getTimeQuantity());
					}
					if (!timesheetEvent.validate(new errorInfo())) {
						//if event is invalid remove it from the timesheet
						timesheet.removeEvent(timesheetEvent);
					}
				}
			}
		});

		ordinaryView.setOnReasonSelectedChanged(new QuantityIntervalView.OnReasonSelectedChanged() {
			@Override
			public void onReasonSelectedChanged(IHREmployeeReason reason, boolean isReasonRequested) {
				// Clearing the selection falls back to the configured default, which must be
				// non-null since its id is read at once. The cached field is kept in sync so
				// loadEventControls shows the same reason again.
				if (reason == null) {
					ordinary_reason = employeeConfig.getDefaultOrdinaryReasonDAO(new errorInfo());
					timesheetEvent.setOrdinaryReason(ordinary_reason.getHrReasonId());
				} else {
					timesheetEvent.setOrdinaryReason(reason.getHrReasonId());
					ordinary_reason = reason;
				}
			}
		});

		overtimeView.setOnReasonSelectedChanged(new QuantityIntervalView.OnReasonSelectedChanged() {
			@Override
			public void onReasonSelectedChanged(IHREmployeeReason reason, boolean isReasonRequested) {
				// Same fallback and caching as for the ordinary reason.
				if (reason == null) {
					overtime_reason = employeeConfig.getDefaultOvertimeReasonDAO(new errorInfo());
					timesheetEvent.setOvertimeReason(overtime_reason.getHrReasonId());
				} else {
					timesheetEvent.setOvertimeReason(reason.getHrReasonId());
					overtime_reason = reason;
				}
			}
		});

		eventNotes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
				// Next or Enter drops focus and hides the keyboard. The method returns true in
				// every case, so the editor action is always consumed.
				if (i == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					eventNotes.clearFocus();
					hideSoftwareInput();
				}
				return true;
			}
		});
		// Removing before adding keeps one watcher attached even though addListeners runs on every
		// showData.
		eventNotes.removeTextChangedListener(notesChangedListener);
		eventNotes.addTextChangedListener(notesChangedListener);
	}

	/**
	 * Runs only when config enables overlap checks and the pair is non-null. Each non-null day
	 * info in the range is tested against the pair for the event's ordinary and overtime hours,
	 * and the first hit returns true.
	 */
	private boolean checkOverlapsExisting(IHRStampPair stampPair) {
		if (employeeConfig.getCheckHoursOverlaps() && stampPair != null) {
			// The range pads one day on each side. Example: an event on the 10th checks the 9th
			// through the 11th, which catches intervals that cross midnight into a neighbouring
			// day.
			HRDateRange dateRange = new HRDateRange(timesheetEvent.getStartDate().addDays(-1), timesheetEvent.getEndDate().addDays(1));
			for (IZCalendarDayInfo dayCal : timesheet.getDaysInfo(dateRange)) {
				if (dayCal == null) {
					continue;
				}

				// Assumes every day info this timesheet returns is an HRTimesheetDayInfo.
				HRTimesheetDayInfo dayInfo = (HRTimesheetDayInfo) dayCal;

				if ((timesheetEvent.getOrdinaryHours() != null && dayInfo.intersectOneInterval(
						stampPair, timesheetEvent.getStartDate(),
						timesheetEvent.getOrdinaryHours()))
						||
						(timesheetEvent.getOvertimeHours() != null && dayInfo.intersectOneInterval(
								stampPair, timesheetEvent.getStartDate(),
								timesheetEvent.getOvertimeHours()))
				) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection travels through MemoryBundleMap under an int key passed as an extra.
		// removeBundle takes it out, so it is read once.
		if (requestCode == FAVOURITES_SELECTION_REQUEST_CODE && data != null) {
			MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("selectedItemsDataKey", 0));
			if (memoryBundle != null) {
				HREntitiesMgr.FavouriteItem favouriteEntities = (HREntitiesMgr.FavouriteItem) memoryBundle.get(data.getStringExtra("selectedItemsObjectKey"));
				if (favouriteEntities != null) {
					// Applies the favourite's entities to the event's tuple, then redraws all
					// controls from the model.
					timesheetEvent.getEntitiesTuple().setEntitiesFromFavourite(favouriteEntities);
					loadEventControls();
				}
			}
		}
	}

	private void removeListeners() {
		// Detaches the tuple selection, interval and notes listeners; reason, favourites action
		// and editor listeners stay set.
		tupleView.setOnEntityTupleViewSelectionListener(null);
		ordinaryView.setOnQuantityIntervalChanged(null);
		overtimeView.setOnQuantityIntervalChanged(null);
		eventNotes.removeTextChangedListener(notesChangedListener);
	}

	private void setFavouritesButtons() {
		// Only refreshes the bottom menu.
		invalidateBottomMenu();
	}

	private void setControlsEnabled(boolean enabled) {
		// Driven by the event's canModify; the entities action is adjusted again afterwards by
		// setControlsVisibility.
		tupleView.setEnabled(enabled);
		ordinaryView.setForcedEnabled(enabled);
		overtimeView.setForcedEnabled(enabled);
		notesSection.setEnabled(enabled);
		eventNotesLayout.setEnabled(enabled);
		eventNotes.setEnabled(enabled);
		entitiesSection.setActionEnabled(enabled);
		//quantity related views
		if (HRfunctions.allowQuantityFillingGTL_TSH()) {
			// The adapter exists only when quantity filling is enabled.
			quantitiesItemsAdapter.setEnabled(enabled);
		}
	}

	/**
	 * Tries to apply all pending data to the timesheet so it can be saved and exit.
	 */
	public void saveAllEventsInTimesheet() {
		// Requires a valid tuple, otherwise shows its errors. A valid event is added, and quantity
		// items are removed if zero or added if positive. The timesheet is saved when the event is
		// valid, a delete is running, or the quantity check passes and the group has quantity
		// events. With quantity filling off and an invalid event, bQuantitiesOk stays true, so no
		// toast appears and no save runs unless deleting.
		errorInfo errorInfo = new errorInfo();
		boolean bQuantitiesOk = true;
		if (tupleView.getTuple() != null && tupleView.getTuple().validate(errorInfo)) {
			//tells that the event is complete and can be added to the timesheet
			boolean bEventOk = timesheetEvent.validate(errorInfo);
			// The deletingEvent check stops the event that deleteEvents just removed from being
			// added back, and the attached check avoids adding it twice.
			if (bEventOk && !deletingEvent && !timesheetEvent.isEventAttachedToOwner()) {
				timesheet.addEvent(timesheetEvent);
			}

			//quantity related views
			if (HRfunctions.allowQuantityFillingGTL_TSH()) {
				// Starts true only when a group exists without quantity events; any item that
				// validates below also sets it true.
				bQuantitiesOk = (hrTimesheetEventDayGroup != null && !hrTimesheetEventDayGroup.hasQuantitiesEvents());
				if (hrTimesheetEventDayGroup != null) {
					for (HRProductionQuantityItemData eventData : hrTimesheetEventDayGroup.getQuantityEvents()) {
						//fill the tuple
						eventData.setEntitiesTuple(tupleView.getTuple());
						// While deleting, no quantity item is validated, added or removed here.
						if (!deletingEvent && eventData.validate(errorInfo)) {
							//remove empty quantities, add new ones to the timesheet
							if (eventData.getQuantityValue() == 0) {
								timesheet.removeEvent(eventData);
							} else if (!eventData.isEventAttachedToOwner() && eventData.getQuantityValue() > 0) {
								timesheet.addEvent(eventData);
							}
							bQuantitiesOk = true;
						}
					}
				}

			}

			// A toast appears only when both the event and the quantities failed.
			if (!bEventOk && !bQuantitiesOk) {
				//show error dialog or toast
				Toast.makeText(getContext(), errorInfo.toString(getContext(), false), Toast.LENGTH_SHORT).show();
			}
			//save entire timesheet if there are unsaved changes
			if (bEventOk || deletingEvent
					|| (bQuantitiesOk && hrTimesheetEventDayGroup != null && hrTimesheetEventDayGroup.hasQuantitiesEvents())) {
				// A delete always reaches the save, even when the event no longer validates.
				runDBTask();
			}
		} else {
			//show alert with errors
			Toast.makeText(getContext(), errorInfo.toString(getContext(), false), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves the timesheet
	 */
	private void runDBTask() {
		// Saves the whole timesheet in the background; the result arrives through this fragment's
		// TimesheetSaverCallback methods.
		GTL_TimesheetSaveTask asyncTask = new GTL_TimesheetSaveTask();
		registerAsyncTask(asyncTask);
		asyncTask.setTimesheetSaverCallback(this);
		asyncTask.execute(timesheet);
	}

	/**
	 * Drops the model references first, then lets the host handle closing; without a handling
	 * host, it switches to attendances with false.
	 */
	private void closeFragment() {
		timesheetEvent = null;
		timesheet = null;

		boolean bHandled = onCloseRequestedListener != null && onCloseRequestedListener.onCloseRequested();
		if (!bHandled && attendanceEventSwitchListener != null) {
			attendanceEventSwitchListener.onSwitchToAttendances(false);
		}
	}

	@Override
	public void onTimesheetSaveSuccess(HRTimesheet timesheet) {
		// Passes the fragment's own timesheet field to the host.
		if (timesheetInputCallback != null) {
			this.timesheetInputCallback.onTimesheetSaved(this.timesheet);
		}
		// The toast depends on whether the save came from a delete; the flag is reset here before
		// closing.
		if (deletingEvent) {
			Toast.makeText(getContext(), R.string.event_deleted, Toast.LENGTH_LONG).show();
			deletingEvent = false;
		} else {
			Toast.makeText(getContext(), R.string.event_saved, Toast.LENGTH_SHORT).show();
		}
		closeFragment();
	}

	@Override
	public void onTimesheetSaveError(errorInfo errorInfo) {
		//set back event into the timesheet
		if (deletingEvent && timesheetEvent.getOwner() != null) {
			timesheet.addEvent(timesheetEvent);
		}
		if (deletingEvent && HRfunctions.allowQuantityFillingGTL_TSH() && hrTimesheetEventDayGroup != null) {
			for (HRProductionQuantityItemData quantityItemData : hrTimesheetEventDayGroup.getQuantityEvents()) {
				if (!quantityItemData.isEventAttachedToOwner() && quantityItemData.getQuantityValue() > 0) {
					timesheet.addEvent(quantityItemData);
				}
			}
		}
		deletingEvent = false;
		Toast.makeText(getContext(), errorInfo.toString(getContext(), false), Toast.LENGTH_LONG).show();
	}

	/**
	 * Implemented by the host activity and picked up in onAttach.
	 */
	public interface TimesheetInputCallback {
		void onTimesheetSaved(HRTimesheet timesheet);

		void onBackToEventDate(IHRDate date);
	}

	/**
	 * Uses only the first argument. If company config forces entity reasons, it lists those for
	 * the item; an empty result falls back to the logged employee's reasons for the item's
	 * timesheet usage.
	 */
	private class LoadReasonsAsyncTask extends AsyncObservableTask<HRTimesheetItemData, Void, List<IHREmployeeReason>> {

		@Override
		protected List<IHREmployeeReason> doInBackground(HRTimesheetItemData... hrTimesheetItemDataArray) {
			errorInfo error = new errorInfo();
			List<IHREmployeeReason> reasonsList = new ArrayList<>();
			//try to obtain force reasons for entities
			if (moduleConfig.getCompanyConfigGTL().getAllowEntityReasonsForced()) {
				for (HREmployeeEntityReason empReason : HREmployeeEntityReason.list(moduleConfig.getEntitiesManager(), hrTimesheetItemDataArray[0], error)) {
					reasonsList.add(empReason.getReason());
				}
			}
			// The fallback also covers an entity lookup that is enabled but returns nothing.
			if (reasonsList.size() == 0) {
				reasonsList = HREmployeeReason.list(moduleConfig.getLoggedPersonInfo().getEmpInfo().getEmpIdent(), hrTimesheetItemDataArray[0].getTimesheetUsage(), error);
			}
			return reasonsList;
		}
	}

	/**
	 * Adds current tuple to the favourites
	 */
	public void addCurrentEntitiesToFavourites() {
		// The nickname must not already exist in the entities manager's favourites. On save, the
		// tuple is stored under that nickname and the menu is refreshed.
		HRSaveFavoritesNicknameDialogFragment dialog = new HRSaveFavoritesNicknameDialogFragment();
		final IModule module = AppConfiguration.getModel().getModule("AP405");
		dialog.setValidator(new HRSaveFavoritesNicknameDialogFragment.INicknameValidator() {
			@Override
			public boolean validate(Context context, String nickname) {
				// Reads the module config when the nickname is checked, not when the dialog is
				// created.
				HRModuleConfigGTL GTL_configuration = (HRModuleConfigGTL) module.getModuleConfig();
				if (GTL_configuration.getEntitiesManager().existsFavouriteNickname(nickname)) {
					Toast.makeText(context, R.string.existing_favourite_nickname, Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}
		});
		dialog.setOnSaveNickNameListener(new HRSaveFavoritesNicknameDialogFragment.OnSaveNickName() {
			@Override
			public void onSaveNicknameEvent(String data) {
				timesheetEvent.getEntitiesTuple().addToFavourites(data);
				setFavouritesButtons();
			}
		});
		dialog.show(getFragmentManager(), SAVE_FAVOURITE_FRAGMENT_TAG);
	}

	/**
	 * Removes the current tuple from favourites
	 */
	public void removeCurrentEntitiesFromFavourites() {
		// The menu is refreshed only when the removal reports success.
		if (timesheetEvent.getEntitiesTuple().removeFromFavourites()) {
			setFavouritesButtons();
		}
	}

	/**
	 * Deletes the timesheet item in focus.
	 * If it applies it marks it for deletion and notifies the entire timesheet data needs to be saved.
	 */
	public void deleteItems() {
		// Collects only items already attached to the timesheet. More than one asks for
		// confirmation; one or zero are deleted directly. An empty list still sets the delete flag
		// and runs a save.
		final List<IZCalendarEvent> events = getEventsList();

		if (events.size() > 1) {
			//more than 1 event is displayed with the same data. need to ask user if he is certain of this deletion
			PositiveNegativeGenericMessageDialogFragment dialog = PositiveNegativeGenericMessageDialogFragment.newInstance(
					R.string.delete_confirmation, R.string.multiple_events_delete_confirmation, 1, true
			);
			dialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
				@Override
				public void onPositiveResponse() {
					deleteEvents(events);
				}

				@Override
				public void onNegativeResponse() {

				}
			});
			dialog.show(getChildFragmentManager(), DELETE_MULTIPLE_EVENTS_CONFIRMATION);
		} else {
			deleteEvents(events);
		}
	}

	/**
	 * Indicates if the current timesheet event tuple can be added to the favourites.
	 *
	 * @return boolean, true if can be added
	 */
	public boolean isAddToFavoritesEnabled() {
		// Enabled only once every mandatory entity of the tuple is set.
		return timesheetEvent != null && timesheetEvent.getEntitiesTuple().areAllMandatorySet();
	}

	public boolean canAddToFavorites() {
		// Exactly one of canAddToFavorites and canRemoveFromFavorites is true while an event is
		// loaded; both are false with no event.
		return timesheetEvent != null && !timesheetEvent.getEntitiesTuple().isInFavourites();
	}

	public boolean canRemoveFromFavorites() {
		return timesheetEvent != null && timesheetEvent.getEntitiesTuple().isInFavourites();
	}

	public boolean canDelete() {
		// Deletion depends on the event's canCancel, not on whether it is attached.
		return timesheetEvent != null && timesheetEvent.canCancel();
	}

	/**
	 * Unattached items, including the event itself when new, are left out. With quantity filling
	 * on, the group must be non-null.
	 */
	private List<IZCalendarEvent> getEventsList() {
		List<IZCalendarEvent> events = new ArrayList<>();
		if (timesheetEvent.isEventAttachedToOwner()) {
			events.add(timesheetEvent);
		}
		if (HRfunctions.allowQuantityFillingGTL_TSH()) {
			for (HRProductionQuantityItemData quantityItemData : hrTimesheetEventDayGroup.getQuantityEvents()) {
				if (quantityItemData.isEventAttachedToOwner()) {
					events.add(quantityItemData);
				}
			}
		}
		return events;
	}

	/**
	 * Removes the items first, then sets the flag before saving. Without the flag,
	 * saveAllEventsInTimesheet would re-add valid items and might skip the save for an event that
	 * no longer validates.
	 */
	private void deleteEvents(List<IZCalendarEvent> events) {
		for (IZCalendarEvent event : events) {
			timesheet.removeEvent(event);
		}
		deletingEvent = true;
		//save the timesheet, the fragment closes once it is saved
		saveAllEventsInTimesheet();
	}

	public void isEditMode(boolean isEditMode) {
		// Setter despite its name; read only by the quantity row click handler.
		this.isEditMode = isEditMode;
	}

	public void setEventDayGroup(HRTimesheetEventDayGroup eventDayGroup) {
		// onCreateView uses this group only if it is set before the view is created;
		// setTimesheetData replaces it when quantity filling is enabled.
		hrTimesheetEventDayGroup = eventDayGroup;
	}

	/**
	 * Writes the notes into the event on every change and keeps the section visible, except when
	 * the text is empty on a read-only timesheet.
	 */
	private class NotesChangedListener extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			notesSection.setVisibility(editable.length() == 0 && !timesheet.canModify() ? View.GONE : View.VISIBLE);
			eventNotesLayout.setVisibility(editable.length() == 0 && !timesheet.canModify() ? View.GONE : View.VISIBLE);
			timesheetEvent.setEventNotes(editable.toString());
		}
	}
}
