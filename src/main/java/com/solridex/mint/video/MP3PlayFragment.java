/*
 * Streams one episode's MP3 through a MediaPlayer and keeps a status label and a play/pause button
 * in step with it. onBindView builds the URL and hands it to startPlay, which prepares the player
 * asynchronously. The prepared callback sets isPrepared and starts playback, and from then on the
 * button toggles between pause and start. The player is released when the view is destroyed.
 */
package com.solridex.mint.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;

/**
 * Audio player for one FM episode. Callers pass the FM id; its audio is the server's audio file
 * for that id.
 */
public class MP3PlayFragment extends RainBowDelagate implements View.OnClickListener {

    private MediaPlayer mediaPlayer;
    private Button btn_play;
    private TextView tv_play_state;
    /**
     * Becomes true only in onPrepared and false again on any player error, so clicks before
     * preparation or after a failure do nothing.
     */
    private boolean isPrepared = false;

    /**
     * onBindView reads "fmId" back from the arguments, so the fragment has to be created here
     * rather than with the plain constructor.
     */
    public static MP3PlayFragment newInstance(String fmId) {
        Bundle args = new Bundle();
        args.putString("fmId", fmId);
        MP3PlayFragment fragment = new MP3PlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_mp3_play;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        LinearLayout lt_back = rootView.findViewById(R.id.lt_back);
        TextView tv_topbar_title = rootView.findViewById(R.id.tv_topbar_title);
        btn_play = rootView.findViewById(R.id.btn_play);
        tv_play_state = rootView.findViewById(R.id.tv_play_state);
        tv_topbar_title.setText("FM");
        lt_back.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        // For an id of 7 the URL is BASE_URL + "audio/fm_7.mp3". startPlay writes to
        // tv_play_state, so it must run after the views are found.
        startPlay(CONFIG_COW.BASE_URL + "audio/fm_" + getArguments().getString("fmId") + ".mp3");
    }

    private void startPlay(String mp3Url) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.start();
                showState();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the player is no longer playing, so the label shows 已暂停 and the
                // button offers 播放 again. A later start plays the file from the beginning.
                showState();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPrepared = false;
                tv_play_state.setText("播放失败");
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                return true;
            }
        });
        tv_play_state.setText("加载中...");
        try {
            mediaPlayer.setDataSource(mp3Url);
            // prepareAsync returns at once, and the label stays at 加载中... until onPrepared or
            // onError fires.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source the player cannot open ends here, before any preparing.
            tv_play_state.setText("播放失败");
        }
    }

    private void showState() {
        // Reads the live player state rather than a flag, so the texts stay correct after pause,
        // start or completion.
        if (mediaPlayer.isPlaying()) {
            tv_play_state.setText("正在播放");
            btn_play.setText("暂停");
        } else {
            tv_play_state.setText("已暂停");
            btn_play.setText("播放");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_back:
                pop();
                break;
            case R.id.btn_play:
                // Until the audio is prepared there is nothing to start or pause.
                if (isPrepared) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    showState();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (mediaPlayer != null) {
            // Releasing here stops playback when the screen is left, and the null check makes a
            // repeated call harmless.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }
}
