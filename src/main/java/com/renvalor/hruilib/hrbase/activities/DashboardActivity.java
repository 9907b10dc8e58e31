package com.renvalor.hruilib.hrbase.activities;

/**
 * Logged screen whose master pane is a dashboard (a DashboardListsFragment with short lists of
 * the user's data and shortcuts to the related choices).
 */
public abstract class DashboardActivity extends HRLoggedAppActivity {
}
