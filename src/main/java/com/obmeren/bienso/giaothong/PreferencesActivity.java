package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.os.Bundle;

public final class PreferencesActivity extends Activity {

    /**
     * Keys for the beep and vibrate settings; the activity sets no content view.
     */
    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
