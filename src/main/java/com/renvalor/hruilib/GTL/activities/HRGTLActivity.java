/*
 * Base for GTL screens: it keeps a current calendar date and a valid date range derived from it,
 * loads the module configuration, and queues the downloads those screens need. The date comes from
 * the saved state on recreation, else from the launching intent, else today, and it is saved again
 * on each state save. Downloads start when the parent allows data download or when a refresh is
 * requested, and only the refresh bypasses the cache. The module code that a subclass returns
 * decides which download units are queued and which tables are watched for changes.
 */
package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.HRConfigurationProvider;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrobjects.downloadws.units.GTL.DownloadUnitReasonsGTL_TSH;
import com.renvalor.hrobjects.downloadws.units.GTL.EntitiesDownloadUnitGTL;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Arrays;
import java.util.Set;

public abstract class HRGTLActivity extends HRLoggedAppActivity {

    // *********************************************************************************************
    //  Constants
    // *********************************************************************************************

    public static final String CURRENT_CALENDAR_DATE_TAG = "calendarDate";

    // *********************************************************************************************
    //  Members
    // *********************************************************************************************

    protected IHRDate currentDate;
    /**
     * Computed only in onCreate; onRestoreInstanceState updates currentDate but does not recompute
     * this range.
     */
    protected IHRDateRange currentValidRange;
    /**
     * Null until onPostCreate; downloadEntitiesConfig dereferences it, so downloads must not start
     * before then.
     */
    protected HRConfigurationProvider config;


    //*****************************************************************************************
    //  Getter
    //*****************************************************************************************

    public HRConfigurationProvider getConfigurationProvider() {
        return config;
    }


    // *********************************************************************************************
    //  Public methods
    // *********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {  // Recreating this activity, so read the date information from the bundle
            // This path has no fallback to today, so the range computed below needs the date to
            // have been saved by onSaveInstanceState.
            currentDate = savedInstanceState.getParcelable(CURRENT_CALENDAR_DATE_TAG);
            currentValidRange = calculateCurrentValidRange();
        } else {  // New instance of the activity
            currentDate = getIntent().getParcelableExtra(CURRENT_CALENDAR_DATE_TAG);
            if (currentDate == null) {
                // With neither a saved state nor an intent extra, the screen opens on today.
                currentDate = HRDate.today();
            }
            currentValidRange = calculateCurrentValidRange();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Built from the module code, so getModuleCode must already work at this point in a
        // subclass.
        config = HRConfigurationProvider.factory(getModuleCode());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CURRENT_CALENDAR_DATE_TAG, currentDate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentDate = savedInstanceState.getParcelable(CURRENT_CALENDAR_DATE_TAG);
    }

    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // Allows cached data; only an explicit refresh bypasses the cache.
        downloadEntitiesConfig(currentValidRange, false);
    }

    @Override
    protected boolean onRefreshDataRequested() {
        super.onRefreshDataRequested();

        downloadEntitiesConfig(currentValidRange, true);
        return true;
    }

    @Override
    protected void addTargetingObjects(@NonNull Set<String> targetingObjects) {
        super.addTargetingObjects(targetingObjects);

        // For the three listed modules, changes to these tables are passed to update(); any other
        // module code adds nothing here.
        switch (getModuleCode()) {
            case "AP400":
            case "AP401":
            case "AP405":
                // These are the targeting objects that were downloaded from downloadEntitiesConfig()
                targetingObjects.addAll(
                        Arrays.asList(
                                HREntitiesIdTag.getTableNameSTATIC(),
                                HREntity.getTableNameSTATIC(),
                                HREmployeeReason.getTableNameSTATIC()
                        )
                );
                break;
        }
    }

    // *********************************************************************************************
    //  Abstract methods
    // *********************************************************************************************

    public abstract String getModuleCode();


    // *********************************************************************************************
    //  Private methods
    // *********************************************************************************************

    private void downloadEntitiesConfig(@NonNull IHRDateRange range, boolean ignoreCache) {
        DownloadManager dm = DownloadManager.get();

        dm.pullDownUIPriorityUnits(this);

        // AP400, AP401 and AP405 queue the entities unit, and AP405 also queues the reasons unit
        // in the next switch. For example, AP401 gets one unit, AP405 gets two, and any other code
        // gets none.
        switch (getModuleCode()) {
            case "AP400":
            case "AP401":
            case "AP405":
                // Requires the logged person's employee info to be loaded in the configuration,
                // because the chain is dereferenced without null checks.
                EntitiesDownloadUnitGTL downloadUnit = new EntitiesDownloadUnitGTL(
                        config.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent(),
                        config.getModule(),
                        range);

                // Set ignore cache
                downloadUnit.setIgnoreCache(ignoreCache);

                dm.addDownloadUnitUIPriority(this, downloadUnit);
                startListeningOnUnit(downloadUnit.getTag(), 1 , getString(R.string.download_user_config));
                break;
        }

        switch (getModuleCode()) {
            case "AP405":
                DownloadUnitReasonsGTL_TSH downloadReasonsUnit = new DownloadUnitReasonsGTL_TSH(
                        range,
                        config.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent()
                );

                // Set ignore cache
                downloadReasonsUnit.setIgnoreCache(ignoreCache);

                dm.addDownloadUnitUIPriority(this, downloadReasonsUnit);
                startListeningOnUnit(downloadReasonsUnit.getTag(), 1, getString(R.string.download_user_config));
                break;
        }
    }

    @NonNull
    protected IHRDateRange calculateCurrentValidRange() {
        if (ZPrefsContext.get().isInDemoMode()) {
            // In demo mode a date in month M gives the first day of M-2 through the last day of
            // M+2, which is five whole months; otherwise only month M is covered.
            return new HRDateRange(currentDate.addMonths(-2).getFirstDayOfMonth(), currentDate.addMonths(2).getLastDayOfMonth());
        } else {
            return new HRDateRange(currentDate.getFirstDayOfMonth(), currentDate.getLastDayOfMonth());
        }
    }

}
