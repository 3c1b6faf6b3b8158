/*
 * Parcel factory for TransLoc objects: the interface methods forward to typed helpers that rebuild
 * a TransLoc through its Parcel constructor or allocate an array of the given size.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator used to regenerate TransLoc objects, individually or as arrays */

final class TransLocCreator implements Parcelable.Creator {

    public TransLoc createTransLoc(Parcel p) {
        return new TransLoc(p);
    }

    public TransLoc[] newTransLocArray(int size) {
        return new TransLoc[size];
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createTransLoc(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newTransLocArray(size);
    }

}
