/*
 * Callback with two onComplete overloads: a time and content pair, or any object.
 */
package com.torrelor.mobile.discover.interface_;

public interface OnDetailCompleteListener {
    void onComplete(String time, String content);

    void onComplete(Object data);
}
