/*
 * Declares the custom permission name strings for push message delivery, grouped under a nested
 * permission class.
 */
package com.ds.scorpio;

/**
 * 权限
 */

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ds.scorpio.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.ds.scorpio.permission.MIPUSH_RECEIVE";
    }
}
