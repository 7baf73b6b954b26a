/*
 * Looks up places that match a typed location and returns them as GeoLocation lists on the UI
 * thread. On the worker thread, doInBackground URL-encodes the text and fetches one JSON result
 * from a remote address-validation service through requestJson. It also asks the platform Geocoder
 * for up to ten matches via lookupLocations, which keeps only entries that formatAddress can
 * label. When the service result has a name it leads the list, and mergeLocations appends the
 * Geocoder matches that do not duplicate it. onPostExecute then hands the list, or null, to the
 * listener unless the cancelled flag is set.
 */
package app.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.util.StringUtils;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.location.GeoLocation;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class GeocodeTask extends AsyncTask {
    
    public static final String TAG = GeocodeTask.class.getSimpleName();
    /**
     * Needed to build the Geocoder; doInBackground returns null without any lookup when it is
     * null.
     */
    public Context context;
    public GeocodeListener listener;
    /**
     * Checked in onPostExecute: when true, the result is dropped and the listener is not called.
     * onPreExecute clears it, so it only has an effect if it is set after the task starts.
     */
    public boolean cancelled;

    /**
     * Receives the result on the UI thread. The list is null when the input is empty, the context
     * is missing or encoding fails.
     */
    public interface GeocodeListener {
        void onResult(ArrayList<GeoLocation> locations);
    }

    public GeocodeTask(Context context, GeocodeListener listener) {
        this.context = context;
        this.listener = listener;
        this.cancelled = false;
    }


    /**
     * Appends the non-empty parts in order through StringUtils.concat and skips null or empty
     * ones; with all three empty the result is the empty string. mergeLocations uses it as a place
     * key, so ("Austin", null, "US") and ("Austin", "", "US") give the same key.
     */
    public static String joinNonEmpty(String first, String second, String third) {
        String result = "";
        if (!TextUtils.isEmpty(first)) {
            result = StringUtils.concat("", first);
        }
        
        if (!TextUtils.isEmpty(second)) {
            result = StringUtils.concat(result, second);
        }
        
        if (!TextUtils.isEmpty(third)) {
            result = StringUtils.concat(result, third);
        }
        return result;
    }

    /**
     * Builds a label from locality, admin area and country code, in that order, putting ", "
     * before a part only when something precedes it. Unless forced, only addresses whose country
     * code is exactly "US" are labelled and any other address yields the empty string. Example: an
     * address with only country code US gives "US".
     */
    public final String formatAddress(Address address, boolean forceFormatAllLocations) {
        Log.w(TAG, " getServiceFriendlyLocation invoked with address == (\"" + address + "\")");
        String countryCode = address.getCountryCode();
        String result = "";
        if (forceFormatAllLocations || (!TextUtils.isEmpty(countryCode) && countryCode.equals("US"))) {
            if (!TextUtils.isEmpty(address.getLocality())) {
                result = StringUtils.newBuilder("").append(address.getLocality()).toString();
            }
            
            if (!TextUtils.isEmpty(address.getAdminArea())) {
                if (!TextUtils.isEmpty(result)) {
                    result = StringUtils.newBuilder(result, ", ").append(address.getAdminArea()).toString();
                } else {
                    result = StringUtils.newBuilder(result).append(address.getAdminArea()).toString();
                }
            }
            
            if (!TextUtils.isEmpty(countryCode)) {
                if (!TextUtils.isEmpty(result)) {
                    result = StringUtils.concat(result, ", ", countryCode);
                } else {
                    result = StringUtils.concat(result, countryCode);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for empty text or a non-positive limit. Otherwise it returns a list, which is
     * empty when the Geocoder throws IOException or finds nothing. Addresses pass through
     * formatAddress unforced, so non-US ones and ones with no usable parts are skipped. Each kept
     * entry carries the label, the coordinates and the raw city, state and country code.
     */
    public final ArrayList<GeoLocation> lookupLocations(Context context, String locationText, int maxResults) {
        if (TextUtils.isEmpty(locationText) || maxResults <= 0) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context);
        ArrayList<GeoLocation> geoLocations = new ArrayList<GeoLocation>();
        try {
            List<Address> addressList = geocoder.getFromLocationName(locationText, maxResults);
            for (Address address : addressList) {
                if (address == null)
                    continue;
                
                String location = formatAddress(address, false);
                if (TextUtils.isEmpty(location))
                    continue;
                
                GeoLocation geoLocation = new GeoLocation(location, address.getLatitude(), address.getLongitude());
                geoLocation.setCity(address.getLocality());
                geoLocation.setStateName(address.getAdminArea());
                geoLocation.setCountry(address.getCountryCode());
                geoLocations.add(geoLocation);
            }
        } catch (IOException ioex) {
            Log.e(TAG, "Get geo location error", ioex);
        }
        return geoLocations;
    }
    
    // Adds each location of the second list that matches none of the first by name or by city/state/country.
    public ArrayList<GeoLocation> mergeLocations(ArrayList<GeoLocation> existingLocations, ArrayList<GeoLocation> candidateLocations) {
        // A null candidate list leaves the existing list unchanged. Otherwise the existing list
        // itself is modified and returned, with new entries after the ones it already held.
        if (candidateLocations == null) {
            return existingLocations;
        }
        if (candidateLocations.size() > 0) {
            String existingPlace;
            String candidatePlace;
            for (GeoLocation candidate : candidateLocations) {
                boolean match = false;
                
                // A candidate matches when both names are equal and non-empty, when both names are
                // null, or else when its non-empty city/state/country key equals the existing
                // entry's key. Scanning continues after a hit; the flag only goes from false to
                // true.
                if (candidate != null) {
                    
                    candidatePlace = joinNonEmpty(candidate.getCity(), candidate.getStateName(), candidate.getCountry());
                    
                    for (GeoLocation existing : existingLocations) {
                        if ((!TextUtils.isEmpty(candidate.getName()) && candidate.getName().equals(existing.getName()))
                                || (candidate.getName() == null && existing.getName() == null)) {
                            match = true;
                        } else {
                            existingPlace = joinNonEmpty(existing.getCity(), existing.getStateName(), existing.getCountry());
                            if (!TextUtils.isEmpty(candidatePlace) && candidatePlace.equals(existingPlace)) {
                                match = true;
                            }
                        }
                        
                    }
                }
                if (!match) {
                    // Appended to the list being scanned, so later candidates are also compared
                    // against candidates accepted earlier.
                    existingLocations.add(candidate);
                }
            }
        }
        return existingLocations;
    }


    /**
     * Runs on the worker thread, with the query string as the first argument.
     */
    public Object doInBackground(Object[] parameters) {
        String[] params = {(String) parameters[0]}; // execute(query) on the raw task hands in an Object[]
        String location = params[0];
        if (TextUtils.isEmpty(location) || context == null) {
            return null;
        }
        
        try {
            // URL-encodes the text as UTF-8 for the query string; a space becomes '+'.
            String searchText = URLEncoder.encode(location, "UTF-8");
            String url = "https://api.addresses.example/REST/AddressValidator/handler.ashx?output=json&q=" + searchText;
            // Method 0 is a GET in Volley; this call blocks for up to 30 seconds.
            JSONObject jsonResult = requestJson(0, url);
            GeoLocation serviceLocation = new GeoLocation(jsonResult);
            ArrayList<GeoLocation> googleLocations = lookupLocations(context, location, 10);
            // Without a named service result, the Geocoder list is returned as is.
            if (!TextUtils.isEmpty(serviceLocation.getName())) {
                ArrayList<GeoLocation> newLocations = new ArrayList<GeoLocation>();
                if (!TextUtils.isEmpty(serviceLocation.getName())) {
                    newLocations.add(serviceLocation);
                }
                
                // The service result goes first, so Geocoder matches with the same name or place
                // key are dropped in its favour.
                googleLocations = mergeLocations(newLocations, googleLocations);
            }
            return googleLocations;
        } catch (UnsupportedEncodingException utfex) {
            return null;
        }
    }

    /**
     * Queues a JSON request on the application's shared request queue and waits on the calling
     * thread, so it must run off the UI thread, as it does from doInBackground. The future acts as
     * both response and error listener. An interrupt, a request error or a wait beyond 30 seconds
     * is logged and yields null.
     */
    public final JSONObject requestJson(int method, String url) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url,
        		null, future, future);
        TrackAndFieldApplication app = TrackAndFieldApplication.instance;
        (app == null ? null : app.requestQueue).add(jsonObjectRequest);
        try {
            return (JSONObject)future.get(30, TimeUnit.SECONDS);
        }
        catch (InterruptedException interruptedException) {
            Log.e(TAG, "Retrieve request call interrupted." + interruptedException);
        }
        catch (ExecutionException executionExecption) {
            Log.e(TAG, "Retrieve request call failed." + executionExecption);
        }
        catch (TimeoutException timeoutException) {
            Log.e(TAG, "Retrieve request call timed out." + timeoutException);
        }
        return null;
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned.
     */
    public void onPostExecute(Object result) {
        ArrayList<GeoLocation> locations = (ArrayList<GeoLocation>) result;
        if (listener != null && !cancelled) {
            listener.onResult(locations);
        }
    }

    /**
     * Clears the flag on the UI thread before the background work starts.
     */
    public void onPreExecute() {
        cancelled = false;
    }
}
