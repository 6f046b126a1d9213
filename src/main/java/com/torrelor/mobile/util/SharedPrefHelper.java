/*
 * Stores the checked tree list as one string in a private preferences file whose name comes from
 * the uid read in the constructor.
 */
package com.torrelor.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.question.bean.Tree;

import java.util.List;

public class SharedPrefHelper {
    private SharedPreferences sharedPreferences;

    private static final String SP_FILE_NAME = "torrelor";
    private static final String CHEKED_TREE = "checked_tree";

    public SharedPrefHelper(Context context) {
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        // The file name is the uid of a freshly built UserInfoEntity followed by "torrelor".
        sharedPreferences = context.getSharedPreferences(userInfoEntity.getUid() + SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getCheckedTree() {
        sharedPreferences.getString(CHEKED_TREE, "");
        return null;

    }

    public void saveCheckedTree(List<Tree> list) {
        String checkedTree = "";
        for (Tree knowledgTree : list) {
            // Each item becomes "id_name,", so two items give e.g. "3_Math,7_Physics," with a
            // trailing comma, and an empty list stores an empty string.
            checkedTree += knowledgTree.getId() + "_" + knowledgTree.getName() + ",";
        }
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putString(CHEKED_TREE, checkedTree).commit();
    }


}
