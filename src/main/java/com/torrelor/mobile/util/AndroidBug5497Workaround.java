package com.torrelor.mobile.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android issue 5497: in a full-screen window, adjustResize does not shrink the screen when the
 * soft keyboard opens. This watches the visible part of the window; for a full-screen activity it
 * resizes the content to it, and it tells an activity that is a KeyBoardListener when the keyboard
 * opens (with the height left above it) and closes.
 */
public class AndroidBug5497Workaround {

    public interface KeyBoardListener {
        /** The keyboard opened; height is the visible window's bottom edge, where it begins. */
        void keyUp(int height);

        void keyDown();
    }

    public static void assistActivity(Activity activity, boolean fullScreen) {
        new AndroidBug5497Workaround(activity, fullScreen);
    }

    private final View child;
    private final boolean fullScreen;
    private final KeyBoardListener listener;
    private int usableHeightPrevious;
    private boolean keyboardShown;

    private AndroidBug5497Workaround(Activity activity, boolean fullScreen) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.child = content.getChildAt(0);
        this.fullScreen = fullScreen;
        this.listener = activity instanceof KeyBoardListener ? (KeyBoardListener) activity : null;
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = fullScreen ? r.bottom : r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) return;
        usableHeightPrevious = usableHeightNow;
        int fullHeight = child.getRootView().getHeight();
        // The keyboard is taken to be open when it covers more than a quarter of the window.
        boolean keyboardUp = fullHeight - usableHeightNow > fullHeight / 4;
        if (fullScreen) {
            child.getLayoutParams().height = keyboardUp ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
        }
        if (listener != null && keyboardUp != keyboardShown) {
            if (keyboardUp) {
                listener.keyUp(r.bottom);
            } else {
                listener.keyDown();
            }
        }
        keyboardShown = keyboardUp;
    }
}
