/*
 * Holds one static helper, a haversine distance on a sphere of radius 6371 km.
 */
package com.valnora.tfinder.utils;

public class GeoHasher {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle (haversine) distance between two points in degrees, in kilometres.
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping sqrt(a) to 1 keeps asin in its domain when rounding pushes a slightly above 1
        // for near-antipodal points.
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
