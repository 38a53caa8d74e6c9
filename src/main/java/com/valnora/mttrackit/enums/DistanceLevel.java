/*
 * Distance bands from tracker to phone; getValue rises from 1 for near to 3 for far.
 */
package com.valnora.mttrackit.enums;

/**
 * 从tracker手机距离
 */

public enum DistanceLevel {
    PowerLevel_Near(1),
    PowerLevel_Middle(2),
    PowerLevel_Far(3);
    private final int value;

    DistanceLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
