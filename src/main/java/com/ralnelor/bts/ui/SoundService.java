/*
 * Rings for an incoming call. onCreate prepares a looping ringtone and starts a single vibration
 * run, and each start command plays the ringtone. Stopping the service cancels the vibration and
 * frees the player.
 */
package com.ralnelor.bts.ui;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.ralnelor.bts.R;

public class SoundService extends Service {

    MediaPlayer ringtone;
    Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ringtone = MediaPlayer.create(SoundService.this, R.raw.video_call_ring);
        ringtone.setLooping(true);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The first 1000 ms is a delay, then eight 1 s buzzes each follow by 2 s off, about 25 s
        // in all; -1 plays the pattern once.
        vibrator.vibrate(new long[]{1000,1000,2000,1000,2000,1000,2000,1000,2000,1000,2000,1000,2000,1000,2000,1000,2000},-1);
    }

    @Override
    public void onDestroy() {
        vibrator.cancel();
        ringtone.stop();
        ringtone.release();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ringtone.start();
        return START_NOT_STICKY;
    }
}
