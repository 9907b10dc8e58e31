/*
 * Plays a tutorial video in a VideoView and tells the caller whether it was watched to the end.
 * The video location comes from a path extra, or else from a string resource ID extra, or else
 * from the default tutorial resource. Playback starts once the player is prepared. Completion sets
 * a watched flag that survives recreation through the saved state and decides the result set on
 * back press. Begin and complete events are reported, and the begin event carries whether the
 * screen was opened from a dialog.
 */
package com.renvalor.hruilib.apps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;

public class TutorialVideoActivity extends HRActivity {

    private static final String IS_VIDEO_WATCHED_TAG = "isVideoWatched";

    private VideoView videoView;
    private String videoPath;
    private boolean fromDialog;

    private boolean isVideoWatched;

    private static final String VIDEO_PATH_EXTRA = "videoPath";
    private static final String VIDEO_PATH_RESOURCE_EXTRA = "videoPathResourceId";
    private static final int DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID = R.string.default_video_tutorial_path;

    private static final String FROM_DIALOG_EXTRA = "fromInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores the watched flag, so a video that already finished still returns RESULT_OK
        // after recreation.
        if(savedInstanceState!=null){
            isVideoWatched = savedInstanceState.getBoolean(IS_VIDEO_WATCHED_TAG, false);
        }

        setContentView(R.layout.apps_activity_tutorial);

        videoView = (VideoView)findViewById(R.id.video_view);
        videoPath = getIntent().getStringExtra(VIDEO_PATH_EXTRA);
        // When StringUtilities.isEmpty reports the path empty, the resource-ID extra is used
        // instead, and the default tutorial resource when that extra is absent; the resource is
        // read as a string holding the video location.
        if(StringUtilities.isEmpty(videoPath)){
            int resourceId = getIntent().getIntExtra(VIDEO_PATH_RESOURCE_EXTRA, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID);
            videoPath = getString(resourceId);
        }

        // Only passed on to the begin event; it does not change playback.
        fromDialog = getIntent().getBooleanExtra(FROM_DIALOG_EXTRA, false);

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_VIDEO_WATCHED_TAG, isVideoWatched);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isVideoWatched = savedInstanceState.getBoolean(IS_VIDEO_WATCHED_TAG, false);

    }

    @Override
    protected void onStart() {

        super.onStart();
        // set the media controller buttons
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);

        // Runs on every onStart, so the controller, source and listeners are set again each time
        // the activity becomes visible.
        Uri video = Uri.parse(videoPath);

        videoView.setMediaController(mc);
        videoView.setVideoURI(video);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // it has finished loading: start playback
                videoView.start();
                Bundle bundle = new Bundle();
                bundle.putBoolean(FROM_DIALOG_EXTRA, fromDialog);
                // The bundle carries fromDialog under the same key used for the Intent extra.
                reportEvent("video_tutorial_begin", bundle);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Set only on completion, so leaving the video early keeps the flag false.
                isVideoWatched = true;
                reportEvent("video_tutorial_complete");
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The result is set before calling super.onBackPressed, so the caller gets RESULT_OK only
        // after a full viewing and RESULT_CANCELED otherwise.
        if (isVideoWatched) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    /**
     * Sets only the path extra; onCreate checks this extra before any resource ID.
     */
    public static Intent getIntent(Context context, String videoPath, boolean fromDialog) {
        return new Intent(context, TutorialVideoActivity.class)
                .putExtra(VIDEO_PATH_EXTRA, videoPath)
                .putExtra(FROM_DIALOG_EXTRA, fromDialog);
    }
    /**
     * Leaves the path extra unset, so onCreate resolves the string resource instead.
     */
    public static Intent getIntent(Context context, int videoPathResourceId, boolean fromDialog) {
        return new Intent(context, TutorialVideoActivity.class)
                .putExtra(VIDEO_PATH_RESOURCE_EXTRA, videoPathResourceId)
                .putExtra(FROM_DIALOG_EXTRA, fromDialog);
    }
    /**
     * Default video, marked as opened from a dialog for the begin event.
     */
    public static Intent getIntentForDialog(Context context) {
        return getIntent(context, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID, true);
    }

    public static Intent getIntent(Context context) {
        return getIntent(context, DEFAULT_TUTORIAL_VIDEO_PATH_RESOURCE_ID, false);
    }



}
