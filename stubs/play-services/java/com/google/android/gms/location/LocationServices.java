/*
 * Stand-in for Google Play services' LocationServices (Play services do not run here), under the
 * member names the app calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    /** The location service's Api. */
    public static final Api a = new Api();
    /** Fused location. */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
