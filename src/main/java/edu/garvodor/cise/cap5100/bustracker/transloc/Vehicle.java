/*
 * Holds one vehicle parsed from a JSON object of the vehicles response, together with its map
 * marker and an updated flag that callers set. Text fields are read with optString and numbers
 * with optInt, so a missing speed or heading becomes zero. The position is parsed from string lat
 * and lng values inside location.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

/** 
 * Represents a bus vehicle
 */
public class Vehicle  {
	private String description;
	private String lastUpdatedOn;
	private String callName;
	private int speed;
	private String vehicleId;
	private String segmentId;
	private String routeId;
	private String trackingStatus;
	/**
	 * Stays at 0, 0 when location, lat or lng is missing; a lat or lng that is not a number makes
	 * the constructor throw NumberFormatException.
	 */
	private LatLng position = new LatLng(0, 0);
	private int heading;
	/**
	 * Set and read only through the accessors; the constructor leaves marker null and updated
	 * false.
	 */
	private Marker marker;
	private boolean updated;

	
	public Vehicle(JSONObject json) {
		
		this.description = json.optString("description");
		this.lastUpdatedOn = json.optString("last_updated_on");
		this.callName = json.optString("call_name");
		this.speed = json.optInt("speed");
		this.vehicleId = json.optString("vehicle_id");
		this.segmentId = json.optString("segment_id");
		this.routeId = json.optString("route_id");
		this.trackingStatus = json.optString("tracking_status");
		this.heading = json.optInt("heading");

		// Parse the geocoordinates	    	
		JSONObject locations = json.optJSONObject("location");
		String lat = locations == null ? null : locations.optString("lat", null);
		String lng = locations == null ? null : locations.optString("lng", null);
		if (lat != null && lng != null) {
			this.position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		}		
	}
	
	public String getVehicleId() {
		return vehicleId != null ? vehicleId : "";
	}
	
	public void setMarker(Marker marker) {
		this.marker = marker;				
	}
	
	public void setUpdated(boolean updated) {
		this.updated = updated;	
	}
	public LatLng getPosition() {
		return position;
	}
	
	public String getRouteId() {
		return this.routeId != null ? routeId : "";
	}
	
	public String getTrackingStatus() {
		return this.trackingStatus != null ? trackingStatus : "no";
	}
	
	public Marker getMarker() {
		return marker;
	}
	
	public boolean isUpdated() {
		return this.updated;
	}
	
}
