package com.valnora.tfinder.utils;

public class StringLengthUtil {

    /**
     * Returns {number of characters, number of Chinese (Han) characters among them}.
     */
    public static int[] calculatePlaces(String text) {
        int[] places = new int[2];
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            places[0]++;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                places[1]++;
            }
            i += Character.charCount(cp);
        }
        return places;
    }
}
