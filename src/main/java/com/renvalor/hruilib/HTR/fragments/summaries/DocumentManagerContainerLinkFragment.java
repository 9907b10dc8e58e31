/*
 * Shows a document manager, the travel it is linked to, and the actions on that link. With no
 * link, the user picks a candidate travel in SearchDocumentContainerActivity, and
 * attachToContainer, called from outside, links the document to it. With a link, the detach button
 * unlinks it when the container allows. Each change replaces item with the document the container
 * returns and binds the view again. The hosting activity hears of candidate, attach, detach and
 * edit events only when it implements the matching listener interface.
 */
package com.renvalor.hruilib.HTR.fragments.summaries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchDocumentContainerActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.SelectableItemsActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.text.NumberFormat;
import java.util.List;

/**
 * Shows a document manager and the travel it is linked to: it can be unlinked, or a candidate
 * travel chosen and linked (attachToContainer). The host activity gets the events through the
 * listener interfaces it implements.
 */
public class DocumentManagerContainerLinkFragment extends HRFragment implements HTREditorActivity.ItemFragment<IHTRDocumentManagerBO> {
  private static final String FROM_DOCUMENT_EDITOR = "fromDocumentEditor";
  /**
   * Request code of the travel search started by the choose button; its result arrives in
   * onActivityResult.
   */
  private static final int CHOOSE_CONTAINER_REQUEST_CODE = 6522;

  public interface OnDocumentManagerEditRequestedListener {
    void onDocumentManagerEditRequested(IHTRDocumentManagerBO documentsManager);
  }

  public interface OnCandidateContainerChangedListener {
    void onCandidateContainerChanged();

    void onDocumentAttachedToContainer(IHTRDocumentManagerContainer attachedTo);

    void onDocumentDetachedFromContainer(IHTRDocumentManagerContainer detachedFrom);
  }

  /**
   * Replaced by attach and detach with the document the container returns.
   */
  private IHTRDocumentManagerBO item;
  /**
   * The travel chosen but not yet linked; cleared after a link or when it no longer accepts the
   * item.
   */
  private IHTRDocumentManagerContainer candidate;

  /** fromDocumentEditor: opened by the document's editor, which then is not offered again. */
  public static DocumentManagerContainerLinkFragment newInstance(boolean fromDocumentEditor) {
    DocumentManagerContainerLinkFragment f = new DocumentManagerContainerLinkFragment();
    Bundle args = new Bundle();
    args.putBoolean(FROM_DOCUMENT_EDITOR, fromDocumentEditor);
    f.setArguments(args);
    return f;
  }

  public IHTRDocumentManagerBO getItem() { return item; }

  @Override
  public void setItem(IHTRDocumentManagerBO item) {
    this.item = item;
    // A candidate that cannot take the new item, or any candidate when the item is null, is
    // dropped.
    if (candidate != null && (item == null || !candidate.canAttachDocumentManager(item))) candidate = null;
    if (getView() != null) bind(getView());
  }

  public boolean canAttachToContainer() {
    // Rechecks the container's rule each time, so a candidate kept from earlier still has to
    // accept the current item.
    return item != null && candidate != null && candidate.canAttachDocumentManager(item);
  }

  /** Links the document manager to the chosen travel. */
  public void attachToContainer() {
    // Returns silently when there is no item, no candidate, or the candidate refuses the item.
    if (!canAttachToContainer()) return;
    errorInfo err = new errorInfo();
    // Kept locally because candidate is cleared before the listener is told which container was
    // used.
    IHTRDocumentManagerContainer container = candidate;
    // The container returns the linked document, which replaces the current item.
    IHTRDocumentManagerBO attached = container.doAttachDocumentManager(item, err);
    if (!err.isAllOk()) {
      Toast.makeText(getContext(), err.toStringUI(getContext()), Toast.LENGTH_LONG).show();
      return;
    }
    // Cleared before setItem so the rebind shows the choose text instead of the old candidate.
    candidate = null;
    setItem(attached);
    if (getActivity() instanceof OnCandidateContainerChangedListener)
      ((OnCandidateContainerChangedListener) getActivity()).onDocumentAttachedToContainer(container);
  }

  private void detachFromContainer() {
    IHTRDocumentManagerContainer container = item.getContainer();
    // Does nothing when the document is not linked or the container refuses the detach.
    if (container == null || !container.canDetachDocumentManager(item)) return;
    errorInfo err = new errorInfo();
    IHTRDocumentManagerBO detached = container.doDetachDocumentManager(item, err);
    if (!err.isAllOk()) {
      Toast.makeText(getContext(), err.toStringUI(getContext()), Toast.LENGTH_LONG).show();
      return;
    }
    // The returned document replaces the item, so the view shows it as unlinked.
    setItem(detached);
    if (getActivity() instanceof OnCandidateContainerChangedListener)
      ((OnCandidateContainerChangedListener) getActivity()).onDocumentDetachedFromContainer(container);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.htr_fragment_document_manager_link, container, false);
    v.findViewById(R.id.htr_link_detach_button).setOnClickListener(b -> detachFromContainer());
    // The search screen receives the document, so it can offer travels for it.
    v.findViewById(R.id.htr_link_choose_button).setOnClickListener(b ->
        startActivityForResult(SearchDocumentContainerActivity.getIntent(requireContext(), item), CHOOSE_CONTAINER_REQUEST_CODE));
    v.findViewById(R.id.htr_link_edit_button).setOnClickListener(b -> {
      if (getActivity() instanceof OnDocumentManagerEditRequestedListener)
        ((OnDocumentManagerEditRequestedListener) getActivity()).onDocumentManagerEditRequested(item);
    });
    bind(v);
    return v;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled searches and results of other requests leave the candidate unchanged.
    if (requestCode != CHOOSE_CONTAINER_REQUEST_CODE || resultCode != Activity.RESULT_OK) return;
    List<IHTRDocumentManagerContainer> chosen = SelectableItemsActivity.getSelectedItems(data);
    // Only the first selected travel is used; an empty selection clears the candidate.
    candidate = chosen.isEmpty() ? null : chosen.get(0);
    if (getView() != null) bind(getView());
    // The host is notified, which can re-evaluate whether linking is now possible.
    if (getActivity() instanceof OnCandidateContainerChangedListener)
      ((OnCandidateContainerChangedListener) getActivity()).onCandidateContainerChanged();
  }

  private void bind(View v) {
    // With no item the layout keeps its inflated state.
    if (item == null) return;
    ((TextView) v.findViewById(R.id.htr_link_document_title)).setText(item.getSummaryTitle(getContext()));
    TextView details = v.findViewById(R.id.htr_link_document_details);
    if (item instanceof HTRDocumentManager) {
      HTRDocumentManager m = (HTRDocumentManager) item;
      // Date in medium format, two spaces, then the amount in the default locale's number format.
      details.setText(m.getDocDate().toFormattedString(IHRDate.FORMAT_MEDIUM) + "  " + NumberFormat.getNumberInstance().format(m.getAmount()));
    }
    IHTRDocumentManagerContainer current = item.getContainer();
    ((TextView) v.findViewById(R.id.htr_link_container)).setText(current == null ? getString(R.string.htr_link_not_linked)
        : getString(R.string.htr_link_linked_to, current.getItemViewTitle(getContext())));
    // Detach appears only when the document is linked and its container allows removing it.
    v.findViewById(R.id.htr_link_detach_button).setVisibility(current != null && current.canDetachDocumentManager(item) ? View.VISIBLE : View.GONE);
    TextView choose = v.findViewById(R.id.htr_link_choose_button);
    // Choosing a travel is offered only for an unlinked document that can still change.
    choose.setVisibility(current == null && item.canChange() ? View.VISIBLE : View.GONE);
    // Once a candidate is chosen the button shows its title, so the choice is visible before
    // linking.
    choose.setText(candidate == null ? getString(R.string.htr_link_choose_travel)
        : getString(R.string.htr_link_candidate, candidate.getItemViewTitle(getContext())));
    // Editing is not offered again when this screen was opened from the editor, nor for a
    // read-only document.
    v.findViewById(R.id.htr_link_edit_button).setVisibility(
        requireArguments().getBoolean(FROM_DOCUMENT_EDITOR) || !item.canChange() ? View.GONE : View.VISIBLE);
  }
}
