/*
 * Plays a video path or URL full screen with the platform VideoView and its standard
 * MediaController, keeping the screen on. Launch passes the path and the loop flag as intent
 * extras. onCreate reads them, starts playback once the video is prepared, and reports errors with
 * a toast. Playback pauses when the activity pauses and is stopped when the activity is destroyed.
 */
package com.solridex.mint.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;

/**
 * Full-screen video player for a video link.
 */
public class PLVideoViewNewActivity extends AppCompatActivity {

    private VideoView videoView;

    /**
     * @param isLoop true plays the video again from the start when it ends
     */
    public static void Launch(Context context, String videoPath, boolean isLoop) {
        Intent intent = new Intent(context, PLVideoViewNewActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("isLoop", isLoop);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_plvideo_view_new);
        // A missing extra defaults to false, so the video plays once.
        final boolean isLoop = getIntent().getBooleanExtra("isLoop", false);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is a MediaPlayer setting, and VideoView hands its player out only in
                // this callback, so the flag is applied here.
                mp.setLooping(isLoop);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShort(PLVideoViewNewActivity.this, "视频播放失败");
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        // Launch must supply videoPath, because Uri.parse does not accept null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is not in the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the view goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
