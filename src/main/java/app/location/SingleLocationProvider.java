/*
 * Fetches one location fix for a caller, from GPS or the network provider, or falls back to the
 * newest last known location if neither reports before a timeout. request fills the shared
 * instance's fields, registers a listener for each enabled provider and starts a timer. Whichever
 * listener fires first cancels the timer, delivers its fix and unregisters both listeners. If the
 * timer wins, LocationTimeoutTask unregisters the listeners and delivers a last known location or
 * null. All state lives in one instance, so a new request replaces the callback and cancels the
 * earlier request's timer.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class SingleLocationProvider {

  public static abstract class LocationCallback {
    public abstract void onLocation(Location location);
  }

  /**
   * Single shared instance that request works on; its fields hold the state of the request in
   * flight.
   */
  public static SingleLocationProvider instance = new SingleLocationProvider();

  public LocationManager locationManager;
  public LocationCallback callback;
  public Timer timeoutTimer;
  public boolean gpsEnabled = false;
  public boolean networkEnabled = false;

  /**
   * The first GPS fix also stops the network listener, so the callback gets at most one live fix
   * per request.
   */
  public LocationListener gpsListener = new LocationListener() {
    public void onLocationChanged(Location location) {
      timeoutTimer.cancel();
      if (callback != null) {
        callback.onLocation(location);
      }
      locationManager.removeUpdates(this);
      locationManager.removeUpdates(networkListener);

    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

  };


  public LocationListener networkListener = new LocationListener() {
    public void onLocationChanged(Location location) {
      timeoutTimer.cancel();
      if (callback != null) {
        callback.onLocation(location);
      }
      locationManager.removeUpdates(this);

      locationManager.removeUpdates(gpsListener);
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

  };

  // Runs when no fresh location arrived in time and falls back to the newest last known location.
  public class LocationTimeoutTask extends TimerTask {
    /**
     * Timer runs tasks on its own background thread, so the callback may be called off the main
     * thread here.
     */
    public void run() {
      timeoutTimer.cancel();

      locationManager.removeUpdates(gpsListener);
      locationManager.removeUpdates(networkListener);

      Location lastNetworkLocation = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
      Location lastGpsLocation = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;

      if (callback == null) {
        return;
      } else if (lastGpsLocation != null && lastNetworkLocation != null) {
        // The newer fix wins by timestamp, and on a tie the network fix is chosen.
        if (lastGpsLocation.getTime() > lastNetworkLocation.getTime()) {
          callback.onLocation(lastGpsLocation);
        } else {
          callback.onLocation(lastNetworkLocation);
        }
      } else if (lastGpsLocation != null) {
        callback.onLocation(lastGpsLocation);
      } else if (lastNetworkLocation != null) {
        callback.onLocation(lastNetworkLocation);
      } else {
        // Null tells the caller that no location was available at all.
        callback.onLocation(null);
      }
    }

  }

  public static boolean request(Context ctx, LocationCallback c, long timeout) {
    if (instance.timeoutTimer != null) {
      instance.timeoutTimer.cancel();
    }
    instance.callback = c;

    if (instance.locationManager == null) {
      instance.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    try {
      // If the check throws, the flag keeps its earlier value, which is false on the first
      // request.
      instance.gpsEnabled = instance.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
    }

    try {
      instance.networkEnabled = instance.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
    }

    if (instance.gpsEnabled || instance.networkEnabled) {
      // Either the fine or the coarse location permission is enough
      if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        // Returns without registering anything or starting a timer, though the callback is already
        // stored.
        return false;
      }
      if (instance.gpsEnabled) {
        // A minimum time and distance of zero asks for updates as soon as the provider has them,
        // and the listener is called on the calling thread's Looper.
        instance.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, instance.gpsListener);
      }
      if (instance.networkEnabled) {
        instance.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, instance.networkListener);
      }

      instance.timeoutTimer = new Timer();
      // The timeout is in milliseconds, as Timer.schedule takes it.
      instance.timeoutTimer.schedule(instance.new LocationTimeoutTask(), timeout);

      return true;
    }


    // Neither provider is enabled, so nothing is requested and the callback is not called.
    return false;
  }
};
