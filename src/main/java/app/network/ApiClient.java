/*
 * Holds shared networking state and builds Retrofit service proxies. One OkHttp client with a 15
 * second connect timeout and a 20 second read timeout backs every service that createService
 * makes. Each service gets its own Jackson converter, which logs and skips unknown JSON properties
 * instead of failing. initNetwork sets up the network observable and the initial online flag.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.NetworkObservable;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.network.NetworkChangeReceiver;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads.
     */
    public static volatile boolean isOnline;
    public static Observable networkObserver;

    public static final OkHttpClient timeoutClient = new OkHttpClient();

    // Logs and skips JSON properties that the target class does not know
    public static final DeserializationProblemHandler unknownPropertyHandler = new DeserializationProblemHandler() {
        @Override
        public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser jp, JsonDeserializer<?> deserializer, Object beanOrClass, String propertyName) throws IOException {
            Log.w("c", new StringBuilder("Jackson unknown property: ").append(propertyName).append(" in class ").append(beanOrClass.getClass().getSimpleName()).toString());
            // Moves the parser past the unknown value, including any nested object or array;
            // returning true marks the property as handled.
            jp.skipChildren();

            return true;
        }
    };

    static {
        // The static block runs once when the class loads, before any service can use the client.
        timeoutClient.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
        timeoutClient.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
    }

    public static <T> T createService(Class<T> restInterfaceClass) {

        final JacksonConverter converter = new JacksonConverter();
        converter.mapper.addHandler(unknownPropertyHandler);
        converter.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(converter)
                .setClient(new OkClient(timeoutClient))
                .setEndpoint(TrackAndFieldApplication.instance.getApiEndpoint(null))
                .build()
                .create(restInterfaceClass);
    }

    public static void initNetwork(Context activity) {
        networkObserver = new NetworkObservable();
        // Seeds the flag from the current connectivity.
        isOnline = NetworkChangeReceiver.isNetworkAvailable(activity);
    }
}
