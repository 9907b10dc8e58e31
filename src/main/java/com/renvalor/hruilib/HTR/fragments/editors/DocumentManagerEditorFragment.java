/*
 * Edits the title and amount of a document manager and shows its attachments, inside an
 * HTREditorActivity that hands it the item through setItem. Binding runs when the view is created
 * and again on each setItem while the view exists, since the activity sets the item before the
 * fragment's view is built. applyChanges copies the fields back into the item; the link button
 * does that and then asks the hosting DocumentManagerEditorActivity to save and open the link
 * screen.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;

/** Edits title, amount and attachments of a document manager; may offer the link to a travel. */
public class DocumentManagerEditorFragment extends HRFragment implements HTREditorActivity.ItemFragment<IHTRDocumentManagerBO> {
  /**
   * Argument key read by bind to decide whether the link button may appear.
   */
  private static final String ALLOW_CONTAINER_LINK = "allowContainerLink";
  private IHTRDocumentManagerBO item;

  public static DocumentManagerEditorFragment newInstance(boolean allowContainerLink) {
    DocumentManagerEditorFragment f = new DocumentManagerEditorFragment();
    Bundle args = new Bundle();
    args.putBoolean(ALLOW_CONTAINER_LINK, allowContainerLink);
    f.setArguments(args);
    return f;
  }

  @Override
  public void setItem(IHTRDocumentManagerBO item) {
    this.item = item;
    // HTREditorActivity calls setItem before committing the fragment, when there is no view yet;
    // onCreateView binds later in that case.
    if (getView() != null) bind(getView());
  }

  /** Writes the fields into the document manager. */
  public void applyChanges() {
    View v = getView();
    // Without a view, or with an item that is not an HTRDocumentManager, nothing is written.
    if (v == null || !(item instanceof HTRDocumentManager)) return;
    HTRDocumentManager m = (HTRDocumentManager) item;
    m.setTitle(((EditText) v.findViewById(R.id.htr_editor_title)).getText().toString().trim());
    try {
      // Text that does not parse as a double, for example an empty field or "12,50" with a comma,
      // stores an amount of 0.
      m.setAmount(Double.parseDouble(((EditText) v.findViewById(R.id.htr_editor_amount)).getText().toString().trim()));
    } catch (NumberFormatException e) {
      m.setAmount(0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.htr_fragment_document_manager_editor, container, false);
    // The cast requires the fragment to be hosted by DocumentManagerEditorActivity.
    v.findViewById(R.id.htr_editor_link_button).setOnClickListener(b -> {
      // Copies the fields first, since openContainerLink saves the item as it stands.
      applyChanges();
      ((DocumentManagerEditorActivity) requireActivity()).openContainerLink();
    });
    bind(v);
    return v;
  }

  private void bind(View v) {
    // Only HTRDocumentManager items are shown; for others the layout keeps its inflated state.
    if (!(item instanceof HTRDocumentManager)) return;
    HTRDocumentManager m = (HTRDocumentManager) item;
    EditText title = v.findViewById(R.id.htr_editor_title), amount = v.findViewById(R.id.htr_editor_amount);
    title.setText(m.getNickname());
    // Zero or negative amounts show an empty field; saving that empty field stores 0 again.
    amount.setText(m.getAmount() > 0 ? String.valueOf(m.getAmount()) : "");
    // A document that cannot change is shown read-only.
    title.setEnabled(item.canChange());
    amount.setEnabled(item.canChange());
    // The link button needs both the activity's flag and a changeable document.
    v.findViewById(R.id.htr_editor_link_button).setVisibility(
        requireArguments().getBoolean(ALLOW_CONTAINER_LINK) && item.canChange() ? View.VISIBLE : View.GONE);
    AttachmentsImagesView attachments = v.findViewById(R.id.htr_editor_attachments);
    attachments.setVisibility(item.hasAttachmentsManagement() ? View.VISIBLE : View.GONE);
    // Attachment settings are applied only when the document manages attachments, the same test
    // that shows the view.
    if (item.hasAttachmentsManagement()) {
      attachments.setAttachmentContext("HTR_expense");
      attachments.setAttachmentUserId(HRAppBasket.get().getLoggedUser().getUserId());
      attachments.setAttachmentOriginator(m.getEmpId());
      attachments.setZoomTitle(m.getNickname());
      attachments.setDmsEntryContainer(item.getAttachments());
    }
  }
}
