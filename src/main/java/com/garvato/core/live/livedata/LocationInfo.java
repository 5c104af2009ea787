package com.garvato.core.live.livedata;

/**
 * A location as a live show is started with: the address shown, its parts, the coordinates, whether it
 * holds a position, the result code of the fix and where it came from.
 */
public class LocationInfo {
    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;
    public boolean valid;
    public int errorCode;
    public int locType;

    @Override
    public String toString() {
        return "LocationInfo{address=" + address + ", province=" + province + ", city=" + city
                + ", district=" + district + ", latitude=" + latitude + ", longitude=" + longitude
                + ", valid=" + valid + ", errorCode=" + errorCode + ", locType=" + locType + "}";
    }
}
