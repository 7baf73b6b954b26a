/*
 * Runs queued sync commands one after another on a single background thread while the service
 * stays in the foreground. onCreate makes a silent notification channel, enters the foreground and
 * starts a HandlerThread. onStartCommand and onStart turn each start request into a message that
 * carries the intent and its start id. ServiceHandler reads the reply receiver and a
 * SyncServiceCommand from the intent, tells the receiver the command has begun, then runs its
 * actions in order by name, mostly meetApi calls whose results go to handleResult. Failures go to
 * reportFailure, and each message ends with stopSelf for its own start id.
 */
package com.pelvivio.aps.trackandfield.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.util.ImageUtils;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.timing.ServiceStatusObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExtendedIntentService extends Service {

    /**
     * looper and handler belong to the worker thread made in onCreate and stay null until then, so
     * onStart and onDestroy depend on onCreate having run first.
     */
    public volatile Looper looper;
    public volatile ServiceHandler handler;
    /**
     * In this class it only names the worker thread.
     */
    public String serviceName;

    /**
     * Static, so it describes the process rather than one instance: true from onCreate until
     * onDestroy. statusObservable is notified only on the change back to false.
     */
    public static volatile boolean isRunning;
    public static volatile ServiceStatusObservable statusObservable = new ServiceStatusObservable();

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public ExtendedIntentService(String name) {
        super();
        serviceName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Run as a foreground service with an ongoing notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The id doubles as the channel's user-visible name and description.
        String channelId = "track_and_field_sync_data";
        String channelName = channelId;

        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        // Configure the notification channel.
        notificationChannel.setDescription(channelName);
        // No sound on this channel keeps the ongoing notification silent. Creating a channel whose
        // id already exists does not reset the settings the user has for it.
        notificationChannel.setSound(null,null);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new Notification.Builder(this,channelId).setWhen(System.currentTimeMillis()).build();
        // FLAG_NO_CLEAR keeps a clear-all from removing the notification while the service runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The foreground id must be non-zero. Going foreground makes the system far less likely to
        // stop the service during long syncs.
        startForeground(101, notification);

        isRunning = true;

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        //
        // Requests are handled one after another on this thread.
        HandlerThread thread = new HandlerThread("ExtendedIntentService[" + serviceName + "]");
        // start must come before getLooper, which waits until the new thread has prepared its
        // looper.
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        // quit discards messages that are still queued, so pending commands are not run. The
        // thread ends after the message it is handling.
        looper.quit();
        isRunning = false;
        statusObservable.notifyObservers();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The start id rides in arg1 so that handleMessage can hand it to stopSelf. Messages are
        // handled in the order they arrive.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Bind not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Queues the intent for the worker thread. The service is not restarted
     * when its process is killed.
     * @see Service#onStartCommand
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, the first included, goes through onStart to the worker thread.
        onStart(intent, startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs on the worker looper one message at a time, so the actions of two commands never
     * overlap.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast requires the running service to be a SyncService. Any other subclass throws
            // ClassCastException here, before the try block.
            final SyncService service = (SyncService) ExtendedIntentService.this;
            final Intent intent = (Intent) msg.obj;

            // A missing receiver is only logged. The command still runs, but the start reply below
            // is skipped.
            service.resultReceiver = intent.getParcelableExtra("STATUS_RECEIVER");
            if (service.resultReceiver == null) {
                Log.w("SyncService", "SyncService started with null receiver");
            }
            // Stays true until the loop starts, so a failure reported before any action runs
            // counts as the command's last reply.
            service.hasReplyReceiver = true;

            // A null command is reported, and the message still goes on to stopSelf.
            final SyncServiceCommand command = intent.getParcelableExtra("EXTRA_COMMAND");
            if (command == null) {
                service.reportFailure(null,
                        new IllegalArgumentException("SyncService must be started via SyncServiceCommand.execute()"));
            } else {
                Log.i("SyncService", "Command: " + command);
                final List<SyncServiceCommand.Action> actions = command.actions;
                // A null or empty action list is reported as a failure and nothing is run.
                if (actions != null && actions.size() != 0) {
                    if (service.resultReceiver != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("EXTRA_COMMAND", command);
                        // Result code 1 goes out with the command before any action runs, and only
                        // when a receiver exists.
                        service.resultReceiver.send(1, bundle);
                    }
                    try {
                        int remaining = actions.size();
                        // Iterates command.actions, the same list as actions, so remaining counts
                        // down from its size.
                        for (SyncServiceCommand.Action action : command.actions) {
                            // The pre-decrement makes this true only for the last action. With
                            // three actions, remaining goes 2, 1, 0, giving false, false, true.
                            service.hasReplyReceiver = --remaining <= 0;
                            Log.i("SyncService", "currentAction " + action + (service.hasReplyReceiver ? " [LAST]" : ""));
                            // Stamped just before each action's call, not after the call returns.
                            service.lastRequestTime = System.currentTimeMillis();
                            final String actionName = action.name;
                            final Long id = action.id;
                            final Map<String, String> params = action.parameters;

                            // Names are matched exactly. Each network action calls requireNetwork
                            // before its api call.
                            if ("searchMeets".equals(actionName)) {
                                service.requireNetwork();
                                // Each network branch passes the action itself to handleResult
                                // along with the api's return value.
                                service.handleResult(action, service.meetApi.searchMeets(params));
                            } else if ("getMeetsNearby".equals(actionName)) {
                                service.requireNetwork();
                                // A missing or non-numeric latitude or longitude makes
                                // Double.valueOf throw. A null params map throws too, and the
                                // catch below reports either.
                                service.handleResult(action, service.meetApi.getMeetsNearby(
                                        Double.valueOf(params.get("latitude")),
                                        Double.valueOf(params.get("longitude"))));
                            } else if ("getMeetById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getMeetById(id));
                            } else if ("getSessionById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getSessionById(id));
                            } else if ("getEventById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getEventById(id));
                            } else if ("getTeamTotalScoresForEvent".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getTeamTotalScoresForEvent(id));
                            } else if ("getTeamTotalScoreDetailsById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getTeamTotalScoreDetailsById(id));
                            } else if ("getAthleteTotalScoresForEvent".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getAthleteTotalScoresForEvent(id));
                            } else if ("getRoundProgressById".equals(actionName)) {
                                service.requireNetwork();
                                // When the action has an id string, it is used instead of the
                                // single numeric id.
                                final String idString = action.getIds();
                                if (idString != null) {
                                    service.handleResult(action, service.meetApi.getRoundProgressById(idString));
                                } else {
                                    service.handleResult(action, service.meetApi.getRoundProgressById(id));
                                }
                            } else if ("getSwimmerById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getSwimmerById(id));
                            } else if ("getSwimmersForMeet".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getSwimmersForMeet(id));
                            } else if ("getScoresForMeet".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getScoresForMeet(id));
                            } else if ("getStandardsForEvent".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getStandardsForEvent(id));
                            } else if ("getTeamsForMeet".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getTeamsForMeet(id));
                            } else if ("getTeamById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getTeamById(id));
                            } else if ("getMeetsBySwimmerId".equals(actionName)) {
                                service.requireNetwork();
                                // fromDate and toDate are passed as they are, null when absent
                                // from params.
                                service.handleResult(action, service.meetApi.getMeetsBySwimmerId(id,
                                        params.get("fromDate"), params.get("toDate")));
                            } else if ("getMeetsBySwimmerIds".equals(actionName)) {
                                service.requireNetwork();
                                final String idString = action.getIds();
                                // idString may be null here. Unlike getRoundProgressById, there is
                                // no fallback to the numeric id.
                                service.handleResult(action, service.meetApi.getMeetsBySwimmerIds(idString));
                            } else if ("getSwimmersByName".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action,
                                        service.meetApi.getSwimmersByName(params.get("name1"), params.get("name2")));
                            } else if ("getUniqueSwimmerById".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getUniqueSwimmerById(id));
                            } else if ("addFavoriteSwimmer".equals(actionName)) {
                                service.requireNetwork();
                                final String idString = action.getIds();
                                // appId comes from params, and both the numeric id and the id
                                // string are sent.
                                service.handleResult(action,
                                        service.meetApi.addFavoriteSwimmer(params.get("appId"), id, idString));
                            } else if ("removeFavoriteSwimmer".equals(actionName)) {
                                service.requireNetwork();
                                final String idString = action.getIds();
                                service.handleResult(action,
                                        service.meetApi.removeFavoriteSwimmer(params.get("appId"), id, idString));
                            } else if ("getProductsForMeet".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.getProductsForMeet(id));
                            } else if ("searchSwimmers".equals(actionName)) {
                                service.requireNetwork();
                                // meetDateMode must be an integer string: if it is missing,
                                // Integer.valueOf throws NumberFormatException, which is caught
                                // below. The other parameters may be null.
                                service.handleResult(action, service.meetApi.searchSwimmers(params.get("name1"),
                                        params.get("name2"), params.get("stateProvince"), params.get("country"),
                                        params.get("gender"), Integer.valueOf(params.get("meetDateMode")).intValue()));
                            } else if ("searchMeetsForSwimmer".equals(actionName)) {
                                service.requireNetwork();
                                service.handleResult(action, service.meetApi.searchMeetsForSwimmer(id,
                                        params.get("stateProvince"), params.get("country"),
                                        Integer.valueOf(params.get("meetDateMode")).intValue()));
                            } else if ("ACTION_INSERT_OR_UPDATE_OBJECT".equals(actionName)) {
                                // Insert/update and delete share this path. executeAction gets a
                                // one-element list and the action that tells them apart. No
                                // requireNetwork call is made.
                                final ArrayList<BaseObject> objects = new ArrayList<>();
                                // extraObject is added even when it is null.
                                objects.add(action.extraObject);
                                service.executeAction(action, objects);
                            } else if ("ACTION_DELETE_OBJECT".equals(actionName)) {
                                final ArrayList<BaseObject> objects = new ArrayList<>();
                                objects.add(action.extraObject);
                                service.executeAction(action, objects);
                            } else if ("ACTION_SYNC_FAVORITE_STATUS".equals(actionName)) {
                                // Send the locally stored favorite changes to the server
                                service.requireNetwork();
                                // These results go to ImageUtils instead of handleResult, and each
                                // call is made only when its pending id string is not empty.
                                final String addedIds = ImageUtils.getPendingFavoriteAdds(service);
                                if (!TextUtils.isEmpty(addedIds)) {
                                    ImageUtils.handleFavoriteAddResult(
                                            service.meetApi.addFavoriteSwimmer(service.androidId, null, addedIds), service);
                                }
                                final String removedIds = ImageUtils.getPendingFavoriteRemovals(service);
                                if (!TextUtils.isEmpty(removedIds)) {
                                    ImageUtils.handleFavoriteRemoveResult(
                                            service.meetApi.removeFavoriteSwimmer(service.androidId, null, removedIds), service);
                                }
                                // Per-swimmer removals: entries with a null key or an empty value
                                // are skipped, and each remaining entry gets its own call.
                                final HashMap<Long, String> removals =
                                        (HashMap<Long, String>) ImageUtils.getPendingFavoriteRemovalMap(service);
                                if (removals.size() > 0) {
                                    for (Map.Entry<Long, String> entry : removals.entrySet()) {
                                        if (entry.getKey() != null && !TextUtils.isEmpty(entry.getValue())) {
                                            ImageUtils.handleSwimmerRemoveResult(service.meetApi.removeFavoriteSwimmer(
                                                    service.androidId, entry.getKey(), entry.getValue()), service);
                                        }
                                    }
                                }
                            } else if ("synchronizeFavoritesForDevice".equals(actionName)) {
                                // Nothing is sent when there are no favorites. Unlike the network
                                // actions above, this branch makes no requireNetwork call.
                                final String favorites = ImageUtils.getFavoriteSwimmerIds(service);
                                // When no favorites are stored, the action ends without a
                                // handleResult call.
                                if (!favorites.isEmpty()) {
                                    service.handleResult(action,
                                            service.meetApi.synchronizeFavorites(service.androidId, favorites));
                                }
                            } else {
                                // Marked last before reporting, because break skips the rest. For
                                // actions A, X, B with X unknown, A runs, X is reported and B
                                // never runs.
                                service.hasReplyReceiver = true;
                                service.reportFailure(action, new IllegalArgumentException("Unknown action: " + action));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the remaining actions, so it is reported, with a null
                        // action, as the command's last: the screen waits for that reply.
                        Log.e("SyncService", "Exception caught by SyncService", e);
                        service.hasReplyReceiver = true;
                        service.reportFailure(null, e);
                    }
                } else {
                    service.reportFailure(null, new IllegalArgumentException("Empty action list"));
                }
            }

            // stopSelf with this start id stops the service only if no later start has arrived, so
            // commands queued behind this one still run.
            stopSelf(msg.arg1);
        }
    }
}
