/*
 * Gathers a content URI, projection, selection, selection arguments and sort order into one value
 * object, put together through the nested Builder. Callers set the Builder's public uri field, add
 * to its lists and string builders, then call build, which copies what was gathered into a new
 * QueryParameter. The Builder can then be reset and reused. equals and hashCode compare the arrays
 * by content, so two separately built queries with the same parts are equal and hash alike.
 */
package app.database;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contains parameters common to both CursorLoader and ContentProvider.query() calls */
public class QueryParameter {
	public static class Builder {
		public Uri uri;
		public List<String> projectionList;
		public StringBuilder selectionBuilder;
		public List<String> selectionArgList;
		public StringBuilder sortOrderBuilder;

		public Builder() {
			projectionList = new ArrayList<String>();
			// Seeding the selection with the always-true "1=1" lets addSelection prefix every
			// clause with AND or OR without checking whether it is the first one.
			selectionBuilder = new StringBuilder("1=1");
			selectionArgList = new ArrayList<String>();
			sortOrderBuilder = new StringBuilder();
		}

		public Builder reset() {
			projectionList.clear();
			// Length 3 keeps only the "1=1" seed. reset leaves uri alone, so the previous URI
			// carries into the next build.
			selectionBuilder.setLength(3); // "1=1"
			selectionArgList.clear();
			sortOrderBuilder.setLength(0);
			return this;
		}

		public QueryParameter build() {
			if (uri == null) throw new IllegalStateException("uri not specified");
			final QueryParameter qp = new QueryParameter();
			qp.uri = uri;
			// Empty lists and an empty sort order leave the matching fields null rather than empty
			// arrays or strings; selection is never null, since it is at least "1=1".
			if (projectionList.size() > 0) {
				qp.projection = projectionList.toArray(new String[projectionList.size()]);
			}
			qp.selection = selectionBuilder.toString();
			if (selectionArgList.size() > 0) {
				qp.selectionArgs = selectionArgList.toArray(new String[selectionArgList.size()]);
			}
			if (sortOrderBuilder.length() > 0) {
				qp.sortOrder = sortOrderBuilder.toString();
			}
			return qp;
		}

		public Builder addSelection(String selection, boolean and) {
			if (and) {
				selectionBuilder.append(" AND ");
			}
			else {
				selectionBuilder.append(" OR ");
			}
			// Each clause is parenthesised but the chain is not, so SQL precedence applies:
			// addSelection("a=?", true) then addSelection("b=?", false) gives "1=1 AND (a=?) OR
			// (b=?)", where AND binds first. Values for each "?" go into selectionArgList in the
			// same order.
			selectionBuilder.append("(").append(selection).append(")");
			return this;
		}

		public Builder orderBy(String column, boolean nocase, boolean asc) {
			if (sortOrderBuilder.length() > 0) {
				sortOrderBuilder.append(", ");
			}
			// Keys are kept in call order with a comma between them: orderBy("name", true, true)
			// then orderBy("age", false, false) gives "name COLLATE NOCASE ASC, age DESC".
			sortOrderBuilder.append(column);
			if (nocase) {
				sortOrderBuilder.append(" COLLATE NOCASE");
			}
			if (asc) {
				sortOrderBuilder.append(" ASC");
			}
			else {
				sortOrderBuilder.append(" DESC");
			}
			return this;
		}
	}

	public Uri uri;
	public String[] projection;
	public String selection;
	public String[] selectionArgs;
	public String sortOrder;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (QueryParameter.class != obj.getClass()) return false;
		QueryParameter other = (QueryParameter) obj;
		if (!Arrays.equals(projection, other.projection)) return false;
		if (selection == null) {
			if (other.selection != null) return false;
		}
		else if (!selection.equals(other.selection)) return false;
		if (!Arrays.equals(selectionArgs, other.selectionArgs)) return false;
		if (sortOrder == null) {
			if (other.sortOrder != null) return false;
		}
		else if (!sortOrder.equals(other.sortOrder)) return false;
		if (uri == null) {
			if (other.uri != null) return false;
		}
		else if (!uri.equals(other.uri)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(projection);
		result = prime * result + ((selection == null) ? 0 : selection.hashCode());
		result = prime * result + Arrays.hashCode(selectionArgs);
		result = prime * result + ((sortOrder == null) ? 0 : sortOrder.hashCode());
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "QueryParameter [uri=" + uri + ", projection=" + Arrays.toString(projection) + ", selection="
				+ selection + ", selectionArgs=" + Arrays.toString(selectionArgs) + ", sortOrder=" + sortOrder + "]";
	}
}
