// Stand-in for the AMap (Gaode) search SDK: the address parts of a reverse-geocode answer
// ("" where android.location.Geocoder gave none).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String city;
    private final String district;
    private final String neighborhood;

    RegeocodeAddress(String city, String district, String neighborhood) {
        this.city = city;
        this.district = district;
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getNeighborhood() {
        return neighborhood;
    }
}
