package com.oblazo.xgll;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
