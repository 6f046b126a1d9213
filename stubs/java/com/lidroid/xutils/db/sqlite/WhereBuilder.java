/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition such as "userid = ? AND (status = ? OR status = ?)"; each value is bound as a parameter
 * (booleans as 1/0), and "=" or "!=" with a null value becomes IS NULL or IS NOT NULL.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		return append("OR", columnName, op, value);
	}

	/** Adds another builder's condition in parentheses. */
	WhereBuilder and(WhereBuilder group) {
		sql.append(" AND (").append(group.sql).append(')');
		args.addAll(group.args);
		return this;
	}

	private WhereBuilder append(String joint, String columnName, String op, Object value) {
		if (joint != null) {
			sql.append(' ').append(joint).append(' ');
		}
		sql.append(columnName);
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else if (value == null && "!=".equals(op)) {
			sql.append(" IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(TableInfo.toSql(value));
		}
		return this;
	}

	/** The condition, with '?' for each value. */
	@Override
	public String toString() {
		return sql.toString();
	}

	public Object[] getBindArgs() {
		return args.toArray();
	}
}
