/*
 * A mutable pair of a name and a checked flag with no validation; checked starts false and name
 * null until set.
 */
package com.valnora.tfinder.models;

/**
 * 铃声列表的一项: 铃声名称及是否选中
 */
public class RingModel {
    private String name;

    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
