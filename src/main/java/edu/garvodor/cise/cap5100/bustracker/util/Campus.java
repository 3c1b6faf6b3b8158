/*
 * A fixed latitude and longitude point used as the campus centre.
 */
package edu.garvodor.cise.cap5100.bustracker.util;

import com.google.android.gms.maps.model.LatLng;

public class Campus {

  public static final LatLng CAMPUS_CENTER = new LatLng(29.651854, -82.335887);

}
