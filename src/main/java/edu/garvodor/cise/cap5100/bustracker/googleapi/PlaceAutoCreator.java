/*
 * Rebuilds PlaceAuto objects from a Parcel through their Parcel constructor and makes typed
 * PlaceAuto arrays for Android's Parcelable handling.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaceAutoCreator implements  Parcelable.Creator<PlaceAuto>{
    @Override
    public PlaceAuto createFromParcel(Parcel source) {
        return new PlaceAuto(source);
    }

    @Override
    public PlaceAuto[] newArray(int size) {
        return new PlaceAuto[size];
    }
}
