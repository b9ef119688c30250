/*
 * Adds nothing to MediaController; only the Context constructor exists, so every control comes
 * from the framework class.
 */
package com.taldatia.almasurat;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller the activities show above bottom_view; it drives MusicService through the
 * activity, which is its MediaPlayerControl.
 */
public class MusicController extends MediaController {

    public MusicController(Context c) {
        super(c);
    }
}
