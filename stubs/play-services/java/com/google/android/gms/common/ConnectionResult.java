/*
 * Stand-in for Google Play services' ConnectionResult (Play services do not run here); the
 * stand-in client never fails to connect, so none is made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
