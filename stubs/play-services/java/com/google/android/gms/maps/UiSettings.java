/*
 * Stand-in for Google Play services' UiSettings (the map renderer does not run here): the map's
 * gesture and control switches, which a map that is not drawn has no use for.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }
}
