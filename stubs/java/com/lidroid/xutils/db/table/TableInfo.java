/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app: how an entity
 * class maps to a table.
 */
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Table: @Table's name, else the class's full name with dots as underscores. Columns: every non-static field
 * of a storable type (String, int, long, boolean, float, double, boxed or not, Date as ms, byte[]) of the
 * class and its superclasses, named by @Id's or @Column's column, else by the field. Id: the @Id field, else the field named "id", else "_id"; an int or
 * long id is INTEGER PRIMARY KEY AUTOINCREMENT and is left to SQLite on insert.
 */
public final class TableInfo {

	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	public final Class<?> type;
	public final String name;
	/** All columns, the id first. */
	public final List<String> columns = new ArrayList<String>();
	/** The id column. */
	public final String id;
	public final boolean autoIncrement;
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public static synchronized TableInfo get(Class<?> type) {
		TableInfo table = TABLES.get(type);
		if (table == null) {
			table = new TableInfo(type);
			TABLES.put(type, table);
		}
		return table;
	}

	private TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
		Field idField = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null
						|| fields.containsKey(key(columnName(field)))) {
					continue;
				}
				field.setAccessible(true);
				fields.put(key(columnName(field)), field);
				columns.add(columnName(field));
				if (field.getAnnotation(Id.class) != null) {
					idField = field;
				}
			}
		}
		for (String byName : new String[] { "id", "_id" }) {
			for (int i = 0; idField == null && i < columns.size(); i++) {
				if (field(columns.get(i)).getName().equals(byName)) {
					idField = field(columns.get(i));
				}
			}
		}
		if (idField == null) {
			throw new IllegalStateException(type.getName() + " has no id field");
		}
		id = columnName(idField);
		columns.remove(id);
		columns.add(0, id);
		Class<?> idType = idField.getType();
		autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
	}

	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		Column column = field.getAnnotation(Column.class);
		return column != null && column.column().length() > 0 ? column.column() : field.getName();
	}

	private static String key(String column) {
		return column.toLowerCase(Locale.US);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == byte[].class ? "BLOB" : null;
	}

	/** The field behind a column, or null; column names match without regard to case, as in SQLite. */
	public Field field(String column) {
		return fields.get(key(column));
	}

	public String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
		for (String column : columns) {
			Field field = field(column);
			sql.append('"').append(column).append("\" ");
			if (column.equals(id)) {
				sql.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()) + " PRIMARY KEY");
			} else {
				sql.append(sqlType(field.getType()));
				if (field.getAnnotation(Unique.class) != null) {
					sql.append(" UNIQUE");
				}
			}
			sql.append(", ");
		}
		sql.setLength(sql.length() - 2);
		return sql.append(')').toString();
	}

	/** The column's value in the entity, as it is bound: booleans as 1/0, dates as ms. */
	public Object value(Object entity, String column) {
		try {
			return toSql(field(column).get(entity));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A value as it is bound into SQL. */
	public static Object toSql(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	/** A new entity filled from the cursor's current row; columns that the class lacks are skipped. */
	public Object read(Cursor cursor) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object entity = constructor.newInstance();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = field(cursor.getColumnName(i));
			if (field == null) {
				continue;
			}
			Class<?> t = field.getType();
			if (cursor.isNull(i)) {
				if (!t.isPrimitive()) {
					field.set(entity, null);
				}
			} else if (t == String.class) {
				field.set(entity, cursor.getString(i));
			} else if (t == int.class || t == Integer.class) {
				field.set(entity, cursor.getInt(i));
			} else if (t == long.class || t == Long.class) {
				field.set(entity, cursor.getLong(i));
			} else if (t == boolean.class || t == Boolean.class) {
				field.set(entity, cursor.getInt(i) == 1);
			} else if (t == float.class || t == Float.class) {
				field.set(entity, cursor.getFloat(i));
			} else if (t == double.class || t == Double.class) {
				field.set(entity, cursor.getDouble(i));
			} else if (t == Date.class) {
				field.set(entity, new Date(cursor.getLong(i)));
			} else {
				field.set(entity, cursor.getBlob(i));
			}
		}
		return entity;
	}
}
