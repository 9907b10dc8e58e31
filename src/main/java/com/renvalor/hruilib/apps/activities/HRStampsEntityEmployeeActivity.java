/*
 * Hosts the entitiesEmployeesStamps menu choice. On creation it shows a new
 * HRStampsEntityEmployeeListFragment as the master fragment. It builds its title from the
 * navigation menu item for that same choice.
 */
package com.renvalor.hruilib.apps.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.fragments.stamps.HRStampsEntityEmployeeListFragment;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;

/**
 * Host of the choice entitiesEmployeesStamps: what the employees stamped by the user are working
 * on today, by entity (HRStampsEntityEmployeeListFragment).
 */
public class HRStampsEntityEmployeeActivity extends HRLoggedAppActivity {
  /**
   * Tag under which displayMasterFragment registers the list fragment.
   */
  private static final String FRAGMENT_TAG = "entitiesEmployeesFragment";

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("entitiesEmployeesStamps");
  }

  @Override
  protected void onCreateFragments() {
    super.onCreateFragments();
    // The base class creates its fragments first, and the list fragment is then added as the
    // master.
    displayMasterFragment(HRStampsEntityEmployeeListFragment.newInstance(), FRAGMENT_TAG);
  }

  @Override
  public String getActivityTitleOverride() {
    // Built from getCurrentMenuChoice, so the title follows whatever choice that method returns.
    return NavigationMenuItemFactory.create(getCurrentMenuChoice()).getTitle(this);
  }
}
