// Stand-in for the PLDroid player (com.pili.pldroid.player.PLMediaPlayer): the app only holds a
// static reference of this type; the stand-in is android.media.MediaPlayer under the SDK's name.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;

public class PLMediaPlayer extends MediaPlayer {

    public PLMediaPlayer(Context context) {
        super();
    }
}
