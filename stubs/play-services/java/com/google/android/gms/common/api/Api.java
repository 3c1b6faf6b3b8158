/*
 * Stand-in for Google Play services' Api (Play services do not run here): names a service that a
 * GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

public final class Api {
}
