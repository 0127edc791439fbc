/*
 * Records microphone audio to an AAC file in an MPEG-4 container and plays recorded files back,
 * through one lazily created shared instance that holds a single recorder and a single player. Two
 * flags track whether recording or playback is active. Start methods act only while their flag is
 * false, and stop methods act only while it is true, then reset the object so it can be reused
 * rather than released. getPlayRecordDuration uses its own temporary player and leaves the shared
 * state alone.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecordUtils {
    //单例
    private static RecordUtils recordUtils = null;
    //TAG
    private final String TAG = this.getClass().getName();

    //MediaPlayer类
    private MediaPlayer mPlayer = null;
    //MediaRecorder类
    private MediaRecorder mRecorder = null;
    //是否正在录音
    private boolean whetherRecord = false;
    //是否正在播放
    private boolean whetherPlayer = false;
    //上次播放的地址
    private String lastPlayPath = "";
    //上下文
    private Context context;

    private RecordUtils(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept; contexts passed on later calls are ignored.
     */
    public static RecordUtils getInstance(Context context) {
        if (recordUtils == null) {
            recordUtils = new RecordUtils(context);
        }
        return recordUtils;
    }

/*==========GET、SET===========*/

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public RecordUtils setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
        return this;
    }

    public MediaRecorder getmRecorder() {
        return mRecorder;
    }

    public RecordUtils setmRecorder(MediaRecorder mRecorder) {
        this.mRecorder = mRecorder;
        return this;
    }

    public boolean getWhetherRecord() {
        return whetherRecord;
    }

    public RecordUtils setWhetherRecord(boolean whetherRecord) {
        this.whetherRecord = whetherRecord;
        return this;
    }

    public boolean getWhetherPlayer() {
        return whetherPlayer;
    }

    public RecordUtils setWhetherPlayer(boolean whetherPlayer) {
        this.whetherPlayer = whetherPlayer;
        return this;
    }

    /**
     * 开始录音
     *
     * @param savePath 音频保存地址
     */
    public void startRecord(String savePath) {
        // Calling this again while a recording is running does nothing.
        if (!whetherRecord) {
            if (mRecorder == null)
                mRecorder = new MediaRecorder();
            //判断上级文件夹是否存在，不存在则创建
            if (!new File(savePath).getParentFile().exists()) {
                new File(savePath).getParentFile().mkdirs();
            }
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(savePath);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                LogUtils.logE(TAG, e.getMessage() + "");
                // Reset returns the recorder to its initial state so the next call can configure
                // it again; whetherRecord stays false.
                mRecorder.reset();
                return;
            }
            mRecorder.start();
            whetherRecord = true;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (mRecorder != null && whetherRecord) {
            // 停止录音
            mRecorder.stop();
            // 重置录音
            mRecorder.reset();
            whetherRecord = false;
        }
    }

    /**
     * 获取音频长度
     *
     * @param playPath 音频地址
     */
    public int getPlayRecordDuration(String playPath) {
        int duration = 0;
        // This local player hides the field, so measuring a file never disturbs shared playback.
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(playPath);
            mPlayer.prepare();
            // getDuration gives milliseconds; the method returns 0 if the file cannot be opened.
            duration = new Integer(mPlayer.getDuration());
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mPlayer.release();
        }
        return duration;
    }

    /**
     * 开始播放录音
     *
     * @param playPath 音频地址
     * @param onCompletionListener 播放结束回调
     */
    public void startPlayRecord(final String playPath, final MediaPlayer.OnCompletionListener onCompletionListener) {
        // If "a" is playing and "b" is requested, playback of "a" is stopped first, so "b" starts
        // below. If "a" is requested again while it plays, the else branch stops it, so repeated
        // calls toggle playback.
        if (!lastPlayPath.equals(playPath)) {
            stopPlayRecord();
            lastPlayPath = playPath;
        }
        if (!whetherPlayer) {
            if (mPlayer == null)
                mPlayer = new MediaPlayer();
            //设置要播放文件的路径
            try {
                // setDataSource needs an idle player, which the reset in every stop and failure
                // path provides.
                mPlayer.setDataSource(playPath);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stopping first clears whetherPlayer before the caller's callback, so the
                        // callback can start new playback.
                        stopPlayRecord();
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(mp);
                        }
                    }
                });
                mPlayer.prepare();
                mPlayer.start();
                whetherPlayer = true;
            } catch (IOException e) {
                LogUtils.logE(TAG, e.getMessage() + "");
                // After a failed prepare, reset lets the next call set a data source again;
                // lastPlayPath already holds the new path.
                mPlayer.reset();
            }
        } else {
            stopPlayRecord();
        }
    }

    /**
     * 停止播放录音
     */
    public void stopPlayRecord() {
        if (mPlayer != null && whetherPlayer) {
            // After playback completes on its own the player is no longer playing, so only the
            // reset runs.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
            whetherPlayer = false;
        }
    }
}
