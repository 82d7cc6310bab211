/*
 * Validates user text with regular expressions: whole-string checks for digit strings, 11-digit
 * phone numbers and prices, plus a per-character whitelist check for descriptions. The
 * per-character patterns live in static fields that stay null until initPattern compiles them, so
 * initPattern must run before verifySingleChar, verifyDesc or verifuDescAsy. The whole-string
 * checks compile their pattern on every call and do not depend on initPattern.
 */
package com.bravero.ymctoc.utility;

import android.text.TextUtils;

import com.bravero.ymctoc.thread.WorkingThreadPool;

import java.util.regex.Pattern;

public class RegUtils {

    public static final String SPACE_REG = "[\\s]";
    /**
     * Used with matches(), so the whole string must be 1 to 7 digits, optionally followed by a
     * point and 1 or 2 digits. "1234567.89" passes, while "12345678" and "1.234" fail.
     */
    public static final String PRICE_REG = "\\d{1,7}(\\.\\d{1,2})?$";
    public static final String NUMBER_REG = "[0-9]";
    public static final String ENGLISH_REG = "[a-zA-Z]";
    public static final String CHINESE_REG = "[\\u4e00-\\u9fa5]";
    public static final String SYMBOLE_REG = "[~`•!@#$%^*()_+\\-={}|\\[\\]\\\\:\";'?,./&]";
    public static final String SYMBOLC_REG = "[~\u00b7\u2022\uff01@#\u00a5 %\u2026\u2026*\uff08\uff09\\\u2014+\\-={}\\|\u3010\u3011\u3001\uff1a\u201c\u201d\uff1b\u2018\u2019\u300a\u300b\uff1f\uff0c\u3002&\uff5e\uff40\uff01\u2022\uff03\u00a5 \uff05\u2026\u2026\u2014\uff0a\uff08\uff09\\\u2014\uff0b\\\uff0d\uff1d\uff5b\uff5d\uff5c\uff3b\uff3d\u3001\uff1a\u201c\uff1b\u2018\u201d\u2019\u300a\u300b\uff1f\uff0c\u3002\uff0f\uff06]";
    /**
     * With matches() this means exactly 11 digits: "12345678901" passes and a 10-digit string
     * fails.
     */
    public static final String PHONE_REG = "^[0-9]{11}";
    /**
     * Accepts an empty string, but verifyNumber rejects empty input before matching.
     */
    public static final String BANK_NUMBER_REG = "^[0-9]*$";
    public static final String POINT_REG = "[.]";
    public static final String MINUS_REG = "[-]";
    public static final String SYMBOLREG_REG = "[_@.]";
    public static final String ENTER_REG = "[\\r\\n]";
    public static final String SYMBOLPASS_REG = "[!@#$%^*()]";
    public static final String SYMBOLNICK_REG = "[-_()]";
    public static final String SYMBOLMAIL_REG = "[@.]";


    public static Pattern PRICE_REG_P = null;
    public static Pattern CHINESE_REG_P = null;
    public static Pattern ENGLISH_REG_P = null;
    public static Pattern NUMBER_REG_P = null;
    public static Pattern SYMBOLE_REG_P = null;
    public static Pattern SYMBOLC_REG_P = null;
    public static Pattern SPACE_REG_P = null;
    public static Pattern POINT_REG_P = null;
    public static Pattern MINUS_REG_P = null;
    public static Pattern SYMBOLREG_P = null;
    public static Pattern SYMBOLPASS_REG_P = null;
    public static Pattern SYMBOLNICK_REG_P = null;
    public static Pattern SYMBOLMAIL_REG_P = null;
    public static Pattern ENTER_REG_P = null;


    public static void initPattern() {
        PRICE_REG_P = Pattern.compile(PRICE_REG);
        CHINESE_REG_P = Pattern.compile(CHINESE_REG);
        ENGLISH_REG_P = Pattern.compile(ENGLISH_REG);
        NUMBER_REG_P = Pattern.compile(NUMBER_REG);
        SYMBOLE_REG_P = Pattern.compile(SYMBOLE_REG);
        SYMBOLC_REG_P = Pattern.compile(SYMBOLC_REG);
        SPACE_REG_P = Pattern.compile(SPACE_REG);
        POINT_REG_P = Pattern.compile(POINT_REG);
        MINUS_REG_P = Pattern.compile(MINUS_REG);
        // The only pattern compiled with a trailing "+", so it also matches runs such as "@@";
        // verifySingleChar passes one character at a time, where it behaves like the bare class.
        SYMBOLREG_P = Pattern.compile(SYMBOLREG_REG + "+");
        SYMBOLPASS_REG_P = Pattern.compile(SYMBOLPASS_REG);
        SYMBOLNICK_REG_P = Pattern.compile(SYMBOLNICK_REG);
        SYMBOLMAIL_REG_P = Pattern.compile(SYMBOLMAIL_REG);
        ENTER_REG_P = Pattern.compile(ENTER_REG);
    }

    public static void main(String[] args) {
        System.currentTimeMillis();
        System.out.print(RegUtils.verifyNumber("sdasd"));
    }

    /**
     * Runs verifyDesc on the working thread pool, and the callback fires on that pool thread, not
     * on the caller's.
     */
    public static void verifuDescAsy(final String text, final VerifyCallback callback) {
        WorkingThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(verifyDesc(text));
            }
        });
    }

    /**
     * Returns false at the first char outside every whitelist class and true otherwise, so an
     * empty string passes. Text must be non-null, since toCharArray is called on it.
     */
    public static boolean verifyDesc(String text) {
        boolean flag = false;
        char[] arr = text.toCharArray();
        for (char c : arr) {

            boolean rs = verifySingleChar(String.valueOf(c));
            if (!rs) {
                return flag;
            }

        }
        return true;

    }

    public static boolean verifyNumber(String number) {

        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Pattern p = Pattern.compile(BANK_NUMBER_REG);

        return p.matcher(number).matches();

    }

    public static boolean verifyPhone(String phone) {

        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Pattern p = Pattern.compile(PHONE_REG);

        return p.matcher(phone).matches();

    }

    /**
     * Unlike verifyNumber and verifyPhone, there is no empty check: an empty string simply fails
     * the pattern, and a null argument throws NullPointerException.
     */
    public static boolean verifyPrice(String price) {
        Pattern p = Pattern.compile(PRICE_REG);
        return p.matcher(price).matches();
    }

    public static boolean verifySingleChar(String aim) {
        boolean flag = false;
        boolean chinese_flag = CHINESE_REG_P.matcher(aim).matches();
        boolean english_flag = ENGLISH_REG_P.matcher(aim).matches();
        boolean symbole_flag = SYMBOLE_REG_P.matcher(aim).matches();
        boolean symbol_flag = SYMBOLC_REG_P.matcher(aim).matches();
        boolean space_flag = SPACE_REG_P.matcher(aim).matches();
        boolean point_flag = POINT_REG_P.matcher(aim).matches();
        boolean minus_flag = MINUS_REG_P.matcher(aim).matches();
        boolean symbolreg_flag = SYMBOLREG_P.matcher(aim).matches();
        boolean symbolpas_flag = SYMBOLPASS_REG_P.matcher(aim).matches();
        boolean symbolnick_flag = SYMBOLNICK_REG_P.matcher(aim).matches();
        boolean symbolmail_flag = SYMBOLMAIL_REG_P.matcher(aim).matches();
        boolean enter_flag = ENTER_REG_P.matcher(aim).matches();
        boolean number_flag = NUMBER_REG_P.matcher(aim).matches();
        // A character is legal if any of the thirteen patterns matches it; for example "a" passes
        // through ENGLISH_REG_P and "5" through NUMBER_REG_P.
        flag = chinese_flag || english_flag || symbole_flag || symbol_flag||space_flag ||point_flag || minus_flag||symbolreg_flag;
        flag = flag||symbolpas_flag ||symbolnick_flag||symbolmail_flag||enter_flag||number_flag;
        return flag;
    }

    public interface VerifyCallback{
        public void onComplete(boolean isLegal) ;
    }
}
