/*
 * Holds one place result (name, address, coordinates, id, icon) built from a Places JSON object,
 * from explicit values, or from an Android Parcel. The Parcel constructor must read fields in the
 * same order writeToParcel writes them, and PlaceCreator calls that constructor to rebuild
 * instances. Callers such as PlacesApi use isValid to drop places that failed to parse.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Parcelable {
    
    private String name;
    private String address;
    /**
     * A coordinate keeps -1 when JSON parsing fails before it is read.
     */
    private double lat = -1;
    private double lng = -1;
    private String placeId;
    private String icon;
    /**
     * True only when every JSON field was read or explicit values were given; it is carried
     * through a Parcel as well.
     */
    private boolean valid;

    /**
     * Must read in the order writeToParcel writes.
     */
    public Place(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.placeId = in.readString();
        this.icon = in.readString();
        this.valid = in.readByte() != 0;
    }

    public Place(String name, String address, double lat, double lng, String placeId, String icon) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.placeId = placeId;
        this.icon = icon;
        this.valid = true;
    }
    
    /**
     * Fields are read in order, so on a missing key the earlier fields keep their values, later
     * ones stay null or -1, and valid becomes false.
     */
    public Place(JSONObject json) {
        try {
            this.name = json.getString("name");
            this.address = json.getString("formatted_address");
            this.lat = json.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            this.lng = json.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            this.placeId = json.getString("place_id");
            this.icon = json.getString("icon");
            this.valid = true;
       } catch (JSONException je) {
           this.valid = false;
       }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.placeId);
        dest.writeString(this.icon);
        // The boolean is written as one byte, 1 or 0, which matches the readByte() != 0 check in
        // the Parcel constructor.
        dest.writeByte((byte) (this.valid ? 1 : 0));
    }

    /**
     * Android looks up this static field to recreate Place objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new PlaceCreator();
}
