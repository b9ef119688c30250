/*
 * A started service that cannot be bound and whose only work is cleanup: START_STICKY asks the
 * system to recreate it if it is killed, and onTaskRemoved runs when the user clears the app's
 * task.
 */
package com.taldatia.almasurat;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started through KillNotificationsService; it keeps running after the activity is gone and, when
 * the app's task is removed, cancels the notification KillNotificationsService.NOTIFICATION_ID.
 */
public class ZoomView extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind.
        return null;
    }
}
