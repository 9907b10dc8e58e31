/*
 * Subclasses supply the reloads and the abstract mark and download hooks; the per-type helpers
 * here implement those hooks by saving local state or by running a download task. doDocumentClick
 * picks, by payload type, between showing embedded HTML, viewing an external link or calling
 * downloadItem. A download's callback opens the file through the file provider or shows the error.
 * A document is marked read only once its dialog is shown or its viewer has started. The optional
 * bottom sheet is attached in onPostCreate.
 */
package com.renvalor.hruilib.ERM.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrobjects.ERM.AbsHRUserDocument;
import com.renvalor.hrobjects.ERM.HRDocumentHelper;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_SingleCompanyCommunicationDownloadTask;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_SinglePersonalDocumentDownloadTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;

import java.io.File;

/**
 * Base of the screens listing the user's documents (company communications, personal
 * documents): opening a document (downloading it first when needed, then marking it as read),
 * archiving it on long tap, and an optional bottom sheet under the content.
 */
public abstract class AbsDocumentsActivity extends HRLoggedAppActivity {

  /** Set by subclasses when their reload started loading documents. */
  protected boolean areDemoDataDownloaded;
  /** The drawer menu, to reach its items by id. */
  protected NavigationMenu navigationListMenu;
  /**
   * Null unless shouldInflateBottomSheet returned true, hence the check in expandBottomSheet.
   */
  private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Fetched in onPostCreate, so still null before it.
    navigationListMenu = NavigationMenuItemsPreferences.get().getNavigationMenu();
    if (shouldInflateBottomSheet()) {
      FrameLayout sheet = new FrameLayout(this);
      sheet.setBackgroundResource(R.drawable.erm_bottom_sheet_background);
      CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      bottomSheetBehavior = new BottomSheetBehavior<>();
      bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.erm_bottom_sheet_peek_height));
      lp.setBehavior(bottomSheetBehavior);
      ((ViewGroup) getContentContainer().getParent()).addView(sheet, lp);
      // The boolean result is not read here: the sheet stays attached whatever it returns.
      onCreateBottomSheet(getLayoutInflater(), sheet);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Bottom sheet

  protected boolean shouldInflateBottomSheet() { return false; }

  /** Fills the bottom sheet; true when it has content. */
  protected boolean onCreateBottomSheet(@NonNull LayoutInflater inflater, @NonNull ViewGroup bottomSheet) { return false; }

  protected void expandBottomSheet() {
    if (bottomSheetBehavior != null) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  // ---------------------------------------------------------------------------------------------
  // Navigation

  /** 0: the drawer toggle; 1: the back arrow (Up returns to the master). */
  protected void setHomeIndicator(int indicator) {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A resource id of 0 makes the action bar use the theme's default Up indicator.
    getSupportActionBar().setHomeAsUpIndicator(indicator == 1 ? R.drawable.erm_icon_arrow_back : 0);
  }

  /** Opens the screen of a drawer item, with args as extras; false when it has none. */
  protected boolean onNavigationItemSelected(NavigationMenuItem item, int flags, Bundle args) {
    // A choice item builds its intent from the model's choice for its tag; any other item gives
    // its own intent.
    Intent intent = item.getViewType() == NavigationMenuItem.TYPE_CHOICE
        ? AppConfiguration.getModel().getChoice(item.getItemTag()).createIntent(this) : item.getIntent(this);
    // No intent: nothing is started and the caller gets false.
    if (intent == null) return false;
    if (args != null) intent.putExtras(args);
    // The flags are added to those the intent already has.
    intent.addFlags(flags);
    startActivity(intent);
    return true;
  }

  /** Reloads the lists of the user document type (2 communications, 3 personal documents). */
  public abstract void reloadDocumentType(int userDocumentType);

  /** Shows the refresh indicator until the unit has ended notificationsCount times. */
  public void startListeningOnUnit(String unitTag, int notificationsCount) {
    startListeningOnUnit(unitTag, notificationsCount, getString(R.string.erm_documents_loading));
  }

  // ---------------------------------------------------------------------------------------------
  // Documents

  /** Opens the document: embedded text at once, else after its download. */
  protected void doDocumentClick(IHRDocument document) {
    // Embedded text is shown at once, an external link is opened for viewing, every other type but
    // NONE is downloaded, and NONE does nothing.
    if (document.getPayloadType() == IHRDocument.PAYLOAD_TYPE_EMBEDDED) {
      new AlertDialog.Builder(this).setTitle(document.getTitle(this))
          .setMessage(Html.fromHtml(document.getEmbeddedPayload())).setPositiveButton(android.R.string.ok, null).show();
      // Marked read as soon as the dialog is shown, not when it is dismissed.
      markItemAsRead(document, true);
    } else if (document.getPayloadType() == IHRDocument.PAYLOAD_TYPE_EXTERNAL) {
      openIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(document.getExternalLink())), document);
    } else if (document.getPayloadType() != IHRDocument.PAYLOAD_TYPE_NONE) {
      // The document type from HRDocumentHelper goes to the subclass's downloadItem, which picks
      // the download helper.
      downloadItem(document, HRDocumentHelper.getDocumentType(document));
    }
  }

  /** Archives the document after the user confirms, if it can be archived. */
  protected void doDocumentLongClick(final IHRDocument document) {
    // A document that cannot be archived gets no dialog at all.
    if (!document.canArchive()) return;
    new AlertDialog.Builder(this).setTitle(document.getTitle(this)).setMessage(R.string.erm_archive_document_question)
        .setPositiveButton(R.string.erm_archive, (d, w) -> markItemAsArchived(document))
        .setNegativeButton(android.R.string.cancel, null).show();
  }

  protected abstract void markAllAsRead();

  protected abstract void markAllAsArchived(int userDocType);

  protected abstract void markItemAsRead(IHRDocument userDocument, boolean markAsRead);

  protected abstract void downloadItem(IHRDocument userDocument, int userDocType);

  protected abstract void markItemAsArchived(IHRDocument userDocument);

  protected void markUserCompanyCommunicationItemAsRead(IHRDocument document, boolean markAsRead) {
    // Passing null for the archived flag leaves it unchanged.
    saveState(document, markAsRead, null);
  }

  protected void markUserPersonalDocumentItemAsRead(IHRDocument document, boolean markAsRead) {
    saveState(document, markAsRead, null);
  }

  protected void markUserCompanyCommunicationItemAsArchived(IHRDocument document) {
    saveState(document, null, true);
  }

  protected void markUserPersonalDocumentItemAsArchived(IHRDocument document) {
    saveState(document, null, true);
  }

  /**
   * A null flag stays as it is, so one method serves both the read and the archive updates.
   */
  private void saveState(IHRDocument document, Boolean read, Boolean archived) {
    // Works only for AbsHRUserDocument instances; any other IHRDocument throws ClassCastException.
    AbsHRUserDocument doc = (AbsHRUserDocument) document;
    if (read != null) doc.setIsRead(read);
    if (archived != null) doc.setIsArchived(archived);
    errorInfo err = new errorInfo();
    doc.saveLocalState(err);
    // The in-memory flags stay set even when the local save fails; only a toast reports it.
    if (!err.isAllOk()) Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
  }

  protected void downloadUserCompanyCommunicationItem(final IHRDocument document, int userDocType) {
    final HRUserCompanyCommunication communication = (HRUserCompanyCommunication) document;
    ERM_SingleCompanyCommunicationDownloadTask task = new ERM_SingleCompanyCommunicationDownloadTask();
    registerAsyncTask(task);
    task.setShowWait(this, R.string.erm_document_downloading);
    // onDocumentDownloaded decides between opening a viewer and showing a toast.
    task.setCallback(result -> onDocumentDownloaded(communication, result));
    task.execute(communication);
  }

  /** The AP015 config in use: a reload of the config replaces it, with the PIN entered. */
  private static HRModuleConfigERM pinConfig() {
    return AppConfiguration.getModel().getModule("AP015").getModuleConfig();
  }

  /** Asks for the PIN first when the documents need one and none was given; a refused PIN is asked again. */
  protected void downloadUserPersonalDocumentItem(final IHRDocument document, final int userDocType) {
    final HRUserPersonalDocument personalDocument = (HRUserPersonalDocument) document;
    final HRModuleConfigERM config = pinConfig();
    // Without an AP015 config no PIN is required.
    final boolean pinRequired = config != null && config.isPersonalDocumentsPinRequired();
    if (pinRequired && !config.isPinSet()) {
      final EditText pin = new EditText(this);
      pin.setId(android.R.id.edit);
      // Digits only, hidden as typed.
      pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      new AlertDialog.Builder(this).setTitle(R.string.erm_document_pin_title).setView(pin)
          .setPositiveButton(android.R.string.ok, (d, w) -> {
            (pinConfig() != null ? pinConfig() : config).setCurrentPin(pin.getText().toString());
            // An empty PIN ends here with no download; otherwise this method runs again and goes
            // on to the download once the config reports the PIN as set.
            if (!pin.getText().toString().isEmpty()) downloadUserPersonalDocumentItem(document, userDocType);
          })
          .setNegativeButton(android.R.string.cancel, null).show();
      // The download waits for the dialog's answer.
      return;
    }
    ERM_SinglePersonalDocumentDownloadTask task = new ERM_SinglePersonalDocumentDownloadTask();
    registerAsyncTask(task);
    task.setShowWait(this, R.string.erm_document_downloading);
    // The task is told whether a PIN is required and gets the current PIN, or null without a
    // config.
    task.setPinManagement(pinRequired, config != null ? config.getCurrentPin() : null);
    task.setCallback(result -> {
      // Any failure while a PIN is required, a network error as well as a refused PIN, clears the
      // PIN.
      if (pinRequired && !result.isAllOk()) (pinConfig() != null ? pinConfig() : config).unsetPin();
      onDocumentDownloaded(personalDocument, result);
    });
    task.execute(personalDocument);
  }

  private void onDocumentDownloaded(IHRDocument document, errorInfo result) {
    // The DMS item's file is used when present, else the document's local file.
    File file = document.getDmsItem() != null ? document.getDmsItem().getDocumentFile() : document.getLocalFileReference();
    if (!result.isAllOk() || file == null || !file.isFile()) {
      // A failed task shows its own error text; a successful one with no file shows the
      // not-available message.
      Toast.makeText(this, result.isAllOk() ? getString(R.string.erm_document_not_available) : result.toStringUI(this), Toast.LENGTH_LONG).show();
      return;
    }
    // The viewer gets a content URI from the provider whose authority is the package name plus
    // ".fileprovider", with read permission granted; that provider must be declared with this
    // authority.
    Intent view = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), document.getMimeType())
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    openIntent(view, document);
  }

  private void openIntent(Intent intent, IHRDocument document) {
    try {
      startActivity(intent);
      // Reached only when startActivity did not throw, so the document is marked read only once a
      // viewer was found.
      markItemAsRead(document, true);
    } catch (ActivityNotFoundException e) {
      // With no viewer the document stays unread.
      Toast.makeText(this, R.string.erm_no_viewer, Toast.LENGTH_LONG).show();
    }
  }
}
