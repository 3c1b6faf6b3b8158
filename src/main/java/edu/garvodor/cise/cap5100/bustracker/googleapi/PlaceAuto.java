/*
 * Holds one autocomplete prediction: its description text and place id. It can be built empty,
 * from a prediction JSON object, or from a Parcel. writeToParcel writes the description before the
 * place id, the same order the Parcel constructor reads them.
 */
package edu.garvodor.cise.cap5100.bustracker.googleapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAuto implements Parcelable{

    private String description;
    private String placeId;

    public PlaceAuto() {};

    public PlaceAuto(Parcel in) {
        this.description = in.readString();
        this.placeId = in.readString();
    }

    /**
     * placeId is read first, so if "description" is missing the id is kept and description stays
     * null; the error is only logged.
     */
    public PlaceAuto(JSONObject json){
        try{
            placeId = json.getString("place_id");
            description = json.getString("description");
        }catch(JSONException je){
            Log.e("PlaceAuto.Class","Error parsing JSON to PlaceAuto");
        }

    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.placeId);
    }

    /**
     * Android uses this static field to rebuild PlaceAuto objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new  PlaceAutoCreator();
}
