package com.renvalor.hr.hrworkflow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void withNoLoginTheLoginFormShows() {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNotNull(activity.findViewById(com.renvalor.hruilib.R.id.login_site_url));
    assertNotNull(activity.findViewById(com.renvalor.hruilib.R.id.login_environment));
    assertNotNull(activity.findViewById(com.renvalor.hruilib.R.id.login_username));
    assertNotNull(activity.findViewById(com.renvalor.hruilib.R.id.login_password));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
