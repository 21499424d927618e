/*
 * Holds the app's custom permission name strings as constants, grouped under a nested permission
 * class.
 */
package com.raldelor.shiyi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raldelor.shiyi.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.raldelor.shiyi.permission.JPUSH_MESSAGE";
    }
}
