/*
 * Plays a video file in a VideoView, setting the file's absolute path once the view is created;
 * saving, sharing and fullscreen come from HRAbsIntentFileViewer, which launches
 * HRVideoViewerActivity for fullscreen.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.viewers.HRAbsViewerActivity;
import com.renvalor.hruilib.apps.activities.viewers.HRVideoViewerActivity;

import java.io.File;

/**
 * Video viewer.
 */
public class HRVideoViewerFragment extends HRAbsIntentFileViewer {
    private VideoView videoView;

    /**
     * Stores the three values under the base class keys, read back in onCreate.
     */
    public static HRVideoViewerFragment newInstance(File file, String exportFileName, String documentDescription) {
        HRVideoViewerFragment fragment = new HRVideoViewerFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable(FILE_TAG, file);
        bundle.putString(EXPORT_FILE_NAME_TAG, exportFileName);
        bundle.putString(DOCUMENT_DESCRIPTION, documentDescription);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apps_fragment_video_viewer, container, false);

        videoView = rootView.findViewById(R.id.video_view);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Only the path is set here; any exception, such as from a null file, is logged and
            // leaves the view without a source.
            videoView.setVideoPath(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<? extends HRAbsViewerActivity> getFullscreenActivityClass() {
        return HRVideoViewerActivity.class;
    }

}
