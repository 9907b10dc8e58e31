/*
 * Binds each HRUserPersonalDocument to one row inflated from the workspace document layout,
 * filling the date, the title and the unread marker. super.onBindViewHolder runs first, so the
 * base adapter's own binding of the item still happens before these fields are set.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

/** Workspace list of the last personal documents: date, title and unread marker. */
public class WorkspaceDocumentsAdapter extends ClickableListRecyclerAdapter<HRUserPersonalDocument, WorkspaceDocumentsAdapter.DocumentViewHolder> {
  /**
   * Used both to inflate the rows and to resolve each document's title.
   */
  private final Context context;

  public WorkspaceDocumentsAdapter(Context context) { this.context = context; }

  @NonNull
  @Override
  public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new DocumentViewHolder(LayoutInflater.from(context).inflate(R.layout.erm_layout_workspace_document_list_item, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull DocumentViewHolder holder, HRUserPersonalDocument document) {
    super.onBindViewHolder(holder, document);
    // A zero item date shows an empty string instead of a formatted date.
    holder.date.setText(document.getItemDate().isZero() ? "" : document.getItemDate().getDate().toMediumString());
    holder.title.setText(document.getTitle(context));
    // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether the document
    // is read or not.
    holder.unreadMarker.setVisibility(document.isRead() ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Looks up the three row views once per inflated row, so binding does no further findViewById.
   */
  static class DocumentViewHolder extends RecyclerView.ViewHolder {
    final TextView date;
    final TextView title;
    final View unreadMarker;

    DocumentViewHolder(@NonNull View v) {
      super(v);
      date = v.findViewById(R.id.document_date);
      title = v.findViewById(R.id.document_title);
      unreadMarker = v.findViewById(R.id.document_unread_marker);
    }
  }
}
