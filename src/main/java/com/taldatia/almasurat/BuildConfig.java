package com.taldatia.almasurat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
