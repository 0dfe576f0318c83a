// Stand-in for Baidu location (com.baidu.location.BDLocation): one fix; latitude/longitude stay 0.0 when no fix
// was found, as with the real SDK; address parts are null when unknown.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
