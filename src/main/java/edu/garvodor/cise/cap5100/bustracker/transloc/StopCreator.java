package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator used to regenerate Stop objects, individually or as arrays */

final class StopCreator implements Parcelable.Creator<Stop> {

	@Override
	public Stop createFromParcel(Parcel p) {
		return new Stop(p);
	}

	@Override
	public Stop[] newArray(int size) {
		return new Stop[size];
	}

}
