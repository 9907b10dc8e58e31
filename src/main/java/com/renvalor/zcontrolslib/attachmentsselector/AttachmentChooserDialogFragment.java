/*
 * Shows a list dialog of the attachment kinds the caller enabled and reports the picked kind to a
 * listener. newInstance stores the enabled set and the title as fragment arguments. onCreateDialog
 * walks KINDS, keeping its order, and builds matching lists of kinds and captions; the tapped
 * position is then mapped back to its kind. The listener is a plain field, so after the fragment
 * is recreated it is null until set again.
 */
package com.renvalor.zcontrolslib.attachmentsselector;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.zcontrolslib.R;

import java.util.ArrayList;
import java.util.Set;

/** Lets the user choose how to pick an attachment among the enabled kinds. */
public class AttachmentChooserDialogFragment extends DialogFragment {
  private static final String ARG_TYPES = "types";
  private static final String ARG_TITLE = "title";
  /** Kinds in display order with their captions. */
  private static final int[][] KINDS = {
      {AttachmentsSelectorManager.ATTACHMENT_INTENT_CAMERA_IMAGE, R.string.attachment_type_camera_image},
      {AttachmentsSelectorManager.ATTACHMENT_INTENT_CAMERA_VIDEO, R.string.attachment_type_camera_video},
      {AttachmentsSelectorManager.ATTACHMENT_INTENT_GALLERY, R.string.attachment_type_gallery},
      {AttachmentsSelectorManager.ATTACHMENT_INTENT_EXT_STORAGE, R.string.attachment_type_document}};

  private OnAttachmentTypeSelectedListener onAttachmentTypeSelectedListener;

  public static AttachmentChooserDialogFragment newInstance(Set<Integer> types, String title) {
    AttachmentChooserDialogFragment f = new AttachmentChooserDialogFragment();
    Bundle args = new Bundle();
    // The Set is copied into an ArrayList because Bundle stores integer lists. Its iteration order
    // does not matter, since the display order comes from KINDS.
    args.putIntegerArrayList(ARG_TYPES, new ArrayList<>(types));
    args.putString(ARG_TITLE, title);
    f.setArguments(args);
    return f;
  }

  public void setOnAttachmentTypeSelectedListener(OnAttachmentTypeSelectedListener listener) {
    this.onAttachmentTypeSelectedListener = listener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ArrayList<Integer> enabled = requireArguments().getIntegerArrayList(ARG_TYPES);
    final ArrayList<Integer> types = new ArrayList<>();
    ArrayList<String> captions = new ArrayList<>();
    for (int[] kind : KINDS) {
      // Enabled values not found in KINDS are ignored, and null arguments give an empty dialog.
      if (enabled != null && enabled.contains(kind[0])) {
        types.add(kind[0]);
        captions.add(getString(kind[1]));
      }
    }
    return new AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString(ARG_TITLE))
        .setItems(captions.toArray(new String[0]), (dialog, which) -> {
          // which indexes captions, and types was filled in the same steps, so the two lists line
          // up. For example, enabled {gallery, camera image} shows [camera image, gallery], and
          // which 1 gives gallery. With no listener, a tap only closes the dialog.
          if (onAttachmentTypeSelectedListener != null) onAttachmentTypeSelectedListener.onAttachmentTypeSelected(types.get(which));
        })
        .create();
  }

  public interface OnAttachmentTypeSelectedListener {
    void onAttachmentTypeSelected(int attachmentType);
  }
}
