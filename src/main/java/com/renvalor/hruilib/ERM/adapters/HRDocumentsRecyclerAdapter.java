/*
 * Holds the documents shown by a RecyclerView and binds each row; a concrete adapter only supplies
 * the row layout. setItems replaces the whole list, and each bind wires tap and long tap to the
 * single listener the activity sets, passing along the bound document.
 */
package com.renvalor.hruilib.ERM.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.ERM.IHRDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the document screens: binds title, subtitle and read state of each document;
 * subclasses inflate the row and add the rest (new marker, image).
 */
public abstract class HRDocumentsRecyclerAdapter<T extends IHRDocument> extends RecyclerView.Adapter<HRDocumentsRecyclerAdapter.DocumentViewHolder> {
  protected final Context context;
  /**
   * Never null: setItems turns null into an empty list, so getItemCount returns 0.
   */
  private List<T> items = new ArrayList<>();
  private OnDocumentClickListener<T> onDocumentClickListener;

  public HRDocumentsRecyclerAdapter(Context context) { this.context = context; }

  public void setItems(List<T> items) {
    this.items = items != null ? items : new ArrayList<>();
    // A full redraw, since the whole list is replaced and positions are not compared.
    notifyDataSetChanged();
  }

  public T getItemAt(int position) { return items.get(position); }

  public void setOnDocumentClickListener(OnDocumentClickListener<T> listener) { onDocumentClickListener = listener; }

  @Override
  public int getItemCount() { return items.size(); }

  @NonNull
  @Override
  public abstract DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

  @Override
  public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
    T item = getItemAt(position);
    // A recycled holder may still carry its previous document's image tag, so the tag is cleared
    // before each bind.
    holder.setImageTag(null);
    // A row layout may lack the title or subtitle; the holder field is then null and skipped.
    if (holder.title != null) holder.title.setText(item.getTitle(context));
    if (holder.subTitle != null) holder.subTitle.setText(item.getSubTitle(context));
    // Read documents are dimmed to 70% opacity; unread ones stay fully opaque.
    holder.itemView.setAlpha(item.isRead() ? 0.7f : 1f);
    holder.itemView.setOnClickListener(v -> {
      if (onDocumentClickListener != null) onDocumentClickListener.onDocumentClick(item);
    });
    holder.itemView.setOnLongClickListener(v -> {
      if (onDocumentClickListener != null) onDocumentClickListener.onDocumentLongClick(item);
      // The long tap is consumed only when a listener is set; otherwise false leaves it unhandled.
      return onDocumentClickListener != null;
    });
  }

  /** Taps on the documents of the list. */
  public interface OnDocumentClickListener<T> {
    void onDocumentClick(T item);

    void onDocumentLongClick(T item);
  }

  public static class DocumentViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subTitle;
    public final View newMarker;
    public final ImageView image;

    public DocumentViewHolder(@NonNull View v) {
      super(v);
      // Views are looked up once per holder, and any id the row layout lacks leaves its field
      // null.
      title = v.findViewById(com.renvalor.hruilib.R.id.document_title);
      subTitle = v.findViewById(com.renvalor.hruilib.R.id.document_subtitle);
      newMarker = v.findViewById(com.renvalor.hruilib.R.id.document_new_marker);
      image = v.findViewById(com.renvalor.hruilib.R.id.document_image);
    }

    public void setImageTag(String tag) {
      if (image != null) image.setTag(tag);
    }
  }
}
