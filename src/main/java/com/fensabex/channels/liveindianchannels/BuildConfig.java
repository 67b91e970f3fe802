package com.fensabex.channels.liveindianchannels;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
