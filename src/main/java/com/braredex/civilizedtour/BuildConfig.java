package com.braredex.civilizedtour;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
