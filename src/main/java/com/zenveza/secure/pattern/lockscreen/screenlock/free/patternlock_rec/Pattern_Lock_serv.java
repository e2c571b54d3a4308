/*
 * Runs as a foreground service with a low-importance notification. While it exists, every
 * screen-off broadcast starts the pattern lock activity in a new task, so the lock is already up
 * when the screen comes back on. The receiver is registered in onCreate and removed in onDestroy,
 * which ties locking to the service's lifetime. START_STICKY asks the system to recreate the
 * service after killing it, and nothing binds to it.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.Pattern_Lock_Activity;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.R;

/**
 * Keeps the lock on: in the foreground, it puts the lock screen up each time the screen turns off,
 * so it is there when the screen comes back on.
 */
public class Pattern_Lock_serv extends Service {

    private static final String CHANNEL_ID = "pattern_lock";

    /**
     * ACTION_SCREEN_OFF reaches only receivers registered at runtime, so this receiver lives in
     * the service rather than in the manifest.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, Pattern_Lock_Activity.class);
            // A service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // From API 26 on, a notification must name an existing channel; creating a channel whose
        // id already exists leaves that channel unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setContentTitle(getString(R.string.app_name))
                .setContentText("Screen lock is on")
                .setSmallIcon(R.drawable.screen_lock_screen_lock_able)
                .build());
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
