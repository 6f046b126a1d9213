/*
 * Callback taking a context and two Tag values once a choice is complete.
 */
package com.torrelor.mobile.discover.interface_;

import android.content.Context;

import com.torrelor.mobile.discover.bean.Tag;

public interface CategoryChooseListener {

    void categoryChooseComplete(Context context, Tag tag1, Tag tag2);

}
