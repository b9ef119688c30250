/*
 * Robolectric tests of playback as a user drives it: turning pages, the MusicController, the menu
 * items and the playing notification, all against the MusicService bound through Host. Time moves
 * only when the main looper is idled: PREPARE_MILLIS lets a chosen track be prepared and started,
 * and TRACK_MILLIS lets it run to its end. Helpers select pages, press controller buttons by their
 * framework ids and click menu items, each followed by the same preparation wait.
 */
package com.taldatia.almasurat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private MainActivity activity;
    private MusicService service;
    private ShadowLooper looper;

    /**
     * Runs before each test, so activity, service and looper always belong to a freshly launched
     * MainActivity.
     */
    @Before
    public void launch() {
        activity = Host.launch(MainActivity.class).get();
        service = activity.getMServ();
        looper = shadowOf(Looper.getMainLooper());
    }

    /**
     * Changing the page is what starts its track; the idle covers the player's preparation before
     * anything is asserted.
     */
    private void select(int page) {
        activity.getPager().setCurrentItem(page);
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
    }

    private void finishTrack() {
        looper.idleFor(Duration.ofMillis(Host.TRACK_MILLIS));
    }

    /**
     * Reads the notification the service posts under id 1999 and joins its title and text, e.g.
     * "Playing: Al Fatihah"; it throws if none is posted.
     */
    private String playingNotification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1999);
        return notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The controller as it stands on the screen, in a window of its own; null while hidden. */
    private MusicController shownController() {
        // The controller is shown as a separate window rather than inside the activity's views, so
        // every window root is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View pause = windows.getRootView(name).findViewById(button("pause"));
            ViewParent parent = pause == null ? null : pause.getParent();
            // Climbs until a MusicController is met or the parent is no longer a View, which ends
            // the walk at the window root.
            while (parent instanceof View && !(parent instanceof MusicController)) {
                parent = parent.getParent();
            }
            if (parent instanceof MusicController && ((View) parent).isShown()) {
                return (MusicController) parent;
            }
        }
        return null;
    }

    /**
     * The controller's buttons carry framework ids such as android:id/pause, so the id is looked
     * up in the system resources; 0 means there is no such name.
     */
    private static int button(String name) {
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    private void press(String name) {
        // Needs a shown controller; while it is hidden shownController returns null and this call
        // throws.
        shownController().findViewById(button(name)).performClick();
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
    }

    private void menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
    }

    @Test
    public void selectingAPagePlaysItsTrackAndShowsTheController() {
        assertNull(shownController());
        // Page index and track number agree here: page 2 plays track 2, titled Al Fatihah.
        select(2);
        assertEquals(2, service.getMusic());
        assertTrue(activity.isPlaying());
        assertEquals("Playing: Al Fatihah", playingNotification());
        assertEquals(1999, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shownController());
    }

    @Test
    public void aFinishedTrackTurnsToTheNextPageAndPlaysIt() {
        select(2);
        finishTrack();
        assertEquals(3, activity.getPager().getCurrentItem());
        // The page turns first; the extra idle lets track 3 be prepared before the checks.
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        assertEquals(3, service.getMusic());
        assertTrue(activity.isPlaying());
        assertEquals("Playing: Al Baqarah ayat 1 - 5", playingNotification());
    }

    @Test
    public void withAutoplayOffTheFinishedTrackLeavesThePage() {
        // Stored before any track starts, so the finished track is followed by nothing.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("autoplay", false).commit();
        select(2);
        finishTrack();
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        assertEquals(2, activity.getPager().getCurrentItem());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void theControllerPausesStartsAndTurnsPages() {
        select(2);
        // The pause button toggles, so a second press resumes.
        press("pause");
        assertFalse(activity.isPlaying());
        press("pause");
        assertTrue(activity.isPlaying());

        press("next");
        assertEquals(3, activity.getPager().getCurrentItem());
        assertEquals("Playing: Al Baqarah ayat 1 - 5", playingNotification());
        press("prev");
        assertEquals(2, activity.getPager().getCurrentItem());
        assertEquals("Playing: Al Fatihah", playingNotification());
    }

    @Test
    public void previousDoesNothingFromPageOne() {
        // Prev from page 1 stays on page 1 and track 1; page 0 is not reached from it.
        select(1);
        press("prev");
        assertEquals(1, activity.getPager().getCurrentItem());
        assertEquals(1, service.getMusic());
    }

    @Test
    public void showControllerHidesAndShowsItWithItsIcon() {
        select(2);
        menu(R.id.action_showController);
        assertNull(shownController());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_view).getVisibility());
        // The menu icon follows the state: collapse while hidden, expand while shown.
        assertEquals(R.drawable.ic_action_collapse, shadowOf(activity.show.getIcon()).getCreatedFromResId());

        menu(R.id.action_showController);
        assertNotNull(shownController());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_view).getVisibility());
        assertEquals(R.drawable.ic_action_expand, shadowOf(activity.show.getIcon()).getCreatedFromResId());
    }

    @Test
    public void stopPlayStopsTheSoundThenPlaysTheCurrentPage() {
        select(2);
        menu(R.id.action_stopplay);
        assertEquals("stop sound", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isPlaying());
        assertNull(shownController());

        menu(R.id.action_stopplay);
        assertEquals("play sound", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isPlaying());
        assertEquals(2, service.getMusic());
    }

    @Test
    public void playbackStopsAfterTheLastTrack() {
        // Page 28 is the last of the 29 pages; after its track ends the track number reads 29 but
        // nothing plays.
        select(28);
        finishTrack();
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        assertEquals(29, service.getMusic());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void theServicePlaysWhenBoundAgainAfterAnUnbind() {
        // A service of its own, outside the activity: unbinding and binding again must leave it
        // able to play.
        ServiceController<MusicService> bound = Robolectric.buildService(MusicService.class).create().bind();
        bound.unbind();
        bound.bind();
        bound.get().setMusic(2);
        bound.get().playMusic();
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        assertTrue(bound.get().isPng());
        bound.get().stopMusic();
        // Stopped and destroyed so that no player keeps running into the next test.
        bound.unbind().destroy();
    }

    @Test
    public void aFinishedTrackWhileMutedPlaysNoOther() {
        // Created but never bound; mute is set only after playback starts, so the end of the
        // current track is what is tested.
        MusicService muted = Robolectric.buildService(MusicService.class).create().get();
        muted.setMusic(2);
        muted.playMusic();
        looper.idleFor(Duration.ofMillis(Host.PREPARE_MILLIS));
        muted.setIsMute(true);
        finishTrack();
        assertEquals(2, muted.getMusic());
        assertFalse(muted.isPng());
    }
}
