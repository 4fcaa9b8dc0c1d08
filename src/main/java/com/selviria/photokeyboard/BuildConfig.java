package com.selviria.photokeyboard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
