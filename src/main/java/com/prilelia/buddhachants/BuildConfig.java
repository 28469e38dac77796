package com.prilelia.buddhachants;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
