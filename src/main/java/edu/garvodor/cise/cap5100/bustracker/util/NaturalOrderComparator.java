/*
 * Orders strings by splitting them into alternating runs of digits and non-digits and comparing
 * them run by run, with digit runs compared by numeric value, so "a9" sorts before "a10".
 * Arguments that are not both Strings compare as equal.
 */
package edu.garvodor.cise.cap5100.bustracker.util;

import java.util.Comparator;

/**
 * Compares strings so that runs of digits are ordered by numeric value.
 */
public class NaturalOrderComparator implements Comparator {


    /**
     * Returns the run that starts at index: all consecutive digits if the first char is a digit,
     * otherwise all consecutive non-digits. The caller must keep index below maxlen, and the run
     * always holds at least one char.
     */
    private final String readChunk(String s, int maxlen, int index) {
        StringBuilder result = new StringBuilder();
        char lastChar = s.charAt(index);
        result.append(lastChar);
        index++;

        if (isDigit(lastChar)) {
            while (index < maxlen) {
                final char c = s.charAt(index);
                if (!isDigit(c)) {
                    break;
                }
                result.append(c);
                index++;
            }
        } else {
            while (index < maxlen) {
                final char c = s.charAt(index);
                if (isDigit(c)) {
                    break;
                }
                result.append(c);
                index++;
            }
        }
        return result.toString();
    }

    private final boolean isDigit(char c) {
        // Only the ASCII digits '0' to '9' count; any other char is treated as text.
        return c >= 48 && c <= 57;

    }

    @Override
    public int compare(Object o1, Object o2) {

        if (o1 instanceof String && o2 instanceof String) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            int len1 = s1.length();
            int len2 = s2.length();
            int index1 = 0;
            int index2 = 0;
            while (true) {
                if (index1 < len1 && index2 < len2) {
                    final String chunk1 = readChunk(s1, len1, index1);
                    // Each index advances by the length of its run, so the next call starts on the
                    // following run.
                    index1 += chunk1.length();
                    final String chunk2 = readChunk(s2, len2, index2);
                    index2 += chunk2.length();
                    int result = 0;
                    if (isDigit(chunk1.charAt(0)) && isDigit(chunk2.charAt(0))) {
                        // shorter digit run is the smaller number
                        int length = chunk1.length();
                        // Digit runs of equal length are then compared char by char, which gives
                        // numeric order. Leading zeros make a run longer, so "007" sorts after
                        // "7".
                        result = length - chunk2.length();
                        if (result == 0) {
                            for (int i = 0; i < length; i++) {
                                result = chunk1.charAt(i) - chunk2.charAt(i);
                                if (result != 0) {
                                    return result;
                                }
                            }
                        }
                    } else {
                        // Text runs, or a text run against a digit run, use plain
                        // String.compareTo, so "a" against "1" is decided by char code.
                        result = chunk1.compareTo(chunk2);
                    }
                    if (result != 0) {
                        return result;
                    }
                } else {
                    break;
                }
            }
            // Reached when one string runs out with all runs equal so far. The difference in total
            // length then decides, so "a1" comes before "a1b".
            return len1 - len2;
        }
        return 0;
    }
}
