/*
 * Robolectric tests for the daily reminders: the repeating alarms MainActivity schedules on
 * launch, the notifications the two receivers post, and the rescheduling done by the boot
 * receivers. Alarms are read back from ShadowAlarmManager and matched to their receiver by
 * SettingsTest.alarmFor, and trigger times are compared only as HH:mm, so the day they fall on
 * does not matter.
 */
package com.taldatia.almasurat;

import static com.taldatia.almasurat.SettingsTest.alarmFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Keeps only the hour and minute in the default time zone, so a trigger set for tomorrow at
     * 07:30 still reads "07:30".
     */
    private static String timeOfDay(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    @Test
    public void launchSchedulesTheMorningReminderAtTheDefaultTimeAndNotOneSwitchedOff() {
        // The afternoon switch is turned off before launch, so only the morning receiver should
        // get an alarm; nothing stores time_pagi, so its default applies.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("afternoon_notif", false).commit();
        Host.launch(MainActivity.class);
        ScheduledAlarm alarm = alarmFor(alarms().getScheduledAlarms(), AlarmReceiverPagi.class);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals("07:30", timeOfDay(alarm.triggerAtTime));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertNull(alarmFor(alarms().getScheduledAlarms(), AlarmReceiverSore.class));
    }

    @Test
    public void theFirstReminderIsTheNextOccurrenceOfItsTime() {
        // Stores a morning time two minutes ahead and an afternoon time two minutes behind; the
        // past one must move a day forward, e.g. at 10:00 the alarms fall at 10:02 today and 09:58
        // tomorrow, both within one day of now.
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time_pagi", now + 120_000).putLong("time_sore", now - 120_000).commit();
        Host.launch(MainActivity.class);
        for (Class<?> receiver : new Class<?>[] {AlarmReceiverPagi.class, AlarmReceiverSore.class}) {
            long trigger = alarmFor(alarms().getScheduledAlarms(), receiver).triggerAtTime;
            assertTrue(receiver.getSimpleName(), trigger > now && trigger <= now + AlarmManager.INTERVAL_DAY);
        }
        assertEquals(timeOfDay(now + 120_000), timeOfDay(alarmFor(alarms().getScheduledAlarms(), AlarmReceiverPagi.class).triggerAtTime));
    }

    @Test
    public void eachReceiverPostsAQuoteThatOpensTheApp() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmReceiverPagi morning = new AlarmReceiverPagi();
        AlarmReceiverSore afternoon = new AlarmReceiverSore();
        morning.onReceive(app, new Intent(app, AlarmReceiverPagi.class));
        afternoon.onReceive(app, new Intent(app, AlarmReceiverSore.class));
        // Each row pairs the notification id a receiver posts under with the array of quotes it
        // picks from.
        Object[][] posted = {{99999, morning.text}, {99991, afternoon.text}};
        for (Object[] expected : posted) {
            Notification notification = shadowOf(manager).getNotification((Integer) expected[0]);
            assertEquals("Al Matsurat", notification.extras.getString(Notification.EXTRA_TITLE));
            String quote = notification.extras.getString(Notification.EXTRA_TEXT);
            // Which quote is chosen is not fixed, so the text only has to be one of the receiver's
            // entries.
            assertTrue(quote, Arrays.asList((String[]) expected[1]).contains(quote));
            assertEquals("Al Masurat", notification.tickerText);
            // Masking checks that auto-cancel is set without requiring the other flags to be
            // clear.
            assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
            assertEquals(Notification.DEFAULT_ALL, notification.defaults);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        }
    }

    @Test
    public void bootSetsBothDailyRemindersAgainAndOtherBroadcastsAreIgnored() throws Exception {
        // A broadcast other than boot completion must schedule nothing.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Android hands BOOT_COMPLETED to the receivers that the manifest registers for it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Resolving the receivers through the package manager checks the manifest registration as
        // well as the receiver code.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, boot);
        }
        // With no stored times, the defaults are 07:30 for the morning and 16:30 for the
        // afternoon.
        Object[][] reminders = {{AlarmReceiverPagi.class, "07:30"}, {AlarmReceiverSore.class, "16:30"}};
        for (Object[] reminder : reminders) {
            ScheduledAlarm alarm = alarmFor(alarms().getScheduledAlarms(), (Class<?>) reminder[0]);
            assertEquals(reminder[1], timeOfDay(alarm.triggerAtTime));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
    }
}
