/*
 * Defines the app's custom push message permission name as a constant.
 */
package com.garvolio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvolio.permission.C2D_MESSAGE";
    }
}
