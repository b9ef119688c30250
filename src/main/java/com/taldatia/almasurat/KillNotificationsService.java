/*
 * Hands each binding client the running service itself: onBind always returns the same KillBinder,
 * created once per service instance, and its service field is that enclosing instance.
 */
package com.taldatia.almasurat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by the activities on destroy; through the service handed over in KillBinder they start
 * ZoomView and post the notification NOTIFICATION_ID, which ZoomView cancels with the app's task.
 */
public class KillNotificationsService extends Service {

    public static final int NOTIFICATION_ID = 1;

    private final IBinder mBinder = new KillBinder();

    public class KillBinder extends Binder {
        public final Service service = KillNotificationsService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
