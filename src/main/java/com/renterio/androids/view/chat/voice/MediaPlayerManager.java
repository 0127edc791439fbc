package com.renterio.androids.view.chat.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;

/**
 * Plays voice messages with one shared MediaPlayer. Starting a sound stops the one playing;
 * {@link #pause()}, {@link #resume()} and {@link #release()} are for the chat screen's life cycle.
 */
public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;
    private static boolean paused;
    private static String currentPath;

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
        paused = false;
        currentPath = filePath;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentPath = null;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.logE(e);
            currentPath = null;
            mediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * Path of the sound being played, or null.
     */
    public static synchronized String getCurrentPath() {
        return currentPath;
    }

    public static synchronized boolean isPlaying() {
        return mediaPlayer != null && currentPath != null && !paused;
    }

    public static synchronized void pause() {
        if (mediaPlayer != null && currentPath != null && !paused) {
            try {
                mediaPlayer.pause();
                paused = true;
            } catch (IllegalStateException e) {
                LogUtils.logE(e);
            }
        }
    }

    public static synchronized void resume() {
        if (mediaPlayer != null && currentPath != null && paused) {
            try {
                mediaPlayer.start();
                paused = false;
            } catch (IllegalStateException e) {
                LogUtils.logE(e);
            }
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
        currentPath = null;
    }
}
