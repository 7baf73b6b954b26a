package app.util;

import android.content.ContentProviderOperation;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import app.database.QueryParameter;

/**
 * The app's small string, SQL and URI helpers, shared by the database, the sync service and the screens.
 */
public class StringUtils {

    /**
     * Runs the given SQL statements in order (table and view creation, upgrades).
     */
    public static void executeStatements(SQLiteDatabase db, String... statements) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    /**
     * Adds a delete of everything under the URI to the batch, so a table or a child collection is cleared
     * before fresh rows go in.
     */
    public static void addDeleteOperation(Uri uri, ArrayList<ContentProviderOperation> operations) {
        operations.add(ContentProviderOperation.newDelete(uri).build());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    /**
     * Starts a new query on the builder (callers reuse one builder for the next table, so the last query's
     * projection, selection and order are cleared; the uri stays) and returns its first selection clause.
     */
    public static StringBuilder startBuilder(QueryParameter.Builder query, String start) {
        query.reset();
        return new StringBuilder(start);
    }

    /**
     * Appends the id and the joining operator, so the next condition can follow ("meetId = 3 AND ...").
     */
    public static StringBuilder appendSelection(StringBuilder selection, long id, QueryParameter.Builder query,
            boolean and) {
        return selection.append(id).append(and ? " AND " : " OR ");
    }

    /**
     * toString helper: a quoted value followed by the next field's label.
     */
    public static void appendField(StringBuilder sb, String value, char quote, String next) {
        sb.append(value).append(quote).append(next);
    }

    public static String appendFieldAndBuild(StringBuilder sb, String value, char quote, char end) {
        return sb.append(value).append(quote).append(end).toString();
    }

    public static Uri appendPath(Uri uri, String segment) {
        return uri.buildUpon().appendPath(segment).build();
    }

    public static Uri appendPaths(Uri uri, String first, String second) {
        return uri.buildUpon().appendPath(first).appendPath(second).build();
    }
}
