/*
 * Orders BaseUser objects by nickname, one character at a time, so that Chinese characters sort by
 * their first Hanyu Pinyin reading alongside Latin letters. compare walks both nicknames in step.
 * At the first position where the characters differ, it maps each one through wholepinyin and
 * compares the resulting strings. The mapped value is cached in each user's spelling array at that
 * index. pinyinprefix uses the same mapping but keeps only the first letter.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.net.model.BaseUser;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class UserComparator implements Comparator<BaseUser> {
    public UserComparator() {
    }

    /**
     * Maps a CJK ideograph in U+4E00 to U+9FA5 to the first letter of its first pinyin reading. An
     * ASCII letter maps to its lowercase form. Any other character, or an ideograph that pinyin4j
     * has no reading for, maps to "#".
     */
    public static String pinyinprefix(char c) {
        String prefix = null;
        if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins == null) {
                prefix = "#";
            } else {
                prefix = Character.toString(pinyins[0].charAt(0));
            }
        } else if (c >= 'a' && c <= 'z') {
            prefix = Character.toString(c);
        } else if (c >= 'A' && c <= 'Z') {
            prefix = Character.toString(c).toLowerCase();
        } else {
            prefix = "#";
        }
        return prefix;
    }

    /**
     * Uses the same mapping as pinyinprefix but returns the whole first reading that pinyin4j
     * gives, not just its first letter.
     */
    public static String wholepinyin(char c) {
        String pinyin = null;
        if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins == null) {
                pinyin = "#";
            } else {
                pinyin = pinyins[0];
            }
        } else if (c >= 'a' && c <= 'z') {
            pinyin = Character.toString(c);
        } else if (c >= 'A' && c <= 'Z') {
            pinyin = Character.toString(c).toLowerCase();
        } else {
            pinyin = "#";
        }
        return pinyin;
    }

    @Override
    public int compare(BaseUser lhs, BaseUser rhs) {
        assert (lhs != null);
        assert (rhs != null);
        String lhsField = getName(lhs);
        String rhsField = getName(rhs);
        if (lhsField == null)
            lhsField = "";
        if (rhsField == null)
            rhsField = "";
        // Only positions present in both names are compared. When one name is a prefix of the
        // other, the length difference below decides the order, so "ab" sorts before "abc".
        for (int i = 0; i < lhsField.length() && i < rhsField.length(); ++i) {
            int l = lhsField.charAt(i);
            int r = rhsField.charAt(i);
            if (Character.isSupplementaryCodePoint(l) ||
                    Character.isSupplementaryCodePoint(r)) {
                ++i;
            }
            if (l != r) {
                if (Character.isSupplementaryCodePoint(l) ||
                        Character.isSupplementaryCodePoint(r)) {
                    return l - r;
                }
                String lpinyin;
                // The spelling array is created lazily with the nickname's length and filled only
                // at positions where a difference was met. Later comparisons of the same user at
                // that index reuse the cached reading instead of calling pinyin4j again.
                if (lhs.spelling == null || lhs.spelling[i] == null) {
                    lpinyin = wholepinyin((char) l);
                    if (lhs.spelling == null) {
                        lhs.spelling = new String[lhsField.length()];
                    }
                    lhs.spelling[i] = lpinyin;
                } else {
                    lpinyin = lhs.spelling[i];
                }
                String rpinyin;
                if (rhs.spelling == null || rhs.spelling[i] == null) {
                    rpinyin = wholepinyin((char) r);
                    if (rhs.spelling == null) {
                        rhs.spelling = new String[rhsField.length()];
                    }
                    rhs.spelling[i] = rpinyin;
                } else {
                    rpinyin = rhs.spelling[i];
                }

                if (lpinyin == null || rpinyin == null)
                    return l - r;

                if (!lpinyin.equals(rpinyin)) {
                    return lpinyin.compareTo(rpinyin);
                }
            }
        }
        return lhsField.length() - rhsField.length();
    }

    public String getName(BaseUser user) {
        if (user == null) {
            return null;
        }

        return user.nickname;
    }
}
