/*
 * Checks NaturalOrderComparator, the hex colour conversions of Utils, and Utils.minutesUntil
 * reading TransLoc's time format.
 */
package edu.garvodor.cise.cap5100.bustracker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void naturalOrderComparesDigitRunsAsNumbers() {
        NaturalOrderComparator comparator = new NaturalOrderComparator();
        assertTrue(comparator.compare("9", "10") < 0);
        assertTrue(comparator.compare("Route 2", "Route 12") < 0);
        assertTrue(comparator.compare("12", "12 Express") < 0);
        // Equal numbers written with leading zeros sort after the short form, so "7" comes before
        // "007".
        assertTrue(comparator.compare("7", "007") < 0);
        assertTrue(comparator.compare("A", "B") < 0);
        assertEquals(0, comparator.compare("20", "20"));
        // A number compares equal to its string form.
        assertEquals(0, comparator.compare(1, "1"));
    }

    @Test
    public void coloursComeFromSixDigitHex() {
        assertEquals(Color.rgb(0x00, 0x21, 0xa5), Utils.hexToColor("0021a5"));
        assertEquals(Color.rgb(0xfa, 0x46, 0x16), Utils.hexToColor("fa4616"));
        // contrastHex gives white text for a dark colour and black text for a light one.
        assertEquals("ffffff", Utils.contrastHex("0021a5"));
        assertEquals("000000", Utils.contrastHex("ffd200"));
        assertEquals("000000", Utils.contrastHex("ffffff"));
        assertEquals("light pink", "000000", Utils.contrastHex("ffb6c1"));
    }

    @Test
    public void minutesUntilReadsTransLocTimesAndGivesADashOnABadOne() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // 330000 ms is 5.5 minutes and gives "5", and 30000 ms gives "0", so partial minutes are
        // dropped; 5430000 ms, 90.5 minutes, gives "90".
        assertEquals("5", Utils.minutesUntil(format.format(new Date(System.currentTimeMillis() + 330000))));
        assertEquals("0", Utils.minutesUntil(format.format(new Date(System.currentTimeMillis() + 30000))));
        assertEquals("90", Utils.minutesUntil(format.format(new Date(System.currentTimeMillis() + 5430000))));
        // A time with trailing characters, or a plain word, gives a dash instead of throwing.
        assertEquals("-", Utils.minutesUntil("2026-12-16T14:05:00-05:00x"));
        assertEquals("-", Utils.minutesUntil("soon"));
    }
}
