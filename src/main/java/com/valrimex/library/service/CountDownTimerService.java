/*
 * Runs a countdown in a started service and reports the remaining milliseconds once per second to
 * a Messenger taken from the start intent, then reports 0 when it ends. A repeat start while the
 * timer runs cancels it and restarts from the last reported remainder, ignoring the new "millis"
 * extra. Once it finishes, the next start reads "millis" again.
 */
package com.valrimex.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class CountDownTimerService extends Service {

    long remainingMillis;
    CountDownTimer timer;
    Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void sendRemaining(long value) {
        Message message = Message.obtain();
        // The value is boxed as a Long in message.obj.
        message.obj = value;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Each start replaces the reply target, so later ticks go only to the newest sender.
        messenger = intent.getParcelableExtra("messenger");
        if (timer != null) {
            timer.cancel();
        } else {
            // A missing "millis" extra gives 0, which finishes almost at once and sends 0.
            remainingMillis = intent.getLongExtra("millis", 0);
        }

        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millis) {
                remainingMillis = millis;
                sendRemaining(remainingMillis);
            }

            @Override
            public void onFinish() {
                sendRemaining(0);
                // Clearing the timer makes the next start read a fresh duration instead of
                // resuming.
                timer = null;
            }
        }.start();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
