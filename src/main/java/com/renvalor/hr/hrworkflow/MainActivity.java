/*
 * Launcher activity for the app; it inherits all behaviour from HRLauncherActivity.
 */
package com.renvalor.hr.hrworkflow;

import com.renvalor.hruilib.apps.activities.HRLauncherActivity;

public class MainActivity extends HRLauncherActivity {
}
