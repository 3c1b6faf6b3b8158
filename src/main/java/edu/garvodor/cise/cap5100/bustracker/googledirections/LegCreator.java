/*
 * Parcel factory behind Leg.CREATOR: the two interface methods forward to typed helpers that build
 * a leg from a Parcel or allocate an empty array of the given size.
 */
package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator used to regenerate legs, individually or as arrays */
final class LegCreator implements Parcelable.Creator {
	
	public Leg createLeg(Parcel p) {
        return new Leg(p);
    }

    public Leg[] newLegArray(int size) {
        return new Leg[size];
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createLeg(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newLegArray(size);
    }
}
