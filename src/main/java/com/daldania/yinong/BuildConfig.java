package com.daldania.yinong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
