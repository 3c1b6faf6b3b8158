/*
 * Parcel factory for steps, used by Leg when it reads its step list: the interface methods forward
 * to typed helpers that build a Step or allocate an array of the given size.
 */
package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator used to regenerate steps, individually or as arrays */
final class StepCreator implements Parcelable.Creator {
    public Step createStep(Parcel p) {
        return new Step(p);
    }

    public Step[] newStepArray(int size) {
        return new Step[size];
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createStep(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newStepArray(size);
    }
}
