/*
 * Recreates Place objects from a Parcel through their Parcel constructor and makes typed Place
 * arrays for Android's Parcelable handling.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaceCreator implements Parcelable.Creator<Place> {
    @Override
    public Place createFromParcel(Parcel source) {
        return new Place(source);
    }

    @Override
    public Place[] newArray(int size) {
        return new Place[size];
    }
}
