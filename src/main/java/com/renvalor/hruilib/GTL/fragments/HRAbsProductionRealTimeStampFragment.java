/*
 * An abstract Android fragment for real-time production and attendance-only stamping. It reads a
 * module configuration, builds category tabs and stamp-type toggle buttons from the enabled stamp
 * kinds, and swaps panels, quantity and notes inputs and host actions as the user picks a type.
 * Five click flags hold the current selection: onStampTypeSelected clears every other flag, then
 * enableTab sets one and calls its switch method, which drives the host managers found in
 * onAttach. Location updates, NFC taps and QR scans fill a shared entity tuple or resolve a
 * position, and the NFC position card cycles through stopped, reading and resolved states.
 * Subclasses supply the stamp actions that doOnStamp dispatches to.
 */
package com.renvalor.hruilib.GTL.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.asynctask.NfcReaderTask;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.nfc.NfcBroadcastReceiver;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.commonobjects.nfc.NfcUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRQrCodeTupleResolverGTL;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.IHRStampsConfigurationProvider;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hruilib.GTL.activities.FavouritesSelectionActivity;
import com.renvalor.hruilib.GTL.views.HREntityGTLTupleView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SelectStampCauseActivity;
import com.renvalor.hruilib.apps.dialogs.HRSaveFavoritesNicknameDialogFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRAbsRealtimeStampsFragment;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.zcontrolslib.layouts.TabLayoutHelper;
import com.renvalor.zcontrolslib.material.adapters.MaterialButtonToggleGroupAdapter;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Host callbacks are found by casting the attaching Context in onAttach. The switch methods call
 * qrStatesManager, mainActionStatesManager and favouritesStatesManager directly, so the host
 * activity must implement those interfaces before any stamp type is selected.
 */
public abstract class HRAbsProductionRealTimeStampFragment extends HRAbsRealtimeStampsFragment
    implements NfcReaderTask.OnNfcReaderTaskListener, HREntityTupleView.OnEntityTupleViewSelectionListener, NfcBroadcastReceiver.OnNfcStateChangedListener {

  /**
   * Lifecycle of the stamp-cause lookup. UNKNOWN means no lookup has run yet. RESOLVING means a
   * background load is in flight. HIDE or SHOW is the outcome once the cause list is known to be
   * empty or non-empty. stampCauseAsyncConfig moves through these states in that order.
   */
  private static final int STAMP_CAUSE_CONFIG__UNKNOWN_STATUS = 0;
  private static final int STAMP_CAUSE_CONFIG__RESOLVING_STATUS = 1;
  private static final int STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE = 20;
  private static final int STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE = 21;

  /**
   * One toggle-button entry for a stamp kind. Its key is one of the TAG_* stamp-type constants,
   * and that key alone decides equality and hashing, so two items with the same key but different
   * titles count as equal.
   */
  static class StampTypeItem implements ISelectableItem {

    private String title;
    private String description;
    private String key;

    public StampTypeItem(String title, String description, String key) {
      this.title = title;
      this.description = description;
      this.key = key;
    }

    public static StampTypeItem factoryNew(String title, String description, String key) {
      return new StampTypeItem(title, description, key);
    }

    @Override
    public String getItemViewTitle(Context context) {
      return title;
    }

    @Override
    public String getItemViewSubtitle(Context context) {
      return null;
    }

    @Override
    public String getItemViewDescription(Context context) {
      return description;
    }

    @Override
    public boolean hasItemViewSubtitle() {
      return false;
    }

    @Override
    public boolean hasItemViewDescription() {
      return true;
    }

    public String getKey() {
      return key;
    }

    @Override
    public int hashCode() {
      // Hashing a null key would throw, but configureTabView only builds items with the non-null
      // tab tag constants.
      return key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof StampTypeItem) {
        StampTypeItem item = (StampTypeItem) o;
        return StringUtilities.Equal(this.getKey(), item.getKey());
      }
      return false;
    }

    /**
     * Binding keeps the button's vertical padding, replaces the horizontal padding with 18 pixels
     * on each side, and ellipsizes long titles at the end. Auto-sizing is switched off so the text
     * keeps a fixed size and is cut instead of shrunk. The item itself is stored as the button's
     * tag.
     */
    public void bind(Button button) {
      button.setText(getItemViewTitle(button.getContext()));
      button.setTag(this);
      button.setPadding(
          18,
          button.getPaddingTop(),
          18,
          button.getPaddingBottom()
      );
      button.setEllipsize(TextUtils.TruncateAt.END);
      TextViewCompat.setAutoSizeTextTypeWithDefaults(button, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    }

  }

  /**
   * Lint-only constraint limiting stampCauseConfig to the four lookup states. With source
   * retention it leaves no trace at run time.
   */
  @IntDef({
      STAMP_CAUSE_CONFIG__UNKNOWN_STATUS,
      STAMP_CAUSE_CONFIG__RESOLVING_STATUS,
      STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE,
      STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE
  })
  @Retention(RetentionPolicy.SOURCE)
  @interface StampCauseConfig {}

  protected static final String LOG_TAG = "LogStamp";

  /**
   * Keys under which onSaveInstanceState writes selection flags, inputs and lookup state; onCreate
   * reads them back when a saved Bundle exists.
   */
  private static final String IS_TUPLE_VALID_TAG = "isTupleValid";
  private static final String IS_BEGIN_TAG = "isBegin";
  private static final String IS_END_TAG = "isEnd";
  private static final String IS_GENERIC_END_TAG = "isGenericEnd";
  private static final String IS_ATTENDANCE_ONLY_ENTER_TAG = "isAttendanceOnlyEnter";
  private static final String IS_ATTENDANCE_ONLY_EXIT_TAG = "isAttendanceOnlyExit";
  protected static final String PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG = "productionLastStampTypeSelected";
  protected static final String ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG = "attendanceOnlyLastStampTypeSelected";
  private static final String IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG = "isValidForAttendanceBeginEnd";
  private static final String IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG = "isValidForAttendanceGenericEnd";
  private static final String STAMP_CAUSE_ID_TAG = "stampCauseId";
  private static final String STAMP_CAUSE_LABEL_DESCRIPTION_TAG = "stampCauseLabelDesc";
  protected static final String STAMP_PRODUCTION_NOTES_TAG = "stampProductionNotes";
  private static final String STAMP_PRODUCTION_QTY_WORKED_TAG = "stampProductionQtyWorked";
  private static final String STAMP_PRODUCTION_QTY_DISCARDED_TAG = "stampProductionQtyDiscarded";
  protected static final String STAMP_PRODUCTION_TUPLE_TAG = "stampProductionTuple";
  private static final String STAMP_CAUSE_CONFIG_TAG = "stampCauseConfig";

  /**
   * Request codes for startActivityForResult. onActivityResult branches on the cause and
   * favourites codes and on the scanner library's own request code.
   */
  private static final int SELECT_CAUSE_REQUEST_CODE = 8272;
  public static final int SCAN_QR_REQUEST_CODE = 1;
  protected static final String SEARCH_FRAGMENT_DIALOG_TAG = "searchDialog";

  private static final boolean SHOW_NTP_STATUS = true;

  /**
   * Map callbacks for the host. The nfcGeofence flag is true when the fence comes from a resolved
   * NFC position and false when it comes from the geo position.
   */
  public interface OnMapRequestedListener {
    void openMapAtGeoPoint(IGeoPoint point);
    void openMapAtGeoFence(IGeoFence geofence, boolean nfcGeofence);
    void updateMapAtGeoPoint(IGeoPoint point);
    void updateMapAtGeoFence(IGeoFence geofence, boolean nfcGeofence);
    void clearMap();
  }

  public interface ActivityTitleOverride {
    String getActivityTitleOverride();
  }

  /**
   * Lets the host enable or disable its main stamp action. setControlsState uses it for begin and
   * end, generic end always enables it, and attendance-only enables it once the cause lookup has
   * settled.
   */
  public interface MainActionStatesManager {
    void setupMainAction(boolean enabled);

    void setupMainActionNotAvailable();
  }

  public interface SendStampsManager {
    void sendAllStamps();
  }

  /**
   * setupFavourites receives whether all mandatory tuple entities are set and whether the tuple is
   * already a favourite, as computed in loadFavouritesButton.
   */
  public interface FavouritesStatesManager {
    void setupFavourites(boolean enabled, boolean enabledFavorites);

    void setupFavouritesNotAvailable();
  }

  /**
   * QR input is turned on by switchToBeginEndStamp and reported not available by the generic-end
   * and attendance-only panels.
   */
  public interface QrStatesManager {
    void setupQr(boolean enabled);

    void setupQrNotAvailable();
  }

  protected QrStatesManager qrStatesManager;

  protected View beginEndView;
  protected View genericEndView;
  protected View onlyAttendanceView;

  protected String module_code;
  protected IHRStamp.Direction direction;
  /**
   * Recomputed by setControlsState from the tuple's mandatory entities and saved across
   * recreation.
   */
  protected boolean isTupleValid;
  /**
   * Selection flags, one per stamp kind. On a fresh start every enabled kind's flag is true until
   * setupTabs runs. After onStampTypeSelected is called with a known key, only that key's flag
   * stays true.
   */
  protected boolean clickBegin;
  protected boolean clickEnd;
  protected boolean clickGenericEnd;
  protected boolean clickAttendanceOnlyEnter;
  protected boolean clickAttendanceOnlyExit;
  /**
   * Enabled flags for each stamp kind and input. onCreate overwrites all of them from the
   * configuration, so these defaults matter only before onCreate.
   */
  protected boolean enterTabEnabled = true;
  protected boolean exitTabEnabled = true;
  protected boolean genericEndTabEnabled = true;
  protected boolean quantityProdEnabled = true;
  protected boolean quantityDiscEnabled = true;
  protected boolean prodNotesEnabled = false;
  protected boolean enterAttendanceOnlyEnabled = true;
  protected boolean exitAttendanceOnlyEnabled = true;
  protected boolean isValidForAttendanceBeginEnd = true;
  protected boolean isValidForAttendanceGenericEnd = true;

  /**
   * Not saved in instance state: onCreate and every panel switch bring it back to STOPPED.
   */
  @NfcPositionReader
  protected int nfcPositionReaderStatus;

  /**
   * Chosen attendance cause. The id is set together with the label shown in the cause field, and
   * both are cleared by emptyValuesOfStampCause.
   */
  protected String stampCauseId = "";
  protected String stampCauseLabelDescription = "";
  protected String notes;
  /**
   * Parsed from the quantity fields by text watchers. A value of zero is shown as an empty field
   * when onViewCreated restores the inputs.
   */
  protected float workedQuantity;
  protected float discardedQuantity;
  /**
   * Last stamp type chosen in each category, used to reselect that type when its category tab is
   * picked again. It is empty until configureTabView fills it with the category's first key.
   */
  private String productionLastStampTypeSelected;
  private String attendanceOnlyLastStampTypeSelected;

  protected TextView dateText;
  protected TextView dateTimezoneText;
  protected TextView timeText;
  protected Button timeReliabilityStatus;
  protected ImageView geoPointInfoImg;
  protected TextView geoPointInfo;
  protected Button nfcPositionResetButton;
  protected View nfcPositionContainer;
  protected View nfcPositionStartView;
  protected TextView nfcPositionStartText;
  protected View nfcPositionReadingView;
  protected View nfcPositionResolvedView;
  protected TextView nfcPositionResolvedText;
  protected SwitchMaterial switchAttendanceBeginEnd;
  protected View switchAttendanceBeginEndContainer;
  protected SwitchMaterial switchAttendanceGenericEnd;
  protected View switchAttendanceGenericEndContainer;
  protected SwitchMaterial switchAttendanceOnlyPlaceholder;
  protected View switchAttendanceOnlyPlaceholderContainer;
  protected SwitchMaterial switchLockUnlock;
  protected View switchLockUnlockContainer;
  protected TextView switchLockUnlockText;

  protected TextInputLayout qtLabel;
  protected TextInputEditText qtEditTextWorked;
  protected TextInputLayout qtLabelDiscarded;
  protected TextInputEditText qtEditTextDiscarded;
  protected TextInputLayout prodNotesLabel;
  protected TextInputEditText prodNotesView;
  private TextInputLayout stampCauseTitle;
  private TextInputEditText stampCauseValue;

  /**
   * The tuple holds the chosen entities and is shared with tupleView. entityMgr supplies the
   * entity levels, and its count drives the fill and clear loops.
   */
  protected HREntitiesMgr entityMgr;
  protected HREntitiesTuple tuple;
  protected HREntityGTLTupleView tupleView;

  protected IHRStampsConfigurationProvider config;

  protected TabLayoutHelper categoryTabSelector;
  protected MaterialButtonToggleGroup productionStampTypeTabSelector;
  protected MaterialButtonToggleGroup attendanceOnlyStampTypeTabSelector;
  protected TextView productionStampTypeTabSubTitle;
  protected TextView attendanceOnlyStampTypeTabSubTitle;

  protected static final int NFC_POSITION_READER__STOPPED = 0;
  protected static final int NFC_POSITION_READER__READING = 1;
  protected static final int NFC_POSITION_READER__RESOLVED = 2;

  private ActivityTitleOverride activityTitleOverride;
  protected OnMapRequestedListener onMapRequestedListener;
  protected MainActionStatesManager mainActionStatesManager;
  protected FavouritesStatesManager favouritesStatesManager;
  private SendStampsManager sendStampsManager;
  /**
   * Starts as an empty point and is replaced on each location update processed by the
   * configuration.
   */
  protected IGeoPoint geoPoint = new GeoPoint();
  /**
   * Set only when the configuration validates positions by geo point; otherwise it stays null and
   * bindGeoPosition falls back to the raw point.
   */
  protected IHRStamp_Position geoPositionResolved = null;
  protected String decodedNfcTag;
  protected IHRStamp_Position nfcPositionResolved;
  protected TabLayout.OnTabSelectedListener onCategorySelectorListener;
  protected MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem> onProductionStampTypeSelectorListener;
  protected MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem> onAttendanceOnlyStampTypeSelectorListener;
  /**
   * Production items followed by attendance-only items, rebuilt by configureTabView. It is the
   * lookup table for getStampTypeItemByKey and onStampTypeSelected.
   */
  private List<StampTypeItem> allStampTypeItems;
  private MaterialButtonToggleGroupAdapter<StampTypeItem> productionStampTypeItemsAdapter;
  private MaterialButtonToggleGroupAdapter<StampTypeItem> attendanceOnlyStampTypeItemsAdapter;

  private @StampCauseConfig int stampCauseConfig = STAMP_CAUSE_CONFIG__UNKNOWN_STATUS;

  private SectionView beginEndDataAndFavouritesContainer;
  private static final int FAVOURITES_SELECTION_REQUEST_CODE = 2;

  protected final static String TAG_PRODUCTION_BEGIN_TAB = "ProductionBeginTab";
  protected final static String TAG_PRODUCTION_END_TAB = "ProductionEndTab";
  protected final static String TAG_PRODUCTION_GENERIC_END_TAB = "ProductionGenericEndTab";
  protected final static String TAG_PRODUCTION_CATEGORY_TAB = "ProductionCategoryTab";
  protected final static String TAG_ATTENDANCE_ONLY_ENTER_TAB = "AttendanceOnlyEnterTab";
  protected final static String TAG_ATTENDANCE_ONLY_EXIT_TAB = "AttendanceOnlyExitTab";
  protected final static String TAG_ATTENDANCE_ONLY_CATEGORY_TAB = "AttendanceOnlyCategoryTab";
  protected static final String TAG_MODULE_CODE = "module_code";
  protected static final String SAVE_FAVOURITE_FRAGMENT_TAG = "saveFavouriteDialog";

  /**
   * Reports an error when none of the five stamp kinds is enabled, leaving nothing to stamp. The
   * result is errorInfo.isAllOk, so errors already in the passed object also block opening.
   */
  private boolean canOpenFragment(@NonNull errorInfo errorInfo) {
    if (!enterTabEnabled && !exitTabEnabled && !genericEndTabEnabled && !enterAttendanceOnlyEnabled && !exitAttendanceOnlyEnabled) {
      errorInfo.addError(new errorItem().setNativeErrorMessageId(R.string.gtl_error_no_stamps_type_enabled));
    }
    return errorInfo.isAllOk();
  }

  /**
   * The module code comes from saved state first, then from the fragment arguments, and selects
   * the configuration. The tuple and entity manager are created only when still null, so an
   * instance already assigned is kept. Enabled flags always come from configuration, while
   * selection flags, inputs and lookup state come from the saved Bundle when one exists.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Get module info
    if (savedInstanceState != null) {
      module_code = savedInstanceState.getString(TAG_MODULE_CODE);
    } else if (getArguments() != null) {
      module_code = getArguments().getString(TAG_MODULE_CODE);
    }

    // The provider returned for the module must be a stamps configuration; any other type fails
    // the cast here.
    config = (IHRStampsConfigurationProvider)HRConfigurationProvider.factory(module_code);

    if (tuple == null) {
      if (config.hasGTLEntities()) {
        tuple = new HREntitiesTuple(config.getModule(), HRDate.today());
      }
    }

    if (entityMgr == null) {
      if (config.hasGTLEntities()) {
        entityMgr = config.getEntitiesManager();
      }
    }

    enterTabEnabled = config.hasProductionStart();
    exitTabEnabled = config.hasProductionEnd();
    genericEndTabEnabled = config.hasProductionGenericEnd();
    quantityProdEnabled = config.hasProductionQtyWorked();
    quantityDiscEnabled = config.hasProductionQtyDiscarded();
    prodNotesEnabled = config.hasProductionNotes();
    enterAttendanceOnlyEnabled = config.hasAttendanceEnter();
    exitAttendanceOnlyEnabled = config.hasAttendanceExit();

    // On a fresh start every enabled kind is marked selected, and setupTabs later narrows that to
    // one. Empty last-type strings let configureTabView default each category to its first item.
    if (savedInstanceState == null) {
      clickBegin = enterTabEnabled;
      clickEnd = exitTabEnabled;
      clickGenericEnd = genericEndTabEnabled;
      clickAttendanceOnlyEnter = enterAttendanceOnlyEnabled;
      clickAttendanceOnlyExit = exitAttendanceOnlyEnabled;
      productionLastStampTypeSelected = "";
      attendanceOnlyLastStampTypeSelected = "";
    } else {
      isTupleValid = savedInstanceState.getBoolean(IS_TUPLE_VALID_TAG);
      clickBegin = savedInstanceState.getBoolean(IS_BEGIN_TAG);
      clickEnd = savedInstanceState.getBoolean(IS_END_TAG);
      clickGenericEnd = savedInstanceState.getBoolean(IS_GENERIC_END_TAG);
      clickAttendanceOnlyEnter = savedInstanceState.getBoolean(IS_ATTENDANCE_ONLY_ENTER_TAG);
      clickAttendanceOnlyExit = savedInstanceState.getBoolean(IS_ATTENDANCE_ONLY_EXIT_TAG);
      productionLastStampTypeSelected = savedInstanceState.getString(PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG, "");
      attendanceOnlyLastStampTypeSelected = savedInstanceState.getString(ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG, "");
      stampCauseId = savedInstanceState.getString(STAMP_CAUSE_ID_TAG);
      stampCauseLabelDescription = savedInstanceState.getString(STAMP_CAUSE_LABEL_DESCRIPTION_TAG);
      isValidForAttendanceBeginEnd = savedInstanceState.getBoolean(IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG);
      isValidForAttendanceGenericEnd = savedInstanceState.getBoolean(IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG);
      workedQuantity = savedInstanceState.getFloat(STAMP_PRODUCTION_QTY_WORKED_TAG, 0f);
      discardedQuantity = savedInstanceState.getFloat(STAMP_PRODUCTION_QTY_DISCARDED_TAG , 0f);
      notes = savedInstanceState.getString(STAMP_PRODUCTION_NOTES_TAG, "");
      // onSaveInstanceState never writes RESOLVING, so a lookup cut off by recreation comes back
      // as UNKNOWN and runs again.
      stampCauseConfig = savedInstanceState.getInt(STAMP_CAUSE_CONFIG_TAG, STAMP_CAUSE_CONFIG__UNKNOWN_STATUS);
    }

    // NFC reading is not carried across recreation: it restarts STOPPED with no decoded tag or
    // position. The geo position stays unresolved until the next location update.
    nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
    emptyValuesOfNfcPosition();
    emptyValuesOfGeoPosition();

    // With no stamp kind enabled, the first error is shown as a long toast and the host activity
    // is finished.
    errorInfo zInfo = new errorInfo();
    if (!canOpenFragment(zInfo)) {
      Toast.makeText(getContext(), zInfo.getFirstErrorItem().getNativeErrorMessage(getContext()), Toast.LENGTH_LONG).show();
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

      // Layout binding and control setup. The NFC views must be found before bindNfcPosition, and
      // the stamp-type items must exist before setViewSettings selects among them.
      View rootView = inflater.inflate(R.layout.fragment_hr_real_time_stamp, container, false);

      dateText = rootView.findViewById(R.id.date);
      dateTimezoneText = rootView.findViewById(R.id.gmt);
      timeText = rootView.findViewById(R.id.time);
      timeReliabilityStatus = rootView.findViewById(R.id.time_reliability_status);
      geoPointInfoImg = rootView.findViewById(R.id.geoPointInfoImg);
      geoPointInfo = rootView.findViewById(R.id.geoPointInfo);
      beginEndView = rootView.findViewById(R.id.real_time_beginEnd);
      genericEndView = rootView.findViewById(R.id.real_time_genericEnd);
      onlyAttendanceView = rootView.findViewById(R.id.real_time_onlyAttendance);
      tupleView = rootView.findViewById(R.id.tuple_view);

      switchAttendanceBeginEndContainer = rootView.findViewById(R.id.switchAttendanceBeginEndContainer);
      switchAttendanceBeginEnd = rootView.findViewById(R.id.switchAttendance_1);
      switchAttendanceGenericEndContainer = rootView.findViewById(R.id.switchAttendanceGenericEndContainer);
      switchAttendanceGenericEnd = rootView.findViewById(R.id.switchAttendance_2);
      switchAttendanceOnlyPlaceholderContainer = rootView.findViewById(R.id.switchAttendanceOnlyPlaceholderContainer);
      switchAttendanceOnlyPlaceholder = rootView.findViewById(R.id.switchAttendanceOnlyPlaceholder);
      switchLockUnlockContainer = rootView.findViewById(R.id.switchLockUnlockContainer);
      switchLockUnlock = rootView.findViewById(R.id.switchLockUnlock);
      switchLockUnlockText = rootView.findViewById(R.id.switchLockUnlockText);

      qtLabel = rootView.findViewById(R.id.qtLabel);
      qtEditTextWorked = rootView.findViewById(R.id.qtValue);
      qtLabelDiscarded = rootView.findViewById(R.id.qtLabel_discarded);
      qtEditTextDiscarded = rootView.findViewById(R.id.qtValue_discarded);
      prodNotesLabel = rootView.findViewById(R.id.prod_notes_label);
      prodNotesView = rootView.findViewById(R.id.prod_notes_value);
      stampCauseTitle = rootView.findViewById(R.id.stamp_cause_label);
      stampCauseValue = rootView.findViewById(R.id.stamp_cause_value);

      nfcPositionContainer = rootView.findViewById(R.id.nfc_position_container);
      nfcPositionResetButton = rootView.findViewById(R.id.nfc_position_reset_button);
      nfcPositionStartView = rootView.findViewById(R.id.nfc_position_start_card);
      nfcPositionStartText = rootView.findViewById(R.id.nfc_position_nfc_start_title);
      nfcPositionReadingView = rootView.findViewById(R.id.nfc_position_reading_card);
      nfcPositionResolvedView = rootView.findViewById(R.id.nfc_position_resolved_card);
      nfcPositionResolvedText = rootView.findViewById(R.id.nfc_position_resolved_text);

      // The first render of the NFC card. It uses the configuration loaded in onCreate and the
      // views found just above.
      bindNfcPosition();

      // Instantiate components.
      categoryTabSelector = new TabLayoutHelper(rootView.findViewById(R.id.masterTab));

      productionStampTypeTabSelector = rootView.findViewById(R.id.productionToggle);
      productionStampTypeTabSelector.setSingleSelection(true);
      productionStampTypeTabSubTitle = rootView.findViewById(R.id.productionToggleSubTitle);
      // Each adapter binds StampTypeItem entries to buttons in its toggle group. The production
      // group is set to single selection here, while the attendance-only group keeps its layout
      // setting.
      productionStampTypeItemsAdapter = new MaterialButtonToggleGroupAdapter<StampTypeItem>() {
        @Override
        protected void onBindItem(@NonNull Button button, @NonNull StampTypeItem item) {
          Log.d(LOG_TAG, "Production: " + item.getKey());
          item.bind(button);
        }
      };
      productionStampTypeItemsAdapter.bindToToggleGroup(productionStampTypeTabSelector);

      attendanceOnlyStampTypeTabSelector = rootView.findViewById(R.id.attendanceOnlyToggle);
      attendanceOnlyStampTypeTabSubTitle = rootView.findViewById(R.id.attendanceOnlyToggleSubTitle);
      attendanceOnlyStampTypeItemsAdapter = new MaterialButtonToggleGroupAdapter<StampTypeItem>() {
        @Override
        protected void onBindItem(@NonNull Button button, @NonNull StampTypeItem item) {
          Log.d(LOG_TAG, "AttendanceOnly: " + item.getKey());
          item.bind(button);
        }
      };
      attendanceOnlyStampTypeItemsAdapter.bindToToggleGroup(attendanceOnlyStampTypeTabSelector);

      // configureTabView must run before setViewSettings, because setupTabs looks items up by key
      // in allStampTypeItems.
      configureTabView();

      // The listeners are only created here. onStart registers them and onStop removes them, so
      // the programmatic selections made while the view is built do not re-enter the selection
      // handlers.
      onCategorySelectorListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          Log.d(LOG_TAG, "Category!!!!!!: Selected tab: " + tab.getTag());
          onCategoryTabSelected(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      };

      onProductionStampTypeSelectorListener = new MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem>() {
        @Override
        public void onButtonCheckedChanged(StampTypeItem item) {
          Log.d(LOG_TAG, "PRODUCTION: Selected item: " + item.getKey());
          onProductionStampTypeSelected(item.getKey());
        }
      };

      onAttendanceOnlyStampTypeSelectorListener = new MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem>() {
        @Override
        public void onButtonCheckedChanged(StampTypeItem item) {
          Log.d(LOG_TAG, "ATTENDANCE ONLY: Selected item: " + item.getKey());
          onAttendanceOnlyStampTypeSelected(item.getKey());
        }
      };

      // Both the location icon and its text open the map at the resolved fence or the current
      // point.
      geoPointInfoImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          HRAbsProductionRealTimeStampFragment.this.doOpenMapAtCurrentGeoPosition();
        }
      });

      geoPointInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          HRAbsProductionRealTimeStampFragment.this.doOpenMapAtCurrentGeoPosition();
        }
      });

      beginEndDataAndFavouritesContainer = rootView.findViewById(R.id.begin_end_data_and_favourites_container);

      // Opens favourite selection only when an entity manager exists. The chosen favourite comes
      // back through onActivityResult under FAVOURITES_SELECTION_REQUEST_CODE.
      beginEndDataAndFavouritesContainer.setOnMainActionClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (HRAbsProductionRealTimeStampFragment.this.entityMgr != null) {
            Intent intent = FavouritesSelectionActivity.getSearchFavouriteIntent(getContext(), entityMgr);
            startActivityForResult(intent, FAVOURITES_SELECTION_REQUEST_CODE);
          }
        }
      });

      // Empty text leaves the quantity unchanged. Deleting "12.5" one character at a time gives
      // 12.0, 12.0, then 1.0, and clearing the last digit keeps 1.0.
      qtEditTextWorked.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (!StringUtilities.isEmpty(s.toString())) {
            try {
              workedQuantity = Float.parseFloat(s.toString());
            } catch (NumberFormatException e) {
              // Partial input such as "." or "-" keeps the last parsed quantity.
            }
          }
        }
      });

      qtEditTextDiscarded.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (!StringUtilities.isEmpty(s.toString())) {
            try {
              discardedQuantity = Float.parseFloat(s.toString());
            } catch (NumberFormatException e) {
              // Partial input such as "." or "-" keeps the last parsed quantity.
            }
          }
        }
      });

      // Unlike the quantities, notes follow the text exactly, so clearing the field sets notes to
      // an empty string.
      prodNotesView.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          notes = s.toString();
        }
      });

      // Each switch records whether the production stamp also counts for attendance.
      // setSwitchConfig presets them from configuration for each tab.
      switchAttendanceBeginEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          isValidForAttendanceBeginEnd = isChecked;
        }
      });

      switchAttendanceGenericEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          isValidForAttendanceGenericEnd = isChecked;
        }
      });

      setViewSettings(rootView);

      return rootView;
  }

  /**
   * Runs only with GTL entities and a tuple. It binds the tuple to its view and refills notes and
   * quantities from the fields restored in onCreate. A zero quantity becomes empty text, which the
   * watchers ignore, so the stored value stays zero.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    // Finish the view creation.
    if (config.hasGTLEntities()) {

      if (entityMgr == null) {
        entityMgr = config.getEntitiesManager();
      }
      if (tuple != null) {
        // When entities may be set only by QR code, every entity is locked unless the tuple
        // already has locked entities.
        if (config.allowProductionEntitiesOnlyByQrCode()) {
          if (tuple.getLockedEntities() == null) {
            tuple.lockAllEntities();
          }
        }
        tupleView.setTuple(tuple);
        tupleView.setOnEntityTupleViewSelectionListener(this);
        tupleView.getAdapter().notifyDataSetChanged();
        prodNotesView.setText(notes);
        if (workedQuantity != 0) {
          qtEditTextWorked.setText(String.valueOf(workedQuantity));
        } else {
          qtEditTextWorked.setText("");
        }
        if (discardedQuantity != 0) {
          qtEditTextDiscarded.setText(String.valueOf(discardedQuantity));
        } else {
          qtEditTextDiscarded.setText("");
        }
        if (hasDetailBehaviour()) {
          doOpenMapAtCurrentGeoPosition();
        }
      }
    }
  }

  /**
   * Each host interface is picked up independently; one the activity does not implement stays
   * null.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    if (context instanceof ActivityTitleOverride) {
      this.activityTitleOverride = (ActivityTitleOverride)context;
    }
    if (context instanceof OnMapRequestedListener) {
      this.onMapRequestedListener = (OnMapRequestedListener)context;
    }
    if (context instanceof MainActionStatesManager) {
      this.mainActionStatesManager = (MainActionStatesManager)context;
    }
    if (context instanceof FavouritesStatesManager) {
      this.favouritesStatesManager = (FavouritesStatesManager)context;
    }
    if (context instanceof QrStatesManager) {
      this.qrStatesManager = (QrStatesManager)context;
    }
    if (context instanceof SendStampsManager) {
      this.sendStampsManager = (SendStampsManager)context;
    }
    super.onAttach(context);
  }

  /**
   * The configuration turns the raw Location into a geo point and, when geo validation is on,
   * looks up a named position for it. The views are refreshed only while the fragment is added,
   * because bindGeoPosition needs a Context.
   */
  @Override
  public void onLocationChanged(Location location) {
    geoPoint = config.process_location(location);
    if (config.hasPositionValidationGeoPoint()) {
      geoPositionResolved = config.getPositionFor(geoPoint);
    }
    if (isAdded()) {
      // Imposta lo stato delle dipendenze del punto geografico.
      bindGeoPosition();
    } else {
      Logger.LogError("LOG_TAG_UI", "onLocationChanged without getContext occurred in " +
          this.getClass().getName());
    }
  }

  /**
   * Selection listeners are attached only while the fragment is started.
   */
  @Override
  public void onStart() {
    super.onStart();
    categoryTabSelector.addOnTabSelectedListener(onCategorySelectorListener);
    productionStampTypeItemsAdapter.setOnButtonCheckedChangedListener(onProductionStampTypeSelectorListener);
    attendanceOnlyStampTypeItemsAdapter.setOnButtonCheckedChangedListener(onAttendanceOnlyStampTypeSelectorListener);
  }

  @Override
  public void onStop() {
    categoryTabSelector.removeOnTabSelectedListener(onCategorySelectorListener);
    productionStampTypeItemsAdapter.setOnButtonCheckedChangedListener(null);
    attendanceOnlyStampTypeItemsAdapter.setOnButtonCheckedChangedListener(null);
    // Leaving the screen cancels an NFC read that has not resolved, while a resolved position is
    // kept.
    stopNfcPositionReadingIfNotResolved();
    super.onStop();
  }

  //region [SELECT STAMP CAUSE]

  private void showStampCausesDialog() {
    Intent intent = SelectStampCauseActivity.getIntent(getContext());
    startActivityForResult(intent, SELECT_CAUSE_REQUEST_CODE);
  }

  /**
   * Stores the cause id and its display title, and shows the title in the cause field.
   */
  public void onTandAStampCauseSelected(HRStampCause stampCause) {
    stampCauseId = stampCause.getCauseId();
    stampCauseLabelDescription = stampCause.getItemViewTitle(getActivity());
    stampCauseValue.setText(stampCauseLabelDescription);
  }

  public void onNoTandAStampCauseSelected() {
    emptyValuesOfStampCause();
  }

  /**
   * Clears both the stored cause and the visible field; also called when the attendance panel
   * opens without a stored label.
   */
  protected void emptyValuesOfStampCause() {
    stampCauseId = "";
    stampCauseLabelDescription = "";
    stampCauseValue.setText("");
  }

  //endregion

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    loadTupleView();
  }

  /**
   * Besides rebinding, setControlsState recomputes tuple validity and the main action and
   * favourites states.
   */
  private void loadTupleView() {
    if (config.hasGTLEntities()) {
      if (tuple != null) {
        tupleView.setTuple(tuple);
        setControlsState();
      }
    }
  }

  /**
   * The screen's entities download may bring the levels after the tuple was made (first open after
   * login): a tuple of another size is made anew for the manager's levels.
   */
  public void onEntitiesChanged() {
    // A tuple is rebuilt only when the entity count differs. A tuple of 2 idents against a manager
    // with 3 entities gets a fresh tuple for today, locked when only QR may fill it; with 3 and 3
    // nothing changes.
    if (!config.hasGTLEntities() || tupleView == null) return;
    entityMgr = config.getEntitiesManager();
    if (entityMgr == null || (tuple != null && tuple.getIdents().size() == entityMgr.getEntityCount())) return;
    tuple = new HREntitiesTuple(config.getModule(), HRDate.today());
    if (config.allowProductionEntitiesOnlyByQrCode()) tuple.lockAllEntities();
    tupleView.setOnEntityTupleViewSelectionListener(this);
    loadTupleView();
  }

  /**
   * Favourites apply only to the production begin and end panels. Other panels mark them not
   * available themselves.
   */
  private void loadFavouritesButton() {
    if ((isInBeginTab() || isInEndTab()) && tuple != null && favouritesStatesManager != null) {
      favouritesStatesManager.setupFavourites(tuple.areAllMandatorySet(), tuple.isInFavourites());
    }
  }

  /**
   * Builds the production and attendance-only items from the enabled flags, and adds a category
   * tab only for a non-empty category. With begin and end enabled and only attendance enter, the
   * production toggle shows 2 buttons, the attendance toggle is hidden with 1 item, and the tab
   * bar shows 2 categories.
   */
  private void configureTabView() {
    categoryTabSelector.removeAllTabs();
    allStampTypeItems = new ArrayList<>();
    List<StampTypeItem> stampTypeItems = new ArrayList<>();
    if (enterTabEnabled) {
      stampTypeItems.add(StampTypeItem.factoryNew(
        getContext().getString(R.string.stamps__production__begin__title),
        getContext().getString(R.string.stamps__production__begin__sub_title),
        TAG_PRODUCTION_BEGIN_TAB
      ));
    }
    if (exitTabEnabled) {
      stampTypeItems.add(StampTypeItem.factoryNew(
        getContext().getString(R.string.stamps__production__end__title),
        getContext().getString(R.string.stamps__production__end__sub_title),
        TAG_PRODUCTION_END_TAB
      ));
    }
    if (genericEndTabEnabled) {
      stampTypeItems.add(StampTypeItem.factoryNew(
        getContext().getString(R.string.stamps__production__generic_end__title),
        getContext().getString(R.string.stamps__production__generic_end__sub_title),
        TAG_PRODUCTION_GENERIC_END_TAB
      ));
    }
    allStampTypeItems.addAll(stampTypeItems);
    // A single item needs no toggle, so the group is hidden; it is still fed the item so that item
    // can be checked.
    if (stampTypeItems.size() <= 1) {
      productionStampTypeTabSelector.setVisibility(GONE);
    }
    productionStampTypeItemsAdapter.setButtonsItems(stampTypeItems);
    if (stampTypeItems.size() > 0) {
      // A last selection restored from saved state is kept; otherwise the category defaults to its
      // first item.
      if (StringUtilities.isEmpty(productionLastStampTypeSelected)) {
        productionLastStampTypeSelected = stampTypeItems.get(0).getKey();
      }
      categoryTabSelector.addNewTab(
          R.string.stamps__production__title,
          TAG_PRODUCTION_CATEGORY_TAB
      );
    }
    stampTypeItems = new ArrayList<>();
    if (enterAttendanceOnlyEnabled) {
      stampTypeItems.add(StampTypeItem.factoryNew(
        getContext().getString(R.string.stamps__attendance_only__enter__title),
        getContext().getString(R.string.stamps__attendance_only__enter__sub_title),
        TAG_ATTENDANCE_ONLY_ENTER_TAB
      ));
    }
    if (exitAttendanceOnlyEnabled) {
      stampTypeItems.add(StampTypeItem.factoryNew(
          getContext().getString(R.string.stamps__attendance_only__exit__title),
          getContext().getString(R.string.stamps__attendance_only__exit__sub_title),
          TAG_ATTENDANCE_ONLY_EXIT_TAB
      ));
    }
    allStampTypeItems.addAll(stampTypeItems);
    if (stampTypeItems.size() <= 1) {
      attendanceOnlyStampTypeTabSelector.setVisibility(GONE);
    }
    attendanceOnlyStampTypeItemsAdapter.setButtonsItems(stampTypeItems);
    if (stampTypeItems.size() > 0) {
      if (StringUtilities.isEmpty(attendanceOnlyLastStampTypeSelected)) {
        attendanceOnlyLastStampTypeSelected = stampTypeItems.get(0).getKey();
      }
      categoryTabSelector.addNewTab(
          R.string.stamps__attendance_only__title,
          TAG_ATTENDANCE_ONLY_CATEGORY_TAB
      );
    }
    // With one category or none, the tab bar is hidden.
    if (categoryTabSelector.getTabCount() <= 1) {
      categoryTabSelector.setVisibility(GONE);
    }
  }

  private void setViewSettings(View view) {
    setupTabs();
  }

  /**
   * Restores a consistent selection. Fresh with begin, end and enter enabled: stampType is begin,
   * the production last type becomes begin and the attendance last type becomes enter.
   * onStampTypeSelected("") clears every flag, both last types are checked and enabled, and the
   * final call keeps begin only, so the begin panel shows.
   */
  protected void setupTabs() {
    String stampType = getCurrentStampType();
    if (!StringUtilities.isEmpty(getCurrentProductionStampType())) {
      productionLastStampTypeSelected = getCurrentProductionStampType();
    }
    if (!StringUtilities.isEmpty(getCurrentAttendanceStampType())) {
      attendanceOnlyLastStampTypeSelected = getCurrentAttendanceStampType();
    }
    onStampTypeSelected("");
    // The last-type strings are never null here: onCreate sets them to empty or reads them with an
    // empty default.
    if (productionLastStampTypeSelected.length() > 0) {
      productionStampTypeItemsAdapter.setCheckedItem(getStampTypeItemByKey(productionLastStampTypeSelected));
      enableTab(productionLastStampTypeSelected);
    }
    if (attendanceOnlyLastStampTypeSelected.length() > 0) {
      attendanceOnlyStampTypeItemsAdapter.setCheckedItem(getStampTypeItemByKey(attendanceOnlyLastStampTypeSelected));
      enableTab(attendanceOnlyLastStampTypeSelected);
    }
    onStampTypeSelected(stampType);
  }

  /**
   * The time reliability chip is shown only when date and time validation is on and the checker
   * reports a notice. Its colours fall back to the surface colours passed in.
   */
  @Override
  protected void updateUI(boolean updateDateTime) {
    if (!config.hasDateTimeValidation()) {
      timeReliabilityStatus.setVisibility(GONE);
    } else {
      config.getTimeReliabilityChecker().checkTime(currentDateTime);
      if (!config.getTimeReliabilityChecker().hasNotice()) {
        timeReliabilityStatus.setVisibility(View.GONE);
      } else {
        timeReliabilityStatus.setVisibility(View.VISIBLE);
        timeReliabilityStatus.setBackgroundColor(config.getTimeReliabilityChecker().getColor(getContext(), ContextCompat.getColor(getContext(), R.color.color_surface)));
        timeReliabilityStatus.setTextColor(config.getTimeReliabilityChecker().getOnColor(getContext(), ContextCompat.getColor(getContext(), R.color.color_on_surface)));
        final String title = config.getTimeReliabilityChecker().getCaption(getContext());
        final String description = config.getTimeReliabilityChecker().getDescription(getContext());
        timeReliabilityStatus.setText(title);
        // Tapping the chip shows the checker's caption and description in a dialog with a single
        // OK button.
        timeReliabilityStatus.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
                .show();
          }
        });
      }
    }
    // A 12-hour short time such as "09:05PM" ends in "PM", which moves next to the timezone offset
    // while "09:05" stays in the time view. A 24-hour "21:05" ends in "05", so it is shown whole.
    if (updateDateTime) {
      String dayOfTheWeek = currentDateTime.toString("EEEE");
      String dayMonth = "" + currentDateTime.getDayOfMonth() + " " + currentDateTime.toString("MMMM");
      String time = currentDateTime.getTime().toShortString();
      String amPm = time.substring(time.length() - 2).toUpperCase();
      dateText.setText(dayOfTheWeek + " " + dayMonth);
      if (amPm.equals("AM") || amPm.equals("PM")) {
        dateTimezoneText.setText(timezoneOffset + " " + amPm);
        time = time.substring(0, time.length() - 2);
      } else {
        dateTimezoneText.setText(timezoneOffset);
      }
      timeText.setText(time);
    }
  }

  /**
   * A change in provider status changes the colours and texts in bindGeoPosition.
   */
  @Override
  protected void refreshLocationProviderStatus() {
    bindGeoPosition();
  }

  /**
   * Without a location manager from the base class, location counts as disabled.
   */
  protected final boolean isLocationEnabled() {
     return quickLocationManager != null && quickLocationManager.isLocationEnabled();
  }

  /**
   * Choosing a category reselects the stamp type last used in it.
   */
  private void onCategoryTabSelected(TabLayout.Tab tab) {
    if (tab.getTag() != null) {
      String tag = tab.getTag().toString();
      switch (tag) {
        case TAG_ATTENDANCE_ONLY_CATEGORY_TAB: {
          onStampTypeSelected(attendanceOnlyLastStampTypeSelected);
          break;
        }
        case TAG_PRODUCTION_CATEGORY_TAB: {
          onStampTypeSelected(productionLastStampTypeSelected);
        }
      }
    }
  }

  /**
   * Maps a stamp-type key to its category tab tag. Unknown or empty keys give an empty string.
   */
  private String getCategoryByStampType(String stampType)
  {
    switch (stampType) {
      case TAG_ATTENDANCE_ONLY_ENTER_TAB:
      case TAG_ATTENDANCE_ONLY_EXIT_TAB:
        return TAG_ATTENDANCE_ONLY_CATEGORY_TAB;
      case TAG_PRODUCTION_BEGIN_TAB:
      case TAG_PRODUCTION_END_TAB:
      case TAG_PRODUCTION_GENERIC_END_TAB:
        return TAG_PRODUCTION_CATEGORY_TAB;
    }
    return "";
  }

  /**
   * Linear search over allStampTypeItems by key; returns null when no item has that key.
   */
  private StampTypeItem getStampTypeItemByKey(String key) {
    for (StampTypeItem item : allStampTypeItems) {
      if (item.getKey().equals(key)) {
        return item;
      }
    }
    return null;
  }

  /**
   * When several flags are true, begin wins, then end, then generic end.
   */
  private String getCurrentProductionStampType() {
    if (clickBegin) {
      return TAG_PRODUCTION_BEGIN_TAB;
    } else if (clickEnd) {
      return TAG_PRODUCTION_END_TAB;
    } else if (clickGenericEnd) {
      return TAG_PRODUCTION_GENERIC_END_TAB;
    }
    return "";
  }

  private String getCurrentAttendanceStampType() {
    if (clickAttendanceOnlyEnter) {
      return TAG_ATTENDANCE_ONLY_ENTER_TAB;
    } else if (clickAttendanceOnlyExit) {
      return TAG_ATTENDANCE_ONLY_EXIT_TAB;
    }
    return "";
  }

  /**
   * A production selection takes precedence over an attendance-only one; empty when no flag is
   * set.
   */
  private String getCurrentStampType() {
    String stampType = getCurrentProductionStampType();
    return StringUtilities.isEmpty(stampType) ? getCurrentAttendanceStampType() : stampType;
  }

  private void onProductionStampTypeSelected(String stampType) {
    productionLastStampTypeSelected = stampType;
    onStampTypeSelected(stampType);
  }

  private void onAttendanceOnlyStampTypeSelected(String stampType) {
    attendanceOnlyLastStampTypeSelected = stampType;
    onStampTypeSelected(stampType);
  }

  /**
   * Every item whose key differs has its flag cleared, and the matching one is enabled and
   * switches the panel. An empty or unknown key clears all flags and shows nothing new, which
   * setupTabs uses as a reset. The favourites state is refreshed in every case.
   */
  protected void onStampTypeSelected(String stampType) {
    boolean exists = false;
    for (StampTypeItem item : allStampTypeItems) {
      if (item.getKey().equals(stampType)) {
        exists = true;
      } else {
        disableTab(item.getKey());
      }
    }
    if (exists) {
      enableTab(stampType);
    }
    loadFavouritesButton();
  }

  /**
   * Only clears the flag. The views change when the next enableTab switches panels.
   */
  private void disableTab(String stampType) {
    switch (stampType) {
      case TAG_PRODUCTION_BEGIN_TAB: {
        clickBegin = false; break;
      }
      case TAG_PRODUCTION_END_TAB: {
        clickEnd = false; break;
      }
      case TAG_PRODUCTION_GENERIC_END_TAB: {
        clickGenericEnd = false; break;
      }
      case TAG_ATTENDANCE_ONLY_ENTER_TAB: {
        clickAttendanceOnlyEnter = false; break;
      }
      case TAG_ATTENDANCE_ONLY_EXIT_TAB: {
        clickAttendanceOnlyExit = false; break;
      }
    }
  }

  /**
   * The flag is set before the switch call because the switch methods read it.
   * switchToBeginEndStamp, for example, checks clickBegin to choose between the begin and end
   * layouts.
   */
  private void enableTab(String stampType) {
    switch (stampType) {
      case TAG_PRODUCTION_BEGIN_TAB: {
        clickBegin = true; switchToBeginEndStamp(); break;
      }
      case TAG_PRODUCTION_END_TAB: {
        clickEnd = true; switchToBeginEndStamp(); break;
      }
      case TAG_PRODUCTION_GENERIC_END_TAB: {
        clickGenericEnd = true; switchToGenericEndStamp(); break;
      }
      case TAG_ATTENDANCE_ONLY_ENTER_TAB: {
        clickAttendanceOnlyEnter = true; switchToAttendanceOnlyEnterStamp(); break;
      }
      case TAG_ATTENDANCE_ONLY_EXIT_TAB: {
        clickAttendanceOnlyExit = true; switchToAttendanceOnlyExitStamp(); break;
      }
    }
  }

  public boolean isInBeginTab() {
    return clickBegin;
  }

  public boolean isInEndTab() {
    return clickEnd;
  }

  public boolean isInGenericEndTab() {
    return clickGenericEnd;
  }

  public boolean isInAttendanceOnlyEnterTab() {
    return clickAttendanceOnlyEnter;
  }

  public boolean isInAttendanceOnlyExitTab() {
    return clickAttendanceOnlyExit;
  }

  /**
   * Hides the attendance switches and both type selectors, so each switch method turns back on
   * only what its panel needs.
   */
  private void hideAllMixed() {
    switchAttendanceBeginEndContainer.setVisibility(GONE);
    switchAttendanceGenericEndContainer.setVisibility(GONE);
    switchAttendanceOnlyPlaceholderContainer.setVisibility(GONE);
    productionStampTypeTabSelector.setVisibility(GONE);
    productionStampTypeTabSubTitle.setVisibility(GONE);
    attendanceOnlyStampTypeTabSelector.setVisibility(GONE);
    attendanceOnlyStampTypeTabSubTitle.setVisibility(GONE);
  }

  /**
   * The production selector is shown only when at least two production kinds are enabled. With
   * begin and generic end enabled the count is 2, so it shows; with begin alone the count is 1, so
   * it hides.
   */
  private int getProductionStampTypeSelectorVisibility() {
    int count = (enterTabEnabled ? 1 : 0) + (exitTabEnabled ? 1 : 0) + (genericEndTabEnabled ? 1 : 0);
    return count > 1 ? View.VISIBLE : View.GONE;
  }

  /**
   * Shows the begin and end panel. Begin hides quantities and notes and clears the tuple. End
   * shows the inputs the configuration enables and either prefills the tuple through the subclass
   * or clears it. Both offer QR input and reset NFC to STOPPED, dropping any resolved NFC
   * position.
   */
  private void switchToBeginEndStamp() {
    beginEndView.setVisibility(View.VISIBLE);
    genericEndView.setVisibility(View.GONE);
    onlyAttendanceView.setVisibility(View.GONE);
    beginEndDataAndFavouritesContainer.setVisibility(View.VISIBLE);

    hideAllMixed();
    productionStampTypeTabSelector.setVisibility(getProductionStampTypeSelectorVisibility());
    productionStampTypeTabSubTitle.setVisibility(View.VISIBLE);

    if (clickBegin) {
      productionStampTypeTabSubTitle.setText(R.string.stamps__production__begin__sub_title);

      qtEditTextWorked.setVisibility(GONE);
      qtEditTextDiscarded.setVisibility(GONE);
      qtLabel.setVisibility(GONE);
      qtLabelDiscarded.setVisibility(GONE);

      prodNotesLabel.setVisibility(GONE);
      prodNotesView.setVisibility(GONE);

      refreshValues();

      // The attendance switch appears only if the configuration allows attendance with production
      // start; when hidden it is unchecked, so isValidForAttendanceBeginEnd becomes false through
      // its listener.
      if (config.allowProductionStartAttendance()) {
        switchAttendanceBeginEndContainer.setVisibility(View.VISIBLE);
        setSwitchConfig(switchAttendanceBeginEnd);
      } else {
        switchAttendanceBeginEndContainer.setVisibility(View.GONE);
        switchAttendanceBeginEnd.setChecked(false);
      }
    } else {
      productionStampTypeTabSubTitle.setText(R.string.stamps__production__end__sub_title);

      qtEditTextWorked.setVisibility(View.VISIBLE);
      qtEditTextDiscarded.setVisibility(View.VISIBLE);

      if (quantityProdEnabled) {
        qtLabel.setVisibility(View.VISIBLE);
        qtEditTextWorked.setVisibility(View.VISIBLE);
      } else {
        qtLabel.setVisibility(View.GONE);
        qtEditTextWorked.setVisibility(View.GONE);
      }

      if (quantityDiscEnabled) {
        qtLabelDiscarded.setVisibility(View.VISIBLE);
        qtEditTextDiscarded.setVisibility(View.VISIBLE);
      } else {
        qtLabelDiscarded.setVisibility(View.GONE);
        qtEditTextDiscarded.setVisibility(View.GONE);
      }

      if (prodNotesEnabled) {
        prodNotesLabel.setVisibility(View.VISIBLE);
        prodNotesView.setVisibility(View.VISIBLE);
      } else {
        prodNotesLabel.setVisibility(View.GONE);
        prodNotesView.setVisibility(View.GONE);
      }

      if (config.allowProductionEndAttendance()) {
        this.switchAttendanceBeginEndContainer.setVisibility(View.VISIBLE);
        setSwitchConfig(this.switchAttendanceBeginEnd);
      } else {
        this.switchAttendanceBeginEndContainer.setVisibility(View.GONE);
        this.switchAttendanceBeginEnd.setChecked(false);
      }

      // Either the subclass fills the tuple from the last stamp, or refreshValues clears the
      // entities, the quantity and notes fields, and relocks the tuple when QR-only.
      if (config.shouldProductionEndFillEntities()) {
        setTupleViewFromLastStamp();
      } else {
        refreshValues();
      }
    }

    // QR scanning is offered only on this panel.
    qrStatesManager.setupQr(true);

    nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
    emptyValuesOfNfcPosition();
    bindNfcPosition();
    bindGeoPosition();
    categoryTabSelector.selectTabByTag(TAG_PRODUCTION_CATEGORY_TAB);
    hideSoftwareInput();
  }

  /**
   * The generic end panel always enables the main action, because it has no mandatory tuple. It
   * clears any attendance cause, reports favourites and QR as not available, and resets NFC
   * reading.
   */
  private void switchToGenericEndStamp() {

    hideAllMixed();
    productionStampTypeTabSelector.setVisibility(getProductionStampTypeSelectorVisibility());
    productionStampTypeTabSubTitle.setVisibility(View.VISIBLE);
    productionStampTypeTabSubTitle.setText(R.string.stamps__production__generic_end__sub_title);

    beginEndView.setVisibility(View.GONE);
    genericEndView.setVisibility(View.VISIBLE);
    onlyAttendanceView.setVisibility(View.GONE);
    beginEndDataAndFavouritesContainer.setVisibility(View.GONE);

    // When attendance is not allowed for generic end, the switch is hidden and unchecked, which
    // sets isValidForAttendanceGenericEnd to false.
    if (config.allowProductionGenericEndAttendance()) {
      this.switchAttendanceGenericEndContainer.setVisibility(View.VISIBLE);
      setSwitchConfig(this.switchAttendanceGenericEnd);
    } else {
      this.switchAttendanceGenericEndContainer.setVisibility(View.GONE);
      this.switchAttendanceGenericEnd.setChecked(false);
    }

    mainActionStatesManager.setupMainAction(true);
    emptyValuesOfStampCause();
    favouritesStatesManager.setupFavouritesNotAvailable();
    qrStatesManager.setupQrNotAvailable();

    nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
    emptyValuesOfNfcPosition();
    bindNfcPosition();
    bindGeoPosition();
    categoryTabSelector.selectTabByTag(TAG_PRODUCTION_CATEGORY_TAB);
    hideSoftwareInput();
  }

  private void switchToAttendanceOnlyEnterStamp() {
    switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction.Enter);
  }

  private void switchToAttendanceOnlyExitStamp() {
    switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction.Exit);
  }

  /**
   * The attendance-only panel. Its toggle shows only when both enter and exit are enabled. It
   * keeps a stored cause label or clears the cause, and starts or applies the cause lookup. Unlike
   * the production panels it keeps a resolved NFC position and cancels only a pending read.
   */
  private void switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction stampDirection) {

    beginEndView.setVisibility(View.GONE);
    genericEndView.setVisibility(View.GONE);
    onlyAttendanceView.setVisibility(View.VISIBLE);
    beginEndDataAndFavouritesContainer.setVisibility(View.GONE);

    hideAllMixed();
    switchAttendanceOnlyPlaceholderContainer.setVisibility(View.GONE);
    attendanceOnlyStampTypeTabSelector.setVisibility(enterAttendanceOnlyEnabled && exitAttendanceOnlyEnabled ? View.VISIBLE : View.GONE);
    attendanceOnlyStampTypeTabSubTitle.setVisibility(View.VISIBLE);

    if (!StringUtilities.isEmpty(stampCauseLabelDescription)) {
      stampCauseValue.setText(stampCauseLabelDescription);
    } else {
      emptyValuesOfStampCause();
    }
    // On the first call this starts the cause lookup and disables the main action; later calls
    // apply the known result.
    stampCauseAsyncConfig();

    favouritesStatesManager.setupFavouritesNotAvailable();
    qrStatesManager.setupQrNotAvailable();

    switch (stampDirection) {
      case Enter:
        attendanceOnlyStampTypeTabSubTitle.setText(R.string.stamps__attendance_only__enter__sub_title);
        categoryTabSelector.selectTabByTag(TAG_ATTENDANCE_ONLY_CATEGORY_TAB);
        break;
      case Exit:
        attendanceOnlyStampTypeTabSubTitle.setText(R.string.stamps__attendance_only__exit__sub_title);
        categoryTabSelector.selectTabByTag(TAG_ATTENDANCE_ONLY_CATEGORY_TAB);
        break;
      default:
        attendanceOnlyStampTypeTabSubTitle.setText("");
    }

    // stopNfcPositionReadingIfNotResolved already rebinds when it stops a read. The explicit bind
    // covers a resolved position, which it leaves untouched.
    if (!stopNfcPositionReadingIfNotResolved()) {
      bindNfcPosition();
    }
    bindGeoPosition();
    attendanceOnlySetupMainAction();
    hideSoftwareInput();
  }

  /**
   * UNKNOWN moves to RESOLVING, disables the main action, and loads the cause list in the
   * background. On completion a non-empty list gives SHOW and an empty one gives HIDE, and the
   * method calls itself to apply that. While RESOLVING, further calls do nothing, so only one load
   * runs at a time.
   */
  private void stampCauseAsyncConfig() {
    if (stampCauseConfig == STAMP_CAUSE_CONFIG__UNKNOWN_STATUS) {
      stampCauseConfig = STAMP_CAUSE_CONFIG__RESOLVING_STATUS;
      attendanceOnlySetupMainAction();
      createAsyncJobManager(
          new Bundle(),
          new SimpleAsyncJob<List<HRStampCause>>() {
            @Override
            public List<HRStampCause> onExecuteInBackground(
                Bundle extraData, errorInfo errorInfo
            ) {
              return SelectStampCauseActivity.getItemsListSTATIC(errorInfo);
            }

            @Override
            public void onJobExecuted(List<HRStampCause> result) {
              stampCauseConfig = result.size() > 0 ? STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE : STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE;
              stampCauseAsyncConfig();
            }
          },
          new errorInfo()
      ).execute();
    } else {
      // Applying a settled result shows or hides the cause field and its picker icon, then
      // re-enables the main action.
      if (stampCauseConfig == STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE
          || stampCauseConfig == STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE) {
        boolean showStampCause = stampCauseConfig == STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE;
        stampCauseTitle.setVisibility(showStampCause ? VISIBLE : GONE);
        stampCauseValue.setVisibility(showStampCause ? VISIBLE : GONE);
        if (showStampCause) {
          stampCauseTitle.setEndIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              showStampCausesDialog();
            }}
          );
        } else {
          stampCauseTitle.setEndIconOnClickListener(null);
        }
        attendanceOnlySetupMainAction();
      }
    }

  }

  /**
   * Affects only the attendance-only panels: the main action stays disabled until the cause lookup
   * has settled on HIDE or SHOW.
   */
  private void attendanceOnlySetupMainAction() {
    if (isInAttendanceOnlyEnterTab() || isInAttendanceOnlyExitTab()) {
      mainActionStatesManager.setupMainAction(
              stampCauseConfig == STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE
              || stampCauseConfig == STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE
      );
    }
  }

  /**
   * Query helpers the host can use for its favourites menu. With no tuple, favourites can be
   * neither added nor removed.
   */
  public boolean isAddToFavoritesEnabled() {
    return (tuple != null && tuple.areAllMandatorySet());
  }

  public boolean canAddToFavorites() {
    return (tuple != null && !tuple.isInFavourites());
  }

  public boolean canRemoveFromFavorites() {
    return (tuple != null && tuple.isInFavourites());
  }

  /**
   * Toggles the tuple's favourite state. Adding asks for a nickname in a dialog, rejecting one the
   * entity manager already has with a toast, then stores it and refreshes the favourites state.
   * Removing refreshes the state and toasts only when removal succeeds.
   */
  public void doFavourites() {
    if (config.hasGTLEntities() && tuple != null) {
      if (!tuple.isInFavourites()) {
        HRSaveFavoritesNicknameDialogFragment saveFavouriteNicknameDialog = new HRSaveFavoritesNicknameDialogFragment();
        saveFavouriteNicknameDialog.setValidator(new HRSaveFavoritesNicknameDialogFragment.INicknameValidator() {
          @Override
          public boolean validate(Context context, String nickname) {
            if (entityMgr != null) {
              if (entityMgr.existsFavouriteNickname(nickname)) {
                Toast.makeText(context, R.string.existing_favourite_nickname, Toast.LENGTH_SHORT).show();
                return false;
              }
            }
            return true;
          }
        });
        saveFavouriteNicknameDialog.setOnSaveNickNameListener(new HRSaveFavoritesNicknameDialogFragment.OnSaveNickName() {
          @Override
          public void onSaveNicknameEvent(String nickname) {
            tuple.addToFavourites(nickname);
            loadFavouritesButton();
            Toast.makeText(getContext(), R.string.event_added_to_favorites, Toast.LENGTH_SHORT).show();
          }
        });
        saveFavouriteNicknameDialog.show(getChildFragmentManager(), SAVE_FAVOURITE_FRAGMENT_TAG);
      } else {
        if (tuple.removeFromFavourites()) {
          loadFavouritesButton();
          Toast.makeText(getContext(), R.string.event_removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Selection activities return their pick through MemoryBundleMap: the intent carries an int key
   * and an object key, and the bundle is removed from the map as it is read. A missing bundle
   * changes nothing. A null cause clears the current cause, and a favourite fills the tuple and
   * rebinds it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == SELECT_CAUSE_REQUEST_CODE) {
      if (intent != null) {
        int requestKey = intent.getIntExtra("selectedItemsDataKey", 0);
        MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(requestKey);
        if (memoryBundle != null) {
          String objectKey = intent.getStringExtra("selectedItemsObjectKey");
          HRStampCause stampCause = (HRStampCause)memoryBundle.get(objectKey);
          if (stampCause != null) {
            onTandAStampCauseSelected(stampCause);
          } else {
            onNoTandAStampCauseSelected();
          }
        }
      }
    } else if (requestCode == FAVOURITES_SELECTION_REQUEST_CODE) {
      if (intent != null) {
        int requestKey = intent.getIntExtra("selectedItemsDataKey", 0);
        MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(requestKey);
        if (memoryBundle != null) {
          String objectKey = intent.getStringExtra("selectedItemsObjectKey");
          HREntitiesMgr.FavouriteItem favourite = (HREntitiesMgr.FavouriteItem)memoryBundle.get(objectKey);
          if (favourite != null) {
            tuple.setEntitiesFromFavourite(favourite);
            loadTupleView();
          }
        }
      }
    } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
      /*****************************
       * QR CODE
       ****************************/
      IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      if (scanResult != null) {
          if (scanResult.getContents() == null) {
            Toast.makeText(getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
          } else {
            // readQR returns 0 on success, which also refreshes the controls, and 1 when the
            // module has no GTL entities. Other codes come from the tuple resolver, and each maps
            // to its own toast.
            int result = readQR(scanResult.getContents());
            switch (result) {
              case 0: {
                Toast.makeText(getContext(), R.string.qr_scan_success, Toast.LENGTH_LONG).show();
                onAllMandatorySet();
                break;
              }
              case 1: {
                Toast.makeText(getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
                break;
              }
              case -1: {
                Toast.makeText(getContext(), R.string.qr_scan_error, Toast.LENGTH_LONG).show();
                break;
              }
              case -2: {
                Toast.makeText(getContext(), R.string.qr_scan_error_entity_not_found, Toast.LENGTH_LONG).show();
                break;
              }
            }
          }
        }
      } else {
        // Request codes this fragment does not handle are passed to the base class.
        super.onActivityResult(requestCode, resultCode, intent);
      }
  }

  /**
   * Fill tuple with qr code
   */
  private int readQR(String scanResult) {
    int result = 1;
    if (config.hasGTLEntities()) {
      result = HRQrCodeTupleResolverGTL.fillTupleFromQrCode(scanResult, config.getModule(), tupleView.getTuple());
      if (result == 0) {
        tupleView.getAdapter().notifyDataSetChanged();
      }
    }
    return result;
  }

  /**
   * Update tuple objects from NfcTag
   */
  @Override
  public void manageNfcResult(String uniqueId, NfcManager.NfcInfoToRead nfcInfo) {
    errorInfo errorInfo = new errorInfo();
    onManageNfcResult(uniqueId, nfcInfo, errorInfo);
    onManageNfcResultNotify(errorInfo);
  }

  /**
   * In reading mode the tag is decoded and matched to a position: an empty decode is an error that
   * stops reading, anything else ends RESOLVED, with an error when validation finds no position.
   * Otherwise, with GTL entities, the tag must be a valid entity id tag for the logged employee
   * now, and its entities are written into the tuple one level at a time.
   */
  protected void onManageNfcResult(String uniqueId, NfcManager.NfcInfoToRead nfcInfo, errorInfo infoOut) {
    // Reset error
    infoOut.reset();
    if (nfcPositionReaderStatus == NFC_POSITION_READER__READING) {
      emptyValuesOfNfcPosition();
      decodedNfcTag = config.decodeUID(uniqueId);
      if (StringUtilities.isEmpty(decodedNfcTag)) {
        infoOut.addError(new errorItem(getResources().getString(R.string.invalid_nfc_uid)));
        nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
      } else {
        nfcPositionResolved = config.getPositionFor(decodedNfcTag);
        // A decoded tag counts as a success when positions are not validated by NFC, or when a
        // position was found for it.
        if (!config.hasPositionValidationNfcTag() || nfcPositionResolved != null) {
          infoOut.addInfo(new errorItem(getResources().getString(R.string.nfc_scan_success)));
        } else {
          infoOut.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
        }
        nfcPositionReaderStatus = NFC_POSITION_READER__RESOLVED;
      }
      bindNfcPosition();
    } else {
      if (config.hasGTLEntities()) {
        boolean isOK = true;
        String decodedNfcTag = uniqueId;
        HREmpIdent empIdent = getEmpIdentForEntities();
        if (empIdent != null && this.entityMgr != null) {
          if (!StringUtilities.isEmpty(decodedNfcTag)) {

            HRDate readAt = new HRDate();
            HREntitiesIdTag entitiesIdTag = HREntitiesIdTag.getValidIdTag(decodedNfcTag, IHRIdTag.TokenType.NFC, empIdent, readAt, new errorInfo());
            // An invalid tag is reported as unknown when no such tag exists for the employee, and
            // as invalid when it exists but is not valid at this moment.
            if (entitiesIdTag == null) {
              if (!HREntitiesIdTag.existsIdTag(decodedNfcTag, IHRIdTag.TokenType.NFC, empIdent, new errorInfo())) {
                if (config.allowProductionUnknownNfc()) {
                  infoOut.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
                } else {
                  infoOut.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
                }
              } else {
                infoOut.addError(new errorItem(getResources().getString(R.string.invalid_nfc_uid)));
              }
              isOK = false;
            } else {
              // The tuple is cleared first, so levels the tag does not cover end up empty.
              refreshValues();
              // Set tuple / GTL from Tag view
              for (int iEnt = 0; iEnt < entityMgr.getEntityCount(); iEnt++) {
                HREntity gtlEnt = new HREntity();
                IHREntity.EntityType entityType = entityMgr.getEntities().get(iEnt).getType();
                gtlEnt.setCompanyId(empIdent.getCompanyId());
                gtlEnt.setEntityType(entityType);
                gtlEnt.setEntityValue(entitiesIdTag.getEntityByType(entityType));
                if (!StringUtilities.isEmpty(gtlEnt.getEntityValue())) {
                  // Each entity is looked up under the employee's company first, then under the
                  // fixed company id. A level that neither lookup finds stays empty.
                  if (gtlEnt.getByPrimaryKey(new errorInfo())) {
                    tupleView.getTuple().setEntityByIndex(iEnt, gtlEnt.getHREntityIdent(config.getModule().getModuleCode()));
                  } else {
                    gtlEnt.setCompanyId("000000");
                    if (gtlEnt.getByPrimaryKey(new errorInfo())) {
                      tupleView.getTuple().setEntityByIndex(iEnt, gtlEnt.getHREntityIdent(config.getModule().getModuleCode()));
                    }
                  }
                }
              }
            }
          } else {
            isOK = false;
            infoOut.addError(new errorItem(getResources().getString(R.string.nfc_scan_cancelled)));
          }

          if (isOK) {
            tupleView.getAdapter().notifyDataSetChanged();
            // Any earlier messages are dropped, so a successful read reports only the success
            // info.
            infoOut.reset();
            infoOut.addInfo(new errorItem(getResources().getString(R.string.nfc_scan_success)));
          }
        }
      }
    }
  }

  /**
   * Casts the logged person's identity to HREmpIdent; the NFC entity path returns early when this
   * is null.
   */
  protected HREmpIdent getEmpIdentForEntities() {
    return (HREmpIdent) config.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent();
  }

  /**
   * Errors take precedence and the last one is shown. On success the controls are refreshed before
   * the last info message is shown, and an empty errorInfo shows nothing.
   */
  protected void onManageNfcResultNotify(errorInfo infoIn) {

    if (!infoIn.isAllOk()) {
      Toast.makeText(getContext(), infoIn.getLastErrorItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
    } else {
      if (infoIn.hasInformation()) {
        setControlsState();
        Toast.makeText(getContext(), infoIn.getLastInfoItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Clears every tuple level up to the manager's entity count and refreshes the controls. On the
   * end panel it also empties the quantity and notes fields; the watchers then set notes to empty
   * but keep the last parsed quantities. With QR-only entities the tuple is locked again.
   */
  public void refreshValues() {

    if (config.hasGTLEntities()) {
      if (entityMgr != null && tupleView != null && tupleView.getTuple() != null) {
        for (int i = 0; i < entityMgr.getEntityCount(); i++) {
          tupleView.getTuple().setEntityByIndex(i, null);
        }
        tupleView.getAdapter().notifyDataSetChanged();
        setControlsState();
      }
    }
    if (clickEnd) {
      qtEditTextWorked.setText("");
      qtEditTextDiscarded.setText("");
      prodNotesView.setText("");
    }

    if (config.allowProductionEntitiesOnlyByQrCode() && tuple != null) {
      tuple.lockAllEntities();
    }
  }

  /**
   * The main action follows tuple validity only on the begin and end panels; other panels set it
   * themselves.
   */
  protected void setControlsState() {
    isTupleValid = areAllMandatorySet();
    if (isInBeginTab() || isInEndTab()) {
      mainActionStatesManager.setupMainAction(isTupleValid);
    }
    loadFavouritesButton();
  }

  /**
   * Short-circuits to false without GTL entities, so the tuple is read only when entities are in
   * use.
   */
  protected boolean areAllMandatorySet() {
    return (config.hasGTLEntities() && tuple.areAllMandatorySet());
  }

  /**
   * Called by the tuple view whenever an entity changes or all mandatory ones are set, so the main
   * action and favourites follow the tuple.
   */
  @Override
  public void onItemSelected(int index) {
    setControlsState();
  }

  @Override
  public void onAllMandatorySet() {
    setControlsState();
  }

  /**
   * The tuple travels in the in-memory bundle rather than the parcel Bundle, and
   * onRestoreMemoryData reads it back under the same key.
   */
  @Override
  protected void onSaveMemoryData(MemoryBundle bundle) {
    super.onSaveMemoryData(bundle);
    if (config.hasGTLEntities()) {
      bundle.put(STAMP_PRODUCTION_TUPLE_TAG, tuple);
    }
  }

  @Override
  protected void onRestoreMemoryData(MemoryBundle bundle) {
    super.onRestoreMemoryData(bundle);
    // Without GTL entities nothing was stored, so the tuple comes back null.
    tuple = (HREntitiesTuple)bundle.get(STAMP_PRODUCTION_TUPLE_TAG);
  }

  /**
   * Saves selection flags, inputs, last types and the lookup state. The module code is saved too,
   * so onCreate can rebuild the same configuration.
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putString(TAG_MODULE_CODE, module_code);
    bundle.putBoolean(IS_TUPLE_VALID_TAG ,isTupleValid);
    bundle.putBoolean(IS_BEGIN_TAG, clickBegin);
    bundle.putBoolean(IS_END_TAG, clickEnd);
    bundle.putBoolean(IS_GENERIC_END_TAG, clickGenericEnd);
    bundle.putBoolean(IS_ATTENDANCE_ONLY_ENTER_TAG, clickAttendanceOnlyEnter);
    bundle.putBoolean(IS_ATTENDANCE_ONLY_EXIT_TAG, clickAttendanceOnlyExit);
    bundle.putString(STAMP_CAUSE_ID_TAG, stampCauseId);
    bundle.putString(STAMP_CAUSE_LABEL_DESCRIPTION_TAG, stampCauseLabelDescription);
    bundle.putString(STAMP_PRODUCTION_NOTES_TAG, notes);
    bundle.putFloat(STAMP_PRODUCTION_QTY_WORKED_TAG, workedQuantity);
    bundle.putFloat(STAMP_PRODUCTION_QTY_DISCARDED_TAG, discardedQuantity);
    bundle.putBoolean(IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG, isValidForAttendanceBeginEnd);
    bundle.putBoolean(IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG, isValidForAttendanceGenericEnd);
    bundle.putString(PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG, productionLastStampTypeSelected);
    bundle.putString(ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG, attendanceOnlyLastStampTypeSelected);
    // RESOLVING is saved as UNKNOWN, because the background job does not survive recreation and
    // the lookup has to start again.
    bundle.putInt(STAMP_CAUSE_CONFIG_TAG, stampCauseConfig == STAMP_CAUSE_CONFIG__RESOLVING_STATUS
        ? STAMP_CAUSE_CONFIG__UNKNOWN_STATUS : stampCauseConfig);
  }

  protected IHRPersonInfo getStampPersonInfo() {
    return config.getModuleConfig().getLoggedPersonInfo();
  }

  /**
   * Presets the switch and sets whether it can be changed, using the configuration for the current
   * production kind. Begin takes precedence, then end, then generic end; the attendance-only
   * panels leave the switch as it is.
   */
  private void setSwitchConfig(SwitchMaterial switchMaterial) {
    if (isInBeginTab()) {
      switchMaterial.setChecked(config.getPresetProductionStartAttendance());
      switchMaterial.setClickable(config.canChangeProductionStartAttendance());
    } else if (isInEndTab()) {
      switchMaterial.setChecked(config.getPresetProductionEndAttendance());
      switchMaterial.setClickable(config.canChangeProductionEndAttendance());
    } else if (isInGenericEndTab()) {
      switchMaterial.setChecked(config.getPresetProductionGenericEndAttendance());
      switchMaterial.setClickable(config.canChangeProductionGenericEndAttendance());
    }
  }

  /**
   * Runs the subclass action for the selected stamp type. Begin and end share one handler, and an
   * empty selection does nothing.
   */
  public void doOnStamp() {
    String stampType = getCurrentStampType();
    switch (stampType) {
      case TAG_PRODUCTION_BEGIN_TAB:
      case TAG_PRODUCTION_END_TAB:{
        onBeginEndButtonClick(); break;
      }
      case TAG_PRODUCTION_GENERIC_END_TAB: {
        onGenericEndButtonClick(); break;
      }
      case TAG_ATTENDANCE_ONLY_ENTER_TAB: {
        onAttendanceDirectionClick(IHRStamp.Direction.Enter); break;
      }
      case TAG_ATTENDANCE_ONLY_EXIT_TAB: {
        onAttendanceDirectionClick(IHRStamp.Direction.Exit); break;
      }
    }
  }

  /**
   * Subclass hooks. The first prefills the tuple on the end panel when the configuration asks for
   * it; the others perform the stamp for each panel.
   */
  protected abstract void setTupleViewFromLastStamp();

  protected abstract void onBeginEndButtonClick();

  protected abstract void onGenericEndButtonClick();

  protected abstract void onAttendanceDirectionClick(IHRStamp.Direction direction);

  /**
   * Uses the host's title when the host implements ActivityTitleOverride; otherwise returns an
   * empty string.
   */
  @Override
  public String getActivityTitleOverride(Context context) {
    if (this.activityTitleOverride != null) {
      return this.activityTitleOverride.getActivityTitleOverride();
    }
    return "";
  }

  /**
   * Lint-only constraint limiting nfcPositionReaderStatus to the three reader states.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({NFC_POSITION_READER__STOPPED, NFC_POSITION_READER__READING, NFC_POSITION_READER__RESOLVED})
  protected @interface NfcPositionReader {
  }

  protected void emptyValuesOfGeoPosition() {
    geoPositionResolved = null;
  }

  /**
   * Picks the location line from the best data available. A resolved position shows its title, and
   * a consistent raw point shows the valid text; both use the checked or unchecked colour
   * depending on whether location is enabled. Without either, a disabled provider shows disabled
   * text and an enabled one shows red not-valid text. The map is updated even when the views are
   * not bound.
   */
  protected void bindGeoPosition() {
    if (geoPointInfo != null) {
      geoPointInfoImg.setVisibility(View.VISIBLE);
      geoPointInfo.setVisibility(View.VISIBLE);
      boolean locationEnabled = isLocationEnabled();
      if (geoPositionResolved != null) {
        geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(getContext(), locationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
        geoPointInfo.setTextColor(ContextCompat.getColor(getContext(), locationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
        geoPointInfo.setText(geoPositionResolved.getPositionTitle(getContext()));
      } else {
        if (geoPoint != null && geoPoint.isConsistent()) {
          geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(getContext(), locationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
          geoPointInfo.setTextColor(ContextCompat.getColor(getContext(), locationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
          geoPointInfo.setText(R.string.stamps__geolocation__valid);
        } else if (!locationEnabled) {
          geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(getContext(), R.color.color_compound_unchecked));
          geoPointInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_compound_unchecked));
          geoPointInfo.setText(R.string.stamps__geolocation__disabled);
        } else {
          geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(getContext(), R.color.color_theme_red));
          geoPointInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_theme_red));
          geoPointInfo.setText(R.string.stamps__geolocation__not_valid);
        }
      }
    }
    doUpdateMapAtCurrentGeoPosition();
  }

  /**
   * A geofence from the resolved position is preferred over the raw point, and with neither the
   * map is cleared.
   */
  private void doOpenMapAtCurrentGeoPosition() {
    if (onMapRequestedListener != null) {
      if (geoPositionResolved != null && geoPositionResolved.hasGeoFence()) {
        onMapRequestedListener.openMapAtGeoFence(geoPositionResolved.getGeoFence(), false);
      } else if (geoPoint != null && geoPoint.isConsistent()) {
        onMapRequestedListener.openMapAtGeoPoint(geoPoint);
      } else {
        onMapRequestedListener.clearMap();
      }
    }
  }

  /**
   * Same choice as doOpenMapAtCurrentGeoPosition, but it updates a map already shown instead of
   * opening one.
   */
  private void doUpdateMapAtCurrentGeoPosition() {
    if (onMapRequestedListener != null) {
      if (geoPositionResolved != null&& geoPositionResolved.hasGeoFence()) {
        onMapRequestedListener.updateMapAtGeoFence(geoPositionResolved.getGeoFence(), false);
      } else if (geoPoint != null && geoPoint.isConsistent()) {
        onMapRequestedListener.updateMapAtGeoPoint(geoPoint);
      } else {
        onMapRequestedListener.clearMap();
      }
    }
  }

  /**
   * NFC variants pass true as the NFC-geofence flag and clear the map when the resolved position
   * has no fence.
   */
  private void doOpenMapAtCurrentNfcPosition() {
    if (onMapRequestedListener != null) {
      if (nfcPositionResolved != null && nfcPositionResolved.hasGeoFence()) {
        onMapRequestedListener.openMapAtGeoFence(nfcPositionResolved.getGeoFence(), true);
      } else {
        onMapRequestedListener.clearMap();
      }
    }
  }

  private void doUpdateMapAtCurrentNfcPosition() {
    if (onMapRequestedListener != null) {
      if (nfcPositionResolved != null && nfcPositionResolved.hasGeoFence()) {
        onMapRequestedListener.updateMapAtGeoFence(nfcPositionResolved.getGeoFence(), true);
      } else {
        onMapRequestedListener.clearMap();
      }
    }
  }

  /**
   * NFC counts as available only when there is a Context and the device both supports and has
   * enabled NFC.
   */
  protected final boolean isNfcAvailable() {
    return getContext() != null && NfcUtils.isNfcSupported(getContext()) && NfcUtils.isNfcEnabled(getContext());
  }

  /**
   * Reacts only when NFC becomes unavailable: a pending read is stopped, and a resolved card is
   * re-rendered.
   */
  @Override
  public void onNfcStateChanged(int status) {
    if (!isNfcAvailable()) {
      if (!stopNfcPositionReadingIfNotResolved()) {
        bindNfcPosition();
      }
    }
  }

  /**
   * Returns true after stopping and rebinding a non-resolved reader, and false when a resolved
   * position is kept. Callers rebind only on false, so the card is drawn once.
   */
  protected boolean stopNfcPositionReadingIfNotResolved() {
    if (nfcPositionReaderStatus != NFC_POSITION_READER__RESOLVED) {
      nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
      emptyValuesOfNfcPosition();
      bindNfcPosition();
      return true;
    }
    return false;
  }

  protected void emptyValuesOfNfcPosition() {
    decodedNfcTag = null;
    nfcPositionResolved = null;
  }

  /**
   * Renders the NFC card for the current state. Without NFC position validation the card is hidden
   * and the state forced to STOPPED. STOPPED offers a start tap that switches to READING when NFC
   * is available. READING and RESOLVED offer a reset back to STOPPED, and RESOLVED shows the
   * position title or decoded tag.
   */
  protected void bindNfcPosition() {
    if (!config.hasPositionValidationNfcTag()) {
      nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
      nfcPositionContainer.setVisibility(View.GONE);
      nfcPositionResetButton.setOnClickListener(null);
      nfcPositionStartView.setOnClickListener(null);
    } else {
      switch (nfcPositionReaderStatus) {
        case NFC_POSITION_READER__STOPPED: {
          nfcPositionContainer.setVisibility(View.VISIBLE);
          nfcPositionResetButton.setVisibility(View.INVISIBLE);
          nfcPositionStartView.setVisibility(View.VISIBLE);
          nfcPositionReadingView.setVisibility(View.GONE);
          nfcPositionResolvedView.setVisibility(View.GONE);
          nfcPositionResetButton.setOnClickListener(null);
          if (!isNfcAvailable()) {
            nfcPositionStartText.setText(R.string.nfc_not_available_title);
            nfcPositionStartView.setOnClickListener(null);
          } else {
            nfcPositionStartText.setText(R.string.nfc_position_start_title);
            nfcPositionStartView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                nfcPositionReaderStatus = NFC_POSITION_READER__READING;
                emptyValuesOfNfcPosition();
                bindNfcPosition();
              }
            });
          }
          // In STOPPED the map goes back to the geo position; READING leaves the map as it is.
          doUpdateMapAtCurrentGeoPosition();
          break;
        }
        case NFC_POSITION_READER__READING: {
          nfcPositionContainer.setVisibility(View.VISIBLE);
          nfcPositionResetButton.setVisibility(View.VISIBLE);
          nfcPositionStartView.setVisibility(View.GONE);
          nfcPositionReadingView.setVisibility(View.VISIBLE);
          nfcPositionResolvedView.setVisibility(View.GONE);
          nfcPositionResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
              emptyValuesOfNfcPosition();
              bindNfcPosition();
            }
          });
          nfcPositionStartView.setOnClickListener(null);
          break;
        }
        case NFC_POSITION_READER__RESOLVED: {
          nfcPositionContainer.setVisibility(View.VISIBLE);
          nfcPositionResetButton.setVisibility(View.VISIBLE);
          nfcPositionStartView.setVisibility(View.GONE);
          nfcPositionReadingView.setVisibility(View.GONE);
          nfcPositionResolvedView.setVisibility(View.VISIBLE);
          // The position title is preferred, then the raw decoded tag, then an empty string.
          nfcPositionResolvedText.setText(nfcPositionResolved != null ? nfcPositionResolved.getPositionTitle(getContext()) : decodedNfcTag != null ? decodedNfcTag : "");
          if (this.nfcPositionResolved != null && this.nfcPositionResolved.hasGeoFence()) {
            nfcPositionResolvedView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                HRAbsProductionRealTimeStampFragment.this.doOpenMapAtCurrentNfcPosition();
              }
            });
          } else {
            nfcPositionResolvedView.setOnClickListener(null);
          }
          nfcPositionResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
              emptyValuesOfNfcPosition();
              bindNfcPosition();
            }
          });
          nfcPositionStartView.setOnClickListener(null);
          // A resolved NFC position drives the map, replacing the geo position shown in STOPPED.
          doUpdateMapAtCurrentNfcPosition();
          break;
        }
      }
    }
  }

  /**
   * Delegates to the host, when it implements SendStampsManager; otherwise it does nothing.
   */
  protected void sendAllStamps() {
    if (sendStampsManager != null) {
      sendStampsManager.sendAllStamps();
    }
  }

}
