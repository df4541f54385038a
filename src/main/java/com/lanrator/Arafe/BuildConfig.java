package com.lanrator.Arafe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
