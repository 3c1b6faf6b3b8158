package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a step of a leg from a Google Directions API query
 */
public class Step implements Parcelable {
	private String travelMode;
	private String htmlInstructions;
	private StringIntPair distance;
	private StringIntPair duration;

	public Step(Parcel in) {
		travelMode = in.readString();
		htmlInstructions = in.readString();
		distance = in.readParcelable(StringIntPair.class.getClassLoader());
		duration = in.readParcelable(StringIntPair.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(travelMode);
		dest.writeString(htmlInstructions);
		dest.writeParcelable(distance, flags);
		dest.writeParcelable(duration, flags);
	}

	/** Static field used to regenerate object, individually or as arrays */
	public static final Parcelable.Creator CREATOR = new StepCreator();
}
