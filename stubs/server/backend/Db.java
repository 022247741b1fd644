/*
 * Part of the stand-in backend (stubs/server): the in-memory tables, each a list of JSON rows,
 * loaded from the seed files (each file an object of table name to an array of rows).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Integer> sequences = new HashMap<>();

	void load(File dir) throws IOException {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			try {
				JSONObject seed = new JSONObject(Backend.readFile(f));
				for (String name : seed.keySet()) {
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						insert(name, rows.getJSONObject(i));
					}
				}
			} catch (JSONException e) {
				throw new IOException(f + ": " + e.getMessage(), e);
			}
		}
	}

	/** The table's rows, in insertion order; an unknown table is made empty. */
	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a row; a row without "id" gets the table's next id. Returns the row. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		int next = sequences.getOrDefault(table, 0) + 1;
		if (row.has("id")) {
			try {
				next = Math.max(next - 1, Integer.parseInt(row.optString("id")));
			} catch (NumberFormatException e) {
				next--;
			}
		} else {
			try {
				row.put("id", String.valueOf(next));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		sequences.put(table, next);
		table(table).add(row);
		return row;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The rows that pass the filter, in order. */
	public synchronized List<JSONObject> where(String table, Predicate<JSONObject> filter) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (filter.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Whether any row of any table passes the filter. */
	public synchronized boolean any(Predicate<JSONObject> filter) {
		for (List<JSONObject> rows : tables.values()) {
			for (JSONObject row : rows) {
				if (filter.test(row)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Removes the rows that pass the filter; returns how many. */
	public synchronized int delete(String table, Predicate<JSONObject> filter) {
		int before = table(table).size();
		table(table).removeIf(filter);
		return before - table(table).size();
	}
}
