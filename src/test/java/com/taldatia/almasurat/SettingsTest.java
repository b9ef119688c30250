/*
 * Tests the settings screen and how a paused MainActivity reacts to preference writes: AppPref
 * opened from the menu, a time chosen in the TimePreference dialog, and mute, autoplay and the
 * afternoon switch reaching MusicService and AlarmManager. Each test launches through Host, and
 * alarmFor is shared with AlarmTest.
 */
package com.taldatia.almasurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<MainActivity> launched;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        launched = Host.launch(MainActivity.class);
        activity = launched.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The scheduled alarm that fires the given receiver, or null. */
    static ScheduledAlarm alarmFor(List<ScheduledAlarm> alarms, Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theSettingsMenuOpensTheScreenAndAChosenTimeSchedulesItsAlarm() {
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The default passed is true, so false proves the extra was set to false.
        assertFalse(opened.getBooleanExtra("isEnglish", true));
        // Paused as when the settings screen covers it, and resumed at the end of the test.
        launched.pause();
        AppPref screen = Robolectric.buildActivity(AppPref.class, opened).setup().get();
        // Idling lets the fragment be attached so findFragmentById can return it.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Putar otomatis", fragment.findPreference("autoplay").getTitle());
        for (String key : new String[] {"mute", "morning_notif", "afternoon_notif", "time_sore", "lang"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertEquals("07:30", fragment.findPreference("time_pagi").getSummary());

        ListView list = fragment.getListView();
        // Row 3 of the list is the time_pagi entry; clicking it opens the TimePreference dialog.
        shadowOf(list).performItemClick(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom frame holds, as its first child, the TimePicker that
        // onCreateDialogView returned.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(5);
        picker.setMinute(45);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The OK button persists 05:45, and the summary is recomputed from the stored value.
        assertEquals("05:45", fragment.findPreference("time_pagi").getSummary());

        ScheduledAlarm morning = alarmFor(alarms(), AlarmReceiverPagi.class);
        // Storing the time also reschedules the morning alarm for 05:45, still daily.
        assertEquals("05:45", new SimpleDateFormat("HH:mm").format(new Date(morning.triggerAtTime)));
        assertEquals(AlarmManager.INTERVAL_DAY, morning.interval);
        launched.resume();
    }

    @Test
    public void changesMadeWhileAwayReachThePlayerAndTheAlarms() {
        // Plays page 2 before pausing, so mute has something to stop.
        activity.getPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        launched.pause();

        // Muting takes effect on the commit itself, stopping playback and hiding bottom_view with
        // no idle.
        prefs.edit().putBoolean("mute", true).commit();
        assertFalse(activity.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_view).getVisibility());
        // Unmuting restarts the same track once it is prepared.
        prefs.edit().putBoolean("mute", false).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        assertTrue(activity.isPlaying());
        assertEquals(2, activity.getMServ().getMusic());

        prefs.edit().putBoolean("autoplay", false).commit();
        assertFalse(activity.getMServ().getIsAuto());

        // Turning the afternoon switch off cancels its alarm, and turning it on again schedules
        // it.
        prefs.edit().putBoolean("afternoon_notif", false).commit();
        assertNull(alarmFor(alarms(), AlarmReceiverSore.class));
        prefs.edit().putBoolean("afternoon_notif", true).commit();
        assertNotNull(alarmFor(alarms(), AlarmReceiverSore.class));
        launched.resume();
    }
}
