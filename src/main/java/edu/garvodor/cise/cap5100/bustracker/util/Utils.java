package edu.garvodor.cise.cap5100.bustracker.util;

import android.graphics.Color;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Parses an RRGGBB hex string into a color int.
     */
    public static int hexToColor(String colorInHexString) {
        int color = Integer.parseInt(colorInHexString, 16);
        // With six digits the top byte is zero, so the shift alone leaves red.
        int r = (color >> 16);
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Returns "-" when the text does not match the pattern; Z needs an offset such as -0500.
     */
    public static String minutesUntil(String datetime) {
        String minutesUntil;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date parsedDate = formatter.parse(datetime);
            long difference = parsedDate.getTime() - System.currentTimeMillis();
            int differenceInSeconds = (int) (difference / 1000); // seconds
            int remainder;
            int minutes = differenceInSeconds / 3600; // whole hours; negative if the bus is already gone
            remainder = differenceInSeconds - (minutes * 3600);
            // the remainder is negative when the time has already passed
            minutes = minutes * 60 + remainder / 60;
            minutesUntil = Integer.toString(minutes);
        } catch (ParseException e) {
            Log.d("Utils", "getTimeEstimate() - Parse exception: " + e.getMessage());
            minutesUntil = "-";
        }
        return minutesUntil;
    }

    /**
     * Picks white or black text to contrast with the given hex background color.
     */
    public static String contrastHex(String colorInHexString) {
        int color = Integer.parseInt(colorInHexString, 16);
        int r = (color >> 16);
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        float brightness = (r * 299 + g * 587 + b * 114) / 1000;
        String black = "000000";
        String white = "ffffff";
        float threshold = 190f;
        // Returns a six-digit hex string without '#'.
        return brightness < threshold ? white : black;
    }

}
