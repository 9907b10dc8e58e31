/*
 * Shows a PDF file in a PDFView from AndroidPdfViewer and adds an option to open it in another
 * app. The view is found in onCreateView and loaded from the file in onViewCreated. Selecting the
 * external-viewer item reads a per-user local preference. If it is already set, the file opens
 * directly; otherwise a yes/no dialog appears, where yes stores the preference and both answers
 * open the file. Opening builds a view intent with a ZFileProvider content Uri and shows a toast
 * when no app can handle it.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.hruilib.ERM.providers.IntentProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRAbsViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRPDFViewerActivity;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;

/**
 * Wrapper for an AndroidPdfViewer (@link https://github.com/barteksc/AndroidPdfViewer).
 */
public class HRPDFViewerFragment extends HRAbsIntentFileViewer {
    /**
     * Tag under which the preference dialog is added to the child fragment manager.
     */
    private static final String SAVE_TO_PREFERENCE_FRAGMENT_DIALOG_TAG = "savePreferenceDialog";

    private PDFView pdfView;

    public static HRPDFViewerFragment newInstance(File file, String exportFileName, String documentDescription) {
        HRPDFViewerFragment fragment = new HRPDFViewerFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(FILE_TAG, file);
        arguments.putString(EXPORT_FILE_NAME_TAG, exportFileName);
        arguments.putString(DOCUMENT_DESCRIPTION, documentDescription);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apps_fragment_pdf_viewer, container, false);

        pdfView = rootView.findViewById(R.id.pdf_view);

        return rootView;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs file to be set by onCreate; the load starts only after onCreateView has found the
        // PDFView.
        pdfView.fromFile(file).load();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs after super, which hides this item, so this override makes it visible again.
        menu.findItem(R.id.open_external_viewer).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Super handles fullscreen, share and save and always returns true; its result is ignored,
        // and only the external-viewer item is handled below.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.open_external_viewer) {
            // The key is scoped by getUserKey, so each user keeps their own choice; it defaults to
            // false, so the dialog keeps appearing until the user answers yes once.
            if (!ZPrefsContext.get().getLocalPreferences().getBoolean(ZPrefsContext.get().getUserKey("useExternalPdfViewer"), false)) {
                showDialogToSaveInPreferences(R.string.open_with_external_viewer_dialog_title, R.string.open_with_external_viewer_dialog_message);
            } else {
                createIntent();
            }
        }

        return true;
    }

    @Override
    protected Class<? extends HRAbsViewerActivity> getFullscreenActivityClass() {
        return HRPDFViewerActivity.class;
    }

    /**
     * Show a confirm dialog to ask if the user wants to save its preference as default.
     */
    private void showDialogToSaveInPreferences(int title, int message) {
        PositiveNegativeGenericMessageDialogFragment dialogFragment = PositiveNegativeGenericMessageDialogFragment.newInstance(title, message, 1, true);

        // Both answers open the PDF; only the positive one also stores true, so later selections
        // skip this dialog.
        dialogFragment.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
            @Override
            public void onPositiveResponse() {
                ZPrefsContext.get().getLocalPreferences().edit().putBoolean(ZPrefsContext.get().getUserKey("useExternalPdfViewer"), true).apply();

                createIntent();
            }

            @Override
            public void onNegativeResponse() {
                createIntent();
            }
        });

        // Shown through the child fragment manager so the dialog is attached to this fragment.
        dialogFragment.show(getChildFragmentManager(), SAVE_TO_PREFERENCE_FRAGMENT_DIALOG_TAG);
    }

    /**
     * Add possibility to open current PDF into an external app.
     */
    private void createIntent() {
        // Uses a content Uri from ZFileProvider and a fixed PDF MIME type instead of
        // DocumentViewer's detection.
        Intent view = IntentProvider.createViewIntent(ZFileProvider.getUriForFile(getContext(), file), "application/pdf");

        try {
            startActivity(view);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.no_application_found, Toast.LENGTH_SHORT).show();
        }
    }
}
