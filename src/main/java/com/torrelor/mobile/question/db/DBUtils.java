/*
 * Stores, reads and deletes trees together with their sub-trees through TreeDb and SubTreeDb.
 * Reads and deletes are limited to one type and the current user. getTrees loads the trees first
 * and then attaches each tree's sub-trees, looked up by its id. Database errors are logged inside
 * the two stores rather than thrown.
 */
package com.torrelor.mobile.question.db;

import android.content.Context;

import com.torrelor.mobile.question.bean.Tree;

import java.util.List;

public class DBUtils {
	/**
	 * Values written to the type column and passed to getTrees and deleteTrees to pick which set
	 * of rows is read or removed.
	 */
	public final static int TYPE_TREE = 1;
	public final static int TYPE_TAG = 2;
	public static void saveTrees(Context context, List<Tree> trees) {
		TreeDb treeDb = new TreeDb(context);
		SubTreeDb subTreeDb = new SubTreeDb(context);
		treeDb.insert(trees);
		for (int i = 0; i < trees.size(); i++) {
			Tree tree = trees.get(i);
			subTreeDb.insert(tree.getSubTrees());
		}
	}

	public static List<Tree> getTrees(Context context, int type) {
		TreeDb treeDb = new TreeDb(context);
		SubTreeDb subTreeDb = new SubTreeDb(context);

		List<Tree> trees = treeDb.FindAll(type);
		// FindAll returns null when its query fails, and that null is passed straight on to the
		// caller.
		if (trees == null) {
			return null;
		}
		for (int i = 0; i < trees.size(); i++) {
			Tree tree = trees.get(i);
			tree.setSubTrees(subTreeDb.FindByTreeId(tree.getId(), type));
		}
		return trees;
	}

	public static void deleteTrees(Context context, int type) {
		TreeDb treeDb = new TreeDb(context);
		SubTreeDb subTreeDb = new SubTreeDb(context);
		treeDb.deleteAll(type);
		subTreeDb.deleteAll(type);
	}
}
