/*
 * Keeps Tree rows in their own xUtils database, filtered by type and by the current user's uid
 * from UserDB. Insert and delete errors are logged and dropped, and FindAll returns null after a
 * failure.
 */
package com.torrelor.mobile.question.db;

import android.content.Context;

import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.Tree;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TreeDb {
	private static final int DB_VERSION = 1;
	private static final String USER_DB_NAME = "t_tree";
	private Context context;
	private DbUtils dbUtils;

	/**
	 * Opens or creates the database named by USER_DB_NAME at DB_VERSION; the context is kept so
	 * each query can read the current user.
	 */
	public TreeDb(Context context) {
		super();
		this.context = context;
		dbUtils = DbUtils.create(context, USER_DB_NAME, DB_VERSION, null);
	}

	public void insert(List<Tree> trees) {
		try {
			dbUtils.saveAll(trees);
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Deletes this type's trees for the current user only; sub-trees live in a separate database
	 * and are cleared by SubTreeDb.
	 */
	public void deleteAll(int type) {
		try {
			UserDB userDB = new UserDB(context);
			dbUtils.delete(
					Tree.class,
					WhereBuilder.b("type", "=", String.valueOf(type)).and(
							"userid", "=", userDB.query().getUid()));
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Both the type and the uid filter apply; the list stays null when the query throws.
	 */
	public List<Tree> FindAll(int type) {

		List<Tree> trees = null;
		try {
			UserDB userDB = new UserDB(context);

			trees = dbUtils.findAll(Selector.from(Tree.class).where(
					"type", "=", String.valueOf(type)).and(
					"userid", "=", userDB.query().getUid()));
		} catch (DbException e) {
			LogUtils.exception(e);
		}
		return trees;
	}
}
