/*
 * Holds one leg of a directions result and copies it into and out of an Android Parcel. The Parcel
 * constructor is the only constructor, so every field is filled by readFromParcel. It must read
 * the same fields in the same order that writeToParcel writes them: start time, arrival time,
 * distance, duration, start address and coordinates, end address and coordinates, then the step
 * list. LegCreator rebuilds legs through that constructor.
 */
package edu.garvodor.cise.cap5100.bustracker.googledirections;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Represents a leg from a Google Directions API query
 */
public class Leg implements Parcelable {
	private Time startTime;
	private Time arrivalTime;
	private StringIntPair distance;
	private StringIntPair duration;
	private String startAddress;
	private String endAddress;
	
	private Double startLat;
	private Double startLng;
	
	private Double endLat;
	private Double endLng;
	
	private ArrayList<Step> steps = new ArrayList<Step>(); 
		
	public Leg(Parcel p) {
		 readFromParcel(p);
	}
	
	private void readFromParcel(Parcel in) {
		startTime = in.readParcelable(Time.class.getClassLoader());
		arrivalTime = in.readParcelable(Time.class.getClassLoader());
		distance = in.readParcelable(StringIntPair.class.getClassLoader());
		duration = in.readParcelable(StringIntPair.class.getClassLoader());
		startAddress = in.readString();
		startLat = in.readDouble();
		startLng = in.readDouble();
		endAddress = in.readString();
		endLat = in.readDouble();
		endLng = in.readDouble();
		
		// readTypedList appends to the list created at the field declaration, so steps starts
		// empty and ends with the steps written by writeTypedList.
		in.readTypedList(this.steps, Step.CREATOR);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(startTime, flags);
		dest.writeParcelable(arrivalTime, flags);
		dest.writeParcelable(distance, flags);
		dest.writeParcelable(duration, flags);
		dest.writeString(startAddress);
		dest.writeDouble(startLat);
		dest.writeDouble(startLng);
		dest.writeString(endAddress);
		dest.writeDouble(endLat);
		dest.writeDouble(endLng);
		
		dest.writeTypedList(this.steps);
	}
	
	/** Static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator CREATOR = new LegCreator();
	
}
