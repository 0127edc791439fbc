/*
 * Touch events drive the recording: ACTION_DOWN calls startRecording, moves only switch the
 * displayed state, and UP or CANCEL call finishRecording. finishRecording is also reached from the
 * main-looper timeout runnable and from detaching. The recording flag, startTime and
 * currentFilePath are shared by these paths, and each stop path checks the flag first, so one
 * recording is finished at most once. Recorder work goes through the RecordUtils instance from
 * getInstance, and each failure resets its MediaRecorder and clears its record flag so the next
 * press starts from idle.
 */
package com.renterio.androids.view.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.renterio.androids.AppCommon;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.RecordUtils;

import java.io.File;
import java.util.UUID;

/**
 * Press-and-hold button that records a voice message: pressing starts recording (through
 * {@link RecordUtils}, MPEG-4/AAC into the chat voice folder), releasing finishes it and hands the
 * length in seconds and the file to {@link AudioFinishRecorderCallBack#onFinish(float, String)}.
 * Sliding the finger up off the button (more than 50dp above it) and releasing there cancels the
 * recording, as does a press shorter than {@link #MIN_RECORD_SECONDS}; a cancelled recording's
 * file is deleted and no callback is made. Recording stops by itself after
 * {@link #MAX_RECORD_SECONDS}. The button's text shows the state.
 */
public class AudioRecorderButton extends Button {

    /**
     * Measured from start to finish; a 0.6s press shows the too-short toast and deletes the file.
     */
    public static final float MIN_RECORD_SECONDS = 1f;
    /**
     * Used as the timeout delay (60 * 1000L ms) and as the cap on the length passed to onFinish.
     */
    public static final int MAX_RECORD_SECONDS = 60;

    /**
     * state holds one of these, and changeState sets the text and pressed look that match it.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_WANT_TO_CANCEL = 3;

    static final String TEXT_NORMAL = "按住 说话";
    static final String TEXT_RECORDING = "松开 结束";
    static final String TEXT_WANT_TO_CANCEL = "松开手指，取消发送";
    static final String TEXT_TOO_SHORT = "录音时间太短";

    /**
     * Receives a finished recording.
     */
    public interface AudioFinishRecorderCallBack {
        /**
         * seconds is elapsed real time from start to stop, capped at MAX_RECORD_SECONDS; the file
         * is left on disk for the receiver.
         */
        void onFinish(float seconds, String filePath);
    }

    private AudioFinishRecorderCallBack finishRecorderCallBack;
    /**
     * Posts to the main looper, so the timeout runs on the same thread as the touch handlers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_NORMAL;
    /**
     * True only between a successful startRecording and the next finishRecording.
     */
    private boolean recording;
    private long startTime;
    private String currentFilePath;
    private float cancelDistance;

    /**
     * Finishes rather than cancels, so a recording that hits the limit is still delivered.
     */
    private final Runnable maxLengthReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                finishRecording(false);
            }
        }
    };

    public AudioRecorderButton(Context context) {
        super(context);
        init();
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // At density 3 this is 150px, so the finger must be more than 150px above the top edge to
        // cancel.
        cancelDistance = 50 * getResources().getDisplayMetrics().density;
        changeState(STATE_NORMAL);
    }

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack finishRecorderCallBack) {
        this.finishRecorderCallBack = finishRecorderCallBack;
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_RECORDING:
                setText(TEXT_RECORDING);
                setPressed(true);
                break;
            case STATE_WANT_TO_CANCEL:
                setText(TEXT_WANT_TO_CANCEL);
                setPressed(true);
                break;
            default:
                setText(TEXT_NORMAL);
                setPressed(false);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking the gesture, which would send ACTION_CANCEL
                // and discard the recording.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Only changes the display; the recording keeps running until release.
                    changeState(wantToCancel(event.getY()) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    // The release point is checked too, because the last move may not have crossed
                    // the line.
                    finishRecording(state == STATE_WANT_TO_CANCEL || wantToCancel(event.getY()));
                }
                // Reset even when no recording started or the timeout already finished it.
                changeState(STATE_NORMAL);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    finishRecording(true);
                }
                changeState(STATE_NORMAL);
                return true;
            default:
                return true;
        }
    }

    private boolean wantToCancel(float y) {
        // y is relative to the view's top, so sliding down or sideways never cancels.
        return y < -cancelDistance;
    }

    private void startRecording() {
        // A second ACTION_DOWN during a recording does not restart it.
        if (recording) {
            return;
        }
        // A random UUID per recording keeps files from overwriting each other.
        currentFilePath = AppCommon.PROJECT_FILE_DIR_CHAT_MESSAGE_FILE_VOICE + UUID.randomUUID().toString() + ".m4a";
        RecordUtils recordUtils = RecordUtils.getInstance(getContext());
        try {
            recordUtils.startRecord(currentFilePath);
            // A start that doesn't throw but leaves the record flag off takes the same failure
            // path.
            if (!recordUtils.getWhetherRecord()) {
                throw new IllegalStateException("the recorder could not be prepared");
            }
        } catch (RuntimeException e) {
            // No microphone or no permission, or a failed prepare: the recorder cannot start.
            LogUtils.logE(e);
            MediaRecorder recorder = recordUtils.getmRecorder();
            if (recorder != null) {
                recorder.reset();
            }
            recordUtils.setWhetherRecord(false);
            currentFilePath = null;
            changeState(STATE_NORMAL);
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        changeState(STATE_RECORDING);
        // Armed only after the recorder has really started.
        handler.postDelayed(maxLengthReached, MAX_RECORD_SECONDS * 1000L);
    }

    private void finishRecording(boolean cancel) {
        // Removed first so the timeout cannot fire after this stop.
        handler.removeCallbacks(maxLengthReached);
        recording = false;
        // Taken before stopRecord: started at 10000ms and finished at 13500ms gives 3.5s.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        RecordUtils recordUtils = RecordUtils.getInstance(getContext());
        try {
            recordUtils.stopRecord();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when nothing usable was recorded.
            LogUtils.logE(e);
            MediaRecorder recorder = recordUtils.getmRecorder();
            if (recorder != null) {
                recorder.reset();
            }
            recordUtils.setWhetherRecord(false);
            // Forces the delete branch, so a recording whose stop failed is never reported.
            cancel = true;
        }
        String path = currentFilePath;
        currentFilePath = null;
        changeState(STATE_NORMAL);
        // A stop that already failed is discarded without the toast.
        if (!cancel && seconds < MIN_RECORD_SECONDS) {
            Toast.makeText(getContext(), TEXT_TOO_SHORT, Toast.LENGTH_SHORT).show();
            cancel = true;
        }
        if (cancel) {
            if (path != null) {
                File file = new File(path);
                // A deletion failure is only logged; the method still returns without a callback.
                if (file.exists() && !file.delete()) {
                    LogUtils.logE("AudioRecorderButton", "could not delete " + path);
                }
            }
            return;
        }
        if (finishRecorderCallBack != null && path != null) {
            finishRecorderCallBack.onFinish(Math.min(seconds, MAX_RECORD_SECONDS), path);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No UP event follows once the view leaves the window, so the recorder is stopped and the
        // partial file deleted here.
        if (recording) {
            finishRecording(true);
        }
        super.onDetachedFromWindow();
    }
}
