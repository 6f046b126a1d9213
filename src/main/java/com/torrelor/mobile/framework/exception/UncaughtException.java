/*
 * Catches uncaught exceptions process-wide and shows a non-cancelable dialog with the stack trace,
 * whose only button ends the process. Call getInstance, then init to install it, and setContext
 * before any crash, since the dialog is built from that context. The dialog runs on a new thread
 * with its own Looper rather than on the thread that failed.
 */
package com.torrelor.mobile.framework.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并弹窗显示错误信息.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

    private Context context;

    /**
     * init installs this field, not the object it is called on, so the field must already be set
     * through getInstance.
     */
    private static UncaughtException mUncaughtException;

    // 单例
    public synchronized static UncaughtException getInstance() {
        if (mUncaughtException == null) {
            mUncaughtException = new UncaughtException();
        }
        return mUncaughtException;
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtException);
    }

    public void setContext(Context localContext) {
        context = localContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // No earlier default handler is called; the dialog button's System.exit(0) is the exit
        // path.
        showDialog(ex);
    }

    // 提示是否退出
    private void showDialog(final Throwable ex) {
        new Thread() {
            @Override
            public void run() {
                // prepare and loop give this new thread a message queue for the dialog; loop
                // blocks here until the process exits.
                Looper.prepare();
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("崩溃信息，请告知王小明").setCancelable(false)
                        .setMessage(getStack(ex))
                        .setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                System.exit(0);
                            }
                        })
                        .create();
                // dialog is declared as AlertDialog and create() returns one, so the else branch
                // shows it through VdsAgent.
                if (!(dialog instanceof AlertDialog)) {
                    dialog.show();
                } else {
                    AlertDialog alertDialog = dialog;
                    VdsAgent.showDialog(alertDialog);
                }
                Looper.loop();

            }

            // Returns the printed stack trace, e.toString() if printing throws, or null for a null
            // e.
            private String getStack(Throwable e) {
                String stack = null;
                ByteArrayOutputStream baos = null;
                PrintStream ps = null;
                if (e != null) {
                    try {
                        baos = new ByteArrayOutputStream();
                        ps = new PrintStream(baos);
                        e.printStackTrace(ps);
                        stack = baos.toString();
                        baos.close();
                        ps.close();
                    } catch (Exception e1) {
                        stack = e.toString();
                    }
                }
                return stack;
            }

        }.start();

    }

}
