/*
 * Base for API result wrappers that hold a payload and an error string. Subclasses gather their
 * objects in getAllObjects, where concatenateObjects flattens single objects and arrays into one
 * list.
 */
package app.network;

import android.text.TextUtils;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseResults {

    public Payload results;

    public String errorString;

    /**
     * Nulls are skipped and order is kept, so (a, null, [b, c]) gives [a, b, c]; any other type
     * throws IllegalArgumentException.
     */
    public ArrayList<BaseObject> concatenateObjects(Object... arg) {
        ArrayList<BaseObject> items = new ArrayList<>();

        for (Object element : arg) {
            if (element != null) {
                if ((element instanceof BaseObject)) {
                    items.add((BaseObject) element);
                }
                else if ((element instanceof BaseObject[])) {
                    items.addAll(Arrays.asList((BaseObject[]) element));
                }
                else {
                    throw new IllegalArgumentException("Unexpected object " + element.toString());
                }
            }
        }

        return items;
    }

    public Payload getResults() {
        return null;
    }

    public String getErrorString() {
        return errorString;
    }

    public boolean isError() {
        // A null string and an empty string both count as no error.
        return !TextUtils.isEmpty(errorString);
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setResults(Payload results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "BaseResults{" +
                "results=" + results +
                ", errorString='" + errorString + '\'' +
                '}';
    }

    public abstract ArrayList<BaseObject> getAllObjects();

    public static class Payload {

    }
}
