// Stand-in for the Baidu Location SDK: a location fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude, longitude;
    float radius;
    String addrStr, city, country;

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    /**
     * Only radius is settable here; Baidu's BDLocation also has setLatitude, setLongitude and
     * setLocType.
     */
    public void setRadius(float radius) { this.radius = radius; }
    public String getAddrStr() { return addrStr; }
    public String getCity() { return city; }
    public String getCountry() { return country; }

    public Address getAddress() {
        return new Address(addrStr);
    }
}
