package com.vellalia.sms.notification;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
