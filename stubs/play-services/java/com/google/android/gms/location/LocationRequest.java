/*
 * Stand-in for Google Play services' LocationRequest (Play services do not run here), under the
 * member names the app calls.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    int priority;

    /** Interval between updates, in milliseconds. */
    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    /** Fastest interval between updates, in milliseconds; updates come at the interval. */
    public LocationRequest b(long fastestInterval) {
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
