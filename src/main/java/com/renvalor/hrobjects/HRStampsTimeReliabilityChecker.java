/*
 * Wraps an NTP-based time checker and keeps its latest result, so that the display getters can
 * show a color, an on-color, a caption and a description that match it. The policy passes a lower
 * threshold of 15000 and an upper one of 60000 to the checker, and marks only the over-threshold
 * case as suspect. Call checkTime before reading the getters. Until then the stored result is
 * Indeterminate, which is shown the same way as Suspect.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.timereliability.ITimeReliabilityChecker;
import com.renvalor.commonobjects.ntp.NTPTimeReliabilityChecker;
import com.renvalor.hrinterfaces.IHRStampsTimeReliabilityChecker;

public class HRStampsTimeReliabilityChecker  implements IHRStampsTimeReliabilityChecker
{
    /**
     * Built once in the constructor and used for every checkTime call.
     */
    private final ITimeReliabilityChecker checker;
    /**
     * Holds only the result of the most recent checkTime call, and every getter below reads it. It
     * starts as Indeterminate, so hasNotice is true and the yellow warning is shown before any
     * check has run.
     */
    private ITimeReliabilityChecker.Result checkedResult;

    public HRStampsTimeReliabilityChecker() {
        NTPTimeReliabilityChecker.Policy policy = new NTPTimeReliabilityChecker.Policy()
            .setLowerThresholdLimit(15000).setMarkUnderThresholdAsSuspect(false)
            .setUpperThresholdLimit(60000).setMarkOverThresholdAsSuspect(true);

        checker = new NTPTimeReliabilityChecker(policy);
        checkedResult = ITimeReliabilityChecker.Result.Indeterminate;
    }


    @Override
    public ITimeReliabilityChecker.Result checkTime(IHRDateTime now) {
        // The assignment stores the result and returns it in one step, so the value the caller
        // gets is the same one the getters will use afterwards.
        return checkedResult = checker.checkTime(now);
    }


    @Override
    public boolean hasNotice() {
        // Returns true for Suspect, Indeterminate and Unreliable. Returns false only after a check
        // has returned Reliable.
        return checkedResult != ITimeReliabilityChecker.Result.Reliable;
    }


    @Override
    public int getColor(Context ctx, int def){
        int res;

        // Suspect and Indeterminate share yellow and Unreliable gets red. Any other result, such
        // as Reliable, returns the caller's def value unchanged.
        switch(checkedResult) {
            case Suspect:
            case Indeterminate:
                res = ContextCompat.getColor(ctx, R.color.hr_yellow);
                break;

            case Unreliable:
                res = ContextCompat.getColor(ctx, R.color.hr_red);
                break;

            default:
                res = def;
        }

        return res;
    }

    @Override
    public int getOnColor(Context ctx, int def){
        int res;

        // Uses the same case grouping as getColor, so the on-color always pairs with the
        // background that getColor chose for the same result.
        switch(checkedResult) {
            case Suspect:
            case Indeterminate:
                res = ContextCompat.getColor(ctx, R.color.hr_on_yellow);
                break;

            case Unreliable:
                res = ContextCompat.getColor(ctx, R.color.hr_on_red);
                break;

            default:
                res = def;
        }

        return res;
    }


    @Override
    public String getCaption(Context ctx) {
        String res;

        // The empty caption for Reliable matches hasNotice returning false, so no notice text
        // exists for that state.
        switch(checkedResult) {
            case Suspect:
            case Indeterminate:
                res = ctx.getString(R.string.attendance_time_status_suspect);
                break;

            case Unreliable:
                res = ctx.getString(R.string.attendance_time_status_error);
                break;

            default:
                res = "";
        }

        return res;
    }


    @Override
    public String getDescription(Context ctx) {
        String res;

        // Suspect and Indeterminate give the warning text and Unreliable gives the error text.
        // Other results give an empty string.
        switch(checkedResult) {
            case Suspect:
            case Indeterminate:
                res = ctx.getString(R.string.attendance_stamp_validate_invalid_time_warning);
                break;

            case Unreliable:
                res = ctx.getString(R.string.attendance_stamp_validate_invalid_time_error);
                break;

            default:
                res = "";
        }

        return res;
    }

}
