/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app.
 */
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

import com.lidroid.xutils.db.table.TableInfo;

/** A SELECT on an entity's table: Selector.from(X.class).where(...).and(...).orderBy(...).limit(...). */
public class Selector {

	private final Class<?> entityType;
	private String columns = "*";
	private WhereBuilder whereBuilder;
	private String orderBy;
	private int limit;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** A new selector on the same table that selects the given column expressions. */
	public Selector select(String... columnExpressions) {
		Selector selector = new Selector(entityType);
		selector.columns = TextUtils.join(", ", columnExpressions);
		return selector;
	}

	/** Starts the condition anew. */
	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		whereBuilder.and(columnName, op, value);
		return this;
	}

	/** Adds the builder's condition in parentheses. */
	public Selector and(WhereBuilder where) {
		whereBuilder.and(where);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = columnName + (desc ? " DESC" : "");
		return this;
	}

	/** At most this many rows; 0 means no limit. */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public SqlInfo toSqlInfo() {
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
				.append(TableInfo.get(entityType).name).append('"');
		Object[] args = new Object[0];
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
			args = whereBuilder.getBindArgs();
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return new SqlInfo(sql.toString(), args);
	}
}
