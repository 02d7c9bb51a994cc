package com.bribeto.healthscale;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
