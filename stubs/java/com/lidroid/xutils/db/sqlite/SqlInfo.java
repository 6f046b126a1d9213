/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.db.sqlite;

/** An SQL statement with the values bound to its '?' placeholders. */
public class SqlInfo {

	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	/** The values as text, for queries (SQLite applies the column's affinity when it compares them). */
	public String[] getBindArgsAsStrings() {
		String[] strings = new String[bindArgs.length];
		for (int i = 0; i < bindArgs.length; i++) {
			strings[i] = String.valueOf(bindArgs[i]);
		}
		return strings;
	}
}
