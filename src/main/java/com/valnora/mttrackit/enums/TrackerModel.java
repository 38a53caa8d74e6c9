/*
 * Tracker models with integer codes from getValue: -1 for MODEL_Finder, then 0 to 3 in declared
 * order.
 */
package com.valnora.mttrackit.enums;

/**
 * 枚举tracker的型号
 */

public enum TrackerModel {
    MODEL_Finder(-1),
    MODEL_F4S(0),
    MODEL_F3S(1),
    MODEL_F5(2),
    MODEL_F6(3);
    private final int value;

    TrackerModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
