package de.obviza.sync2.ui.profile.region;

/**
 * The device's location as the geo info service reports it.
 */
public class GeoResponse {

    private String ip;
    private String city;
    private String region;
    private String country;

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
