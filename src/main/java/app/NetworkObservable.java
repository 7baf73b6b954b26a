package app;

import app.timing.ServiceStatusObservable;

/**
 * Tells observers that the connectivity changed (the argument is the new ApiClient.isOnline). A class of its own so
 * that observers can tell it from the service status.
 */
public class NetworkObservable extends ServiceStatusObservable {
}
