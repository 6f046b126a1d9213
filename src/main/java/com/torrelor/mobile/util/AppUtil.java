/*
 * Static helpers for an Android app: toasts, a set of modal dialogs, regex checks on user input,
 * SIM and phone-call helpers, and coloring part of a TextView's text. Each dialog kind is kept in
 * a static field, so a later call can replace it, skip a duplicate, or close it from elsewhere.
 * The dismiss helpers close and clear a field only while its dialog is showing. Some fields are
 * shared: progressDialog by the loading dialogs, warnDialog by the two warnings, and alertDialog
 * by both alerts and the topic list, so one can block or replace another. Callers pass a UI
 * Context and callbacks that run on button taps.
 */
package com.torrelor.mobile.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.bean.CourseNormalType;
import com.torrelor.mobile.discover.activity.SubjectDetailActivity;
import com.torrelor.mobile.download.bean.GoodsEntrty;
import com.torrelor.mobile.login.activity.CompleteRegActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.test.AnimLoadingDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state; every member is static, and the dialog fields below keep their values
 * between calls.
 */
public class AppUtil {
    /**
     * Each field holds the last dialog of one kind. Show methods either replace it or return early
     * while it is showing. The matching dismiss method closes it and sets it to null only if it is
     * still showing.
     */
    private static Dialog loginAndRegersterDialog;
    private static Dialog loginOutDialog;
    private static Dialog noNetDialog;
    private static Dialog warnDialog;
    private static Dialog firstWarnDialog;
    private static Dialog noLoginDialog;
    private static Dialog alertDialog;
    /**
     * Shared by showProgressDialog, showAnimLoading and showProgressDialogUntilFinished. A new
     * loading dialog closes the old one, and dismissProgressDialog closes whichever is current.
     */
    private static Dialog progressDialog;
    private static AnimLoadingDialog animLoadingDialog;

    /**
     * Shows the custom_toast layout at a vertical offset from the top that depends on the screen
     * height and on the caller's statusHeight. Does nothing for a null context.
     */
    public static void showCustomToast(Context context, String info, int statusHeight) {
        if (context != null) {
            Toast toast = new Toast(context);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.custom_toast, null);
            ((TextView) layout.findViewById(R.id.tv_toast)).setText(info);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            // Integer arithmetic. Example: getHeightInPx returns 1920, dip2px returns 666 and 144,
            // and statusHeight is 60. Then (1920 - 666 - 1) / 2 = 626, and 626 - 144 - 30 - 10 =
            // 442 pixels from the top.
            int yOffset = (DensityUtil.getHeightInPx(context) - DensityUtil.dip2px(context, 222) - 1) / 2 - DensityUtil.dip2px(context, 48) - statusHeight / 2 - 10;
            toast.setGravity(Gravity.TOP, 0, yOffset);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * The four plain toast helpers ignore a null context and differ only in text source (string or
     * resource id) and in duration.
     */
    public static void showToast(Context context, String info) {
        if (context != null) {
            Toast toast;
            toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    public static void showToastLong(Context context, String info) {
        if (context != null) {
            Toast toast;
            toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast toast;
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    public static void showToastLong(Context context, int resid) {
        if (context != null) {
            Toast toast;
            toast = Toast.makeText(context, resid, Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    }

    /**
     * The layout is inflated before any earlier loading dialog is closed. A NullPointerException
     * anywhere, such as from a null context, clears the field and is printed instead of thrown;
     * other exceptions propagate. The back key can still close this dialog.
     */
    public static void showProgressDialog(Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
            // A loading dialog that exists but is no longer showing is overwritten without calling
            // dismiss.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new Dialog(context, R.style.customDialog);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setContentView(view);

            VdsAgent.showDialog(progressDialog);
        } catch (NullPointerException e) {
            progressDialog = null;
            e.printStackTrace();
        }
    }

    /**
     * Same slot and replacement rules as showProgressDialog. The pic ImageView's drawable must be
     * an AnimationDrawable, or the cast throws a ClassCastException, which is not caught. The
     * animation starts before the dialog appears.
     */
    public static void showAnimLoading(Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_animloading_layout, null);
            ImageView iv = (ImageView) view.findViewById(R.id.pic);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            ad.start();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new Dialog(context, R.style.customDialog);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setContentView(view);

            VdsAgent.showDialog(progressDialog);
        } catch (NullPointerException e) {
            progressDialog = null;
            e.printStackTrace();
        }
    }

    /**
     * Unlike showProgressDialog, this has no try block and cannot be cancelled with back, so the
     * caller must call dismissProgressDialog when the work ends.
     */
    public static void showProgressDialogUntilFinished(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new Dialog(context, R.style.customDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(view);
        VdsAgent.showDialog(progressDialog);
    }

    /**
     * Does nothing unless a loading dialog is showing; a dialog that exists but was already closed
     * stays referenced.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads the stored user from UserDB, then builds the message as colored HTML from three string
     * resources, the user's nickname and a fixed menu path. Neither back nor outside taps close
     * it; only btn_know does, after which the listener runs, so the listener must not be null.
     */
    public static void showFirstWarnDialog(Context context, final onWarnDialogListener onwDialogListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_vip_login_tips, null);
        UserDB mudb = new UserDB(context);
        UserInfoEntity userInfoEntity = mudb.query();
        firstWarnDialog = new Dialog(context,
                R.style.firstLoginDialog);
        firstWarnDialog.setCanceledOnTouchOutside(false);
        firstWarnDialog.setCancelable(false);
        firstWarnDialog.setContentView(view);
        VdsAgent.showDialog(firstWarnDialog);
        TextView btn_know = (TextView) view.findViewById(R.id.btn_know);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        String tip1 = context.getResources().getString(R.string.string_vip_login_tip1);
        String tip2 = context.getResources().getString(R.string.string_vip_login_tip2);
        String tip3 = context.getResources().getString(R.string.string_vip_login_tip3);
        //拼接字符串
        String textStr1 = "<font color=\"#666666\">" + tip1 + "</font>";
        // Used when UserDB returns no user. It is outside any font tag, so it takes the TextView's
        // own text color.
        String name = "先生";
        if (userInfoEntity != null) {
            // 昵称由用户填写，需转义后再拼入 HTML
            name = "<font color=\"#a0a0a0\"> " + TextUtils.htmlEncode(String.valueOf(userInfoEntity.getNickname())) + "</font>";
        }
        String textStr2 = "<font color=\"#666666\">" + tip2 + "</font>";
        String hint = "<font color=\"#31bd70\"> 我->修改登录密码</font>";
        String textStr3 = "<font color=\"#666666\">" + tip3 + "</font>";
        // The pieces join in a fixed order: tip1, name, tip2, the green menu-path hint, then tip3.
        tv_content.setText(Html.fromHtml(textStr1 + name + textStr2 + hint + textStr3));
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstWarnDialog.dismiss();
                onwDialogListener.onYesClick();
            }
        });

    }

    /**
     * Shows dialog_nologin, which only btn_login can close; it dismisses the dialog, then calls
     * the listener.
     */
    public static void showNoLoginWarnDialog(Context context, final onWarnDialogListener onwDialogListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nologin, null);
        noLoginDialog = new Dialog(context,
                R.style.notLoginDialog);
        Window win = noLoginDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // x and y are pixel offsets that WindowManager applies relative to the window's gravity.
        // They are set before the content is attached and the dialog is shown.
        params.x = 80;
        params.y = 160;
        win.setAttributes(params);
        noLoginDialog.setCanceledOnTouchOutside(false);
        noLoginDialog.setCancelable(false);
        noLoginDialog.setContentView(view);
        VdsAgent.showDialog(noLoginDialog);
        TextView btn_login = (TextView) view.findViewById(R.id.btn_login);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        String tip1 = context.getResources().getString(R.string.string_vip_login_tip1);
        String tip2 = context.getResources().getString(R.string.string_vip_login_tip2);
        String tip3 = context.getResources().getString(R.string.string_vip_login_tip3);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noLoginDialog.dismiss();
                onwDialogListener.onYesClick();
            }
        });

    }

    /**
     * Reuses the activity_vip_login_tips layout with a centered purchase message. It always
     * creates a new warnDialog, replacing the field even if another warning is showing. Back
     * closes it, but outside taps do not.
     */
    public static void showCourseNoSeeDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_vip_login_tips, null);
        warnDialog = new Dialog(context,
                R.style.customDialog);
        warnDialog.setCanceledOnTouchOutside(false);

        warnDialog.setContentView(view);

        VdsAgent.showDialog(warnDialog);
        TextView btn_know = (TextView) view.findViewById(R.id.btn_know);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(context.getResources().getString(R.string.buy_course_no_see));
        tv_content.setGravity(Gravity.CENTER);
        btn_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });
    }

    /**
     * Returns without doing anything while a warnDialog is showing, so repeated calls show one
     * wifi warning. Here btn_know is cast to Button, so the layout's view must be a Button; Button
     * extends TextView, which is why the TextView cast in showCourseNoSeeDialog also works.
     */
    public static void showWifiWarnDialog(Context context) {
        if (warnDialog != null && warnDialog.isShowing()) {
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_vip_login_tips, null);
            warnDialog = new Dialog(context,
                    R.style.firstLoginDialog);
            warnDialog.setCanceledOnTouchOutside(false);

            warnDialog.setContentView(view);
            VdsAgent.showDialog(warnDialog);
            Button btn_know = (Button) view.findViewById(R.id.btn_know);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(context.getResources().getString(R.string.string_wifi_warn));
            btn_know.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    warnDialog.dismiss();
                }
            });
        }
    }

    /**
     * Closes whichever of the two warning dialogs currently holds the field.
     */
    public static void dismissWarnDialog() {
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
            warnDialog = null;
        }
    }

    /**
     * The caller supplies the layout. No view inside it is wired, so the dialog closes only
     * through back, since just outside taps are disabled. Each call creates a new dialog and
     * replaces the field.
     */
    public static void showNoNetDialog(Context context, int layoutId,
                                       String msg) {

        View view = LayoutInflater.from(context).inflate(layoutId, null);
        noNetDialog = new Dialog(context,
                R.style.customDialog);
        noNetDialog.setCanceledOnTouchOutside(false);

        noNetDialog.setContentView(view);

        VdsAgent.showDialog(noNetDialog);

    }

    public static void showOrHideInputManager(Context context, View v) {
        // Passes 0 as show flags and HIDE_NOT_ALWAYS as hide flags, so the toggle will not hide a
        // keyboard that was opened with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果输入法在窗口上已经显示，则隐藏，反之则显示
        imm.toggleSoftInputFromWindow(v.getWindowToken(), 0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Anchored and possessive: accepts 1 to 10 characters, each an ASCII letter or a character
     * from 一 to 龥. "Tom" and "张三" pass; "Tom1", "Tom Li" and an empty string fail.
     */
    public static boolean usernameFormat(String username) {
        boolean tag = true;
        final String pattern1 = "^(?!_)(?!.*?_$)[a-zA-Z一-龥]{1,10}+$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(username);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Needs 6 to 20 characters from \w, i.e. ASCII letters, digits or underscore. "abc_12" passes;
     * "abc12" (five characters) and "abc 123" fail.
     */
    public static boolean passwordFormat(String password) {
        boolean tag = true;
        final String pattern1 = "^\\w{6,20}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(password);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Not anchored: find succeeds on any six digits that start with 1-9 and are not followed by
     * another digit. "100000" and "a100000" pass; "012345" fails because no digit 1-9 starts a
     * six-digit run.
     */
    public static boolean zipCodeFormat(String password) {
        boolean tag = true;
        final String pattern1 = "[1-9]\\d{5}(?!\\d)";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(password);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Anchored: exactly 11 digits, the first 1 and the second 3 to 9. "13800138000" passes;
     * "12800138000" and "1380013800" fail.
     */
    public static boolean mobileFormat(String password) {
        boolean tag = true;
        final String pattern1 = "^[1][3-9]\\d{9}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(password);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * 判断SIM卡是否存在
     */
    public static boolean isExistsSIMCard(Context context) {
        // Only SIM_STATE_READY counts, so an absent, PIN-locked or unknown SIM returns false.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY ? true : false;
    }

    //拨打电话
    public static void callPhone(Context context, String phonenumber) {
        // ACTION_CALL places the call without showing the dialer, which Android allows only with
        // the CALL_PHONE permission. Without a ready SIM, a toast asks for one instead.
        if (isExistsSIMCard(context)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phonenumber));
            LogUtils.d("exeucte here");
            context.startActivity(intent);
        } else {
            showToast(context, "请插入SIM卡");
        }
    }

    /**
     * Treats null, "" and the literal text "null" as blank; whitespace such as " " counts as not
     * blank.
     */
    public static boolean isNotBlank(String str) {
        if (str != null && !"".equals(str) && !"null".equals(str))
            return true;
        else
            return false;
    }

    /**
     * Returns "" for the same three blank cases. Otherwise it form-URL-encodes with the platform
     * default charset: "a b&c" becomes "a+b%26c".
     */
    public static String encoderBase64Str(String param) {
        if (param == null || "".equals(param)
                || "null".equals(param))
            return "";
        else {
            return URLEncoder.encode(param);
        }
    }

    /**
     * AlertDialog closes itself after a button tap, so the listener only runs caller code. A null
     * listener throws when the button is tapped.
     */
    public static void showWarnDialog(Context context, String msg, final onWarnDialogListener onWarnDialogListener) {
        VdsAgent.showAlertDialogBuilder(new AlertDialog.Builder(context)
                .setTitle(R.string.title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onWarnDialogListener.onYesClick();

                            }

                        }));
    }

    /**
     * Offers Delete and Cancel buttons. Cancel has no listener, so it just closes the dialog.
     */
    public static void showDeleteDialog2Button(Context context, String msg, final onWarnDialogListener onWarnDialogListener) {
        VdsAgent.showAlertDialogBuilder(new AlertDialog.Builder(context)
                .setTitle(R.string.title)
                .setMessage(msg)
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onWarnDialogListener.onYesClick();
                            }
                        }).setNegativeButton(R.string.cancel, null));
    }

    /**
     * Same as showDeleteDialog2Button, but the positive button uses R.string.ok.
     */
    public static void showWarnDialog2Button(Context context, String msg, final onWarnDialogListener onWarnDialogListener) {
        VdsAgent.showAlertDialogBuilder(new AlertDialog.Builder(context)
                .setTitle(R.string.title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onWarnDialogListener.onYesClick();
                            }
                        }).setNegativeButton(R.string.cancel, null));
    }

    /**
     * Both buttons use caller-supplied text, and each calls onYesClick on its own listener, so
     * both listeners must be non-null.
     */
    public static void showWarnDialogCustomButton(Context context, String txt_ok, String txt_cancel, String msg, final onWarnDialogListener onPositiveListener, final onWarnDialogListener onNegetiveListener) {
        VdsAgent.showAlertDialogBuilder(new AlertDialog.Builder(context)
                        .setTitle(R.string.title)
                        .setMessage(msg)
                        .setPositiveButton(txt_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onPositiveListener.onYesClick();
                                    }
                                }).setNegativeButton(txt_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onNegetiveListener.onYesClick();
                                    }
                                })
        );
    }

    /**
     * A single callback that the caller attaches to whichever button it wants, positive or
     * negative.
     */
    public interface onWarnDialogListener {
        void onYesClick();
    }

    /**
     * As in mobileFormat, the match must cover the whole string, so exactly 11 digits are
     * required and "13800138000x" fails. Null and empty input return false before the regex runs.
     */
    public static boolean isMobileNO(String mobiles) {
        /*
        第一位必定为1，第二位为3到9，其他位置的可以为0-9
		*/
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Shows at most one offline dialog; while one is showing, later calls are ignored. It cannot
     * be cancelled, and its buttons do not close it themselves, so the listeners or
     * dismissLoginOutDialog must close it. A null listener leaves that button inert.
     */
    public static void showOfflineDialog(Context context, String title, String message, String text_bnt1, String text_bnt2, View.OnClickListener exitOnClickListener, View.OnClickListener reloginOnClickListener) {
        if (loginOutDialog == null || !loginOutDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_offline, null);
            loginOutDialog = new Dialog(context, R.style.firstLoginDialog);
            loginOutDialog.setCancelable(false);
            loginOutDialog.setContentView(view);
            VdsAgent.showDialog(loginOutDialog);
            TextView text_notify_offline_title = (TextView) view.findViewById(R.id.text_notify_offline_title);
            TextView text_notify_offline_message = (TextView) view.findViewById(R.id.text_notify_offline_message);
            TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
            TextView tv_relogin = (TextView) view.findViewById(R.id.tv_relogin);
            text_notify_offline_title.setText(title);
            text_notify_offline_message.setText(message);
            tv_exit.setText(text_bnt1);
            tv_relogin.setText(text_bnt2);
            if (exitOnClickListener != null) {
                tv_exit.setOnClickListener(exitOnClickListener);
            }
            if (reloginOnClickListener != null) {
                tv_relogin.setOnClickListener(reloginOnClickListener);
            }
        }
    }

    public static void dismissLoginOutDialog() {
        if (loginOutDialog != null && loginOutDialog.isShowing()) {
            loginOutDialog.dismiss();
            loginOutDialog = null;
        }
    }

    /**
     * color_text_bnt1 and color_text_bnt2 are color resource ids resolved with getColor. A null
     * close listener hides iv_close; the dialog then closes only through the button listeners or
     * dismissLoginAndRegesterDialog. Ignored while the shared dialog is showing.
     */
    public static void showloginAndRegesterDialog(Context context, String title, String message, String text_bnt1, int color_text_bnt1, String text_bnt2, int color_text_bnt2, View.OnClickListener loginOnClickListener, View.OnClickListener registerOnClickListener, View.OnClickListener closeOnClickListener) {
        if (loginAndRegersterDialog == null || !loginAndRegersterDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_login_register, null);
            loginAndRegersterDialog = new Dialog(context, R.style.firstLoginDialog);
            loginAndRegersterDialog.setCancelable(false);
            loginAndRegersterDialog.setContentView(view);
            VdsAgent.showDialog(loginAndRegersterDialog);
            TextView text_message = (TextView) view.findViewById(R.id.text_message);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_left.setTextColor(context.getResources().getColor(color_text_bnt1));
            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_right.setTextColor(context.getResources().getColor(color_text_bnt2));
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

            text_message.setText(message);
            tv_left.setText(text_bnt1);
            tv_right.setText(text_bnt2);
            if (loginOnClickListener != null) {
                tv_left.setOnClickListener(loginOnClickListener);
            }
            if (registerOnClickListener != null) {
                tv_right.setOnClickListener(registerOnClickListener);
            }
            if (closeOnClickListener != null) {
                iv_close.setOnClickListener(closeOnClickListener);
            } else {
                iv_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same layout and rules as showloginAndRegesterDialog, but the two buttons get the fixed
     * colors text_color and title_bg_color.
     */
    public static void showloginAndRegesterDialogOnBlanceShow(Context context, String title, String message, String text_bnt1, String text_bnt2, View.OnClickListener loginOnClickListener, View.OnClickListener registerOnClickListener, View.OnClickListener closeOnClickListener) {
        if (loginAndRegersterDialog == null || !loginAndRegersterDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_login_register, null);
            loginAndRegersterDialog = new Dialog(context, R.style.firstLoginDialog);
            loginAndRegersterDialog.setCancelable(false);
            loginAndRegersterDialog.setContentView(view);
            VdsAgent.showDialog(loginAndRegersterDialog);
            TextView text_message = (TextView) view.findViewById(R.id.text_message);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_left.setTextColor(context.getResources().getColor(R.color.text_color));
            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_right.setTextColor(context.getResources().getColor(R.color.title_bg_color));
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

            text_message.setText(message);
            tv_left.setText(text_bnt1);
            tv_right.setText(text_bnt2);
            if (loginOnClickListener != null) {
                tv_left.setOnClickListener(loginOnClickListener);
            }
            if (registerOnClickListener != null) {
                tv_right.setOnClickListener(registerOnClickListener);
            }
            if (closeOnClickListener != null) {
                iv_close.setOnClickListener(closeOnClickListener);
            } else {
                iv_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the dialog created by either login/register method.
     */
    public static void dismissLoginAndRegesterDialog() {
        if (loginAndRegersterDialog != null && loginAndRegersterDialog.isShowing()) {
            loginAndRegersterDialog.dismiss();
            loginAndRegersterDialog = null;
        }
    }

    /**
     * Shares alertDialog with showColorAlert and showZhuantiDialog, so no alert appears while any
     * of them is showing. The single button does not close the dialog by itself; its listener must
     * call dismissAlert.
     */
    public static void showAlert(Context context, String message, String text_bnt1, View.OnClickListener loginOnClickListener) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_alert, null);
            alertDialog = new Dialog(context, R.style.firstLoginDialog);
            alertDialog.setCancelable(false);
            alertDialog.setContentView(view);
            VdsAgent.showDialog(alertDialog);
            TextView text_message = (TextView) view.findViewById(R.id.text_message);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            text_message.setText(message);
            tv_left.setText(text_bnt1);
            if (loginOnClickListener != null) {
                tv_left.setOnClickListener(loginOnClickListener);
            }
        }
    }

    /**
     * Takes a CharSequence so that styled text, such as a SpannableString with a color span, keeps
     * its spans.
     */
    public static void showColorAlert(Context context, CharSequence message, String text_bnt1, View.OnClickListener loginOnClickListener) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_alert, null);
            alertDialog = new Dialog(context, R.style.firstLoginDialog);
            alertDialog.setCancelable(false);
            alertDialog.setContentView(view);
            VdsAgent.showDialog(alertDialog);
            TextView text_message = (TextView) view.findViewById(R.id.text_message);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            text_message.setText(message);
            tv_left.setText(text_bnt1);
            if (loginOnClickListener != null) {
                tv_left.setOnClickListener(loginOnClickListener);
            }
        }
    }

    public static void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Lists infoList in a dialog that back or an outside tap can close. Tapping a row opens
     * SubjectDetailActivity with a CourseNormalType whose id is that row's goods id as a string,
     * under the extra key "OBJECT". The dialog stays open afterwards.
     */
    public static void showZhuantiDialog(final Context context, final List<GoodsEntrty> infoList) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_zhuanti, null);
            alertDialog = new Dialog(context, R.style.firstLoginDialog);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
            alertDialog.setContentView(view);
            VdsAgent.showDialog(alertDialog);
            ListView listView = (ListView) view.findViewById(R.id.lv_zhuanti);
            MyZhuanTiDialogAdapter adapter = new MyZhuanTiDialogAdapter(context, infoList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    CourseNormalType courseNormal = new CourseNormalType();
                    // The position indexes infoList directly, which matches the rows because the
                    // adapter reads the same list in the same order.
                    courseNormal.setId("" + infoList.get(position).getGoodsId());
                    Intent intent = new Intent(context, SubjectDetailActivity.class);
                    intent.putExtra("OBJECT", courseNormal);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Adapter over the list passed in, which it stores as given. Row ids are simply positions.
     */
    private static class MyZhuanTiDialogAdapter extends BaseAdapter {
        private List<GoodsEntrty> mList;
        private Context mContext;

        public MyZhuanTiDialogAdapter(Context context, List<GoodsEntrty> list) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on each call, labeled with a 1-based index: position 0 with goods
         * name X shows "专题1:X".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_dialog_zhuanti, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText("专题" + (position + 1) + ":" + mList.get(position).getGoodsName());

            return view;
        }
    }

    /**
     * Uses the login/register dialog as a prompt. The left cancel button closes it. The right
     * button opens CompleteRegActivity with the third-party account data and
     * COMPLETETYPE_BIND_NEWUSER, then closes it. The close listener is null, so the close icon is
     * hidden.
     */
    public static void showCompletePhoneNumber(final Context context, final UserInfoEntity userInfoEntity) {
        AppUtil.showloginAndRegesterDialog(context, "", "登录成功!\n完善手机号可得6天VIP哦!", "取消", R.color.textview_selecter, "完善手机", R.color.title_bg_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.dismissLoginAndRegesterDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompleteRegActivity.class);
                // userInfoEntity is read only when the right button is tapped, so it must be
                // non-null by then.
                intent.putExtra("openId", userInfoEntity.getOpenid());
                intent.putExtra("screen_name", userInfoEntity.getThirdNickName());
                intent.putExtra("profile_image_url", userInfoEntity.getThirdicon());
                intent.putExtra("thirdparty_type", userInfoEntity.getThirdType());
                intent.putExtra(Constants.COMPLETETYPE, Constants.COMPLETETYPE_BIND_NEWUSER);
                context.startActivity(intent);
                AppUtil.dismissLoginAndRegesterDialog();
            }
        }, null);
    }

    /**
     * Colors "+" and the one character after it: "得分+5分" shows "+5" in opaque red, since
     * 0xffff0000 is an ARGB value.
     */
    public static void setTextScoreRed(TextView textView, String str) {
        setTextScoreRed(textView, str, "+", 2);
    }

    //设置Hint
    public static void setTextHintScoreRed(TextView textView, String str) {
        // str must contain "+" with at least one character after it. Otherwise the span range
        // falls outside the text and setSpan throws IndexOutOfBoundsException. The span is applied
        // to the hint, not the text.
        int index = str.indexOf("+");
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(0xffff0000), index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(msp);
    }

    public static void setTextScoreRed(TextView textView, String str, String divide, int len) {
        setTextDiff(textView, str, divide, len, 0xffff0000);
    }

    /**
     * Colors from index up to index + len, with the end excluded: "abcdef" with index 2 and len 3
     * colors "cde".
     */
    public static void setTextScoreRed(TextView textView, String str, int index, int len) {
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(0xffff0000), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msp);
    }

    /**
     * Only the first occurrence of divide is used, and len counts from its start: "总分:+10" with
     * divide "+" and len 3 colors "+10". If divide is missing, indexOf returns -1 and setSpan
     * throws.
     */
    public static void setTextDiff(TextView textView, String str, String divide, int len, int color) {
        int index = str.indexOf(divide);
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(color), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msp);
    }

}
