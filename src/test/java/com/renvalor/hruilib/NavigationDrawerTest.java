/*
 * Robolectric tests of the navigation drawer's items, the toolbar's drawer button, pull-to-refresh
 * and the saving of favourites and item order. openWorkspace skips the login screen: it stores the
 * login through TestApp, enables modules and builds WorkspaceActivity directly. The refresh tests
 * drive SwipeRefreshLayout's private listener by reflection and wait with StubServerRule.waitFor.
 * The preference tests go through the NavigationMenuItemsPreferences singleton, which must be
 * given a menu with setNavigationMenu before readPreferences or writePreferences act on it.
 */
package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.WorkspaceActivity;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;
import com.renvalor.hruilib.preferences.NavigationMenuSettingsActivity;
import com.renvalor.hruilib.preferences.adapters.NavigableItemsAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NavigationDrawerTest {

  /**
   * Each test gets its own server through this rule, and one test stops it to force a failing
   * refresh.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /**
   * Stores the login for server environment PROD and enables module AP005 before the Workspace is
   * built, so the screen starts as already logged in. The single idle runs the work its creation
   * posted.
   */
  private Activity openWorkspace() {
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    TestApp.enableModules(true, "AP005");
    Activity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /**
   * Searches only the attached children by their text_view, so the caller must measure and lay the
   * list out first. Returns null when no row matches.
   */
  public static View rowWithText(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.text_view);
      if (title != null && text.contentEquals(title.getText())) return list.getChildAt(i);
    }
    return null;
  }

  /**
   * A drawer row appears only for what the model enables, with no clock-in area here. Tapping the
   * Workspace's own area starts nothing, and the info item opens HRInfoActivity.
   */
  @Test
  public void theDrawerListsWhatTheModelEnablesAndATapOpensItsScreen() {
    Activity workspace = openWorkspace();
    RecyclerView items = workspace.findViewById(R.id.items_view);
    // Laid out at 800 by 2000 pixels so the drawer's rows are attached before they are searched.
    items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    items.layout(0, 0, 800, 2000);

    assertNotNull(rowWithText(items, workspace.getString(R.string.workspace_area)));
    assertEquals(null, rowWithText(items, workspace.getString(R.string.clockin_area)));

    rowWithText(items, workspace.getString(R.string.workspace_area)).performClick();
    // The null means the tap started no activity at all.
    assertNull("the screen's own area opens no second copy", shadowOf(workspace).getNextStartedActivity());

    rowWithText(items, workspace.getString(R.string.info_menu_item)).performClick();
    assertEquals(HRInfoActivity.class.getName(), shadowOf(workspace).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * The toolbar's navigation button must be the drawer toggle, and a tap on it must leave the
   * start drawer fully open.
   */
  @Test
  public void theToolbarButtonOpensTheDrawer() {
    Activity workspace = openWorkspace();
    Toolbar toolbar = workspace.findViewById(R.id.base_toolbar);
    DrawerLayout drawer = workspace.findViewById(R.id.base_drawer_layout);
    assertEquals("the drawer's button, not Navigate up", workspace.getString(R.string.base_drawer_open), toolbar.getNavigationContentDescription());
    // Every ImageButton child of the toolbar is clicked, since the navigation button has no id to
    // find it by.
    for (int i = 0; i < toolbar.getChildCount(); i++)
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    // At most 50 rounds of 20 ms give the slide about one second of looper time. computeScroll is
    // called each round because no frames are drawn that would advance the drawer otherwise.
    for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      drawer.computeScroll(); // what drawing each frame does: the drawer slides on
    }
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
  }

  /**
   * With the server stopped, a refresh must end its spinner and show some toast.
   */
  @Test
  public void aFailedRefreshShowsItsMessage() throws Exception {
    Activity workspace = openWorkspace();
    SwipeRefreshLayout refresh = workspace.findViewById(R.id.base_refresh_layout);
    // The startup refresh and downloads must be over first, so the toast and the spinner's end
    // come from the refresh started below.
    StubServerRule.waitFor(() -> !refresh.isRefreshing());
    StubServerRule.waitFor(stub::downloadsDone); // no startup download left to fail in the refresh's stead
    // Clears earlier toasts so the assertion at the end sees only one shown after this point.
    ShadowToast.reset();
    stub.server.stop();
    // The layout calls its OnRefreshListener only on a real drag, so the private mListener field
    // is read by reflection and the listener is called directly.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    refresh.setRefreshing(true); // the pull, as the layout does it before it calls its listener
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    StubServerRule.waitFor(() -> !refresh.isRefreshing());
    assertFalse(refresh.isRefreshing());
    assertNotNull("no message", ShadowToast.getTextOfLatestToast());
  }

  /**
   * Refreshing while the screen is stopped: the downloads end in the background, and the spinner
   * must be off once the screen is back.
   */
  @Test
  public void aRefreshEndingWhileTheScreenIsAwayIsOverOnReturn() throws Exception {
    TestApp.storeLogin(stub.server.getBaseUrl(), "PROD", "mrossi", "demo123");
    TestApp.enableModules(true, "AP005");
    // The controller is kept so the test can drive the lifecycle later.
    ActivityController<WorkspaceActivity> controller = Robolectric.buildActivity(WorkspaceActivity.class).setup();
    SwipeRefreshLayout refresh = controller.get().findViewById(R.id.base_refresh_layout);
    StubServerRule.waitFor(() -> !refresh.isRefreshing());
    StubServerRule.waitFor(stub::downloadsDone);
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    refresh.setRefreshing(true); // the pull, as the layout does it before it calls its listener
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    controller.pause().stop(); // the user leaves the screen before the downloads end
    // Waits while the activity is stopped, so the downloads end with the screen away.
    StubServerRule.waitFor(stub::downloadsDone);
    // restart then resume follow the lifecycle order Android uses when a stopped activity comes
    // back.
    controller.restart().resume();
    StubServerRule.waitFor(() -> !refresh.isRefreshing());
    assertFalse(refresh.isRefreshing());
  }

  /**
   * A choice picked as a favourite in the settings screen must be saved, and then read back into a
   * freshly built menu as no longer hidden from the main menu.
   */
  @Test
  public void favouritesAndOrderAreSavedAndReadBack() {
    openWorkspace();
    NavigationMenu menu = NavigationMenuItemsPreferences.get().getNavigationMenu();
    NavigationMenuItem workspaceChoice = menu.findItemByTag("ermWorkspace");
    assertTrue("choices start hidden", workspaceChoice.isHiddenFromMainMenu());

    Activity settings = Robolectric.buildActivity(NavigationMenuSettingsActivity.class).setup().get();
    settings.findViewById(R.id.favourites_list).performClick(); // the empty favourites list opens the picker
    Intent picker = shadowOf(settings).getNextStartedActivity();
    // Builds by hand the result the picker would return. The chosen items are put in a
    // MemoryBundle under "items" and the bundle is registered in MemoryBundleMap. The key
    // addBundle returns goes in "selectedItemsDataKey", and "selectedItemsObjectKey" names the
    // entry inside the bundle.
    MemoryBundle picked = new MemoryBundle();
    picked.put("items", new ArrayList<>(Collections.singletonList(workspaceChoice)));
    Intent data = new Intent().putExtra("selectedItemsDataKey", MemoryBundleMap.getInstance().addBundle(picked))
        .putExtra("selectedItemsObjectKey", "items");
    // Delivers the result to the settings activity as the answer to the picker intent it started.
    shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, data);
    // The main action saves and finishes with RESULT_OK, which the next line checks.
    settings.findViewById(R.id.base_main_action).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

    // a menu built anew takes the saved favourite from the preferences
    NavigationMenu fresh = new NavigationMenu();
    // The fresh menu holds only the Workspace choice. It is handed over before readPreferences
    // because reading applies the saved state to the menu the singleton currently holds.
    fresh.put(NavigationMenuItemFactory.create(AppConfiguration.getModel().getChoice("ermWorkspace")));
    NavigationMenuItemsPreferences.get().setNavigationMenu(fresh);
    NavigationMenuItemsPreferences.get().readPreferences();
    assertFalse(fresh.findItemByTag("ermWorkspace").isHiddenFromMainMenu());
  }

  /**
   * A choice's visibility follows the module switch on every check, without rebuilding the item. A
   * choice is never visible by itself, while an area is visible only when enabled, as the
   * WORKSPACE and CLOCKIN cases show.
   */
  @Test
  public void factoryRules() {
    Activity context = Robolectric.buildActivity(HRInfoActivity.class).setup().get();
    NavigationMenuItem workspaceChoice = NavigationMenuItemFactory.create(AppConfiguration.getModel().getChoice("ermWorkspace"));
    // Before AP005 is enabled the choice is neither visible nor hidden.
    assertFalse(workspaceChoice.isVisibleOrHidden(context));
    TestApp.enableModules(true, "AP005");
    assertTrue("the choice's state is read again on each check", workspaceChoice.isVisibleOrHidden(context));
    assertFalse("choices show only as favourites", workspaceChoice.isVisible(context));
    NavigationMenuItem workspaceArea = NavigationMenuItemFactory.create(area("WORKSPACE"));
    assertTrue(workspaceArea.isVisible(context));
    assertFalse(NavigationMenuItemFactory.create(area("CLOCKIN")).isVisible(context));
  }

  /**
   * Three area items in default order 1, 2 and 3. All share one title resource, so only their tags
   * and menu ids tell them apart.
   */
  private static NavigationMenu areasMenu() {
    NavigationMenu menu = new NavigationMenu();
    int[] ids = {R.id.workspace_area, R.id.clockin_area, R.id.carfleet_area};
    String[] tags = {"WORKSPACE", "CLOCKIN", "CARFLEET"};
    for (int i = 0; i < ids.length; i++)
      menu.put(new NavigationMenuItem.Builder(NavigationMenuItem.TYPE_AREA).setItemTag(tags[i]).setMenuItemId(ids[i])
          .setTitleRes(R.string.workspace_area).setDefaultOrder(i + 1).build());
    return menu;
  }

  /**
   * The adapter's move changes the menu's order. Writing and then reading the preferences must
   * reproduce that order on a new menu whose defaults differ.
   */
  @Test
  public void aDraggedAreaKeepsItsPlaceWhenSavedAndReadBack() {
    Activity context = Robolectric.buildActivity(HRInfoActivity.class).setup().get();
    NavigationMenu menu = areasMenu();
    NavigableItemsAdapter areas = new NavigableItemsAdapter();
    areas.setNavigableItems(context, menu, NavigationMenuItem.TYPE_AREA);
    // Moving index 0 to 2 turns WORKSPACE, CLOCKIN, CARFLEET into CLOCKIN, CARFLEET, WORKSPACE,
    // the list the final assertion expects.
    areas.onItemMove(0, 2); // WORKSPACE dragged below CARFLEET
    NavigationMenuItemsPreferences.get().setNavigationMenu(menu);
    NavigationMenuItemsPreferences.get().writePreferences(context);

    // A fresh menu starts again from default orders 1, 2 and 3, so only the read preferences can
    // produce the dragged order.
    NavigationMenu fresh = areasMenu();
    NavigationMenuItemsPreferences.get().setNavigationMenu(fresh);
    NavigationMenuItemsPreferences.get().readPreferences();
    List<String> shown = new ArrayList<>();
    for (NavigationMenuItem item : fresh.getVisibleItemsByType(context, NavigationMenuItem.TYPE_AREA))
      shown.add(item.getItemTag());
    assertEquals(java.util.Arrays.asList("CLOCKIN", "CARFLEET", "WORKSPACE"), shown);
  }

  /**
   * Looks the area up by its code among the current app's areas and fails with the code as the
   * message if it is absent.
   */
  private static IArea area(String code) {
    for (IArea area : AppConfiguration.getModel().getCurrentApp().getAppAreas())
      if (area.getAreaCode().equals(code)) return area;
    throw new AssertionError(code);
  }
}
