/*
 * Exposes the C2D_MESSAGE permission string as a compile-time constant for code references.
 */
package com.vellalia.sms.notification;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.vellalia.sms.notification.permission.C2D_MESSAGE";
    }
}
