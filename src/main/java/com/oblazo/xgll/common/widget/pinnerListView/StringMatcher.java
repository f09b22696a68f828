/*
 * Groups names by an index letter. For a name whose first character falls in the CJK or
 * punctuation blocks, spell turns it into capitalized pinyin with pinyin4j, and the first letter
 * of that result is used. Other names have their first character upper-cased in the English
 * locale. Letters outside A–Z, and names with no usable pinyin, go to the "#" bucket. match tests
 * a name against a bucket key, and the two getFirstUpCase methods compute the key.
 */
package com.oblazo.xgll.common.widget.pinnerListView;

import com.oblazo.kernel.util.Strings;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @描述: [字符串匹配相关]
 */
public class StringMatcher {
    public static boolean match(String nowNick, String compantNick) {
        if(Strings.isEmpty(nowNick) || Strings.isEmpty(compantNick)) {
            return false;
        } else {
            // The pinyin path compares without case folding: "张三" yields 'Z', which matches "Z"
            // but not "z". spell skips characters that have no pinyin, so a leading symbol still
            // counts, and a name with no pinyin at all belongs only to "#".
            if(isChinese(nowNick.charAt(0))) {
                String nick = spell(nowNick,true);
                if (nick == null || nick.length() == 0)
                    return compantNick.equals("#");
                return !(nick.charAt(0) != compantNick.charAt(0));
            } else {
                if(compantNick.equals("#")) {
                    // Under "#", any name whose upper-cased first character lies outside A–Z
                    // matches, e.g. "3d", or "émile", which upper-cases to 'É'.
                    if(((char)nowNick.toUpperCase(Locale.ENGLISH).charAt(0)) < 'A' ||
                            ((char)nowNick.toUpperCase(Locale.ENGLISH).charAt(0)) > 'Z')
                        return true;
                    else
                        return false;
                } else {
                    if(((char)nowNick.toUpperCase(Locale.ENGLISH).charAt(0)) !=
                            ((char)compantNick.toUpperCase(Locale.ENGLISH).charAt(0)))
                        return false;
                    else
                        return true;
                }
            }
        }
    }

    public static String getFirstUpCase(String nick) {
        String firstUpCase;
        if (nick == null || nick.equals("")) {
            firstUpCase = "#";
        } else {
            if (isChinese(nick.charAt(0))) {
                String firstChar = spell(nick, true);
                // spell searches the whole name, so "“王" (a leading curly quote, which is general
                // punctuation) gives "W"; a name with no pinyin at all gives "#".
                firstUpCase = String.valueOf(firstChar == null || firstChar.length() == 0 ? '#' : firstChar.charAt(0));
            } else {
                char firstChar = nick.toUpperCase(Locale.ENGLISH).charAt(0);
                if (firstChar < 'A' || firstChar > 'Z')
                    firstUpCase = "#";
                else
                    firstUpCase = String.valueOf(firstChar);
            }
        }
        return firstUpCase;
    }

    public static String getFirstUpCase(char first) {
        String firstUpCase;
        if (isChinese(first)) {
            String firstChar = spell(String.valueOf(first), true);
            firstUpCase = String.valueOf(firstChar == null || firstChar.length() == 0 ? '#' : firstChar.charAt(0));
        } else {
            // Non-CJK characters are upper-cased first, so 'q' gives "Q" and '7' gives "#".
            first = String.valueOf(first).toUpperCase(Locale.ENGLISH).charAt(0);
            if (first < 'A' || first > 'Z')
                firstUpCase = "#";
            else
                firstUpCase = String.valueOf(first);
        }
        return firstUpCase;
    }

    /**
     * Counts punctuation and full-width forms as Chinese as well as ideographs, so such a leading
     * character is routed to the pinyin lookup rather than the A–Z check.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    // 获得汉字串的拼音字符串，有多音字，只取第一个音
    public static String spell(String word, boolean oneLetter) {
        if (word == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Lower case, no tone marks, and ü written as v; the first letter of each syllable is
        // upper-cased below.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder spell = null;
        try {
            spell = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                String[] data = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (data == null || data.length == 0)
                    continue;
                String pinyin = data[0];
                c = pinyin.charAt(0);
                pinyin = String.valueOf(c).toUpperCase(Locale.ENGLISH).concat(pinyin.substring(1));
                // With oneLetter true, the whole first syllable found is returned, e.g. "张三" gives
                // "Zhang"; otherwise the syllables are joined, giving "ZhangSan". Characters
                // without pinyin are skipped either way, and a word with none gives an empty
                // string.
                if (oneLetter) {
                    return pinyin;
                }
                spell.append(pinyin);
            }
            return spell.toString();
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
            return null;
        }
   }
}
