/*
 * Every test starts activities through launch, which makes the app's bindService calls succeed
 * with live service binders and gives every media source the fixed timings the tests wait on.
 */
package com.taldatia.almasurat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.Arrays;

/**
 * Android's part, which Robolectric leaves to the host: binding hands the real services' binders
 * (MusicService's, KillNotificationsService's) to the activity's connections, and the decoder
 * reports the asset tracks' media info (each placeholder track lasts a second).
 */
public final class Host {

    /**
     * A track lasts TRACK_MILLIS once started, and preparing one takes PREPARE_MILLIS, so idling
     * the looper for these runs a track to its end or readies it.
     */
    public static final int TRACK_MILLIS = 1000;
    public static final int PREPARE_MILLIS = 10;

    private Host() {
    }

    /** Starts the activity as the launcher does, with the app's bound services ready. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(TRACK_MILLIS, PREPARE_MILLIS));
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> bound : Arrays.asList(MusicService.class, KillNotificationsService.class)) {
            Intent intent = new Intent(app, bound);
            // A new service instance is created per launch, and its binder is what bindService
            // with this intent delivers.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    Robolectric.buildService(bound).create().get().onBind(intent));
        }
        // setup drives the activity through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity);
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
