/*
 * Shows a dialog that wraps a TeamworkRequestsDatePicker and reports the user's choice through
 * OnDateSelectedListener. A caller builds it with newInstance, may set a starting range, a request
 * duration and a listener, and then shows it. onCreateView reads the range and duration fields
 * once, while building the picker, and falls back to the module's diary duration when none was
 * set. The toolbar's save item passes the picker's current range to the listener, the clear item
 * calls onClearFilter, and every menu click then dismisses the dialog.
 */
package com.renvalor.hruilib.TMW.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.GTL.IHRRequestGTL;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL_TMW;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.TMW.adapters.TeamworkRangeSelectionAdapter;
import com.renvalor.hruilib.TMW.views.TeamworkRequestsDatePicker;
import com.renvalor.hruilib.hrbase.fragments.HRDialogFragment;

/**
 * Implements a minimalistic dialog to contain the TeamworkRequestsDatePicker.
 */
public class HRTeamworkRequestDatePickerDialog extends HRDialogFragment
{
    /**
     * Builds the full date picker, the same as newInstance(false).
     */
    public static HRTeamworkRequestDatePickerDialog newInstance() {
        HRTeamworkRequestDatePickerDialog instance = new HRTeamworkRequestDatePickerDialog();
        // No arguments bundle is set here, so onCreate finds none and keeps this field's value.
        instance.yearOnly = false;
        return instance;
    }

    public static HRTeamworkRequestDatePickerDialog newInstance(boolean yearOnly) {
        HRTeamworkRequestDatePickerDialog instance = new HRTeamworkRequestDatePickerDialog();
        instance.yearOnly = yearOnly;
        // Putting yearOnly in the arguments lets onCreate read it back when the framework
        // recreates the fragment with the empty constructor.
        Bundle args = new Bundle();
        args.putBoolean("yearOnly", yearOnly);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Receives the toolbar result: onSaveDialog gets the range the picker holds at the moment save
     * is tapped, and onClearFilter is called for the clear item.
     */
    public interface OnDateSelectedListener
    {
        void onSaveDialog(IHRDateRange selectedRange);
        void onClearFilter();
    }

    private boolean yearOnly;

    private TeamworkRequestsDatePicker tmwDatePicker;
    private IHRDateRange dateRange;
    private IHRRequestGTL.RequestDuration requestDuration;
    private HRModuleConfigGTL_TMW tmwConfig;

    private OnDateSelectedListener listener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HRTeamworkRequestDatePickerDialog()
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The field's current value is the default, so if the key is missing the flag keeps
            // whatever a factory set.
            yearOnly = getArguments().getBoolean("yearOnly", yearOnly);
        }
        // STYLE_NO_TITLE drops the window title, and the toolbar shows the title instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_tmw_date_picker, container, false);

        Toolbar toolbar = view.findViewById(R.id.hr_toolbar);
        toolbar.setTitle(R.string.teamwork_date_filter_title);
        toolbar.inflateMenu(R.menu.menu_generic_save);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.ok_item)
                {
                    // Pass the date range to the listener
                    if (listener != null)
                    {
                        listener.onSaveDialog(tmwDatePicker.getSelectedDateRange());
                    }
                }
                else if (menuItem.getItemId() == R.id.clear_item)
                {
                    if (listener != null)
                    {
                        listener.onClearFilter();
                    }
                }
                // This runs for any menu item, even one that is neither save nor clear. With no
                // listener set, the dialog still closes and reports nothing.
                dismiss();
                return true;
            }
        });

        tmwDatePicker = view.findViewById(R.id.twm_request_date_picker);
        tmwConfig = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
        // A duration passed to setRequestDuration takes precedence, and the config value is used
        // only when none was given.
        if (requestDuration == null)
        {
            requestDuration = tmwConfig.getCommonConfigTMW().getDiaryRequestDuration();
        }

        TeamworkRangeSelectionAdapter adapter = new TeamworkRangeSelectionAdapter(requestDuration);
        tmwDatePicker.setForceYearOnly(yearOnly);
        // The stored range is applied only if setSelectedDateRange was called before the view was
        // built, and later calls do not reach the picker.
        if (dateRange != null)
        {
            tmwDatePicker.setSelectedDateRange(dateRange);
        }
        tmwDatePicker.setAdapter(adapter);

        return view;
    }

    public void setSelectedDateRange(IHRDateRange dateRange)
    {
        this.dateRange = dateRange;
    }

    /**
     * The listener is read at click time, so it only has to be set before the user taps a menu
     * item.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener)
    {
        this.listener = listener;
    }

    public void setRequestDuration(IHRRequestGTL.RequestDuration requestDuration)
    {
        this.requestDuration = requestDuration;
    }
}
