// Stand-in for the AMap (Gaode) search SDK: service settings. The language is accepted; searches
// answer in the device locale through android.location.Geocoder.
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private ServiceSettings() {
    }

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setLanguage(String language) {
    }
}
