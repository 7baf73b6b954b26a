/*
 * Holds a parcelable list of named actions that callers build through the static factories and
 * hand to SyncService through an intent. Each Action carries a name, an optional id, string
 * parameters and an optional object. These are written to a Parcel and read back in the same field
 * order. execute checks its inputs and starts SyncService as a foreground service, with the
 * receiver and the command as extras.
 */
package com.pelvivio.aps.trackandfield.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncServiceCommand implements android.os.Parcelable {

    /**
     * createFromParcel reads straight into this list, so it must already exist when an instance is
     * made.
     */
    public List<Action> actions = new ArrayList<>();

    public SyncServiceCommand() {

    }

    /**
     * The coordinates travel as strings in the parameters, and the action has no id.
     */
    public static SyncServiceCommand forMeetsNearby(double latitude, double longitude) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("latitude", String.valueOf(latitude));
        parameters.put("longitude", String.valueOf(longitude));
        Action meetsNearby = new Action("getMeetsNearby", null, parameters);
        return new SyncServiceCommand(meetsNearby);
    }

    /**
     * readTypedList fills the existing list through Action.CREATOR, matching writeTypedList in
     * writeToParcel.
     */
    public static final Parcelable.Creator<SyncServiceCommand> CREATOR = new Parcelable.Creator() {
        public SyncServiceCommand createFromParcel(Parcel p) {
            SyncServiceCommand command = new SyncServiceCommand();
            p.readTypedList(command.actions, Action.CREATOR);
            return command;
        }

        public SyncServiceCommand[] newArray(int size) {
            return new SyncServiceCommand[size];
        }
    };

    /**
     * Create a {@link com.pelvivio.aps.trackandfield.service.SyncService} to execute a command.
     *
     * @param receiver the receiver to get execution results of the command.
     * @param command  the command to execute.
     */
    public static void execute(Context context, ResultReceiver receiver, SyncServiceCommand command) {
        // A null context or a command without actions is logged and dropped. A null receiver is
        // only warned about and still sent, so the service runs but can report nothing back.
        Log.i("SyncServiceCommand", "execute " + command);

        if (context == null) {
            Log.e("SyncServiceCommand", "execute called with null context, aborting");
            return;
        }
        if (receiver == null) {
            Log.w("SyncServiceCommand", "execute called with null receiver");
        }
        List<Action> actions = command.actions;
        if (actions == null || actions.isEmpty()) {
            Log.e("SyncServiceCommand", "execute called with empty command, aborting");
            return;
        }
        Intent commandIntent = new Intent(Intent.ACTION_SYNC, null, context, SyncService.class);
        commandIntent.putExtra("STATUS_RECEIVER", receiver);
        commandIntent.putExtra("EXTRA_COMMAND", command);
        context.startForegroundService(commandIntent);
    }

    /**
     * Leaves the action's parameters null.
     */
    public static SyncServiceCommand forAction(String actionName, Long id) {
        return forActionWithParameters(actionName, id, null);
    }

    public static SyncServiceCommand forActionWithParameters(String actionName, Long id, Map<String, String> parameters) {
        Action action = new Action(actionName, id, parameters);
        return new SyncServiceCommand(action);
    }

    /**
     * Meet, unique-swimmer and swimmer updates all use the insert-or-update action name with the
     * object's id and attach the object itself as extraObject.
     */
    public static SyncServiceCommand forMeetUpdate(Meet meet) {
        Action action = new Action("ACTION_INSERT_OR_UPDATE_OBJECT", meet.getId());
        action.extraObject = meet;
        return new SyncServiceCommand(action);
    }

    public static SyncServiceCommand forUniqueSwimmerUpdate(UniqueSwimmer uniqueSwimmer) {
        Action action = new Action("ACTION_INSERT_OR_UPDATE_OBJECT", uniqueSwimmer.getId());
        action.extraObject = uniqueSwimmer;
        return new SyncServiceCommand(action);
    }

    public static SyncServiceCommand forSwimmerTrackingUpdate(Swimmer swimmer) {
        // Changes the caller's swimmer object before it is wrapped, so the saved copy has its
        // tracked flag cleared.
        swimmer.setIsTracked(false);
        Action action = new Action("ACTION_INSERT_OR_UPDATE_OBJECT", swimmer.getId());
        action.extraObject = swimmer;
        return new SyncServiceCommand(action);
    }

    /**
     * Uses the delete action name. SyncService turns each object it deletes into a delete
     * operation.
     */
    public static SyncServiceCommand forUniqueSwimmerDelete(UniqueSwimmer uniqueSwimmer) {
        Action action = new Action("ACTION_DELETE_OBJECT", uniqueSwimmer.getId());
        action.extraObject = uniqueSwimmer;
        return new SyncServiceCommand(action);
    }

    @Override
    public String toString() {
        return "SyncServiceCommand{" +
                "mActionList=" + actions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes only the actions; everything else about a command is its list.
        dest.writeTypedList(actions);
    }

    public SyncServiceCommand(Action action) {
        actions = new ArrayList<Action>();
        actions.add(action);
    }

    public static class Action implements Parcelable {
        public String name;
        public Long id;
        /**
         * Starts as an empty map, but the three-argument constructor replaces it, possibly with
         * null. After a parcel round trip, a null map arrives as an empty one, because readMap
         * fills the initialized default and writeMap records no entries for null.
         */
        public Map<String, String> parameters = new HashMap<String, String>();
        public BaseObject extraObject;

        public Action() {

        }

        public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator() {
            public Action createFromParcel(Parcel p) {
                return new Action(p);
            }

            public Action[] newArray(int size) {
                return new Action[size];
            }
        };

        public Action(String name, Long id) {
            this.name = name;
            this.id = id;
        }

        public Action(String name, Long id, Map<String, String> parameters) {
            this.name = name;
            this.id = id;
            this.parameters = parameters;
        }

        /**
         * Gives the comma-separated round ids that SyncService reads for getRoundProgressById. It
         * returns null when parameters is null or has no ids entry.
         */
        public String getIds() {
            return parameters == null ? null : parameters.get("ids");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "mName='" + name + '\'' +
                    ", mId=" + id +
                    ", mParameters=" + parameters +
                    ", mExtraObject=" + extraObject +
                    '}';
        }

        /**
         * The field order here must match Action(Parcel). writeValue keeps a null id, and
         * writeParcelable keeps a null extraObject.
         */
        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeString(name);
            dest.writeValue(id);
            dest.writeMap(parameters);
            dest.writeParcelable(extraObject, 0);
        }

        /**
         * The field initializer has already created the map that readMap fills. The id is cast
         * back to Long, and extraObject is read with the BaseObject class loader.
         */
        public Action(Parcel p) {
            name = p.readString();
            id = (Long) p.readValue(Long.class.getClassLoader());
            p.readMap(parameters, Map.class.getClassLoader());
            extraObject = (BaseObject) p.readParcelable(BaseObject.class.getClassLoader());
        }
    }
}
