/*
 * Base fragment for file viewers. It takes a file, an export name and a description from its
 * arguments or saved state, keeps them when the fragment is recreated, and adds a shared options
 * menu. The menu can open fullscreen, which is hidden unless hasDetailBehaviour() is true. It can
 * share the file through a content Uri from ZFileProvider, and it can save a copy. Saving launches
 * a document-creation intent; onActivityResult then receives the chosen Uri and
 * copyFileToSelectedDestination writes the file there. Subclasses supply the view and the
 * fullscreen activity class, and may re-show the external-viewer item that is hidden here.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.commonobjects.os.FileUtils;
import com.renvalor.hruilib.ERM.providers.IntentProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRAbsViewerActivity;
import com.renvalor.hruilib.hrbase.application.DocumentViewer;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Abstract class for simple viewers that do not require any resource from the app, such as images, videos and PDFs.
 */
@SuppressWarnings("deprecation")
public abstract class HRAbsIntentFileViewer extends HRFragment {
    /**
     * Bundle keys shared by onCreate, onSaveInstanceState and the subclasses' newInstance
     * factories; renaming one breaks restoring values written under the old key.
     */
    public static final String FILE_TAG = "file";
    public static final String EXPORT_FILE_NAME_TAG = "exportFileName";
    public static final String DOCUMENT_DESCRIPTION = "documentDescription";

    /**
     * Set only in onCreate; when neither saved state nor arguments exist, all three stay null,
     * while the menu actions and subclasses expect file to be set.
     */
    protected File file;
    protected String exportFileName;
    protected String documentDescription;

    /**
     * Request code matched in onActivityResult to recognise the result of the save-document
     * picker.
     */
    private static final int PICKFILE_REQUEST_CODE = 3;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Saved state takes priority so a recreated fragment restores what it wrote in
        // onSaveInstanceState; arguments are read only on first creation.
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable(FILE_TAG);
            exportFileName = savedInstanceState.getString(EXPORT_FILE_NAME_TAG);
            documentDescription = savedInstanceState.getString(DOCUMENT_DESCRIPTION);
        } else if (getArguments() != null) {
            file = (File) getArguments().getSerializable(FILE_TAG);
            exportFileName = getArguments().getString(EXPORT_FILE_NAME_TAG);
            documentDescription = getArguments().getString(DOCUMENT_DESCRIPTION);
        }
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(FILE_TAG, file);
        outState.putString(EXPORT_FILE_NAME_TAG, exportFileName);
        outState.putString(DOCUMENT_DESCRIPTION, documentDescription);
    }

    @CallSuper
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_file_viewer, menu);
    }

    @CallSuper
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The external-viewer item is hidden by default; a subclass that overrides this and calls
        // super first can make it visible again.
        menu.findItem(R.id.menu_fullscreen).setVisible(hasDetailBehaviour());
        menu.findItem(R.id.open_external_viewer).setVisible(false);
    }

    /**
     * Method to get the custom activity class (must subclass HRAbsViewerActivity).
     * This activity will be launched if this is opened with the fullscreen option in the menu when there is a fragment behind.
     *
     * @return The fullscreen custom activity class specialized for the viewer it is holding
     */
    protected abstract Class<? extends HRAbsViewerActivity> getFullscreenActivityClass();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Each branch handles one menu item; other ids fall through and the method still
            // returns true, so an override can call super and then test its own ids, as the PDF
            // viewer does.
            if (item.getItemId() == R.id.menu_fullscreen) {
                Intent intent = new Intent(getActivity(), getFullscreenActivityClass());
                // The fragment arguments, not the current saved state, are forwarded under the
                // extra key "bundle" for the fullscreen activity to rebuild its viewer.
                intent.putExtra("bundle", getArguments());
                startActivity(intent);
            } else if (item.getItemId() == R.id.share_document) {
                // The share target receives a content Uri from ZFileProvider rather than a file
                // path, with the MIME type derived from the file by DocumentViewer.
                Intent intent = IntentProvider.createShareIntent(ZFileProvider.getUriForFile(getContext(), file), DocumentViewer.getMimeType(file));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.intent_share_file)));
            } else if (item.getItemId() == R.id.save_document) {
                // exportFileName is the suggested name in the document picker; the picked Uri
                // comes back through onActivityResult.
                Intent intent = IntentProvider.createDocumentIntent(exportFileName, DocumentViewer.getMimeType(file));
                startActivityForResult(intent, PICKFILE_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), requireContext().getString(R.string.file_not_found, file.getName()), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICKFILE_REQUEST_CODE:
                // A cancelled picker or a null result intent is ignored, so nothing is written.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    copyFileToSelectedDestination(data.getData());
                }
                break;
        }
    }

    /**
     * Copy temporary local file to the selected destination.
     *
     * @param destination destination Uri
     */
    private void copyFileToSelectedDestination(final Uri destination) {
        try {
            // If the destination cannot be opened, the FileNotFoundException is logged and
            // the user sees a failure message.
            OutputStream outputStream = requireContext().getContentResolver().openOutputStream(destination);

            // The boolean returned by writeFileOnStream chooses between the success and failure
            // toasts.
            if (FileUtils.writeFileOnStream(file, outputStream)) {
                Toast.makeText(getContext(), R.string.toast_saved_successfully, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.toast_failed_to_save, Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.toast_failed_to_save, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The export name doubles as the activity title; it is null when no arguments or saved state
     * supplied it.
     */
    @Nullable
    @CallSuper
    @Override
    public String getActivityTitleOverride(Context context) {
        return exportFileName;
    }
}
