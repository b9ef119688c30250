/*
 * Tests how the app leaves the screen and what outlives an activity: the rate menu item choosing
 * between a store app and the web, the exit dialog, the warning shown when the developer option to
 * finish activities is on, the ZoomView hand-off on destroy, and that a destroyed activity stops
 * reacting to CHANGE_VIEWPAGER broadcasts.
 */
package com.taldatia.almasurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Registers an activity under the given package that handles ACTION_VIEW in the default
     * category for one URI scheme, so the app's view intents can resolve there.
     */
    private void installViewer(String name, String scheme) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName(name, name + ".View");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void rateOpensTheStoreAppElseTheWebPage() {
        MainActivity activity = Host.launch(MainActivity.class).get();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the app's fallback runs while only a browser is installed.
        shadowOf(app).checkActivities(true);
        installViewer("org.example.browser", "http");
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.taldatia.almasurat",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once something handles market:, the market URI is started instead.
        installViewer("org.example.store", "market");
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.taldatia.almasurat", market.getDataString());
    }

    @Test
    public void exitAsksAndYesUnbindsStopsTheServiceAndFinishes() {
        MainActivity activity = Host.launch(MainActivity.class).get();
        // Id 1 is KillNotificationsService.NOTIFICATION_ID; posting it first shows that a
        // confirmed exit clears it.
        notifications.notify(1, new Notification());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(dialog).getMessage().toString());
        // No only closes the dialog; the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After Yes the activity drops its service reference, unbinds exactly one connection and
        // stops MusicService.
        assertNull(activity.getMServ());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void dontKeepActivitiesOnShowsTheDialogThatOpensTheDeveloperSettings() {
        // The option lives in Settings.Global; Android serves Settings.System reads of it from
        // there, which Robolectric does not, so the host writes both.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        MainActivity activity = Host.launch(MainActivity.class).get();
        // Launched with the option on, the activity shows the developer dialog at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_developer), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.alert_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button opens the developer settings and finishes the activity.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onDestroyStartsZoomViewAndItsNotificationEndsWithTheTask() {
        ActivityController<MainActivity> launched = Host.launch(MainActivity.class);
        // The idle lets the connection made on destroy be delivered before the notification is
        // read.
        launched.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(KillNotificationsService.NOTIFICATION_ID);
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_TITLE));
        Intent started;
        // Other services such as MusicService are started too, so started services are skipped
        // until ZoomView's comes up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(ZoomView.class.getName()));

        // The service is built from the recorded intent, and onStartCommand is called directly to
        // read its return value.
        ZoomView zoom = Robolectric.buildService(ZoomView.class, started).create().get();
        assertEquals(Service.START_STICKY, zoom.onStartCommand(started, 0, 1));
        // Simulates the user clearing the task.
        zoom.onTaskRemoved(new Intent(app, MainActivity.class));
        assertNull(shadowOf(notifications).getNotification(KillNotificationsService.NOTIFICATION_ID));
        assertTrue(shadowOf(zoom).isStoppedBySelf());
    }

    @Test
    public void aDestroyedActivityNoLongerFollowsTheService() {
        for (Class<? extends ActionBarActivity> screen : Arrays.asList(MainActivity.class, EnglishActivity.class)) {
            ActivityController<? extends ActionBarActivity> launched = Host.launch(screen);
            // Pausing and resuming before the destroy covers any receiver registered again on
            // resume; afterwards a page change broadcast for sound_pos 2 must leave the pager at
            // page 0.
            launched.pause().resume().destroy();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CHANGE_VIEWPAGER").putExtra("sound_pos", 2));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getName(), 0, ((ViewPager) launched.get().findViewById(R.id.pager)).getCurrentItem());
        }
    }
}
