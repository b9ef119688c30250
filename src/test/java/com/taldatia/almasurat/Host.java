package com.taldatia.almasurat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * Android's part, which Robolectric leaves to the host: binding hands the real MusicService's
 * binder to the activity's connection, and the decoder reports the asset tracks' media info
 * (each placeholder track lasts a second).
 */
public final class Host {

    public static final int TRACK_MILLIS = 1000;
    public static final int PREPARE_MILLIS = 10;

    private Host() {
    }

    /** Starts the activity as the launcher does, with its MusicService ready to be bound. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(TRACK_MILLIS, PREPARE_MILLIS));
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(new Intent(app, MusicService.class)));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity);
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
