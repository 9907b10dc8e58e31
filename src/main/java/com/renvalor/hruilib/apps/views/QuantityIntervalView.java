/*
 * A section view for entering a time as a duration, as a from/to pair of clock times, or both,
 * with a reason spinner shown when the employee config enables reasons. init inflates the layout,
 * reads the styled attributes, adds an enable switch and wires a listener on each child control.
 * The time listeners round the input to roundingMinutes, check it, store it in timeQuantity or
 * stampPairInterval, and report it through OnQuantityIntervalChanged. A from or to time picked
 * while no interval exists is held in tempStartTime or tempEndTime until the other end arrives.
 * inputType decides which controls resetControlsVisibility shows and which setters store values,
 * and forcedEnabled gates every enable request.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentityItem;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.adapers.IdentityItemsSelectableListUtils;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.IHRReason;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.GTL.HREmployeeConfigGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.customtypes.HRStampPair;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.adapters.IdentityArrayAdapter;
import com.renvalor.zcontrolslib.dialogs.FilterableItemSearchDialogFragment;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.material.widgets.MaterialIntervalSelector;
import com.renvalor.zcontrolslib.material.widgets.MaterialSpinner;
import com.renvalor.zcontrolslib.material.widgets.MaterialTimeSelector;
import com.renvalor.zcontrolslib.utlis.HostActivityResolver;
import com.renvalor.zcontrolslib.views.BooleanSelectorAndTitleView;

import java.util.List;

/**
 * Children come from R.layout.layout_quantity_interval, plus one switch added in code. Callers set
 * reasons, values and listeners after construction.
 */
public class QuantityIntervalView extends SectionView {

    /**
     * Values of the inputType styled attribute and of setInputType. They pick the visible controls
     * and which of the two values can be stored.
     */
    public static final int INPUT_TYPE_QUANTITY = 0;
    public static final int INPUT_TYPE_INTERVAL = 1;
    public static final int INPUT_TYPE_BOTH = 2;

    private static final int DEFAULT_INPUT_TYPE = INPUT_TYPE_QUANTITY;
    private MaterialIntervalSelector quantitySelector;
    private MaterialTimeSelector fromView;
    private MaterialTimeSelector toView;
    private BooleanSelectorAndTitleView postNightView;
    /**
     * In quantity mode setStampPairInterval does nothing. In interval mode setTimeQuantity does
     * nothing. In both modes both setters work.
     */
    private int inputType;
    /**
     * Last accepted duration. The quantity listener stores a value here only when it is positive.
     */
    private IHRInterval timeQuantity;
    /**
     * Current from/to pair. It stays null until both ends have been entered or set, and the time
     * listeners replace it one end at a time after that.
     */
    private IHRStampPair stampPairInterval;
    private MaterialSpinner reasonSelected;
    private FragmentManager fragmentManager;
    private IdentityItemsSelectableListUtils<IHREmployeeReason> reasons;
    private IdentityArrayAdapter reasonsAdapter;
    private static final String REASONS_DIALOG_TAG = "reasonsDialog";
    private static final String PICKER_TAG = "pickerTag";
    private IHREmployeeReason selectedReason;
    /**
     * Rounding step for every picked duration and time. It comes from the roundingMinutes
     * attribute, with 1 as the default.
     */
    private int roundingMinutes;
    private OnQuantityIntervalChanged onQuantityIntervalChanged;
    private OnReasonSelectedChanged onReasonSelectedChanged;
    /**
     * Holds one end of the interval while the other end is still missing. Both are cleared as soon
     * as a pair exists.
     */
    private IHRSpecializedTime tempStartTime;
    private IHRSpecializedTime tempEndTime;
    private SwitchMaterial enableDisableSwitch;
    private boolean showSlider;
    /**
     * Generated id that lets addView recognise the switch among all added children.
     */
    private int switchId;
    /**
     * Starts false. While it is false, setEnabled disables every control and isViewEnabled returns
     * false, whatever value is passed.
     */
    private boolean forcedEnabled;
    private IHRReason.TimesheetUsage timesheetUsage;

    public void setOnReasonSelectedChanged(OnReasonSelectedChanged onReasonSelectedChanged) {
        this.onReasonSelectedChanged = onReasonSelectedChanged;
    }

    public IHREmployeeReason getSelectedReason() {
        return selectedReason;
    }

    /**
     * Updates only the field and the spinner and does not notify onReasonSelectedChanged. Without
     * a reason list the spinner is cleared, but the field still keeps the given reason.
     */
    public void setSelectedReason(IHREmployeeReason selectedReason) {
        this.selectedReason = selectedReason;
        if (reasons != null) {
            reasonSelected.setSelectedItem(reasons.getIdentityFromItem(selectedReason));
        } else {
            reasonSelected.setSelectedItem(null);
        }
    }

    /**
     * Rebuilds the spinner adapter from the new list. It keeps the current reason if the list
     * contains it and clears it otherwise. The listener is notified in both cases, so every call
     * reports the resulting selection with the given fromUser.
     */
    public void setReasons(List<IHREmployeeReason> reasons, boolean fromUser) {
        this.reasons = new IdentityItemsSelectableListUtils<>(reasons);
        reasonsAdapter = new IdentityArrayAdapter(getContext(), this.reasons.createIdentityList(getContext()));
        // Lets the spinner show no item, which the else branch below needs when it clears the
        // selection.
        this.reasonsAdapter.setAllowEmptySelection(true);
        reasonSelected.setArrayAdapter(reasonsAdapter);
        if (reasons.contains(selectedReason)) {
            reasonSelected.setSelectedItem(this.reasons.getIdentityFromItem(selectedReason));
            if (onReasonSelectedChanged != null) {
                onReasonSelectedChanged.onReasonSelectedChanged(selectedReason, fromUser);
            }
        } else {
            selectedReason = null;
            if (onReasonSelectedChanged != null) {
                onReasonSelectedChanged.onReasonSelectedChanged(null, fromUser);
            }
            reasonSelected.setSelectedItem(null);
        }
    }

    public void setForcedEnabled(boolean forcedEnabled) {
        this.forcedEnabled = forcedEnabled;
    }

    /**
     * True only when forcedEnabled is set and the view is currently enabled.
     */
    public boolean isViewEnabled() {
        return forcedEnabled && isEnabled();
    }

    /**
     * The effective state is enabled AND forcedEnabled. For example, setEnabled(true) with
     * forcedEnabled false disables everything. The switch is not among the children set here.
     * setForcedEnabled does not reapply this method, so callers call setEnabled again after
     * changing it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        boolean currentlyEnabled = enabled;
        if (forcedEnabled) {
            currentlyEnabled = currentlyEnabled || false;
        } else {
            currentlyEnabled = false;
        }
        super.setEnabled(currentlyEnabled);
        quantitySelector.setEnabled(currentlyEnabled);
        fromView.setEnabled(currentlyEnabled);
        toView.setEnabled(currentlyEnabled);
        reasonSelected.setEnabled(currentlyEnabled);
        postNightView.setEnabled(currentlyEnabled);
    }

    public void setShowSwitch(boolean showSlider) {
        this.showSlider = showSlider;
        if (showSlider) {
            enableDisableSwitch.setVisibility(View.VISIBLE);
        } else {
            enableDisableSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the switch in code does not count as a press, so the switch listener ignores it and
     * onViewEnabledChanged is not sent. The enable state is applied directly instead.
     */
    public void setSwitchChecked(boolean checked) {
        enableDisableSwitch.setChecked(checked);
        setEnabled(checked);
    }

    public IHRStampPair getStampPairInterval() {
        return stampPairInterval;
    }

    /**
     * Stores the pair and shows its times in the two selectors. An inconsistent pair is still
     * stored, and both selectors get the invalid-interval error.
     */
    public void setStampPairInterval(IHRStampPair stampPairInterval) {
        if (inputType != INPUT_TYPE_QUANTITY) {
            this.stampPairInterval = stampPairInterval;
            if (stampPairInterval != null) {
                if (HRfunctions.allowPostNightGTL()) {
                    // True when the post-night switch is on, when the start is after the end, or
                    // when either time carries the post-night flag. The value is passed to
                    // handlePrePostNot on a new pair built from the same two times.
                    boolean postNightHandled = (postNightView.getAnswer() || stampPairInterval.getStartTime().buildHRTime().after(stampPairInterval.getEndTime().buildHRTime()) || stampPairInterval.getStartTime().isPostNot() || stampPairInterval.getEndTime().isPostNot());
                    HRStampPair healedInterval = new HRStampPair(stampPairInterval.getStartTime(), stampPairInterval.getEndTime());
                    healedInterval.handlePrePostNot(false, postNightHandled);
                    // The post-night switch is checked only when the start is not after the end
                    // and one end is flagged. For example, 22:00 to 02:00 has start after end, so
                    // the switch ends up unchecked.
                    postNightView.setChecked(!stampPairInterval.getStartTime().buildHRTime().after(stampPairInterval.getEndTime().buildHRTime()) && (stampPairInterval.getStartTime().isPostNot() || stampPairInterval.getEndTime().isPostNot()));
                }
                fromView.setCurrentTime(stampPairInterval.getStartTime().buildHRTime());
                toView.setCurrentTime(stampPairInterval.getEndTime().buildHRTime());
                // A consistent pair re-enables both selectors according to isViewEnabled. The
                // error branch leaves their enabled state as it was.
                if (stampPairInterval.isConsistent()) {
                    fromView.setEnabled(isViewEnabled());
                    toView.setEnabled(isViewEnabled());
                } else {
                    String errorMessage = getContext().getString(R.string.interval_not_valid);
                    TextInputLayoutHelper.setErrorStatus(fromView, errorMessage);
                    TextInputLayoutHelper.setErrorStatus(toView, errorMessage);
                }
            } else {
                // A null pair clears both selectors.
                fromView.setCurrentTime(null);
                toView.setCurrentTime(null);
            }
        }
    }

    public IHRInterval getTimeQuantity() {
        return timeQuantity;
    }

    /**
     * Also pushes the value to the selector, so the quantity listener's call here writes the
     * rounded value back.
     */
    public void setTimeQuantity(IHRInterval timeQuantity) {
        if (inputType != INPUT_TYPE_INTERVAL) {
            this.timeQuantity = timeQuantity;
            quantitySelector.setCurrentInterval(timeQuantity);
        }
    }

    public int getRoundingMinutes() {
        return roundingMinutes;
    }

    public void setRoundingMinutes(int roundingMinutes) {
        this.roundingMinutes = roundingMinutes;
    }

    public void setOnQuantityIntervalChanged(OnQuantityIntervalChanged onQuantityIntervalChanged) {
        this.onQuantityIntervalChanged = onQuantityIntervalChanged;
    }

    /**
     * Changes only which controls are visible. Values stored under an earlier mode are kept.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        resetControlsVisibility();
    }

    public void setTimesheetUsage(IHRReason.TimesheetUsage timesheetUsage) {
        this.timesheetUsage = timesheetUsage;
    }

    /**
     * onStampPairChanged can receive null when the pair produced by an edit is not consistent.
     */
    public interface OnQuantityIntervalChanged {
        void onQuantityChanged(IHRInterval newTime);

        void onStampPairChanged(IHRStampPair newTimeInterval);

        void onViewEnabledChanged(boolean enabled);
    }

    public interface OnReasonSelectedChanged {
        void onReasonSelectedChanged(IHREmployeeReason newReason, boolean fromUser);
    }

    public QuantityIntervalView(Context context) {
        super(context);
        init(context, null);
    }

    public QuantityIntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuantityIntervalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters: the layout must be inflated before findViewById, and every selector must be
     * found before resetControlsVisibility runs at the end.
     */
    private void init(Context context, AttributeSet attrs) throws IllegalStateException {
        LayoutInflater.from(context).inflate(R.layout.layout_quantity_interval, this, true);
        // Resolved once and later used by showReasonDialog to show the reason search dialog.
        fragmentManager = HostActivityResolver.getFragmentActivityOrThrow(context, getClass()).getSupportFragmentManager();
        // With attrs null, as from the single-argument constructor, the defaults given below
        // apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.QuantityIntervalView,
                0, 0);
        inputType = a.getInt(R.styleable.QuantityIntervalView_inputType, DEFAULT_INPUT_TYPE);
        roundingMinutes = a.getInt(R.styleable.QuantityIntervalView_roundingMinutes, 1);
        showSlider = a.getBoolean(R.styleable.QuantityIntervalView_showSlider, false);
        a.recycle();
        // Created in code rather than in the layout. addView recognises it by switchId and pins it
        // to a corner.
        enableDisableSwitch = new SwitchMaterial(context);
        switchId = View.generateViewId();
        enableDisableSwitch.setId(switchId);
        enableDisableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to presses by the user. Changes made in code, such as through
                // setSwitchChecked, do not enable the view or notify the listener here.
                if (buttonView.isPressed()) {
                    setEnabled(isChecked);
                    if (onQuantityIntervalChanged != null) {
                        onQuantityIntervalChanged.onViewEnabledChanged(isChecked);
                    }
                }
            }
        });
        // addView(View) reaches the overridden three-argument addView below, which places the
        // switch.
        addView(enableDisableSwitch);
        setShowSwitch(showSlider);
        quantitySelector = (MaterialIntervalSelector) findViewById(R.id.quantity_view);
        quantitySelector.setOnIntervalChangedListener(new MaterialIntervalSelector.OnIntervalChangedListener() {
            @Override
            public void onIntervalChanged(IHRInterval newInterval) {
                // The rounded value is written back to the selector, so the user sees the value
                // that was actually used.
                IHRInterval newRoundedInterval = newInterval.nearestToMinute(roundingMinutes);
                quantitySelector.setCurrentInterval(newRoundedInterval);
                // A zero or negative result is kept in the selector with an error, and
                // timeQuantity keeps its previous value. The listener still receives the rounded
                // value in both cases.
                if (newRoundedInterval.toMilliseconds() <= 0) {
                    TextInputLayoutHelper.setErrorStatus(quantitySelector, getContext().getString(R.string.invalid_quantity));
                } else {
                    setTimeQuantity(newRoundedInterval);
                }
                if (onQuantityIntervalChanged != null) {
                    onQuantityIntervalChanged.onQuantityChanged(newRoundedInterval);
                }
            }
        });
        fromView = (MaterialTimeSelector) findViewById(R.id.interval_from_view);
        fromView.setOnTimeChangedListener(new MaterialTimeSelector.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(IHRTime newSelectedTime) {
                // A time of exactly midnight is rejected. If no pair exists, the time becomes
                // tempStartTime, and a pair is built once an end is known and lies after it. If a
                // start at or after that end is picked, it is dropped with an error.
                IHRTime newRoundedSelectedTime = newSelectedTime.nearestToMinute(roundingMinutes);
                fromView.setCurrentTime(newRoundedSelectedTime);
                // This local is never assigned, so the listener gets the stored pair when it is
                // consistent and null otherwise.
                IHRStampPair stampPairInterval = null;
                if (newRoundedSelectedTime.getIntervalFromMidnight().toMilliseconds() <= 0) {
                    String errorMessage = getContext().getString(R.string.interval_not_valid);
                    TextInputLayoutHelper.setErrorStatus(fromView, errorMessage);
                } else if (QuantityIntervalView.this.stampPairInterval == null) {
                    tempStartTime = new HRSpecializedTime(newRoundedSelectedTime);
                    if (tempEndTime != null) {
                        if (newRoundedSelectedTime.isSameOrAfter(tempEndTime.buildHRTime())) {
                            tempStartTime = null;
                            String errorMessage = getContext().getString(R.string.interval_not_valid);
                            TextInputLayoutHelper.setErrorStatus(fromView, errorMessage);
                        } else {
                            QuantityIntervalView.this.stampPairInterval = new HRStampPair(tempStartTime, tempEndTime);
                        }
                    }
                }
                // Covers both a pair built just now and one that already existed. The new start
                // replaces the old one, the old end is kept, and the pair goes through
                // setStampPairInterval for display and checking.
                if (QuantityIntervalView.this.stampPairInterval != null) {
                    tempStartTime = null;
                    tempEndTime = null;
                    setStampPairInterval(new HRStampPair(new HRSpecializedTime(newRoundedSelectedTime), QuantityIntervalView.this.stampPairInterval.getEndTime()));
                    if (onQuantityIntervalChanged != null) {
                        onQuantityIntervalChanged.onStampPairChanged(QuantityIntervalView.this.stampPairInterval.isConsistent() ? QuantityIntervalView.this.stampPairInterval : stampPairInterval);
                    }
                }
            }
        });
        toView = (MaterialTimeSelector) findViewById(R.id.interval_to_view);
        toView.setOnTimeChangedListener(new MaterialTimeSelector.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(IHRTime newSelectedTime) {
                // Mirror of the from listener, except that an end at or before the start is
                // accepted when post-night is allowed. For example, a start of 22:00 and an end of
                // 06:00 form a pair only in that case. Otherwise the end is dropped with an error.
                IHRTime newRoundedSelectedTime = newSelectedTime.nearestToMinute(roundingMinutes);
                toView.setCurrentTime(newRoundedSelectedTime);
                IHRStampPair stampPairInterval = null;
                if (newRoundedSelectedTime.getIntervalFromMidnight().toMilliseconds() <= 0) {
                    String errorMessage = getContext().getString(R.string.interval_not_valid);
                    TextInputLayoutHelper.setErrorStatus(toView, errorMessage);
                } else if (QuantityIntervalView.this.stampPairInterval == null) {
                    tempEndTime = new HRSpecializedTime(newRoundedSelectedTime);
                    if (tempStartTime != null) {
                        if (HRfunctions.allowPostNightGTL() || !newRoundedSelectedTime.isSameOrBefore(tempStartTime.buildHRTime())) {
                            QuantityIntervalView.this.stampPairInterval = new HRStampPair(tempStartTime, tempEndTime);
                        } else {
                            tempEndTime = null;
                            String errorMessage = getContext().getString(R.string.interval_not_valid);
                            TextInputLayoutHelper.setErrorStatus(toView, errorMessage);
                        }
                    }
                }
                if (QuantityIntervalView.this.stampPairInterval != null) {
                    tempStartTime = null;
                    tempEndTime = null;
                    // Keeps the stored start and replaces only the end.
                    setStampPairInterval(new HRStampPair(QuantityIntervalView.this.stampPairInterval.getStartTime(), new HRSpecializedTime(newRoundedSelectedTime)));
                    if (onQuantityIntervalChanged != null) {
                        onQuantityIntervalChanged.onStampPairChanged(QuantityIntervalView.this.stampPairInterval.isConsistent() ? QuantityIntervalView.this.stampPairInterval : stampPairInterval);
                    }
                }
            }
        });
        postNightView = (BooleanSelectorAndTitleView) findViewById(R.id.post_night_view);
        postNightView.setOnDataChangedListener(new BooleanSelectorAndTitleView.OnSelectorDataChange() {
            @Override
            public void onChange(boolean newValue) {
                // Acts only on a consistent pair and only when a listener is set. It sets the
                // post-night flag on the stored end time itself, then reports the pair, or null if
                // the flag made it inconsistent.
                if (stampPairInterval != null && stampPairInterval.isConsistent() && onQuantityIntervalChanged != null) {
                    HRStampPair healedInterval = new HRStampPair(stampPairInterval.getStartTime(), stampPairInterval.getEndTime());
                    healedInterval.handlePrePostNot(false, newValue);
                    stampPairInterval.getEndTime().setPostNot(newValue);
                    onQuantityIntervalChanged.onStampPairChanged(stampPairInterval.isConsistent() ? stampPairInterval : null);
                }
            }
        });
        reasonSelected = (MaterialSpinner) findViewById(R.id.reason_selector);
        // The end icon opens the searchable reason dialog, which is the second way to choose a
        // reason.
        reasonSelected.setEndIconOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showReasonDialog();
            }
        });
        reasonSelected.setOnIdentityItemSelectedListener(new MaterialSpinner.OnIdentityItemSelectedListener() {
            @Override
            public void onIdentityItemSelected(View view, IIdentityItem identityItem) {
                // Maps the spinner identity back to a reason. setSelectedReason does not notify,
                // so the listener is called here with fromUser true.
                setSelectedReason(reasons.getItemFromIdentity(identityItem));
                if (onReasonSelectedChanged != null) {
                    onReasonSelectedChanged.onReasonSelectedChanged(selectedReason, true);
                }
            }
        });
        // Applies the visibility for the inputType read from the attributes, now that all child
        // views are bound.
        resetControlsVisibility();
    }

    /**
     * Marks both time selectors with the invalid-interval error. The stored values and the enabled
     * state do not change.
     */
    public void animateErrorInterval() {
        String errorMessage = getContext().getString(R.string.interval_not_valid);
        TextInputLayoutHelper.setErrorStatus(fromView, errorMessage);
        TextInputLayoutHelper.setErrorStatus(toView, errorMessage);
    }

    /**
     * The reason spinner's visibility follows the employee config from the module config, but only
     * in the interval and both modes. A value outside the three constants matches no case and
     * leaves visibility unchanged.
     */
    private void resetControlsVisibility() {
        HRModuleConfigGTL moduleConfig = (HRModuleConfigGTL) AppConfiguration.getModel().getModule("AP405").getModuleConfig();
        HREmployeeConfigGTL employeeConfig = moduleConfig.getEmployeeConfigGTL();
        switch (inputType) {
            case INPUT_TYPE_BOTH:
                quantitySelector.setVisibility(View.VISIBLE);
                fromView.setVisibility(View.VISIBLE);
                toView.setVisibility(View.VISIBLE);
                postNightView.setVisibility((HRfunctions.allowPostNightGTL()) ? View.VISIBLE : View.GONE);
                reasonSelected.setVisibility(employeeConfig.getHasReasons() ? View.VISIBLE : View.GONE);
                break;
            case INPUT_TYPE_INTERVAL:
                quantitySelector.setVisibility(View.GONE);
                fromView.setVisibility(View.VISIBLE);
                toView.setVisibility(View.VISIBLE);
                postNightView.setVisibility((HRfunctions.allowPostNightGTL()) ? View.VISIBLE : View.GONE);
                reasonSelected.setVisibility(employeeConfig.getHasReasons() ? View.VISIBLE : View.GONE);
                break;
            case INPUT_TYPE_QUANTITY:
                quantitySelector.setVisibility(View.VISIBLE);
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.GONE);
                postNightView.setVisibility(View.GONE);
                reasonSelected.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A new dialog is built for each tap, with the current reason preselected. It reads reasons,
     * so setReasons must have been called before the icon is tapped. Dismissing the dialog without
     * a choice changes nothing.
     */
    private void showReasonDialog() {
        FilterableItemSearchDialogFragment filterableItemSearchDialogFragment = new FilterableItemSearchDialogFragment();
        filterableItemSearchDialogFragment.setFilterableItems(reasons.getSelectableItems());
        filterableItemSearchDialogFragment.setCurrentlySelected(selectedReason);
        filterableItemSearchDialogFragment.setItemSelectedListener(new FilterableItemSearchDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem item) {
                // The chosen item is cast to HREmployeeReason, so the filterable items must be of
                // that type. The listener is notified here because setSelectedReason does not
                // notify.
                setSelectedReason((HREmployeeReason) item);
                if (onReasonSelectedChanged != null) {
                    onReasonSelectedChanged.onReasonSelectedChanged(selectedReason, true);
                }
            }

            @Override
            public void onDialogDismissed() {

            }
        });
        filterableItemSearchDialogFragment.show(fragmentManager, REASONS_DIALOG_TAG);
    }

    /**
     * Every addView overload passes through here, so the check sees the switch however it was
     * added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getId() == switchId) {
            // Pin the enable/disable switch to the top end corner of the section
            if (params instanceof ConstraintLayout.LayoutParams) {
                // The params are edited after super.addView. The new constraints apply when the
                // layout is next measured.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)params;
                layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
            }
        }
    }
}
