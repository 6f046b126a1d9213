/*
 * Part of the small working replacement for xUtils 2 (com.lidroid.xutils), written for this app: an SQLite
 * ORM on android.database.sqlite. Entities map to tables as com.lidroid.xutils.db.table.TableInfo says.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per database. Every failure comes out as a DbException. findFirst and findAll give null
 * while the entity's table does not exist; update and delete then do nothing; save and saveAll create it.
 */
public class DbUtils {

	/** Called when the stored version of an existing database differs from the one asked for. */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/** Path of each open database file to its DbUtils. */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	/**
	 * Opens the database, once per database file (under Robolectric each test has its own). A database that
	 * had another version is handed to the listener, or, with no listener, loses all its tables; then it takes
	 * the new version.
	 */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils db = INSTANCES.get(path);
		if (db == null) {
			db = new DbUtils(context.openOrCreateDatabase(dbName, 0, null));
			INSTANCES.put(path, db);
		}
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, dbVersion);
				} else {
					db.dropAllTables();
				}
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		try {
			database.execSQL(TableInfo.get(entityType).createSql());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execNonQuery("DROP TABLE IF EXISTS \"" + table(entityType).name + "\"");
	}

	public void execNonQuery(String sql) throws DbException {
		execNonQuery(new SqlInfo(sql));
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity; an autoincrement id is left to SQLite (the entity's id is not set). */
	public void save(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		List<String> columns = new ArrayList<String>(table.columns);
		if (table.autoIncrement) {
			columns.remove(table.id);
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[columns.size()];
		for (int i = 0; i < args.length; i++) {
			names.append(i == 0 ? "\"" : ", \"").append(columns.get(i)).append('"');
			marks.append(i == 0 ? "?" : ", ?");
			args[i] = table.value(entity, columns.get(i));
		}
		execNonQuery(new SqlInfo("INSERT INTO \"" + table.name + "\" (" + names + ") VALUES (" + marks + ")", args));
	}

	/** Saves every entity in one transaction. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** Writes the named columns (all but the id when none are named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo table = table(entity.getClass());
		Object[] idArg = { table.value(entity, table.id) };
		updateWhere(entity, "\"" + table.id + "\" = ?", idArg, updateColumnNames);
	}

	/** Writes the named columns (all but the id when none are named) of the rows that match. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		updateWhere(entity, whereBuilder.toString(), whereBuilder.getBindArgs(), updateColumnNames);
	}

	private void updateWhere(Object entity, String where, Object[] whereArgs, String... updateColumnNames)
			throws DbException {
		TableInfo table = table(entity.getClass());
		if (!tableExists(table)) {
			return;
		}
		List<String> columns = new ArrayList<String>();
		if (updateColumnNames == null || updateColumnNames.length == 0) {
			columns.addAll(table.columns);
			columns.remove(table.id);
		} else {
			for (String name : updateColumnNames) {
				if (table.field(name) != null) {
					columns.add(name);
				}
			}
		}
		if (columns.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
		Object[] args = new Object[columns.size() + whereArgs.length];
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "\"" : ", \"").append(columns.get(i)).append("\" = ?");
			args[i] = table.value(entity, columns.get(i));
		}
		System.arraycopy(whereArgs, 0, args, columns.size(), whereArgs.length);
		execNonQuery(new SqlInfo(sql.append(" WHERE ").append(where).toString(), args));
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		delete(entity.getClass(), WhereBuilder.b(table.id, "=", table.value(entity, table.id)));
	}

	/** Deletes the rows that match, or all rows when whereBuilder is null. */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = table(entityType);
		if (!tableExists(table)) {
			return;
		}
		if (whereBuilder == null) {
			execNonQuery("DELETE FROM \"" + table.name + "\"");
		} else {
			execNonQuery(new SqlInfo("DELETE FROM \"" + table.name + "\" WHERE " + whereBuilder,
					whereBuilder.getBindArgs()));
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	/** The first matching entity, or null when none matches or the table does not exist. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** The matching entities (maybe an empty list), or null when the table does not exist. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo table = table(selector.getEntityType());
		if (!tableExists(table)) {
			return null;
		}
		SqlInfo sqlInfo = selector.toSqlInfo();
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
			while (cursor.moveToNext()) {
				list.add((T) table.read(cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static TableInfo table(Class<?> entityType) throws DbException {
		try {
			return TableInfo.get(entityType);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(TableInfo table) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { table.name });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void dropAllTables() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'",
				null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		for (String name : names) {
			database.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
		}
	}
}
