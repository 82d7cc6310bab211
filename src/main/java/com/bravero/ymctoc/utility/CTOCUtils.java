package com.bravero.ymctoc.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bravero.ymctoc.net.model.User;
import com.bravero.ymsdk.net.utils.PriceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Price texts, input checks and small text helpers shared by the screens. Prices are shown with
 * the yuan sign first, e.g. "¥199.50".
 */
public class CTOCUtils {

    private static final String RMB = "\u00A5";

    /**
     * Two decimals, e.g. 12.5 gives "¥12.50".
     */
    public static String formatPrice(double price) {
        return RMB + PriceUtils.formatPrice(price);
    }

    /**
     * Without decimals set, trailing zeros are dropped: 12.5 gives "¥12.5" and 12.0 gives "¥12".
     */
    public static String formatPrice(double price, boolean decimals) {
        return RMB + PriceUtils.formatPrice(price, decimals);
    }

    /**
     * pattern is a DecimalFormat pattern, e.g. "0.0" turns 12.55 into "¥12.6".
     */
    public static String formatPrice(double price, String pattern) {
        return RMB + new DecimalFormat(pattern).format(price);
    }

    /**
     * The price text is already formatted; only the sign is added.
     */
    public static String formatPrice(String price) {
        return RMB + price;
    }

    /**
     * A whole price shows without decimals, any other with two: 199.0 gives "¥199" and 199.5
     * gives "¥199.50".
     */
    public static String formatSubjectPrice(double price) {
        if (price == Math.floor(price)) {
            return RMB + PriceUtils.formatPrice(price, false);
        }
        return RMB + PriceUtils.formatPrice(price);
    }

    /**
     * True for a price being typed: digits with at most two decimals, e.g. "12", "12." or "12.34".
     */
    public static boolean isDecimal(String text) {
        return text != null && text.matches("\\d+(\\.\\d{0,2})?");
    }

    /**
     * True when the text has exactly two decimals, e.g. "0.00".
     */
    public static boolean isDecimalTwo(String text) {
        return text != null && text.matches("\\d+\\.\\d{2}");
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The ids joined by commas, e.g. "a,b,c"; an empty list gives "".
     */
    public static String arrayConcatenationString(ArrayList<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Hides the middle of a phone number: "13812345678" gives "138****5678". Numbers shorter than
     * eight characters are returned as they are.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    /**
     * Full-width characters to half-width (the ideographic space to a space), so mixed text wraps
     * evenly in a TextView.
     */
    public static String toDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Whether the user's nickname matches what was typed: the nickname, its pinyin or the first
     * letters of its pinyin contain the query, ignoring case. "zs", "zhang" and "张" all match
     * "张三".
     */
    public static boolean isMatchUser(User user, String query) {
        if (user == null || TextUtils.isEmpty(user.nickname) || TextUtils.isEmpty(query)) {
            return false;
        }
        String q = query.trim().toLowerCase(Locale.US);
        String nickname = user.nickname.toLowerCase(Locale.US);
        if (nickname.contains(q)) {
            return true;
        }
        StringBuilder pinyin = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < nickname.length(); i++) {
            char ch = nickname.charAt(i);
            // pinyin4j gives the tone as a trailing digit, e.g. "zhang1".
            pinyin.append(UserComparator.wholepinyin(ch).replaceAll("\\d", ""));
            initials.append(UserComparator.pinyinprefix(ch));
        }
        return pinyin.toString().contains(q) || initials.toString().contains(q);
    }
}
