package com.valmerel.stagemarkt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
