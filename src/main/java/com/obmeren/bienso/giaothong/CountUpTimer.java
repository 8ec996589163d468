package com.obmeren.bienso.giaothong;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts up on the main thread: onTick gets the whole seconds elapsed once a second, until the
 * limit given in milliseconds is reached or cancel is called.
 */
public abstract class CountUpTimer {
    private final long maxMilliseconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // The next tick is posted before onTick, so a cancel inside onTick removes it.
            if (elapsed < maxMilliseconds) {
                handler.postDelayed(this, 1000);
            }
            onTick((int) (elapsed / 1000));
        }
    };

    public CountUpTimer(long maxMilliseconds) {
        this.maxMilliseconds = maxMilliseconds;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(int seconds);
}
