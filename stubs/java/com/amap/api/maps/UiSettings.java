// Stand-in for the AMap (Gaode) map SDK: map UI settings, kept as values.
package com.amap.api.maps;

public class UiSettings {
    int logoBottomMargin;

    UiSettings() {
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }
}
