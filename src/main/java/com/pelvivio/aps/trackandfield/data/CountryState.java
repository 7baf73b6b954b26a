package com.pelvivio.aps.trackandfield.data;

/**
 * A state or province of the athletes search: its code (sent to the server) and its display name.
 */
public class CountryState {

    public String code;
    public String name;

    public CountryState(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
