package com.ralvitec.arukudake.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
