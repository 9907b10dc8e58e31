/*
 * Multi-employee version of the stamping options menu: the stamps review item is relabelled and
 * opens the all-employees review choice, and other items are left to the parent. Subclasses must
 * supply the menu choice and the module code.
 */
package com.renvalor.hruilib.GTL.activities;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

public abstract class HRRealTimeStampMultiAbsActivity extends HRRealTimeStampActivity {
    // *********************************************************************************************
    //  Menu Implementation
    // *********************************************************************************************

    @Override
    public boolean onPrepareActivityOptionsMenu(@NonNull Menu menu) {
        super.onPrepareActivityOptionsMenu(menu);

        // Only the label changes here; the parent's visibility rule for the item still applies.
        menu.findItem(R.id.stamps_review).setTitle(R.string.all_emp_real_time_stampings_multi_title);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.stamps_review) {
            // If the choice cannot be opened, the selection is reported as unhandled.
            if(!openChoiceActivity(AppConfiguration.getModel().getChoice("allEmployeesStampsReview")))
                return false;

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected abstract IChoice getCurrentMenuChoice();

    @Override
    public abstract String getModuleCode();

}
