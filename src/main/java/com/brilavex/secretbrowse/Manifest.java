/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.brilavex.secretbrowse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brilavex.secretbrowse.permission.C2D_MESSAGE";
    }
}
