/*
 * Holds the Maps receive permission name as a string constant for code to use.
 */
package com.valmerel.stagemarkt;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.valmerel.stagemarkt.permission.MAPS_RECEIVE";
    }
}
