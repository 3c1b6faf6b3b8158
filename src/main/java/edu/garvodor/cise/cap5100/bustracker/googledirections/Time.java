/*
 * Holds a time's text, its time zone and a seconds value, and carries them across a Parcel.
 * writeToParcel writes text, zone, then the value as a long, and the Parcel constructor must read
 * them in that order and with readLong. CREATOR rebuilds instances and arrays.
 */
package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A departure or arrival time from a Google Directions API query
 */
public class Time implements Parcelable {
	private String text;
	private String timeZone;
	/** Seconds since the epoch */
	private long value;

	public Time(Parcel in) {
		text = in.readString();
		timeZone = in.readString();
		value = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(timeZone);
		dest.writeLong(value);
	}

	public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {
		@Override
		public Time createFromParcel(Parcel p) {
			return new Time(p);
		}

		@Override
		public Time[] newArray(int size) {
			return new Time[size];
		}
	};
}
