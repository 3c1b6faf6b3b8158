/*
 * Holds one bus route parsed from a JSON object of the route list, with its segments and stop ids,
 * and orders routes by short name. The JSON constructor reads most fields with opt getters and
 * their defaults. It throws JSONException when route_id is missing or a segments or stops entry
 * has the wrong shape. Getters for names and colors replace null, which the empty constructor
 * leaves, with an empty string or FFFFFF.
 */
package edu.garvodor.cise.cap5100.bustracker.transloc;

import edu.garvodor.cise.cap5100.bustracker.util.NaturalOrderComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Represents a bus route
 */
public class Route implements Serializable, Comparable {

	private String type;
	/**
	 * Starts true, but the JSON constructor always overwrites it, with false when is_hidden is
	 * absent.
	 */
	private boolean hidden = true;
	private String shortName;
	private String longName;
	private String textColor;
	private String routeId;
	private String description;
	private String color;
	private String url;
	private int agencyId;
	private List stopIds = new ArrayList();
	private List segments = new ArrayList();
	private boolean active = false;
	
	/**
	 * Creates an empty route
	 */
	public Route() {
		
	}
	
	/**
	 * A missing route_id throws JSONException, which parseRoutes catches, ending its loop.
	 */
	public Route(JSONObject json) throws JSONException {
		this.description = json.optString("description");
		this.shortName = json.optString("short_name");
		this.routeId = json.getString("route_id");
		this.color = json.optString("color");
		
		JSONArray jsegments = json.optJSONArray("segments");
		if (jsegments != null) {
			for (int i=0; i<jsegments.length(); i++) {
				Segment seg = new Segment();
				// Each entry is a two-element array: segment id first, then direction.
				seg.id = jsegments.getJSONArray(i).getString(0);
				seg.direction = jsegments.getJSONArray(i).getString(1);
				segments.add(seg);
			}
		}
		
		this.active = json.optBoolean("is_active");
		this.agencyId = json.optInt("agency_id");
		this.textColor = json.optString("text_color");
		this.longName = json.optString("long_name");
		this.url = json.optString("url");
		this.hidden = json.optBoolean("is_hidden");
		this.type = json.optString("type");
		
		JSONArray jstopIds = json.optJSONArray("stops");
		if (jstopIds != null) {
			for (int i=0; i<jstopIds.length(); i++) {
				String stopId = jstopIds.getString(i);
				if (stopId != null) {
					stopIds.add(stopId);
				}
			}
		}		
	}
	
	/**
	 * Delegates to NaturalOrderComparator on the two short names; compareTo casts its argument to
	 * Route, so comparing with any other type throws ClassCastException.
	 */
	public int compareByShortName(Route other) {
		return new NaturalOrderComparator().compare(shortName, other.shortName);		
	}
	
	public String getShortName() {
		return shortName != null ? shortName : "";
	}
	
	public String getRouteId() {
		return routeId;
	}
	
	/**
	 * The default is six hex digits with no leading hash, the same form getTextColor falls back
	 * to.
	 */
	public String getColor() {
		return color != null ? color : "FFFFFF";
	}

	@Override
	public int compareTo(Object other) {
		return compareByShortName((Route)other);
	}
	
	public List getSegments() {
		return segments;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public String getTextColor() {
		return textColor != null ? textColor : "FFFFFF";
	}
	
	public String getLongName() {
		return longName != null ? longName : "";
	}
	
	public boolean isHidden() {
		return hidden;
	}
}
