/*
 * Holds one place by name and coordinates, with optional city, state and country, built from the
 * three core values or from a JSON answer. Its fields are public and also reachable through plain
 * getters and setters. Identity rests on name, latitude and longitude only, so two records that
 * differ only in city, state or country count as the same place.
 */
package com.pelvivio.aps.trackandfield.location;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A named place to search meets around. Serializable because it travels inside the saved meets filter.
 */
public class GeoLocation implements Serializable {

    /**
     * Kept fixed so that copies written to storage still read back after compatible field changes;
     * changing it makes earlier saved copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public double latitude;
    public double longitude;
    public String city;
    public String stateName;
    public String country;

    public GeoLocation() {
    }

    public GeoLocation(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the address service's answer. A failed request gives null, and then the name stays null so
     * the caller drops this location.
     */
    public GeoLocation(JSONObject json) {
        // With null input every field keeps its default: name, city, state and country stay null
        // and both coordinates stay 0.0.
        if (json == null) {
            return;
        }
        String jsonName = json.optString("name", null);
        // An empty name is treated like a missing one, so name stays null rather than becoming an
        // empty string.
        if (jsonName != null && jsonName.length() > 0) {
            this.name = jsonName;
        }
        // A missing or non-numeric coordinate becomes 0.0 rather than an error.
        this.latitude = json.optDouble("latitude", 0);
        this.longitude = json.optDouble("longitude", 0);
        this.city = json.optString("city", null);
        this.stateName = json.optString("stateName", null);
        this.country = json.optString("country", null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The same place: same name and coordinates (the saved filter and the location list compare by this).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GeoLocation and equals stays symmetric.
        if (o == null || GeoLocation.class != o.getClass()) return false;

        GeoLocation that = (GeoLocation) o;

        // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0,
        // which matches the bit-based hashing below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; because they are public and mutable, changing one
        // while the object is a hash set member or map key makes it unfindable.
        int result = name != null ? name.hashCode() : 0;
        long temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GeoLocation{" +
                "name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                ", stateName='" + stateName + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
