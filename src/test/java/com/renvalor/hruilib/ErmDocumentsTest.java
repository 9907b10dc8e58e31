/*
 * Robolectric tests that log a user in through the login screen against the server that
 * StubServerRule provides, then drive the Workspace's personal documents, health check and company
 * communications screens by tapping views. Each test checks the outcome in the local model objects
 * and in the rows the server stored. The main looper is paused, so every step that waits on work
 * goes through await, which idles the looper and sleeps until a condition holds or 60 seconds
 * pass. firstRow and rowWith build on await to lay a RecyclerView out until its rows exist.
 * Started activities are taken from Robolectric's shadows and built by hand from their intents, so
 * each flow consumes the next started intent in order. Dialog helpers act on ShadowDialog's latest
 * dialog, so they must run right after the dialog they mean appears.
 */
package com.renvalor.hruilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrworkflow.MainActivity;
import com.renvalor.hr.hrworkflow.StartTest;
import com.renvalor.hr.hrworkflow.StubServerRule;
import com.renvalor.hr.hrworkflow.TestApp;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.activities.CompanyCommunicationsActivity;
import com.renvalor.hruilib.ERM.activities.HealthCheckEditorActivity;
import com.renvalor.hruilib.ERM.activities.WorkspaceActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.services.DmsDownloadService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Workspace's documents, health check and communications, from the login form against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ErmDocumentsTest {

  /**
   * JUnit makes a new instance of this class for each test, so each test gets its own rule;
   * stub.server gives the base URL, the stored rows and downloadsDone.
   */
  @Rule public StubServerRule stub = new StubServerRule();

  /** Logs the seed user in through the form and opens the Workspace, the startup choice. */
  private WorkspaceActivity logInToWorkspace() throws Exception {
    TestApp.enableModules(true);
    Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
    StartTest.logIn(login, stub.server.getBaseUrl(), "mrossi", "demo123");
    // getNextStartedActivity removes the intent from the shadow's queue, so a later call in the
    // same test sees only activities started after this one.
    Intent next = shadowOf(login).getNextStartedActivity();
    assertEquals(WorkspaceActivity.class.getName(), next.getComponent().getClassName());
    // The login's own intent is passed on, so the Workspace is created with whatever extras the
    // login put in it.
    return Robolectric.buildActivity(WorkspaceActivity.class, next).setup().get();
  }

  /**
   * Checks the condition before each round, so a condition that already holds returns without
   * idling. Otherwise one round idles the paused main looper, which runs the tasks posted so far,
   * then sleeps 20 ms so background threads can progress. It fails with an AssertionError naming
   * what after 60000 ms. The method is package-private and static because StampingTest imports it
   * statically.
   */
  static void await(String what, BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean()) {
      // The deadline is checked only after the condition has been false, so a condition that turns
      // true at 59.9 s still passes.
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** The first row of the list, once the list shows one. */
  private static View firstRow(RecyclerView list) throws InterruptedException {
    // Measure and layout are repeated each round because Robolectric draws no frames, so a
    // RecyclerView attaches no child views until it is laid out. Rows whose data arrives later
    // appear only on a later round. The exact 800 by 1500 pixel size gives room for several rows.
    await("a row", () -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 800, 1500);
      return list.getChildCount() > 0;
    });
    // The first attached child, which is what a tap on the top of the list would reach.
    return list.getChildAt(0);
  }

  /**
   * Asserts the latest dialog is showing before the click, so a dialog that never opened fails
   * here and not with a null view. The looper is idled after the click so the work it posts has
   * run when this returns.
   */
  private static void clickDialogButton(int buttonId) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(buttonId).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Only the direct children of base_buttons_container are searched, and only TextViews, compared
   * by text with the string resource. The first match is clicked. A button nested deeper, or one
   * with other text, ends in the AssertionError.
   */
  private static void clickButton(Activity activity, int textRes) {
    ViewGroup buttons = activity.findViewById(R.id.base_buttons_container);
    for (int i = 0; i < buttons.getChildCount(); i++)
      if (buttons.getChildAt(i) instanceof TextView && activity.getString(textRes).contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
        buttons.getChildAt(i).performClick();
        return;
      }
    throw new AssertionError("no button " + activity.getString(textRes));
  }

  /**
   * Assumes the latest dialog is the PIN prompt and that android.R.id.edit is its field. button1
   * is the dialog's positive button.
   */
  private static void enterPin(String pin) {
    ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText(pin);
    clickDialogButton(android.R.id.button1);
  }

  /**
   * Covers a refused PIN and then a correct one: no activity is started after the wrong PIN, and
   * the right one opens the pay slip file. The local record is then marked read.
   */
  @Test
  public void aPinProtectedDocumentOpensWithTheRightPinOnly() throws Exception {
    WorkspaceActivity workspace = logInToWorkspace();
    // Module AP015's config loads asynchronously after login, so the tap below is made only once
    // its PIN requirement is in force.
    await("the PIN config", () -> {
      HRModuleConfigERM config = AppConfiguration.getModel().getModule("AP015").getModuleConfig();
      return config != null && config.isPersonalDocumentsPinRequired();
    });
    View payslip = firstRow(workspace.findViewById(R.id.personal_documents_recycler_view));

    payslip.performClick();
    AppConfiguration.getModel().getModule("AP015").loadUserConfig(); // as a download does while the PIN is asked
    // 1111 is the wrong PIN. The test expects a "wrong PIN" toast and no started activity, which
    // is why getNextStartedActivity must return null.
    enterPin("1111");
    await("the refusal", () -> ShadowToast.showedToast("wrong PIN"));
    assertNull(shadowOf(workspace).getNextStartedActivity());

    payslip.performClick(); // the refused PIN is asked again
    // 2468 is the PIN the server's data accepts for this user.
    enterPin("2468");
    // peek leaves the intent in the queue, so the next line can still take it with
    // getNextStartedActivity.
    await("the document", () -> shadowOf(workspace).peekNextStartedActivity() != null);
    assertEquals(Intent.ACTION_VIEW, shadowOf(workspace).getNextStartedActivity().getAction());
    // The check reads the document back from the local store, not from the intent, so it proves
    // the downloaded file was kept on the device.
    HRUserPersonalDocument doc = HRUserPersonalDocument.getLastUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), new errorInfo()).get(0);
    // ISO_8859_1 maps each byte to exactly one char, so binary PDF bytes decode without loss and
    // the header and text searches work on the raw content.
    String pdf = new String(Files.readAllBytes(doc.getLocalFileReference().toPath()), StandardCharsets.ISO_8859_1);
    assertTrue("the stand-in's stored pay slip", pdf.startsWith("%PDF") && pdf.contains("Pay slip November 2026 - Mario Rossi"));
    assertTrue(doc.isRead());
  }

  /** Logs in, lets the disclaimer download and opens today's form from the Workspace. */
  private HealthCheckEditorActivity openHealthCheck(List<Integer> downloaded) throws Exception {
    WorkspaceActivity workspace = logInToWorkspace();
    LocalBroadcastManager.getInstance(workspace).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        for (int id : intent.getIntArrayExtra("downloadedDocumentsIds")) downloaded.add(id);
      }
    }, new IntentFilter(DmsDownloadService.END_DEQUEUE_DMS));
    // The health check module AP030 reports a valid user config only once its data has arrived,
    // and that arrival is what queues the DMS download taken below.
    await("the check config", () -> {
      HRModuleConfigERM_HealthCheck config = AppConfiguration.getModel().getModule("AP030").getModuleConfig();
      return config != null && config.checkValidUserConfig(new errorInfo());
    });
    // the check config marked the disclaimer and started the DMS download
    Intent dms = shadowOf(workspace.getApplication()).getNextStartedService();
    assertEquals(DmsDownloadService.class.getName(), dms.getComponent().getClassName());
    Robolectric.buildService(DmsDownloadService.class, dms).create().startCommand(0, 1);
    // Waits until the broadcast has reported document id 503 among the downloaded ones.
    await("the disclaimer", () -> downloaded.contains(503));

    await("the startup downloads", stub::downloadsDone); // none of them ends after the answer
    // The tile starts the editor, and the editor activity is built from that intent so it receives
    // the extras the Workspace set.
    workspace.findViewById(R.id.health_check_new_self_evaluation).performClick();
    Intent form = shadowOf(workspace).getNextStartedActivity();
    return Robolectric.buildActivity(HealthCheckEditorActivity.class, form).setup().get();
  }

  /** Today's answer of the user as the stand-in stored it. */
  private Map<String, Object> todaysAnswer() {
    for (Map<String, Object> a : stub.server.getRows("erm", "check_answers"))
      if ("mrossi".equals(a.get("username")) && java.time.LocalDate.now().toString().equals(a.get("ref_date"))) return a;
    throw new AssertionError("no answer stored today");
  }

  /**
   * Opening the disclaimer from the form must start the PDF viewer. Then a green choice is sent,
   * and the stored answer must have status 3.
   */
  @Test
  public void aHealthCheckIsSentWithItsDisclaimerAtHand() throws Exception {
    HealthCheckEditorActivity form = openHealthCheck(new ArrayList<>());
    form.findViewById(R.id.health_check_disclaimer).performClick();
    Intent disclaimer = shadowOf(form).getNextStartedActivity();
    assertEquals(HRPDFViewerActivity.class.getName(), disclaimer.getComponent().getClassName());

    form.findViewById(R.id.health_check_choice_green).performClick();
    clickButton(form, R.string.health_check_send);
    // The form finishes itself once the send is done, so isFinishing marks the end of the round
    // trip.
    await("the answer", form::isFinishing);
    assertEquals(form.getString(R.string.health_check_correcty_sent), ShadowToast.getTextOfLatestToast());
    // The row value is read as Number, so intValue works whatever numeric type the server stored.
    assertEquals(3, ((Number) todaysAnswer().get("status")).intValue());
  }

  /**
   * Rejecting goes through a confirmation dialog. After it, the stored answer has status -1 and
   * the module no longer lets the user fill in today's form.
   */
  @Test
  public void aHealthCheckIsRejected() throws Exception {
    HealthCheckEditorActivity form = openHealthCheck(new ArrayList<>());
    clickButton(form, R.string.health_check_reject);
    // Idled so the confirmation dialog that the reject button posts is showing before
    // clickDialogButton looks for the latest dialog.
    shadowOf(Looper.getMainLooper()).idle();
    clickDialogButton(android.R.id.button1);
    await("the rejection", form::isFinishing);
    assertEquals(-1, ((Number) todaysAnswer().get("status")).intValue());
    HRModuleConfigERM_HealthCheck config = AppConfiguration.getModel().getModule("AP030").getModuleConfig();
    assertFalse("today is filled in", config.canFillForToday());
  }

  /**
   * A tap on the first communication shows its text in a dialog and marks it read. A long press
   * then confirmed with the positive button archives it, which empties both the local list and the
   * adapter.
   */
  @Test
  public void theCommunicationsScreenListsMarksReadAndArchives() throws Exception {
    WorkspaceActivity workspace = logInToWorkspace();
    workspace.findViewById(R.id.all_communications_button).performClick();
    Intent all = shadowOf(workspace).getNextStartedActivity();
    assertEquals(CompanyCommunicationsActivity.class.getName(), all.getComponent().getClassName());
    CompanyCommunicationsActivity screen = Robolectric.buildActivity(CompanyCommunicationsActivity.class, all).setup().get();
    // The screen puts its list as the first child of base_master_frame, and the cast relies on
    // that.
    RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.base_master_frame)).getChildAt(0);

    View row = firstRow(list);
    assertEquals("New canteen opening hours", ((TextView) row.findViewById(R.id.document_title)).getText().toString());
    row.performClick(); // its text is shown, and it is read
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();
    // The read flag is checked in the local store, since the dialog alone shows nothing about it.
    assertTrue(HRUserCompanyCommunication.getUserCommunications(HRAppBasket.get().getLoggedUser(), new errorInfo()).get(0).isRead());

    firstRow(list).performLongClick();
    clickDialogButton(android.R.id.button1);
    assertTrue(HRUserCompanyCommunication.getUserCommunications(HRAppBasket.get().getLoggedUser(), new errorInfo()).isEmpty());
    // Awaited, because the adapter may still hold the row just after the local store is emptied.
    await("the emptied list", () -> list.getAdapter().getItemCount() == 0);
  }

  /** Logs the user in through the form and opens the Workspace, the startup choice. */
  private WorkspaceActivity logInToWorkspaceAs(String user, String password) throws Exception {
    TestApp.enableModules(true);
    Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
    StartTest.logIn(login, stub.server.getBaseUrl(), user, password);
    return Robolectric.buildActivity(WorkspaceActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
  }

  /** The row of the list whose text view textId shows text, once the list shows it. */
  private static View rowWith(RecyclerView list, int textId, String text) throws InterruptedException {
    View[] row = new View[1];
    await("the row " + text, () -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 800, 1500);
      for (int i = 0; i < list.getChildCount(); i++) {
        TextView title = list.getChildAt(i).findViewById(textId);
        if (title != null && text.contentEquals(title.getText())) row[0] = list.getChildAt(i);
      }
      return row[0] != null;
    });
    return row[0];
  }

  /** The file that the activity was asked to view, once it was. */
  private static Intent viewed(Activity activity) throws InterruptedException {
    await("the viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    return view;
  }

  /**
   * For a second user, both a company communication and a personal document stored as PNG must
   * open as image/png with a file path ending in .png.
   */
  @Test
  public void aCommunicationAndADocumentInPngFilesOpenAsImages() throws Exception {
    WorkspaceActivity workspace = logInToWorkspaceAs("gneri", "demo456");
    rowWith(workspace.findViewById(R.id.company_communications_recycler_view), R.id.communication_title, "New site map").performClick();
    Intent communication = viewed(workspace);
    assertEquals("image/png", communication.getType());
    assertTrue(communication.getData().getPath().endsWith(".png"));

    rowWith(workspace.findViewById(R.id.personal_documents_recycler_view), R.id.document_title, "Badge photo").performClick();
    Intent document = viewed(workspace);
    assertEquals("image/png", document.getType());
    assertTrue(document.getData().getPath().endsWith(".png"));
  }

  /**
   * Opens the full personal documents screen from the Workspace, then opens the pay slip after the
   * correct PIN.
   */
  @Test
  public void allDocumentsListsThemAndOpensOneWithThePin() throws Exception {
    WorkspaceActivity workspace = logInToWorkspace();
    // The PIN config is awaited here too, so the row tap below happens with the PIN requirement in
    // force.
    await("the PIN config", () -> {
      HRModuleConfigERM config = AppConfiguration.getModel().getModule("AP015").getModuleConfig();
      return config != null && config.isPersonalDocumentsPinRequired();
    });
    workspace.findViewById(R.id.all_documents_button).performClick();
    Intent all = shadowOf(workspace).getNextStartedActivity();
    assertEquals(com.renvalor.hruilib.ERM.activities.PersonalDocumentsActivity.class.getName(), all.getComponent().getClassName());
    com.renvalor.hruilib.ERM.activities.PersonalDocumentsActivity screen = Robolectric.buildActivity(com.renvalor.hruilib.ERM.activities.PersonalDocumentsActivity.class, all).setup().get();
    RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.base_master_frame)).getChildAt(0);

    rowWith(list, R.id.document_title, "Pay slip November 2026").performClick();
    enterPin("2468");
    assertEquals("application/pdf", viewed(screen).getType());
    // Awaited, because the read mark may land after the viewer intent has been started.
    await("the document read", () -> HRUserPersonalDocument.getUserPersonalDocuments(HRAppBasket.get().getLoggedUser(), new errorInfo()).get(0).isRead());
  }

  /**
   * Finds the notifications entry by its title among the Workspace's activities, opens the list
   * and checks that a tapped notification shows a dialog and is marked read locally.
   */
  @Test
  public void theNotificationsRowListsThemAndMarksOneRead() throws Exception {
    WorkspaceActivity workspace = logInToWorkspace();
    rowWith(workspace.findViewById(R.id.activities_list), R.id.activities_list_item_title, workspace.getString(R.string.portal_notifications)).performClick();
    Intent all = shadowOf(workspace).getNextStartedActivity();
    assertEquals(com.renvalor.hruilib.ERM.activities.NotificationsActivity.class.getName(), all.getComponent().getClassName());
    com.renvalor.hruilib.ERM.activities.NotificationsActivity screen = Robolectric.buildActivity(com.renvalor.hruilib.ERM.activities.NotificationsActivity.class, all).setup().get();
    RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.base_master_frame)).getChildAt(0);

    rowWith(list, R.id.document_title, "Office closed on Friday").performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(com.renvalor.hrobjects.ERM.HRUserNotification.getUserNotifications(HRAppBasket.get().getLoggedUser(), new errorInfo()).get(0).isRead());
  }
}
