package com.bralario;

public final class Manifest {
    public static final class permission {

        /**
         * Allows an application to clear the caches of all installed
         * applications on the device.
         */
        public static final String CLEAR_APP_CACHE = "android.permission.CLEAR_APP_CACHE";

        /**
         * Must equal the platform permission name exactly; a typo still compiles but names another
         * permission.
         */
        public static final String CLEAR_APP_USER_DATA = "android.permission.CLEAR_APP_USER_DATA";
    }
}
