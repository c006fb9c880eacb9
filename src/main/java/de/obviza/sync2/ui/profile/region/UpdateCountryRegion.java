/*
 * An immutable copy of the country, region and city that a GeoResponse held when it was passed in;
 * the IP address is not carried over.
 */
package de.obviza.sync2.ui.profile.region;

/**
 * The user's country and region, sent to the server.
 */
public class UpdateCountryRegion {

    private final String country;
    private final String region;
    private final String city;

    /**
     * Values are copied as they are, so a null field of the response stays null here.
     */
    public UpdateCountryRegion(GeoResponse geoResponse) {
        this.country = geoResponse.getCountry();
        this.region = geoResponse.getRegion();
        this.city = geoResponse.getCity();
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }
}
