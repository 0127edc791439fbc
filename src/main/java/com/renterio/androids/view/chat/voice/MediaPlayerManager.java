package com.renterio.androids.view.chat.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;

/**
 * Plays voice messages with one shared MediaPlayer. Starting a sound stops the one playing.
 */
public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;

    private MediaPlayerManager() {
    }

    /**
     * Plays the audio file at {@code filePath} from the start; {@code onCompletionListener} is
     * called when it has played to the end. A file that cannot be opened is logged and the
     * listener is called at once, so callers can reset their "playing" animation.
     */
    public static synchronized void playSound(String filePath, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.logE(e);
            mediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    }
}
