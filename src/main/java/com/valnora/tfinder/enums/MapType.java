/*
 * Enumerates map choices, each carrying a fixed integer code returned by getValue.
 */
package com.valnora.tfinder.enums;

public enum MapType {
    DEAFAULT(0), GOOGLE_MAP(1), A_MAP(2);

    private int value;

    MapType(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }
}
