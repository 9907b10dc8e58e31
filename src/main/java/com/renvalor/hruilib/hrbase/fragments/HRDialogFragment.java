package com.renvalor.hruilib.hrbase.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialog fragments of the app.
 */
public abstract class HRDialogFragment extends DialogFragment {
}
