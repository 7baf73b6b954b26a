package app;

import app.timing.ServiceStatusObservable;

/**
 * Tells observers that the connectivity changed (the argument is the new ApiClient.isOnline). The same always-notifying
 * observable as ServiceStatusObservable, kept under the name ApiClient uses.
 */
public class NetworkObservable extends ServiceStatusObservable {
}
