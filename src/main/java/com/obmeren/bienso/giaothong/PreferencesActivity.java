package com.obmeren.bienso.giaothong;

import android.app.Activity;
import android.os.Bundle;

public final class PreferencesActivity extends Activity {

    /**
     * Keys for the beep and vibrate settings and the server's address (Constants.SERVER unless
     * set); the activity sets no content view.
     */
    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";
    public static final String KEY_SERVER = "preferences_server";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
