package app.database;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider's selection builder: the table a URI resolves to, the where-clauses gathered from the URI and
 * from the caller, their arguments, and the projection names to rewrite.
 */
public class QuerySpec {

    public String table;
    // Projection names that query() rewrites before it reads the table.
    public Map<String, String> columnMap = new HashMap<String, String>();

    private final List<String> clauses = new ArrayList<String>();
    private final List<String> args = new ArrayList<String>();
    private String selection;
    private String[] selectionArgs;

    /**
     * Adds a clause; an empty one is skipped (the caller's own selection is often null).
     */
    public QuerySpec addSelection(String clause, String... clauseArgs) {
        if (TextUtils.isEmpty(clause)) {
            return this;
        }
        clauses.add("(" + clause + ")");
        if (clauseArgs != null) {
            args.addAll(Arrays.asList(clauseArgs));
        }
        return this;
    }

    /**
     * Joins the clauses gathered so far into the selection that getSelection() and getSelectionArgs() give.
     */
    public QuerySpec build() {
        selection = clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses);
        selectionArgs = args.toArray(new String[0]);
        return this;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
