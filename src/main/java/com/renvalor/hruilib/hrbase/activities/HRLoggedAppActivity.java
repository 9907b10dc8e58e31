package com.renvalor.hruilib.hrbase.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.observablemanager.IObserver;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadNotifier;
import com.renvalor.hrinterfaces.appmodel.IAppModel;
import com.renvalor.hrinterfaces.appmodel.IArea;
import com.renvalor.hrinterfaces.appmodel.IAreaChoice;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.Choice;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.HRInfoActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.navigationmenu.DefaultNavigationMenuItemDataBinder;
import com.renvalor.hruilib.hrbase.navigationmenu.HRNavigationView;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemFactory;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;
import com.renvalor.hruilib.preferences.NavigationMenuSettingsActivity;
import com.renvalor.hruilib.services.DmsDownloadService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen of a logged user reached from a menu choice: navigation drawer, a master pane and a
 * detail pane (side by side on tablets, stacked on phones), pull-to-refresh with data downloads,
 * and the bottom bar with the main action and menu of the pane in front.
 */
public abstract class HRLoggedAppActivity extends HRBottomComponentsActivity implements IObserver {

  private static final String DETAIL_ENTRY = "hrDetail";
  private static final int NAVIGATION_SETTINGS_REQUEST_CODE = 0x4E56;
  /** Sent by HRQueueService when its send queue has been worked through. */
  private static final String END_DEQUEUE_ACTION = "com.renvalor.hruilib.END_DEQUEUE";
  private static final String DEQUEUE_ERROR_INFO = "errorInfo";
  /** Put by a drawer area row on the screen it opens, whose choice is then saved as last used. */
  private static final String FROM_DRAWER_AREA = "hrFromDrawerArea";

  private DrawerLayout drawerLayout;
  private HRNavigationView navigationView;
  private ActionBarDrawerToggle drawerToggle;
  private SwipeRefreshLayout refreshLayout;
  private View masterFrame;
  private boolean dataDownloadAllowed;
  private final Map<String, Integer> listenedUnits = new HashMap<>();

  private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onUnitNotification(intent);
    }
  };

  private final BroadcastReceiver dequeueReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      errorInfo info = intent.getParcelableExtra(DEQUEUE_ERROR_INFO);
      if (info != null && !info.isAllOk()) {
        onSendTaskDequeueError(info);
      } else {
        onSendTaskEndDequeue();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(hasSingleFrameBehaviour() ? getSingleFrameContainerId() : R.layout.base_layout_master_detail);
    masterFrame = findViewById(R.id.base_master_frame);
    View detailFrame = findViewById(R.id.base_detail_frame);
    if (detailFrame != null) {
      detailFrame.setVisibility(hasMasterDetailBehaviour() ? View.VISIBLE : View.GONE);
    }
    refreshLayout = findViewById(R.id.base_refresh_layout);
    refreshLayout.setOnRefreshListener(() -> {
      if (!onRefreshDataRequested() && listenedUnits.isEmpty()) {
        refreshLayout.setRefreshing(false);
      }
    });
    // the panes are not scrolling views themselves: ask the views inside them
    refreshLayout.setOnChildScrollUpCallback((parent, child) -> canScrollUp(masterFrame)
        || (hasMasterDetailBehaviour() && canScrollUp(findViewById(R.id.base_detail_frame))));
    LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
        new IntentFilter(DownloadNotifier.DOWNLOAD_MANAGER_NOTIFICATION_ACTION));
    setupNavigationDrawer();
    if (getIntent().getBooleanExtra(FROM_DRAWER_AREA, false) && getCurrentMenuChoice() != null) {
      AppConfiguration.get().saveLastUsedChoice(getCurrentMenuChoice());
    }
    getSupportFragmentManager().addOnBackStackChangedListener(() -> {
      updateHomeIndicator();
      invalidateBottomAppBar();
      onMasterDetailTransitionCompleted();
    });
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (savedInstanceState == null) {
      onCreateFragments();
    } else {
      onRetrieveFragments();
    }
    String title = getActivityTitleOverride();
    if (title != null) {
      setTitle(title);
    }
    drawerToggle.syncState();
    updateHomeIndicator();
    invalidateRefreshLayout();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Set<String> targets = new HashSet<>();
    targets.add(Choice.CHOICES_CHANGED_OBSERVABLE_TARGETS);
    addTargetingObjects(targets);
    ObservableManager.get().addObserver(this, targets);
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
    broadcasts.registerReceiver(dequeueReceiver, new IntentFilter(END_DEQUEUE_ACTION));
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    if (!dataDownloadAllowed) {
      dataDownloadAllowed = true;
      onAllowedToDataDownload();
    }
  }

  @Override
  protected void onStop() {
    ObservableManager.get().removeObserver(this);
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
    broadcasts.unregisterReceiver(dequeueReceiver);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == NAVIGATION_SETTINGS_REQUEST_CODE && resultCode == RESULT_OK) {
      setupNavigationDrawer();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Navigation drawer

  /**
   * Builds the drawer menu from the app model: the areas of the current app and their enabled
   * choices, with the user's saved order and favourites. The gear of the header opens
   * NavigationMenuSettingsActivity; a tap on an item opens its screen.
   */
  private void setupNavigationDrawer() {
    if (drawerLayout == null) {
      drawerLayout = findViewById(R.id.base_drawer_layout);
      getLayoutInflater().inflate(R.layout.base_layout_drawer_navigation, drawerLayout, true);
      navigationView = findViewById(R.id.base_navigation_view);
      drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.base_drawer_open, R.string.base_drawer_close);
      drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
      drawerLayout.addDrawerListener(drawerToggle);
      navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }
    IAppModel model = AppConfiguration.getModel();
    NavigationMenu menu = new NavigationMenu();
    for (IArea area : model.getCurrentApp().getAppAreas()) {
      menu.put(NavigationMenuItemFactory.create(area));
      for (IAreaChoice areaChoice : area.getEnabledAreaChoices()) {
        IChoice choice = model.getChoice(areaChoice.getChoiceCode());
        if (choice != null && !menu.containsTag(choice.getChoiceCode())) {
          menu.put(NavigationMenuItemFactory.create(choice));
        }
      }
    }
    menu.put(new NavigationMenuItem.Builder().setItemTag("info").setMenuItemId(R.id.info_menu_item)
        .setTitleRes(R.string.info_menu_item).setActivityClass(HRInfoActivity.class).build());
    DefaultNavigationMenuItemDataBinder binder = new DefaultNavigationMenuItemDataBinder();
    binder.setOnNavigationMenuSettingsListener(() -> startActivityForResult(
        new Intent(this, NavigationMenuSettingsActivity.class), NAVIGATION_SETTINGS_REQUEST_CODE));
    menu.setDataBinder(binder);
    NavigationMenuItemsPreferences.get().setNavigationMenu(menu);
    NavigationMenuItemsPreferences.get().readPreferences();
    menu.invalidateVisibility();
    navigationView.setMenu(menu);
    navigationView.loadMenu();
    IChoice current = getCurrentMenuChoice();
    NavigationMenuItem currentItem = current != null ? menu.findItemByTag(current.getChoiceCode()) : null;
    if (currentItem != null) {
      navigationView.setCheckedItem(currentItem);
    }
  }

  private boolean onNavigationItemSelected(NavigationMenuItem item) {
    drawerLayout.closeDrawer(GravityCompat.START);
    IChoice current = getCurrentMenuChoice();
    Intent intent = item.getIntent(this);
    // this screen's own choice, or an area that opens this screen, opens no second copy
    if ((current != null && current.getChoiceCode().equals(item.getItemTag()))
        || (intent != null && getComponentName().equals(intent.getComponent()))) {
      return true;
    }
    if (item.hasCustomIntent()) {
      item.executeCustomIntent(this);
      return false;
    }
    if (item.getViewType() == NavigationMenuItem.TYPE_CHOICE) {
      return openChoiceActivity(AppConfiguration.getModel().getChoice(item.getItemTag()));
    }
    if (intent == null) {
      return false;
    }
    startActivity(intent.putExtra(FROM_DRAWER_AREA, true));
    return true;
  }

  private void updateHomeIndicator() {
    boolean onDetail = isOnDetail();
    drawerToggle.setDrawerIndicatorEnabled(!onDetail);
    drawerLayout.setDrawerLockMode(onDetail ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
  }

  // ---------------------------------------------------------------------------------------------
  // Menu choices

  /** The model choice this screen stands for: checked in the drawer and saved as last used. */
  protected abstract IChoice getCurrentMenuChoice();

  /** Opens the screen of the choice; false when the choice is missing, disabled or has no screen. */
  public boolean openChoiceActivity(IChoice choice) {
    if (choice == null || !choice.isEnabled() || choice.getActivityClass() == null) {
      return false;
    }
    AppConfiguration.get().saveLastUsedChoice(choice);
    startActivity(choice.createIntent(this));
    return true;
  }

  /** Title shown for the whole activity; null keeps the one set with setTitle. */
  public String getActivityTitleOverride() { return null; }

  // ---------------------------------------------------------------------------------------------
  // Master and detail panes

  /** Called from onPostCreate on a first creation, to create and display the fragments. */
  protected void onCreateFragments() { }

  /** Called from onPostCreate after a recreation, to find the restored fragments by tag. */
  protected void onRetrieveFragments() { }

  /** True: one pane only, the detail opens over the master. */
  protected boolean hasSingleFrameBehaviour() { return false; }

  /** Content layout used with hasSingleFrameBehaviour; it must hold base_refresh_layout and base_master_frame. */
  protected int getSingleFrameContainerId() {
    return R.layout.base_layout_master_detail;
  }

  /** True when master and detail are shown side by side. */
  public boolean hasMasterDetailBehaviour() {
    return !hasSingleFrameBehaviour() && getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /** True while a detail covers the master (single pane). */
  protected boolean isOnDetail() {
    FragmentManager fm = getSupportFragmentManager();
    int count = fm.getBackStackEntryCount();
    return count > 0 && DETAIL_ENTRY.equals(fm.getBackStackEntryAt(count - 1).getName());
  }

  /** Called after the detail has been opened over the master or closed. */
  protected void onMasterDetailTransitionCompleted() { }

  public void displayMasterFragment(HRFragment fragment, String tag) {
    openMasterFragment(fragment, tag, false, false);
  }

  /** Shows the fragment in the master pane, after emptying the back stack if clearBackStack. */
  public void openMasterFragment(HRFragment fragment, String tag, boolean clearBackStack, boolean addToBackStack) {
    FragmentManager fm = getSupportFragmentManager();
    if (clearBackStack && fm.getBackStackEntryCount() > 0) {
      fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    FragmentTransaction tx = fm.beginTransaction().replace(R.id.base_master_frame, fragment, tag);
    if (addToBackStack) {
      tx.addToBackStack(tag);
    }
    tx.commit();
  }

  /** Shows the fragment as detail: in its pane beside the master, or over the master (Back returns). */
  public void openDetailFragment(HRFragment fragment, String tag) {
    if (hasMasterDetailBehaviour()) {
      displayDetailFragment(fragment, tag);
    } else {
      getSupportFragmentManager().beginTransaction().replace(R.id.base_master_frame, fragment, tag)
          .addToBackStack(DETAIL_ENTRY).commit();
    }
  }

  /** Updates the detail pane without navigating; does nothing where there is no detail pane. */
  public void displayDetailFragment(HRFragment fragment, String tag) {
    if (hasMasterDetailBehaviour()) {
      getSupportFragmentManager().beginTransaction().replace(R.id.base_detail_frame, fragment, tag).commit();
    }
  }

  protected boolean needMasterNestedScrollingBehavior() { return false; }

  protected boolean needDetailNestedScrollingBehavior() { return false; }

  @Override
  protected boolean needNestedScrollingBehavior() {
    return isOnDetail() ? needDetailNestedScrollingBehavior() : needMasterNestedScrollingBehavior();
  }

  // ---------------------------------------------------------------------------------------------
  // Main action: the detail's while a detail is shown and has one, else the master's

  private boolean isDetailMainAction() {
    boolean detailShown = isOnDetail()
        || (hasMasterDetailBehaviour() && getSupportFragmentManager().findFragmentById(R.id.base_detail_frame) != null);
    return detailShown && shouldDetailShowMainAction();
  }

  @Override
  protected boolean shouldShowMainAction() {
    return isDetailMainAction() || (!isOnDetail() && shouldMasterShowMainAction());
  }

  @Override
  protected Drawable getMainActionIcon(Context context) {
    return isDetailMainAction() ? getDetailMainActionIcon(context) : getMasterMainActionIcon(context);
  }

  @Override
  protected String getMainActionDescription(Context context) {
    return isDetailMainAction() ? getDetailMainActionDescription(context) : getMasterMainActionDescription(context);
  }

  @Override
  protected boolean getMainActionEnabled() {
    return isDetailMainAction() ? getDetailMainActionEnabled() : getMasterMainActionEnabled();
  }

  @Override
  protected void onMainActionSelected(boolean longPress) {
    if (isDetailMainAction()) {
      onDetailMainActionSelected();
    } else {
      onMasterMainActionSelected(longPress);
    }
  }

  public void invalidateMainAction() {
    invalidateBottomAppBar();
  }

  protected boolean shouldMasterShowMainAction() { return false; }

  protected Drawable getMasterMainActionIcon(Context context) { return null; }

  protected String getMasterMainActionDescription(Context context) { return null; }

  protected boolean getMasterMainActionEnabled() { return true; }

  protected void onMasterMainActionSelected(boolean longTouch) { }

  protected boolean shouldDetailShowMainAction() { return false; }

  protected Drawable getDetailMainActionIcon(Context context) { return null; }

  protected String getDetailMainActionDescription(Context context) { return null; }

  protected boolean getDetailMainActionEnabled() { return true; }

  protected void onDetailMainActionSelected() { }

  // ---------------------------------------------------------------------------------------------
  // Bottom menu of the master

  /** Menu resource of the master's bottom menu; 0 for none. */
  protected int getMasterBottomMenuId() { return 0; }

  protected boolean shouldShowBottomMenu() { return true; }

  /** True keeps the bottom bar on screen even with no main action and no menu. */
  protected boolean shouldCreateBottomMenu() { return false; }

  protected boolean areBottomMenuItemsCheckable() { return false; }

  protected void onPrepareBottomMenu(Menu menu) { }

  /** A bottom menu item was tapped; returns true when handled. */
  protected boolean onActionSelected(Menu menu, MenuItem item) { return false; }

  public void invalidateBottomNavigationMenu() {
    invalidateBottomAppBar();
  }

  private boolean hasBottomMenu() {
    return getMasterBottomMenuId() != 0 && shouldShowBottomMenu() && !isOnDetail();
  }

  @Override
  protected boolean shouldInflateBottomNavigation() {
    return shouldCreateBottomMenu() || shouldShowMainAction() || hasBottomMenu();
  }

  @Override
  public void invalidateBottomAppBar() {
    super.invalidateBottomAppBar();
    if (hasBottomMenu()) {
      bottomAppBar.replaceMenu(getMasterBottomMenuId());
      final Menu menu = bottomAppBar.getMenu();
      onPrepareBottomMenu(menu);
      if (!areBottomMenuItemsCheckable()) {
        for (int i = 0; i < menu.size(); i++) {
          menu.getItem(i).setCheckable(false);
        }
      }
      bottomAppBar.setOnMenuItemClickListener(item -> onActionSelected(menu, item));
    } else {
      bottomAppBar.getMenu().clear();
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Toolbar options menu

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    return onCreateActivityOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    return onPrepareActivityOptionsMenu(menu);
  }

  public boolean onCreateActivityOptionsMenu(Menu menu) { return true; }

  public boolean onPrepareActivityOptionsMenu(Menu menu) { return true; }

  // ---------------------------------------------------------------------------------------------
  // Data: downloads, refresh, observed targets, send queue

  /** Called once, when the screen is up, to queue its downloads. */
  protected void onAllowedToDataDownload() { }

  /** The user pulled to refresh; returns whether anything was queued. */
  protected boolean onRefreshDataRequested() { return false; }

  protected boolean isRefreshEnabled() { return true; }

  public void invalidateRefreshLayout() {
    refreshLayout.setEnabled(isRefreshEnabled());
  }

  /**
   * Shows the refresh indicator and the message until the DownloadManager has reported the end of
   * the unit with this tag notificationsCount times.
   */
  public void startListeningOnUnit(String unitTag, int notificationsCount, String message) {
    listenedUnits.put(unitTag, notificationsCount);
    refreshLayout.setRefreshing(true);
    getSupportActionBar().setSubtitle(message);
  }

  private void onUnitNotification(Intent intent) {
    // a job's download error comes in its own notification, before its unit's end
    errorInfo jobInfo = intent.getParcelableExtra(DownloadNotifier.JOB_INFO);
    if (jobInfo != null && !jobInfo.isAllOk() && !listenedUnits.isEmpty()) {
      Toast.makeText(this, jobInfo.toStringUI(this), Toast.LENGTH_LONG).show();
    }
    String unitTag = intent.getStringExtra(DownloadNotifier.UNIT_NAME);
    Integer left = unitTag != null ? listenedUnits.get(unitTag) : null;
    if (left == null) {
      return;
    }
    if (left > 1) {
      listenedUnits.put(unitTag, left - 1);
    } else {
      listenedUnits.remove(unitTag);
    }
    errorInfo info = intent.getParcelableExtra(DownloadNotifier.UNIT_INFO);
    if (info != null && !info.isAllOk()) {
      Toast.makeText(this, info.toStringUI(this), Toast.LENGTH_LONG).show();
    }
    if (listenedUnits.isEmpty()) {
      refreshLayout.setRefreshing(false);
      getSupportActionBar().setSubtitle(null);
    }
  }

  /** Adds the names of the targets (tables, download units) whose changes reach update(). */
  protected void addTargetingObjects(Set<String> targetingObjects) { }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    if (properties.contains(Choice.CHOICES_CHANGED_OBSERVABLE_TARGETS)) {
      setupNavigationDrawer();
    }
  }

  /** Starts the download of the DMS documents marked to download. */
  public void startDMSService() {
    DmsDownloadService.start(this);
  }

  /** The send queue has been worked through without errors. */
  protected void onSendTaskEndDequeue() { }

  protected void onSendTaskDequeueError(errorInfo errorInfo) { }

  private static boolean canScrollUp(View view) {
    if (view.canScrollVertically(-1)) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
          return true;
        }
      }
    }
    return false;
  }
}
