/*
 * Holds a text and an integer value and carries them across a Parcel. writeToParcel writes the
 * text and then the value, and the Parcel constructor reads them back in that same order, so the
 * two must change together. CREATOR rebuilds single instances and arrays.
 */
package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A distance or duration from a Google Directions API query: its text and its value
 */
public class StringIntPair implements Parcelable {
	private String text;
	private int value;

	public StringIntPair(Parcel in) {
		text = in.readString();
		value = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeInt(value);
	}

	public static final Parcelable.Creator<StringIntPair> CREATOR = new Parcelable.Creator<StringIntPair>() {
		@Override
		public StringIntPair createFromParcel(Parcel p) {
			return new StringIntPair(p);
		}

		@Override
		public StringIntPair[] newArray(int size) {
			return new StringIntPair[size];
		}
	};
}
