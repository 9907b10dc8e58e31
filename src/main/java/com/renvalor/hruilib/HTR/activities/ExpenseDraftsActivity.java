/*
 * Runs the expense drafts screen in the base activity's master and detail frame. The master pane
 * lists the stored document managers and the detail pane is NewReportFragment. The plus action
 * shows only when the expense configuration allows new reports. The detail checkmark validates the
 * chosen month, creates a draft document manager, goes back and opens that draft in the editor. A
 * refresh queues the startup data download, and observed changes to the document manager or user
 * config tables reload the list.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerUI;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.HRUserConfigHTR;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRStartupData;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.fragments.NewReportFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Expense drafts: the stored document managers, one opened in its editor by a tap; the main
 * action opens NewReportFragment, whose month gives a new report (a draft of that month).
 */
public class ExpenseDraftsActivity extends HRLoggedAppActivity {
  /**
   * Tags used to find the fragments again after recreation.
   */
  private static final String LIST_FRAGMENT_TAG = "listFragment";
  private static final String NEW_REPORT_FRAGMENT_TAG = "newReportFragment";

  /**
   * Set on first creation or found again by tag, so it points to the current list fragment.
   */
  private DraftsListFragment listFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.expenses_drafts);
  }

  @Override
  protected void onCreateFragments() {
    super.onCreateFragments();
    listFragment = new DraftsListFragment();
    displayMasterFragment(listFragment, LIST_FRAGMENT_TAG);
  }

  @Override
  protected void onRetrieveFragments() {
    super.onRetrieveFragments();
    listFragment = (DraftsListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
  }

  /**
   * Without permission to create reports the plus action is hidden.
   */
  @Override protected boolean shouldMasterShowMainAction() { return getExpenseConfig().canCreateNewReports(); }
  @Override protected Drawable getMasterMainActionIcon(Context context) { return ContextCompat.getDrawable(context, R.drawable.icon_plus); }
  @Override protected boolean shouldDetailShowMainAction() { return true; }
  @Override protected Drawable getDetailMainActionIcon(Context context) { return ContextCompat.getDrawable(context, R.drawable.icon_checkmark); }

  @Override
  protected void onMasterMainActionSelected(boolean longTouch) {
    super.onMasterMainActionSelected(longTouch);
    // Opens the form in the detail pane; its checkmark leads to onDetailMainActionSelected.
    openDetailFragment(NewReportFragment.newInstance(), NEW_REPORT_FRAGMENT_TAG);
  }

  /** Creates the report of the chosen month: a draft dated in it, opened in the editor. */
  @Override
  protected void onDetailMainActionSelected() {
    super.onDetailMainActionSelected();
    // Found by tag. A missing fragment or a failed validation stops here and no draft is created.
    NewReportFragment newReport = (NewReportFragment) getSupportFragmentManager().findFragmentByTag(NEW_REPORT_FRAGMENT_TAG);
    if (newReport == null || !newReport.validate()) return;
    IHRYearMonth month = newReport.getCurrentlySelected();
    HRModuleConfigHTRExpense config = getExpenseConfig();
    // The employee is looked up for today's date, not for the chosen month.
    HREmployee employee = config.getEmployee(HRDate.today());
    IHRDate date = config.getNewDocumentManagerDate();
    // The configured date is kept if it falls in the chosen month, otherwise day 1 of that month
    // is used: choosing month 3 while the configured date is in month 2 gives day 1 of month 3 of
    // the chosen year.
    if (date.getYear() != month.getYear() || date.getMonth() != month.getMonth()) date = new HRDate(month.getYear(), month.getMonth(), 1);
    errorInfo err = new errorInfo();
    // The draft's title is formatted from the chosen month and year.
    HTRDocumentManager draft = HTRDocumentManager.doCreate(employee.getEmpIdent(), IHTRDocumentManagerUI.TYPE_DRAFT,
        getString(R.string.htr_new_report_title, month.getMonth(), month.getYear()), date, 0, err);
    // On failure the form stays open and the error is shown.
    if (!err.isAllOk()) {
      Toast.makeText(this, err.toStringUI(this), Toast.LENGTH_LONG).show();
      return;
    }
    // Goes back first, then opens the new draft's editor by its key.
    onBackPressed();
    startActivity(DocumentManagerEditorActivity.getIntentForDocumentEdit(this, draft.getKey(), true));
  }

  private static HRModuleConfigHTRExpense getExpenseConfig() {
    // Casts the EXPENSE module's config; every caller here relies on it being the expense config
    // type.
    return (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
  }

  @Override
  protected boolean onRefreshDataRequested() {
    super.onRefreshDataRequested();
    // setIgnoreCache makes the unit download again; it is queued with UI priority and its tag is
    // watched for progress.
    HRduHTRStartupData unit = new HRduHTRStartupData(HRModuleConfigHTR.getConfigurationDownloadRange());
    unit.setIgnoreCache(true);
    DownloadManager.get().addDownloadUnitUIPriority(this, unit);
    startListeningOnUnit(unit.getTag(), 1, getString(R.string.htr_startup_data_downloading));
    // Returning true reports the refresh as handled.
    return true;
  }

  @Override
  protected void addTargetingObjects(Set<String> targetingObjects) {
    super.addTargetingObjects(targetingObjects);
    // Registers the two tables so update is called when they change.
    targetingObjects.addAll(getTargets());
  }

  private static List<String> getTargets() {
    // The table names come from fresh instances because getTableName is an instance method.
    return Arrays.asList(new HTRDocumentManager().getTableName(), new HRUserConfigHTR().getTableName());
  }

  @Override
  public void update(IObservableTarget target, List<String> properties) {
    super.update(target, properties);
    // Reloads only when a changed property names one of the tables; disjoint is false as soon as
    // one name is shared.
    if (listFragment != null && !java.util.Collections.disjoint(getTargets(), properties)) listFragment.reload();
  }

  @Override
  protected IChoice getCurrentMenuChoice() {
    return AppConfiguration.getModel().getChoice("htrExpenseDrafts");
  }

  /** The stored document managers: title, date and amount; a tap opens one in the editor. */
  public static class DraftsListFragment extends HRFragment {
    /**
     * The adapter wraps this list, so clearing it, refilling it and notifying refreshes the rows.
     */
    private final List<HTRDocumentManager> managers = new ArrayList<>();
    private ArrayAdapter<HTRDocumentManager> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ListView list = new ListView(requireContext());
      // text1 is given so the base adapter can fill it, but getView then overwrites both texts.
      adapter = new ArrayAdapter<HTRDocumentManager>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, managers) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          View v = super.getView(position, convertView, parent);
          HTRDocumentManager m = getItem(position);
          ((TextView) v.findViewById(android.R.id.text1)).setText(m.getNickname());
          ((TextView) v.findViewById(android.R.id.text2)).setText(m.getDocDate().toFormattedString(IHRDate.FORMAT_MEDIUM)
              + "  " + NumberFormat.getNumberInstance().format(m.getAmount()));
          return v;
        }
      };
      list.setAdapter(adapter);
      // The position indexes managers directly because the list has no header rows.
      list.setOnItemClickListener((parent, view, position, id) ->
          startActivity(DocumentManagerEditorActivity.getIntentForDocumentEdit(requireContext(), managers.get(position).getKey(), true)));
      return list;
    }

    @Override
    public void onStart() {
      super.onStart();
      reload();
    }

    void reload() {
      // There is no adapter before the view exists; onStart loads the list later.
      if (adapter == null) return;
      managers.clear();
      // The list is replaced in full each time, so removed drafts disappear from it.
      managers.addAll(HTRDocumentManager.doList(new errorInfo()));
      adapter.notifyDataSetChanged();
    }
  }
}
