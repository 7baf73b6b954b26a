/*
 * Models the reply to a favorites synchronization for a device as nested objects: the result holds
 * a SynchronizeFavoritesForDevice, which holds a Success. getAllObjects returns null whatever the
 * fields hold, so code that gathers objects from results gets nothing from this one.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;

public class SynchronizeFavoritesResult extends BaseResults {
    public SynchronizeFavoritesForDevice synchronizeFavoritesForDevice;

    @Override
    public ArrayList<BaseObject> getAllObjects() {
        return null;
    }

    public static class SynchronizeFavoritesForDevice {
        public Success success;

        public SynchronizeFavoritesForDevice() {
        }

        public SynchronizeFavoritesForDevice(Success success) {
            this.success = success;
        }

        public Success getSuccess() {
            return success;
        }

        public void setSuccess(Success success) {
            this.success = success;
        }
    }

    /**
     * Has no fields, so whether a success value is present is the only thing it can report.
     */
    public static class Success {

        public Success() {
        }
    }

    public SynchronizeFavoritesResult() {
    }

    public SynchronizeFavoritesResult(SynchronizeFavoritesForDevice synchronizeFavoritesForDevice) {
        this.synchronizeFavoritesForDevice = synchronizeFavoritesForDevice;
    }

    public SynchronizeFavoritesForDevice getSynchronizeFavoritesForDevice() {
        return synchronizeFavoritesForDevice;
    }

    public void setSynchronizeFavoritesForDevice(SynchronizeFavoritesForDevice synchronizeFavoritesForDevice) {
        this.synchronizeFavoritesForDevice = synchronizeFavoritesForDevice;
    }
}
