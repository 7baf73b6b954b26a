/*
 * Wraps one GeoLocation in a public mutable field that is set at construction.
 */
package app.holders;

import com.pelvivio.aps.trackandfield.location.GeoLocation;

public class LocationHolder {

    public GeoLocation location;

    public LocationHolder(GeoLocation location) {
        this.location = location;
    }
}
