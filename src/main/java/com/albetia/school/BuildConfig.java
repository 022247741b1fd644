package com.albetia.school;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
