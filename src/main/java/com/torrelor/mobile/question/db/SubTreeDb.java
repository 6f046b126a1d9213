/*
 * Keeps SubTree rows in their own xUtils database, with each read and delete limited to the
 * current user's uid from UserDB. Failures are logged and swallowed, so callers see nothing on
 * insert or delete and null from a failed find.
 */
package com.torrelor.mobile.question.db;

import android.content.Context;

import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.question.bean.SubTree;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SubTreeDb {
	private static final int DB_VERSION = 1;
	private static final String USER_DB_NAME = "t_subtree";
	private Context context;
	private DbUtils dbUtils;
	

	/**
	 * Opens or creates the database named by USER_DB_NAME at DB_VERSION; each new instance calls
	 * DbUtils.create again.
	 */
	public SubTreeDb(Context context) {
		super();
		this.context = context;
		dbUtils = DbUtils.create(context, USER_DB_NAME, DB_VERSION, null);
	}

	public void insert(List<SubTree> trees) {
		try {
			dbUtils.saveAll(trees);
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Removes only the sub-trees of this type that belong to the currently stored user, leaving
	 * other users' rows in place.
	 */
	public void deleteAll(int type) {
		try {
			UserDB userDB = new UserDB(context);
			dbUtils.delete(
					SubTree.class,
					WhereBuilder.b("type", "=", String.valueOf(type)).and(
							"userid", "=", userDB.query().getUid()));
		} catch (DbException e) {
			LogUtils.exception(e);
		}
	}

	/**
	 * Matches the parent tree id, the current user and the type; the result stays null if findAll
	 * throws a DbException.
	 */
	public List<SubTree> FindByTreeId(int treeId, int type) {
		List<SubTree> tree = null;
		try {
			UserDB userDB = new UserDB(context);
			tree = dbUtils.findAll(Selector.from(SubTree.class)
					.where("knowledgTreeId", "=", String.valueOf(treeId))
					.and("userid", "=", userDB.query().getUid())
					.and("type", "=", type));

		} catch (DbException e) {
			LogUtils.exception(e);
		}
		return tree;
	}
}
