package com.renvalor.hruilib.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a DMS image in an ImageView: the first added document whose file is on the device, decoded
 * in the background; meanwhile, or when there is none, a placeholder. Safe with recycled views:
 * a late bitmap is dropped when the view was given another load since.
 */
public class DmsImageLoaderHelper {
  private final Context context;
  private final List<IZDms> documents = new ArrayList<>();
  private boolean downloadingPlaceholder = true;
  private Drawable noImagePlaceholder;
  private ImageView target;

  private DmsImageLoaderHelper(Context context) {
    this.context = context;
  }

  public static DmsImageLoaderHelper createDefault(Context context) {
    return new DmsImageLoaderHelper(context);
  }

  public DmsImageLoaderHelper clear() {
    documents.clear();
    target = null;
    return this;
  }

  /** Whether a document not yet downloaded shows a download icon rather than the no-image placeholder. */
  public DmsImageLoaderHelper displayDownloadingPlaceholder(boolean display) {
    downloadingPlaceholder = display;
    return this;
  }

  public DmsImageLoaderHelper withNoImagePlaceholder(Drawable placeholder) {
    noImagePlaceholder = placeholder;
    return this;
  }

  /** A null document is skipped. */
  public DmsImageLoaderHelper addDmsImage(IZDms document) {
    if (document != null) documents.add(document);
    return this;
  }

  public DmsImageLoaderHelper into(ImageView view) {
    target = view;
    return this;
  }

  public void loadImages() {
    final ImageView view = target;
    if (view == null) return;
    final Object request = new Object();
    view.setTag(R.id.dms_image_loader_request, request);
    IZDms shown = null;
    for (IZDms document : documents) {
      if (document.hasValidFile()) {
        shown = document;
        break;
      }
    }
    if (shown == null) {
      view.setImageDrawable(!documents.isEmpty() && downloadingPlaceholder
          ? ContextCompat.getDrawable(context, android.R.drawable.stat_sys_download) : noImagePlaceholder);
    } else if (!shown.isImage()) {
      view.setImageDrawable(shown.getMimeTypePlaceholder(context, noImagePlaceholder));
    } else {
      view.setImageDrawable(noImagePlaceholder);
      ImageLoader.loadBitmapResizedFromFileAsync(shown.getDocumentFile().getAbsolutePath(), view.getWidth(), view.getHeight(), bitmap -> {
        if (bitmap != null && view.getTag(R.id.dms_image_loader_request) == request) view.setImageBitmap(bitmap);
      });
    }
  }
}
