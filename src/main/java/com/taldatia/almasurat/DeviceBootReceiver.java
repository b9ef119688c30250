package com.taldatia.almasurat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Alarms are cleared on reboot, so this registers the AlarmReceiverPagi and AlarmReceiverSore
 * alarms again once boot completes.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            // Set the alarm here.
            Intent alarmIntent = new Intent(context, AlarmReceiverPagi.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    alarmIntent, 0);
            PendingIntent pendingIntentSore = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AlarmReceiverSore.class), 0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Calendar pagi = Calendar.getInstance();
            pagi.setTimeInMillis(System.currentTimeMillis());
            // Targets today at 07:30:00 and 16:30:00, local time.
            pagi.set(Calendar.HOUR_OF_DAY, 7);
            pagi.set(Calendar.MINUTE, 30);
            pagi.set(Calendar.SECOND, 0);

            Calendar sore = Calendar.getInstance();
            sore.setTimeInMillis(System.currentTimeMillis());
            sore.set(Calendar.HOUR_OF_DAY, 16);
            sore.set(Calendar.MINUTE, 30);
            sore.set(Calendar.SECOND, 0);

            long pagi_time = pagi.getTimeInMillis();
            long sore_time = sore.getTimeInMillis();
            long skrg = Calendar.getInstance().getTimeInMillis();

            // Before 07:30 both fire today. At 10:00 the middle branch applies: the evening one
            // fires at 16:30 today, the morning one tomorrow. After 16:30 both move to the next day.
            // Each then repeats daily.
            if (pagi_time >= skrg) {
                // Both stay today.
            } else if (skrg > pagi_time && sore_time >= skrg) {
                pagi.add(Calendar.DATE, 1);
            } else {
                pagi.add(Calendar.DATE, 1);
                sore.add(Calendar.DATE, 1);
            }
            // RTC does not wake the device; an alarm that falls while it sleeps is delivered
            // at the next wake.
            am.setRepeating(AlarmManager.RTC, pagi.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            am.setRepeating(AlarmManager.RTC, sore.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentSore);
        }
    }
}
