/*
 * A process-wide singleton that records microphone audio to AMR files and plays clips back,
 * switching between speaker and earpiece from proximity readings. For recording, showVoiceDialog
 * sets the state to recording and startRecordAudio starts a MediaRecorder plus a RecordThread.
 * That thread adds to recodeTime every 200 ms, posts volume updates, and at MAX_TIME signals the
 * DelayCallback through ShowVolumeHandler. stopRecording keeps the file, while cancelRecording
 * deletes it. For playback, startPlaying saves the volume and registers the proximity listener,
 * preparePlayback plays asynchronously while animating the given views, and sensor changes restart
 * the clip on the speaker or earpiece. setmContext must run first, because the playback and sensor
 * code use the managers it fetches.
 */
package com.bravero.ymctoc.utility.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravero.lc.R;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.io.File;
import java.util.HashMap;

public class AudioAction {

    public static final String TAG = AudioAction.class.getSimpleName();

    private static AudioAction instance;

    /**
     * RECODE_STATE takes one of these three values: idle, recording, or ended.
     */
    public static final int RECORD_NO = 0;

    public static final int RECORD_ING = 1;

    public static final int RECODE_ED = 2;
    /**
     * Volatile because RecordThread reads it while UI-thread calls such as stopRecording and
     * cancelRecording write it.
     */
    public volatile int RECODE_STATE = RECORD_NO;
    /**
     * Seconds recorded so far; RecordThread adds 0.2 per tick.
     */
    public volatile float recodeTime = 0.0f;
    /**
     * Names the one RecordThread allowed to keep looping. Starting a new recording replaces it, so
     * any earlier thread leaves its loop at its next check.
     */
    private volatile RecordThread activeRecordThread;
    public static final int MIN_TIME = 1;
    /**
     * Recording limit in seconds, checked by RecordThread.
     */
    public static final int MAX_TIME = 60;
    /**
     * Raw MediaRecorder peak sampled by RecordThread and read by setDialogImage.
     */
    public double voiceValue = 0.0;

    public String outputFile;
    private Dialog dialog;
    private ShowVolumeHandler volumeHandler;
    private ImageButton logoButton;
    private Context context;
    private boolean isPlaying = false;
    /**
     * Holds the current clip's animation and mask views under two fixed keys. A later startPlaying
     * uses them to stop the previous animation, and setOpenSpeaker uses them to restart the clip
     * with the same views.
     */
    HashMap<String, WebImageView> animViews = new HashMap<String, WebImageView>();
    private MediaRecorder mediaRecorder;
    /**
     * Together with playingPath, this is what setOpenSpeaker passes back to startPlayingSensor to
     * replay the current clip.
     */
    private int playingPosition;
    private MediaPlayer mediaPlayer;
    private String playingPath;
    private DelayCallback delayCallback;
    SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * lastSensorTime throttles sensor handling. baselineSensorValue is the first proximity reading
     * taken after baselinePending is set by startPlaying.
     */
    private long lastSensorTime;
    private float baselineSensorValue;
    private boolean baselinePending = false;
    private AudioManager audioManager;
    /**
     * Music-stream volume saved before playback and restored by stopPlayingSensor.
     */
    private int savedVolume;
    private int maxVolume;

    /**
     * Sampling rate in Hz for the AMR narrowband recorder.
     */
    private static int sampleRate = 8000;

    /**
     * Running state of getAmplitudeEMA; it persists across calls and recordings.
     */
    private double smoothedAmplitude = 0.0;

    public IBlankScreen blankScreen;

    /**
     * Gives up audio focus on permanent or transient loss; gaining focus and ducking change
     * nothing.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioManager.abandonAudioFocus(focusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    public interface IBlankScreen {
        public void setBlankScreen(boolean enable);
    }

    public static synchronized AudioAction getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new AudioAction();
            }
        }
        return instance;
    }

    private AudioAction() {

    }

    /**
     * Restarts the current clip from the beginning on the chosen output, after stopping any player
     * that is still playing. Speaker output uses normal mode at the maximum music volume. Earpiece
     * output uses MODE_IN_CALL at five steps below maximum, so with a maximum of 15 the stream is
     * set to 10.
     */
    public void startPlayingSensor(int position, WebImageView maskView, WebImageView animView, String path, boolean isSpeakerOutPut) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayingSensor();
        }
        if (isSpeakerOutPut) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 5, 0);
        }
        preparePlayback(position, maskView, animView, path);
    }
    /**
     * Resets animViews and the sensor throttle, then prepares the file asynchronously. When the
     * player is ready, it swaps the mask for the running animation, stores both views, requests
     * transient focus and starts playback. On completion, stopPlaying tears everything down and
     * the views are restored. If setup throws, playback is stopped and the file at path is
     * deleted.
     */
    private void preparePlayback(int position, final WebImageView maskView, final WebImageView animView, String path) {
        animViews.clear();
        isPlaying = true;
        playingPosition = position;
        playingPath = path;
        lastSensorTime = 0;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            maskView.setVisibility(View.GONE);
                            animView.setVisibility(View.VISIBLE);
                            ((AnimationDrawable) animView.getBackground()).start();
                            animViews.put("old_voice_anim_ing", animView);
                            animViews.put("old_voice_anim_mask", maskView);
                            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            mp.start();
                        }
                    });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                    ((AnimationDrawable) animView.getBackground()).stop();
                    animView.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
            new File(path).delete();
        }
    }

    /**
     * Sets baselinePending so the next proximity reading becomes the baseline. If nothing is
     * playing, it starts this clip. Otherwise it stops the current clip and its animation, and
     * starts the new clip only when both the path and the position differ from the current ones.
     */
    public void startPlaying(int position, WebImageView maskView, WebImageView animView, String path){
        baselinePending = true;
        if(!isPlaying) {
            saveVolumeAndRegisterSensor();
            preparePlayback(position, maskView, animView, path);
        }else {
            if (mediaPlayer != null) {
                WebImageView lastAnimView = animViews.get("old_voice_anim_ing");
                WebImageView lastMaskView = animViews.get("old_voice_anim_mask");
                if (lastAnimView != null) {
                    ((AnimationDrawable) lastAnimView.getBackground()).stop();
                    lastAnimView.setVisibility(View.GONE);
                    lastMaskView.setVisibility(View.VISIBLE);
                }
                stopPlaying();
            }
            if (!playingPath.equals(path) && playingPosition != position) {

                saveVolumeAndRegisterSensor();
                preparePlayback(position, maskView, animView, path);
            }
        }
    }

    /**
     * Must run before preparePlayback. The saved volume is what stopPlayingSensor restores, and
     * maxVolume is what startPlayingSensor applies.
     */
    private void saveVolumeAndRegisterSensor() {
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    SensorEventListener sensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // If the baseline is below the sensor's maximum range, a reading equal to the baseline
        // selects the speaker. Otherwise only a reading at the maximum range selects it, and every
        // other reading selects the earpiece. Events are acted on only when
        // DateTimeUtils.getSeconds from lastSensorTime is at least 1. Every event still updates
        // lastSensorTime, so a stream of closely spaced events keeps being skipped.
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (baselinePending) {
                    baselinePending = false;
                    baselineSensorValue = event.values[0];
                }
                float currentValue = event.values[0];
                long currentTime = System.currentTimeMillis();
                long timeDiff = DateTimeUtils.getSeconds(currentTime, lastSensorTime);
                if (timeDiff >= 1) {
                    if (baselineSensorValue < proximitySensor.getMaximumRange()) {
                        if (currentValue == baselineSensorValue) {
                            setOpenSpeaker(true);
                        } else {
                            setOpenSpeaker(false);
                        }
                    } else {
                        if (currentValue == proximitySensor.getMaximumRange()) {
                            setOpenSpeaker(true);
                        } else {
                            setOpenSpeaker(false);
                        }
                    }
                }
                lastSensorTime = currentTime;
            }
        }
    };

    /**
     * Blanks the screen through blankScreen when switching to the earpiece, then replays the clip
     * on the chosen output. If no mask view has been stored yet, only the screen state changes.
     */
    public void setOpenSpeaker(boolean isSpeakerOutPut) {
        if (blankScreen != null) {
            blankScreen.setBlankScreen(!isSpeakerOutPut);
        }
        if (isSpeakerOutPut) {
            if (animViews.get("old_voice_anim_mask") != null) {
                this.startPlayingSensor(playingPosition, animViews.get("old_voice_anim_mask"), animViews.get("old_voice_anim_ing"), playingPath, true);
            }
        } else {
            if (animViews.get("old_voice_anim_mask") != null) {
                this.startPlayingSensor(playingPosition, animViews.get("old_voice_anim_mask"), animViews.get("old_voice_anim_ing"), playingPath, false);
            }
        }
    }

    /**
     * Full teardown: abandons focus, releases the player through stopPlayingSensor, unregisters
     * the proximity listener and unblanks the screen. It does nothing when there is no player.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            audioManager.abandonAudioFocus(focusListener);
            stopPlayingSensor();
            sensorManager.unregisterListener(sensorListener);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (blankScreen != null) {
                blankScreen.setBlankScreen(false);
            }
        }
    }

    /**
     * Releases the player and restores the saved volume but leaves the sensor listener registered.
     * This lets startPlayingSensor switch output in the middle of a session.
     */
    public void stopPlayingSensor() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                    0);

        }
    }

    /**
     * MediaRecorder.getMaxAmplitude returns the peak since its previous call, so every read also
     * resets the window for the next one.
     */
    public double getAmplitude() {
        if (mediaRecorder != null)
            return mediaRecorder.getMaxAmplitude();
        else
            return 0;
    }

    /**
     * Scales the peak by 2700; for example, a peak of 5400 gives 2.0.
     */
    public double getAmplitudeE() {
        if (mediaRecorder != null)
            return mediaRecorder.getMaxAmplitude() / 2700.0;
        else
            return 0;

    }

    /**
     * An exponential moving average weighted 0.6 toward the newest value; a previous value of 1.0
     * and a new one of 2.0 give 1.6.
     */
    public double getAmplitudeEMA() {
        double alpha = 0.6;
        smoothedAmplitude = getAmplitudeE() * alpha + (1 - alpha) * smoothedAmplitude;
        return smoothedAmplitude;
    }


    /**
     * Picks one of six level images from voiceValue in steps of 1200. For example, 3000 selects
     * the third image, and anything above 7200 keeps the sixth.
     */
    public void setDialogImage() {
        if (logoButton != null) {
            if (voiceValue < 1200.0) {
                logoButton.setImageResource(R.drawable.record_animate_01);
            } else if (voiceValue > 1200.0 && voiceValue < 2400.0) {
                logoButton.setImageResource(R.drawable.record_animate_02);
            } else if (voiceValue > 2400.0 && voiceValue < 3600.0) {
                logoButton.setImageResource(R.drawable.record_animate_03);
            } else if (voiceValue > 3600.0 && voiceValue < 4800.0) {
                logoButton.setImageResource(R.drawable.record_animate_04);
            } else if (voiceValue > 4800.0 && voiceValue < 6000.0) {
                logoButton.setImageResource(R.drawable.record_animate_05);
            } else if (voiceValue > 6000.0 && voiceValue < 7200.0) {
                logoButton.setImageResource(R.drawable.record_animate_06);
            } else if (voiceValue > 7200.0) {
                logoButton.setImageResource(R.drawable.record_animate_06);
            }


        }

    }

    /**
     * Must be called before playback or recording. It stores the context and the screen-blanking
     * callback and fetches the audio manager, the sensor manager and the default proximity sensor.
     */
    public void setmContext(Context mContext, IBlankScreen blankScreen) {
        this.blankScreen = blankScreen;
        this.context = mContext;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Replaces any showing dialog with a full-screen, titleless one using talk_layout_release.
     * Because it shares the dialog field, stopRecording or cancelRecording dismisses it.
     */
    public void showReleaseDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            logoButton = null;
            dialog = null;
        }
        dialog = new Dialog(context, R.style.RecordDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.talk_layout_release);
        dialog.show();
    }

    /**
     * Shows a centered custom toast with a fixed time-limit message on the record background.
     */
    public void showTimeLongToast(Context context) {
        final Toast toast = new Toast(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20, 20, 20, 20);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_talk_record_no);
        TextView textview = new TextView(context);
        textview.setText("时间不能超过60秒");
        textview.setTextSize(14);
        textview.setTextColor(Color.WHITE);
        textview.setPadding(0, 10, 0, 0);
        ll.addView(textview);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.record_bg);
        toast.setView(ll);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets the recording state first, because RecordThread loops only while RECODE_STATE is
     * RECORD_ING. It must therefore run before startRecordAudio. logoButton is kept for
     * setDialogImage.
     */
    public void showVoiceDialog(Context context) {
        RECODE_STATE = RECORD_ING;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.RecordDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.talk_layout);
        logoButton = (ImageButton) dialog
                .findViewById(R.id.talk_logo);
        dialog.show();
    }

    /**
     * Cancels the recording first, which deletes its file, then shows a centered toast with an
     * icon and a fixed message.
     */
    public void showWarnToast(Context context) {
        cancelRecording();
        final Toast toast = new Toast(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(20, 20, 20, 20);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_talk_record_no);
        TextView textview = new TextView(context);
        textview.setText("时间太短   录音失败");
        textview.setTextSize(14);
        textview.setTextColor(Color.WHITE);
        textview.setPadding(0, 10, 0, 0);
        ll.addView(iconView);
        ll.addView(textview);
        ll.setGravity(Gravity.CENTER);
        toast.setView(ll);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Creates the handler on the calling thread, so the caller must be on a Looper thread such as
     * the UI thread, and handler work runs there. If startRecorder fails it sets RECODE_ED, so the
     * new thread exits at once. Making the new thread activeRecordThread ends any earlier loop.
     */
    public void startRecordAudio(DelayCallback delayCallback) {
        this.delayCallback = delayCallback;
        if (volumeHandler == null) {
            volumeHandler = new ShowVolumeHandler();
        }
        startRecorder();
        RecordThread recordThread = new RecordThread();
        activeRecordThread = recordThread;

        if (audioManager != null)
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        recordThread.start();
    }

    /**
     * Every call picks a new file path, but the recorder is configured only when it is null. Stop
     * and cancel null it, so each recording gets a fresh recorder. Failures in prepare or start
     * release the recorder and end the recording.
     */
    private void startRecorder() {
        outputFile = AudioUtils.generateAudioFilePath().getAbsolutePath();
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder
                    .setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioSamplingRate(sampleRate);
            mediaRecorder.setOutputFile(outputFile);
        }
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            RECODE_STATE = RECODE_ED;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Sleeps 200 ms per tick, so the 60-second limit is reached after about 300 ticks. At the
     * limit it ends the state and sends message 16. Before the limit it samples the amplitude and
     * sends 17 when a dialog button exists. The state and thread identity are checked again after
     * each sleep, so a stop during the sleep adds no time.
     */
    private class RecordThread extends Thread {

        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING && activeRecordThread == this) {
                if (recodeTime >= MAX_TIME) {
                    RECODE_STATE = RECODE_ED;
                    volumeHandler.sendEmptyMessage(16);
                } else {
                    try {
                        Thread.sleep(200);
                        if (RECODE_STATE == RECORD_ING && activeRecordThread == this) {
                            recodeTime += 0.2;
                            if (logoButton != null) {
                                voiceValue = getAmplitude();
                                volumeHandler.sendEmptyMessage(17);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles messages on the thread that created it: 16 calls the DelayCallback at the time
     * limit, and 17 refreshes the level image.
     */
    public class ShowVolumeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    if (delayCallback != null) {
                        delayCallback.delayCallback();
                    }
                    break;
                case 17:
                    setDialogImage();
                    break;
            }
        }
    }

    /**
     * Keeps the file at outputFile. Setting RECODE_ED ends RecordThread. The recorder is released
     * in the finally block even when stop throws, for example when stopped with no recorded data,
     * and that exception is caught and logged below.
     */
    public void stopRecording() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        RECODE_STATE = RECODE_ED;
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                    voiceValue = 0.0;
                }
            }
            if (audioManager != null){
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like stopRecording, but deletes the output file inside the finally block, so the
     * partial file is removed even when stop throws.
     */
    public void cancelRecording() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        RECODE_STATE = RECODE_ED;
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;

                    File file = new File(outputFile);
                    file.delete();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        audioManager.abandonAudioFocus(focusListener);
    }


    /**
     * Called on ShowVolumeHandler's thread when a recording reaches MAX_TIME.
     */
    public interface DelayCallback {
        void delayCallback();
    }
}
