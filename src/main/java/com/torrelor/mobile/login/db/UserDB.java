/*
 * Stores the signed-in user's UserInfoEntity in a local SQLite database through xUtils DbUtils.
 * The constructor opens the database at version 10 with an upgrade listener that either drops the
 * user table or carries its rows into a table rebuilt from the current entity. insert upserts by
 * uid with the help of exist, the update methods rewrite either a whole row or one named column,
 * query returns the first row, and deleteAll empties the table. Each data method catches
 * DbException and prints or logs it instead of throwing, so callers see a failure only as no
 * change, false or null.
 */
package com.torrelor.mobile.login.db;

import android.content.Context;

import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.util.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class UserDB {

    private DbUtils dbUtils;

    /**
     * Database name passed to DbUtils.create; every UserDB instance opens this same database.
     */
    private static final String USER_DB_NAME = "t_user";

    /**
     * Must equal the table name xUtils uses for UserInfoEntity, because the upgrade SQL refers to
     * the table by this literal name.
     */
    private static final String TABLE_NAME = "com_torrelor_mobile_login_bean_UserInfoEntity";

    /**
     * Names the old table is renamed to during upgrades from versions 7, 8 and 9 respectively, so
     * the copy can read from it after the new table is created.
     */
    private static final String TABLE_NAME_TEMP = "com_torrelor_mobile_login_bean_UserInfoEntity1";
    private static final String TABLE_NAME_TEMP8 = "com_torrelor_mobile_login_bean_UserInfoEntity8";
    private static final String TABLE_NAME_TEMP9 = "com_torrelor_mobile_login_bean_UserInfoEntity9";
    /**
     * Raising this runs onUpgrade for databases created at a lower version; the listener has
     * branches for versions below 7 and for 7, 8 and 9.
     */
    private static final int DB_VERSION = 10;

    public UserDB(Context context) {

        dbUtils = DbUtils.create(context, USER_DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                // Only the branch matching the starting version runs. Below 7 the table is dropped
                // and its rows are lost; the other branches keep the data.
                if (oldVersion < 7) {
                    try {
                        dbUtils.dropTable(UserInfoEntity.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (oldVersion == 7) {

                    // Order matters: renaming first frees TABLE_NAME, so createTableIfNotExist
                    // builds the table with the current entity's columns. INSERT ... SELECT then
                    // copies the listed columns, and any column not listed gets its default in the
                    // new table.
                    try {
                        //重命名原来的表
                        dbUtils.execNonQuery("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME_TEMP);
                        //创建新的表
                        dbUtils.createTableIfNotExist(UserInfoEntity.class);
                        //复制数据
                        String sql = "INSERT INTO " + TABLE_NAME + "(_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName)" +
                                " select _id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName " +
                                " FROM " + TABLE_NAME_TEMP;
                        // The version 7 copy lists no askCount or studyTime, so rows from version
                        // 7 carry no values for those columns into the new table.
                        dbUtils.execNonQuery(sql);

                    } catch (DbException e) {
                        // The exception is printed and not rethrown, so a failed step skips the
                        // remaining steps of this branch while the upgrade itself still completes.
                        e.printStackTrace();
                    }

                } else if (oldVersion == 8) {
                    // Versions 8 and 9 copy the same column list, which includes askCount and
                    // studyTime; each renames the old table to its own temporary name.
                    try {
                        //重命名原来的表
                        dbUtils.execNonQuery("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME_TEMP8);
                        //创建新的表
                        dbUtils.createTableIfNotExist(UserInfoEntity.class);
                        //复制数据
                        String sql = "INSERT INTO " + TABLE_NAME + "(_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName,askCount,studyTime)" +
                                " select _id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName,askCount,studyTime " +
                                " FROM " + TABLE_NAME_TEMP8;
                        dbUtils.execNonQuery(sql);

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (oldVersion == 9) {
                    try {
                        //重命名原来的表
                        dbUtils.execNonQuery("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME_TEMP9);
                        //创建新的表
                        dbUtils.createTableIfNotExist(UserInfoEntity.class);
                        //复制数据
                        String sql = "INSERT INTO " + TABLE_NAME + "(_id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName,askCount,studyTime)" +
                                " select _id,total,imageUrl,userid,parentid,projectType,type,realCwid,parentType,ccid,id,outlineType," +
                                "quUrl,feedbackCount,usn,choiceType,thirdicon,nickname,isbindphone,isbindWb,sxh,isbindQQ,imgUrl,thirdNickName,askCount,studyTime " +
                                " FROM " + TABLE_NAME_TEMP9;
                        dbUtils.execNonQuery(sql);

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void insert(UserInfoEntity userInfoEntity) {

        try {
            // Upsert keyed by uid: an existing row with the same uid is overwritten through
            // updateUserInfoEntity, otherwise a new row is saved.
            if (exist(userInfoEntity)) {
                updateUserInfoEntity(userInfoEntity);
            } else {
                dbUtils.save(userInfoEntity);
            }
        } catch (DbException e) {
            LogUtils.exception(e);
        }

    }

    public boolean exist(UserInfoEntity userInfoEntity) {
        boolean exist = false;
        try {
            Selector selector = Selector.from(UserInfoEntity.class);
            // Matches on the uid column only; a DbException leaves exist false, which makes insert
            // fall through to save.
            selector.where("uid", "=", userInfoEntity.getUid());

            UserInfoEntity u = dbUtils.findFirst(selector);
            if (u != null) {
                exist = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return exist;
    }

    public void deleteAll() {
        try {
            // Removes every user row; the reset-password flow calls this before sending the user
            // back to log in.
            dbUtils.deleteAll(UserInfoEntity.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void update(UserInfoEntity userInfoEntity) {
        try {
            // Writes only the named column, msgCount here; updateTip and updateSelection follow
            // the same pattern for tip and selected, while updateUserInfoEntity writes every
            // column.
            dbUtils.update(userInfoEntity, "msgCount");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void updateUserInfoEntity(UserInfoEntity userInfoEntity) {
        try {
            dbUtils.update(userInfoEntity);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void updateTip(UserInfoEntity userInfoEntity) {
        try {
            dbUtils.update(userInfoEntity, "tip");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    public void updateSelection(UserInfoEntity userInfoEntity) {
        try {
            dbUtils.update(userInfoEntity, "selected");
        } catch (DbException e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Synchronized on this instance only, so separate UserDB objects are not serialized against
     * each other. It returns the first row with no ordering, or null when the lookup throws.
     */
    public synchronized UserInfoEntity query() {
        try {
            return dbUtils.findFirst(UserInfoEntity.class);
        } catch (DbException e) {
            LogUtils.exception(e);
        }
        return null;
    }

}
