/*
 * Shows an image file by decoding it in the background, bounded by the screen size, and placing
 * the bitmap in an ImageView. The screen size is read in onCreate, the ImageView is found in
 * onCreateView, and the load starts in onViewCreated once both are ready; state and menu handling
 * come from HRAbsIntentFileViewer.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.images.OnImageLoadedCallback;
import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRAbsViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRImageViewerActivity;

import java.io.File;

/**
 * Custom image viewer.
 */
public class HRImageViewerFragment extends HRAbsIntentFileViewer {
    private ImageView imageView;

    /**
     * Decode bounds in pixels from the display metrics, e.g. 1080 and 2340 on a 1080x2340 screen,
     * so a large photo is loaded resized to those bounds.
     */
    private int maxWidth, maxHeight;

    /**
     * Packs the three values under the base class keys so onCreate can read them back.
     */
    public static HRImageViewerFragment newInstance(File file, String exportFileName, String documentDescription) {
        HRImageViewerFragment fragment = new HRImageViewerFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable(FILE_TAG, file);
        bundle.putString(EXPORT_FILE_NAME_TAG, exportFileName);
        bundle.putString(DOCUMENT_DESCRIPTION, documentDescription);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, before any view exists, so the bounds are ready when onViewCreated
        // starts the load.
        maxWidth = requireContext().getResources().getDisplayMetrics().widthPixels;
        maxHeight = requireContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apps_fragment_image_viewer, container, false);

        imageView = rootView.findViewById(R.id.image_view);

        return rootView;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Exceptions thrown while starting the load, such as from a null file, are only logged
            // and leave the ImageView empty; the callback runs later with the decoded bitmap,
            // which may be null.
            ImageLoader.loadBitmapResizedFromFileAsync(
                    file.getAbsolutePath(), maxWidth, maxHeight, new OnImageLoadedCallback() {
                        @Override
                        public void onImageLoaded(@Nullable Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<? extends HRAbsViewerActivity> getFullscreenActivityClass() {
        return HRImageViewerActivity.class;
    }
}
