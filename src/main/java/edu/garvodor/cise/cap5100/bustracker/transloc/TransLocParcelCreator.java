/*
 * Parcel factory held by TransLoc.CREATOR: rebuilds a TransLoc through its Parcel constructor, or
 * allocates an array of the given size.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.Parcel;
import android.os.Parcelable;

final class TransLocParcelCreator implements Parcelable.Creator {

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
