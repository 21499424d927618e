package com.raldelor.shiyi.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

/**
 * Hold to record a voice clip, let go to finish it: the clip (AAC in the app's cache folder) and
 * its length in seconds go to the {@link OnFinishedRecordListener}. A clip under a second, or one
 * dragged off the button, is dropped. Recording starts only if the {@link OnCheckPermListener}
 * says the app may record.
 */
public class RecordButton extends AppCompatButton {
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    public interface OnCheckPermListener {
        boolean isHasPerm();
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    private OnCheckPermListener onCheckPermListener;
    private OnFinishedRecordListener onFinishedRecordListener;
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setOnCheckPermListener(OnCheckPermListener onCheckPermListener) {
        this.onCheckPermListener = onCheckPermListener;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener onFinishedRecordListener) {
        this.onFinishedRecordListener = onFinishedRecordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onCheckPermListener == null || onCheckPermListener.isHasPerm()) {
                    startRecord();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecord(inside);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "audio");
        dir.mkdirs();
        audioPath = new File(dir, "audio_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            setText(TEXT_RECORDING);
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    private void finishRecord(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        setText(TEXT_NORMAL);
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (send && seconds < 1) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && onFinishedRecordListener != null) {
            onFinishedRecordListener.onFinishedRecord(audioPath, seconds);
        } else {
            new File(audioPath).delete();
        }
    }
}
