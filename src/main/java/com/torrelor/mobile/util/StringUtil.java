package com.torrelor.mobile.util;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelor.mobile.course.bean.Chapter1;
import com.torrelor.mobile.course.bean.Lesson;
import com.torrelor.mobile.course.bean.Subject1;
import com.torrelor.mobile.course.bean.Subject2;
import com.torrelor.mobile.course.bean.VipCourse;
import com.torrelor.mobile.dictionary.UserLevel;
import com.torrelor.mobile.download.bean.DownloadUiInfo2List;
import com.torrelor.mobile.download.bean.DownloadUiInfo3List;
import com.torrelor.mobile.login.bean.UserInfoEntity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * String checks and formats shared by the screens.
 */
public class StringUtil {

    /** Null, empty and blank (spaces only) all count as empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Whole numbers only, e.g. "12" or "-3"; null and "1.5" are not. */
    public static boolean isInteger(String str) {
        return str != null && str.matches("-?\\d+");
    }

    /** A mobile number, by the app's one rule (AppUtil.isMobileNO). */
    public static boolean isMobileNum(String str) {
        return AppUtil.isMobileNO(str);
    }

    public static String trimAllWhitespace(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** An amount (number or numeric text) with two decimals, e.g. 12.5 gives "12.50". */
    public static String formatCurrency(Object amount) {
        double value = 0;
        if (amount instanceof Number) {
            value = ((Number) amount).doubleValue();
        } else if (amount != null && !isEmpty(amount.toString())) {
            value = Double.parseDouble(amount.toString().trim());
        }
        return new DecimalFormat("0.00").format(value);
    }

    public static String fc(Object amount) {
        return formatCurrency(amount);
    }

    /**
     * Turns plain text into HTML for showColorText: line breaks are kept and every given part is
     * shown in the given colour.
     */
    public static String convertPlantTxtToHtml(String txt, String color, String... parts) {
        String text = txt == null ? "" : txt;
        StringBuilder html = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String match = null;
            for (String part : parts) {
                if (!isEmpty(part) && text.startsWith(part, i)) {
                    match = part;
                    break;
                }
            }
            if (match != null) {
                html.append("<font color='").append(color).append("'>").append(encodePlain(match)).append("</font>");
                i += match.length();
            } else {
                html.append(encodePlain(text.substring(i, i + 1)));
                i++;
            }
        }
        return html.toString();
    }

    private static String encodePlain(String s) {
        return TextUtils.htmlEncode(s).replace("\n", "<br/>");
    }

    public static void showColorText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
    }

    /** The user's id, or "" when nobody is logged in. */
    public static String getUidByUser(UserInfoEntity user) {
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    /** Any level above the normal one (VIP, enterprise VIP) is a VIP. */
    public static boolean isVip(UserInfoEntity user) {
        return user != null && isInteger(user.getLevel())
                && Integer.parseInt(user.getLevel()) != UserLevel.LEVEL_NORMAL.getId();
    }

    /** How many entries of a selection map are ticked. */
    public static int getTotal(Map<Integer, Boolean> selected) {
        int total = 0;
        for (Boolean value : selected.values()) {
            if (Boolean.TRUE.equals(value)) total++;
        }
        return total;
    }

    /** The index of the lesson that is the given course's courseware, or 0 when none is. */
    public static int getPositionByList(VipCourse course, List<Lesson> lessons) {
        if (course == null || lessons == null) return 0;
        for (int i = 0; i < lessons.size(); i++) {
            if (String.valueOf(lessons.get(i).getCwId()).equals(String.valueOf(course.getCoursewareId()))) {
                return i;
            }
        }
        return 0;
    }

    /** The number of lessons in a downloaded two-level (subject) or three-level (chapter) tree. */
    public static int getLessonSize(List<DownloadUiInfo2List> subjects, List<DownloadUiInfo3List> chapters) {
        int size = 0;
        if (subjects != null) {
            for (DownloadUiInfo2List subject : subjects) {
                if (subject.getItems() != null) size += subject.getItems().size();
            }
        }
        if (chapters != null) {
            for (DownloadUiInfo3List chapter : chapters) {
                size += getLessonSize(chapter.getItems(), null);
            }
        }
        return size;
    }

    /** The number of lessons that can be downloaded (those with a video cc) in a course outline. */
    public static int getDownloadLessonSize(List<Subject2> subjects, List<Subject1> chapters) {
        int size = 0;
        if (subjects != null) {
            for (Subject2 subject : subjects) {
                size += countDownloadable(subject.getItems());
            }
        }
        if (chapters != null) {
            for (Subject1 subject : chapters) {
                if (subject.getItems() == null) continue;
                for (Chapter1 chapter : subject.getItems()) {
                    size += countDownloadable(chapter.getItems());
                }
            }
        }
        return size;
    }

    private static int countDownloadable(List<Lesson> lessons) {
        int size = 0;
        if (lessons != null) {
            for (Lesson lesson : lessons) {
                if (!isEmpty(lesson.getCc())) size++;
            }
        }
        return size;
    }
}
