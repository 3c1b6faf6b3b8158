package edu.garvodor.cise.cap5100.bustracker.transloc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Represents a bus stop
 */
public class Stop implements Parcelable {

	private String code;
	private String description;
	private String url;
	private String parentStationId;
	private List agencyIds = new ArrayList();
	private String stationId;
	private String locationType;
	private LatLng location;
	private String stopId;
	private List routeIds = new ArrayList();
	private String name;

	/**
	 * Missing optional keys become empty strings through optString. A missing "location" object or
	 * a non-numeric lat or lng throws, and the whole stop is rejected.
	 */
	public Stop(JSONObject json) throws JSONException {
		this.code = json.optString("code");
		this.description = json.optString("description");
		this.url = json.optString("url");
		this.parentStationId = json.optString("parent_station_id");

		// An absent id array leaves its list empty rather than null.
		JSONArray jAgencyIds = json.optJSONArray("agency_ids");
		if (jAgencyIds != null) {
			for (int i = 0; i < jAgencyIds.length(); i++) {
				this.agencyIds.add(jAgencyIds.getString(i));
			}
		}

		this.stationId = json.optString("station_id");
		this.locationType = json.optString("location_type");

		// Parse the geo coordinates
		JSONObject locations = json.getJSONObject("location");
		// The coordinates arrive as strings and are parsed here, so "29.6" becomes 29.6.
		this.location = new LatLng(Double.parseDouble(locations.getString("lat")), Double.parseDouble(locations.getString("lng")));

		this.stopId = json.optString("stop_id");

		JSONArray jRoutes = json.optJSONArray("routes");
		if (jRoutes != null) {
			for (int i = 0; i < jRoutes.length(); i++) {
				routeIds.add(jRoutes.getString(i));
			}
		}

		this.name = json.optString("name");

	}
	
	/** Gets the name of the stop */
	public String getName() {
		return name;
	}
	
	/** Gets the LatLng of the location */
	public LatLng getLocation() {
		return location;
	}
	
	/** Gets the list of route Ids serviced by this stop */
	public List getRouteIds() {
		return routeIds;
	}
	
	/** Gets the stop Id */
	public String getStopId() {
		return stopId;
	}


	/**
	 * Creates an empty stop
	 */
	public Stop() {
	}

	/**
	 * Reads a stop in the order writeToParcel writes it.
	 */
	public Stop(Parcel in) {
		this.code = in.readString();
		this.description = in.readString();
		this.url = in.readString();
		this.parentStationId = in.readString();
		in.readStringList(this.agencyIds);
		this.stationId = in.readString();
		this.locationType = in.readString();
		this.location = in.readParcelable(LatLng.class.getClassLoader());
		this.stopId = in.readString();
		in.readStringList(this.routeIds);
		this.name = in.readString();
	}

	/** Describe the kinds of special objects contained in this Parcelable's marshaled representation */
	@Override
	public int describeContents() {
		return 0;
	}

	/** Flatten this object in to a Parcel */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the parcel layout, and any reader must consume the same sequence.
		// The id lists hold only strings, which writeStringList requires.
		dest.writeString(this.code);
		dest.writeString(this.description);
		dest.writeString(this.url);
		dest.writeString(this.parentStationId);
		dest.writeStringList(this.agencyIds);
		dest.writeString(this.stationId);
		dest.writeString(this.locationType);
		dest.writeParcelable(this.location, flags);
		dest.writeString(this.stopId);
		dest.writeStringList(this.routeIds);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator CREATOR = new StopCreator();

}
