package com.calteRel;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name kept as a string constant for code that checks it.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * Signature permission that the receivers of the app's own broadcasts require of a sender.
         */
        public static final String BROADCAST="com.calteRel.permission.BROADCAST";
    }
}
