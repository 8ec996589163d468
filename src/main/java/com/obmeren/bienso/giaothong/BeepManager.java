/*
 * Gives feedback when a plate is read. updatePrefs copies the beep and vibrate settings into
 * fields, and playBeepSoundAndVibrate acts only on those copies, so a settings change takes effect
 * after updatePrefs runs again. Until the first call both fields are false, and nothing plays.
 */
package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Beeps and vibrates when a plate is read, each as the PreferencesActivity settings say (both on
 * unless set off).
 */
public class BeepManager {
    /**
     * Vibration length in milliseconds; BEEP_DURATION below is the tone length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final int BEEP_DURATION = 150;
    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        playBeep = prefs.getBoolean(PreferencesActivity.KEY_PLAY_BEEP, true);
        vibrate = prefs.getBoolean(PreferencesActivity.KEY_VIBRATE, true);
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            // The tone plays on the notification stream, so its loudness follows that stream's
            // volume.
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
                    .startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
